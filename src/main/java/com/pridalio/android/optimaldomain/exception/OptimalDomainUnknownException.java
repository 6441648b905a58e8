package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainUnknownException extends OptimalDomainException {
    public OptimalDomainUnknownException() {
        super();
    }

    public OptimalDomainUnknownException(String message) {
        super(message);
    }

    public OptimalDomainUnknownException(Throwable cause) {
        super(cause);
    }
}
