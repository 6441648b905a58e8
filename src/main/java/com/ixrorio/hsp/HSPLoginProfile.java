package com.ixrorio.hsp;

/**
 * The login profile handed to HSPCore.HSPSetLoginProfileCB.
 */
public class HSPLoginProfile {
}
