// Stand-in for Firebase Messaging's RemoteMessage: a push message; the app reads none of its parts.
package com.google.firebase.messaging;

public class RemoteMessage {
}
