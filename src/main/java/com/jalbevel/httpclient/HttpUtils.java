package com.jalbevel.httpclient;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * == 와 & 가 아닌 c=d=e=f 같이 주소가 넘어오면 정상적으로 파싱되지 않음
     * @param formParam: A=B&c=D&a=d
     */
    public static Map<String,String> deserializeFormParam( String formParam ) {
        Map<String,String> params = new HashMap<String,String>();
        String [] fields = formParam.split("\\&");
        for( String field : fields ) {
            String [] pair = field.split("=",2);
            params.put(pair[0],pair.length > 1 ? pair[1] : "");
        }
        return params;
    }
}
