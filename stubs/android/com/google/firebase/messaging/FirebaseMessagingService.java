// Stand-in for Firebase Cloud Messaging's service, which is not served: the host delivers a
// message by calling onMessageReceived with a RemoteMessage that it built from a data map.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder here; the Firebase service returns one.
        return null;
    }
}
