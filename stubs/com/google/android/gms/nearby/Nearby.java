// Stand-in for Google Nearby (not served by any registry): see messages.MessagesClient.
package com.google.android.gms.nearby;

import android.app.Activity;

import com.google.android.gms.nearby.messages.MessagesClient;

public final class Nearby {
    private Nearby() {
    }

    public static MessagesClient getMessagesClient(Activity activity) {
        return new MessagesClient();
    }
}
