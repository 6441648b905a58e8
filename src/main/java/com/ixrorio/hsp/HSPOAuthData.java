package com.ixrorio.hsp;

/**
 * OAuth data that a game got from an IdP itself and hands to HSPCore.login.
 */
public class HSPOAuthData {
}
