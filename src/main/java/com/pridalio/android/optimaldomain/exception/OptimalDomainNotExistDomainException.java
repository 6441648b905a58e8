package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainNotExistDomainException extends OptimalDomainException {
}
