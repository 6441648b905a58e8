package com.pridalio.android.optimaldomain.exception;

/**
 * 최적 Domain 처리 중 발생하는 Exception의 기본 클래스 (unchecked)
 */
public class OptimalDomainException extends RuntimeException {
    public OptimalDomainException() {
        super();
    }

    public OptimalDomainException(String message) {
        super(message);
    }

    public OptimalDomainException(Throwable cause) {
        super(cause);
    }
}
