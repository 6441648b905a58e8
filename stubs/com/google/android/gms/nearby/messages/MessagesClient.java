// Stand-in for Google Nearby Messages. The radio is not rebuilt: every client in this process
// shares one medium, so a message that one client publishes is found by the others that subscribe,
// and lost when it is unpublished. Listeners are called on the main looper; calls return real Tasks.
package com.google.android.gms.nearby.messages;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class MessagesClient {
    private static final Map<Message, MessagesClient> published = new LinkedHashMap<>();
    private static final Map<MessageListener, MessagesClient> listeners = new LinkedHashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public Task<Void> publish(Message message, PublishOptions options) {
        synchronized (MessagesClient.class) {
            published.put(message, this);
            deliverToOthers(message, true);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unpublish(Message message) {
        synchronized (MessagesClient.class) {
            if (published.remove(message) != null) {
                deliverToOthers(message, false);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> subscribe(MessageListener listener, SubscribeOptions options) {
        synchronized (MessagesClient.class) {
            listeners.put(listener, this);
            for (Map.Entry<Message, MessagesClient> entry : published.entrySet()) {
                if (entry.getValue() != this) {
                    deliver(listener, entry.getKey(), true);
                }
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribe(MessageListener listener) {
        synchronized (MessagesClient.class) {
            listeners.remove(listener);
        }
        return Tasks.forResult(null);
    }

    /** Hands the message to the listeners of every other client. */
    private void deliverToOthers(Message message, boolean found) {
        for (Map.Entry<MessageListener, MessagesClient> entry : listeners.entrySet()) {
            if (entry.getValue() != this) {
                deliver(entry.getKey(), message, found);
            }
        }
    }

    private static void deliver(final MessageListener listener, final Message message, final boolean found) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (found) {
                    listener.onFound(message);
                } else {
                    listener.onLost(message);
                }
            }
        });
    }
}
