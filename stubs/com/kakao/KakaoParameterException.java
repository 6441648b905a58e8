// Stand-in for Kakao SDK 1.x: a message with a missing or invalid part.
package com.kakao;

public class KakaoParameterException extends Exception {
    public KakaoParameterException(String message) {
        super(message);
    }
}
