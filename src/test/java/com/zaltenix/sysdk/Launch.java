/*
 * Drives xg by hand: it sets the activity up once, then replays a file of Lua calls in order
 * through AndroidNDKHelper. It drains the main looper after each call, so work that a call posts
 * has run before the next line is read.
 */
package com.zaltenix.sysdk;

import android.os.Looper;

import com.ndk.AndroidNDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches xg as Android does, with Android's log on stdout. Given -Dlua=FILE it plays the Lua side:
 * each line "method {json}" is a Lua call. mvn -q test -Dtest=Launch -Dlua=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume before any line is replayed.
        Robolectric.buildActivity(xg.class).setup();
        String calls = System.getProperty("lua");
        if (calls == null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // The limit of 2 splits only at the first run of whitespace, so spaces inside the JSON
            // survive: "td_SetLevel {"level": 5}" gives td_SetLevel and {"level": 5}, while a bare
            // "login" gets {} on the next line.
            String[] call = line.trim().split("\\s+", 2);
            AndroidNDKHelper.ReceiveLuaCall(call[0], call.length > 1 ? call[1] : "{}");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
