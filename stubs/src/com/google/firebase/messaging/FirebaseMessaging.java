// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscriptions are only
// recorded in memory for this process; nothing is sent anywhere. subscribedTopics() is the host's
// view of them, for the tests: the app reads none back.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    // Subscriptions come from background threads (Topic.subscribeFCMTopics), hence the lock.
    private static final Set<String> topics = Collections.synchronizedSet(new HashSet<String>());

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** The topics subscribed so far, for tests to read. */
    public static Set<String> subscribedTopics() { return topics; }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }
}
