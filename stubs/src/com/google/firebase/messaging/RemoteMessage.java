// Stand-in for Firebase Cloud Messaging's RemoteMessage: a data map and no notification payload.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /** Builds a message from its data map; a null map gives an empty one. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data != null ? data : new HashMap<String, String>();
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Messages from the stand-in carry data only, so there is never a notification payload. */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
    }
}
