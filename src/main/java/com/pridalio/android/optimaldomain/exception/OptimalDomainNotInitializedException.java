package com.pridalio.android.optimaldomain.exception;

public class OptimalDomainNotInitializedException extends OptimalDomainException {
}
