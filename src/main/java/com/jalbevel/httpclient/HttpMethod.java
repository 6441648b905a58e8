package com.jalbevel.httpclient;

import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Http method를 실행시키기 위한 클래스
 *
 */
public abstract class HttpMethod {

    /**
     * HTTP connection reuse which was buggy pre-froyo
     */
    static {
        disableConnectionReuseIfNecessary();
    }

    public static void disableConnectionReuseIfNecessary() {
        // Work around pre-Froyo bugs in HTTP connection reuse.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Map을 NameValuePair 형태로 변경함
     */
    List<NameValuePair> convertMapToNameValuePair(Map<String,Object> params){
        try{
            List <NameValuePair> nvps = new ArrayList <NameValuePair>();

            for(String paramName : params.keySet()){
                 String val = String.valueOf(params.get(paramName));
                if(val == null ) val = "";
                nvps.add(new BasicNameValuePair(paramName, val));
            }

            return nvps;
        } catch(NullPointerException e){
            return Collections.emptyList();
        }
    }

    /**
     * NameValuePair를 Form Parameter 형태로 변환함
     */
    String convertToFormParam(List<NameValuePair> params){
        String result = "";
        try{
            StringBuffer sb = new StringBuffer();
            for(final NameValuePair nvp : params){
                if(sb.toString().length() > 0) sb.append("&");
                sb.append(nvp.getName()).append("=").append(nvp.getValue());
            }
            return sb.toString();
        } catch (NullPointerException e){
            return result;
        }
    }

    /**
     * Map을 Form Parameter 형태로 변환함
     */
    String convertToFormParam(Map<String, Object> params){
        List<NameValuePair> nSet = convertMapToNameValuePair(params);
        return convertToFormParam(nSet);
    }

    /**
     * NameValuePair를 Form Parameter 형태로 변환함
     */
    String convertToFormParam(NameValuePair... params){
        // TODO: 간혹 NameValuePair 생성자를 잘못 쓰거나, 인자를 빼먹고 실행하면 아래 메소드에서 에러 발생함.
        String result = "";
        try{
            result = convertToFormParam(Arrays.asList(params));
        } catch (NullPointerException e){}
        return result;
    }

    /**
     * Http method를 실행시킴
     * @param requestUrl  요청 URL
     * @param formParam   formParams
     * @throws java.io.IOException
     */
    abstract String execute(String requestUrl, String formParam) throws IOException;

    /**
     * Http method를 실행시킴
     * @param requestUrl  요청 URL
     * @param formParams   formParams
     * @throws java.io.IOException
     */
    public String execute(String requestUrl, List<NameValuePair> formParams) throws IOException {
        String param = convertToFormParam(formParams);
        return execute(requestUrl, param);
    }

    /**
     * Http method를 실행시킴
     * @param requestUrl  요청 URL
     * @param formParams   formParams
     * @throws java.io.IOException
     */
    public String execute(String requestUrl, NameValuePair... formParams) throws IOException {
        String param = convertToFormParam(formParams);
        return execute(requestUrl, param);
    }

}
