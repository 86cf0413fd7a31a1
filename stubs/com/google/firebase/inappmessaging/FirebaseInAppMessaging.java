// Stand-in for Firebase In-App Messaging (not served here): a campaign service, so triggers show nothing.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {
    public static FirebaseInAppMessaging getInstance() {
        return new FirebaseInAppMessaging();
    }

    public void triggerEvent(String eventName) {
    }
}
