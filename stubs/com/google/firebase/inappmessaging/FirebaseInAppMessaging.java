// Stand-in for Firebase In-App Messaging (not served here): shows nothing.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {
    public static FirebaseInAppMessaging getInstance() {
        return new FirebaseInAppMessaging();
    }

    /**
     * Ignores the event; the real one may show a campaign message.
     */
    public void triggerEvent(String eventName) {
    }
}
