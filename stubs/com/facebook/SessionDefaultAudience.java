// Stand-in for the Facebook Android SDK 3.x SessionDefaultAudience.
package com.facebook;

public enum SessionDefaultAudience {
    EVERYONE
}
