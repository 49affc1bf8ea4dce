// Stand-in for Google Play services' GCM client (com.google.android.gms:play-services-gcm), which
// is not served. register() hands out this install's registration token for a sender (made once,
// kept in the "gcm_stand_in" preferences); getMessageType() reads an intent's message_type extra
// the way GCM does (none means a data message, "gcm").
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty()) {
            throw new IllegalArgumentException("No senderIds");
        }
        SharedPreferences prefs = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String key = "token_" + senderIds[0];
        String token = prefs.getString(key, null);
        if (token == null) {
            // Unlike GCM, which gets the registration ID from Google's servers, this stub makes
            // the token locally from the first sender id and a random UUID.
            token = senderIds[0] + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }

    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
