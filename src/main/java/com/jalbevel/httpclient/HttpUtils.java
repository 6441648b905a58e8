package com.jalbevel.httpclient;

import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    /**
     * == 와 & 가 아닌 c=d=e=f 같이 주소가 넘어오면 정상적으로 파싱되지 않음
     * @param arg: A=B&c=D&a=d
     */
    public static Map<String,String> deserializeFormParam( String arg ) {
        Map<String,String> rmap = new HashMap<String,String>();
        String [] ary = arg.split("\\&");
        for( String ss : ary ) {
            String [] pair = ss.split("=",2);
            rmap.put(pair[0],pair[1]);
        }
        return rmap;
    }
}
