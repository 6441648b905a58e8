package com.pridalio.android.gamebase.base;

/**
 * The base of Gamebase's value types.
 */
public class ValueObject {
}
