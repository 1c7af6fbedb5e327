/*
 * Receives Firebase Cloud Messaging messages but only forwards each one to the base class, so
 * incoming data is not read here.
 */
package in.app.symphony.symphonychat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

    }

}
