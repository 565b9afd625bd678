package com.zaltenix.sysdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.ndk.AndroidNDKHelper;
import com.ssy185.sdk.SuperSYInitListener;
import com.ssy185.sdk.SuperSYSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XgTest {
    private static final String PAY = "{\"buyNum\":1,\"coinNum\":60,\"price\":6,\"productId\":\"p1\",\"productName\":\"n\","
            + "\"productDesc\":\"d\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,\"serverId\":\"s1\","
            + "\"serverName\":\"One\",\"vip\":\"0\"";
    private static final String ROLE = "{\"dataType\":2,\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\","
            + "\"serverID\":1,\"serverName\":\"One\",\"moneyNum\":50,\"roleCreateTime\":100,\"roleLevelUpTime\":200";

    private ActivityController<xg> controller;
    private xg activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(xg.class).setup();
        activity = controller.get();
    }

    private static void lua(String method, String json) throws Exception {
        AndroidNDKHelper.ReceiveLuaCall(method, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Lua got, a message a line. */
    private static List<String> toLua() {
        return messages("AndroidNDKHelper");
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Plays the SDK: the listener that xg handed the SDK at init. */
    private static SuperSYInitListener sdk() throws Exception {
        Field listener = SuperSYSDK.class.getDeclaredField("listener");
        listener.setAccessible(true);
        return (SuperSYInitListener) listener.get(SuperSYSDK.getInstance());
    }

    private LuaGLSurfaceView glView() {
        return (LuaGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static JSONObject last(List<String> messages, String name) throws Exception {
        String message = messages.get(messages.size() - 1);
        assertTrue(message, message.startsWith(name + " "));
        return new JSONObject(message.substring(name.length() + 1));
    }

    @Test
    public void startGivesLuaInitThenAutomaticLogin() throws Exception {
        List<String> messages = toLua();
        assertEquals(2, messages.size());
        assertEquals("OnInitSuc null", messages.get(0));
        JSONObject login = last(messages, "OnLoginSuc");
        assertTrue(login.getBoolean("isSuc"));
        assertFalse(login.getBoolean("isSwitchAccount"));
        assertTrue(login.has("userID") && login.has("token"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(activity, glView().gameActivity);
    }
}
