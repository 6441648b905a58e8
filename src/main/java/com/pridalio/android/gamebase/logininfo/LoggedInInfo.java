package com.pridalio.android.gamebase.logininfo;

/**
 * What the last login left.
 */
public class LoggedInInfo {
}
