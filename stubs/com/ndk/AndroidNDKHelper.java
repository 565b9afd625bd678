package com.ndk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;

/**
 * Stand-in for the bridge between Lua and Java. The engine calls ReceiveLuaCall for a Lua call; with no engine
 * here, a message for Lua is logged under the tag AndroidNDKHelper.
 */
public class AndroidNDKHelper {
    private static final String TAG = "AndroidNDKHelper";
    private static Object receiver;

    public static void SetNDKReceiver(Object ndkReceiver) {
        receiver = ndkReceiver;
    }

    /** Invokes the receiver's public method methodName(JSONObject) with the params parsed from jsonParams. */
    public static void ReceiveLuaCall(String methodName, String jsonParams) throws JSONException {
        JSONObject params = new JSONObject(jsonParams);
        try {
            receiver.getClass().getMethod(methodName, JSONObject.class).invoke(receiver, params);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "unknown method: " + methodName);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static void SendMessageWithParameters(String name, JSONObject params) {
        Log.i(TAG, name + " " + params);
    }
}
