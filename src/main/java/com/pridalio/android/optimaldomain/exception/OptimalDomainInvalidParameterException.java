package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainInvalidParameterException extends OptimalDomainException {
}
