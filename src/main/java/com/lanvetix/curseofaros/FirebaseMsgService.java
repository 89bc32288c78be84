/*
 * Receives new push messaging tokens through onNewToken and only prints them to standard output.
 */
package com.lanvetix.curseofaros;

import com.google.firebase.messaging.FirebaseMessagingService;

public class FirebaseMsgService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        System.out.println("New token: " + token);
    }
}
