package com.cynovio.android;

/**
 * The zone of the service that a client works against.
 */
public enum ServiceZone {
    REAL
}
