/*
 * Resets the PushClient singleton and writes push_sdk.prop, so a test runs as if in a freshly
 * started process talking to the given server. newProcess must run before anything asks for the
 * push client.
 */
package com.draledor.browser.services;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import unnamed.PushClient;

/** What a new process would have: a fresh push client, and push_sdk.prop naming the stand-in server. */
final class PushTestSupport {

    static void newProcess(Context context, String serverUrl) throws Exception {
        // The private constructor taking a byte is called by reflection. The new instance is
        // written into the static instance field of PushClient's InstanceHolder, replacing any
        // client a previous test left.
        Constructor<PushClient> ctor = PushClient.class.getDeclaredConstructor(byte.class);
        ctor.setAccessible(true);
        Field holder = Class.forName("unnamed.PushClient$InstanceHolder").getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, ctor.newInstance((byte) 0));
        // The file in the files directory names the server URL and sender id 4242.
        // FileOutputStream overwrites any earlier contents.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "push_sdk.prop"))) {
            out.write(("server.url=" + serverUrl + "\nsender.id=4242\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private PushTestSupport() {
    }
}
