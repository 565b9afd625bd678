/*
 * Checks xg against the SDK classes under Robolectric by reading the log. Lines under
 * AndroidNDKHelper are what Lua was sent, SuperSYSDK lines are SDK calls and errors, and
 * TDGAAccount, TalkingDataGA and TD lines come from analytics. @Before sets up a fresh activity
 * for each test, and that setup has already produced two Lua messages (init and the automatic
 * login), so the counts in the tests start from 2. SDK answers are played by calling, through
 * reflection, the listener that xg passed to SuperSYSDK.init.
 */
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
    /**
     * Left without its closing brace, so a test either appends extension and closes it, giving a
     * complete order, or closes it at once to get an order that xg refuses.
     */
    private static final String PAY = "{\"buyNum\":1,\"coinNum\":60,\"price\":6,\"productId\":\"p1\",\"productName\":\"n\","
            + "\"productDesc\":\"d\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":3,\"serverId\":\"s1\","
            + "\"serverName\":\"One\",\"vip\":\"0\"";
    /**
     * Also open at the end: appending vip gives a full role record, and closing it without vip
     * gives one that xg refuses.
     */
    private static final String ROLE = "{\"dataType\":2,\"roleID\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"3\","
            + "\"serverID\":1,\"serverName\":\"One\",\"moneyNum\":50,\"roleCreateTime\":100,\"roleLevelUpTime\":200";

    /**
     * Kept so tests can drive later lifecycle steps (pause, resume, new intent, destroy) on the
     * same activity.
     */
    private ActivityController<xg> controller;
    private xg activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(xg.class).setup();
        activity = controller.get();
    }

    /**
     * Calls xg as Lua would, then idles the main looper, so anything the call posted to the main
     * thread has run before the test checks its result.
     */
    private static void lua(String method, String json) throws Exception {
        AndroidNDKHelper.ReceiveLuaCall(method, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Lua got, a message a line. */
    private static List<String> toLua() {
        // Each entry is the name, a space and the params' JSON text, as SendMessageWithParameters
        // logs it; null params print as the word null, as in "OnInitSuc null".
        return messages("AndroidNDKHelper");
    }

    /**
     * Keeps only the message text, in log order, so tests can use contains() and positional get().
     */
    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Plays the SDK: the listener that xg handed the SDK at init. */
    private static SuperSYInitListener sdk() throws Exception {
        // The private field of the SuperSYSDK singleton holds the listener from the latest init,
        // which is this test's activity, because @Before ran setup; renaming that field breaks
        // every test that plays the SDK.
        Field listener = SuperSYSDK.class.getDeclaredField("listener");
        listener.setAccessible(true);
        return (SuperSYInitListener) listener.get(SuperSYSDK.getInstance());
    }

    private LuaGLSurfaceView glView() {
        // Relies on setContentView placing onCreateView's view as the first child of the content
        // frame.
        return (LuaGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static JSONObject last(List<String> messages, String name) throws Exception {
        // Looks only at the latest message and throws on an empty list; the rest after "name " is
        // parsed as JSON, so a message whose params were null fails here.
        String message = messages.get(messages.size() - 1);
        assertTrue(message, message.startsWith(name + " "));
        return new JSONObject(message.substring(name.length() + 1));
    }

    /**
     * SuperSYSDK answers init with 1 and login with 4 at once, so setup alone yields exactly these
     * two messages.
     */
    @Test
    public void startGivesLuaInitThenAutomaticLogin() throws Exception {
        List<String> messages = toLua();
        assertEquals(2, messages.size());
        assertEquals("OnInitSuc null", messages.get(0));
        JSONObject login = last(messages, "OnLoginSuc");
        assertTrue(login.getBoolean("isSuc"));
        assertFalse(login.getBoolean("isSwitchAccount"));
        assertTrue(login.has("userID") && login.has("token"));
        // Also checks that xg kept the screen on and handed itself to its GL view.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(activity, glView().gameActivity);
    }

    @Test
    public void loginOnlyWhenInitialisedAndLoggedOut() throws Exception {
        // Still logged in from setup, so a login call must send Lua nothing.
        lua("login", "{}");
        assertEquals("already logged in: nothing", 2, toLua().size());

        // Logs out, then plays a failed login with code 5: xg logs the failure, and the two steps
        // together add one Lua message, taking the count from 2 to 3.
        sdk().onLogout();
        sdk().onLoginResult(5, null, null);
        assertTrue(messages("SuperSYSDK").contains("登录失败"));
        assertEquals(3, toLua().size());
        lua("login", "{}");
        assertTrue(last(toLua(), "OnLoginSuc").getBoolean("isSuc"));

        // get() without setup never runs onCreate, so this xg never called init; its login must
        // only log the not-initialised error, leaving the count at 4 from the successful login
        // just above.
        xg notInitialised = Robolectric.buildActivity(xg.class).get();
        notInitialised.login(new JSONObject());
        assertTrue(messages("SuperSYSDK").contains("未初始化"));
        assertEquals(4, toLua().size());
    }

    @Test
    public void accountSwitchTellsLua() throws Exception {
        // A switch reaches Lua as OnLoginSuc with isSwitchAccount true and the new id and token
        // passed through unchanged.
        sdk().onSwitchAccount("u2", "t2");
        JSONObject login = last(toLua(), "OnLoginSuc");
        assertTrue(login.getBoolean("isSwitchAccount"));
        assertEquals("u2", login.getString("userID"));
        assertEquals("t2", login.getString("token"));
    }

    @Test
    public void logoutOnlyWhenLoggedIn() throws Exception {
        // The first logout is accepted and becomes the third message, with null params; the second
        // comes while logged out and adds nothing.
        lua("logout", "{}");
        assertEquals("OnLogout null", toLua().get(2));
        lua("logout", "{}");
        assertEquals(3, toLua().size());
    }

    @Test
    public void payTellsLuaTheMappedCode() throws Exception {
        // SuperSYSDK always answers pay with 11, which xg sends as payCode 2; the table then plays
        // other codes: 10 maps to 1, 33 to 3, 34 to 4 and an unknown 99 to -1.
        lua("pay", PAY + ",\"extension\":\"x\"}");
        assertEquals(2, last(toLua(), "OnPaySuc").getInt("payCode"));
        int[][] codes = {{10, 1}, {33, 3}, {34, 4}, {99, -1}};
        for (int[] code : codes) {
            sdk().onPayResult(code[0], "");
            assertEquals(code[1], last(toLua(), "OnPaySuc").getInt("payCode"));
        }
    }

    @Test
    public void payNeedsLoginAndAllKeys() throws Exception {
        // While logged in, an order missing extension is refused with the parameter error; after
        // logout a full order is refused as not logged in, so Lua sees OnLogout and no OnPaySuc.
        lua("pay", PAY + "}");
        assertTrue(messages("SuperSYSDK").contains("支付参数异常"));
        lua("logout", "{}");
        lua("pay", PAY + ",\"extension\":\"x\"}");
        assertTrue(messages("SuperSYSDK").contains("尚未登录"));
        assertEquals("no OnPaySuc", "OnLogout null", toLua().get(2));
        assertEquals(3, toLua().size());
    }

    @Test
    public void submitExtraDataNeedsAllKeys() throws Exception {
        // With vip present every field reaches UserExtraData, whose toString shows roleLevel kept
        // as the string 3 and serverID as the int 1.
        lua("submitExtraData", ROLE + ",\"vip\":\"1\"}");
        assertTrue(messages("SuperSYSDK").contains("submitExtraData dataType=2 roleID=r1 roleName=Hero roleLevel=3"
                + " serverID=1 serverName=One moneyNum=50 roleCreateTime=100 roleLevelUpTime=200 vip=1"));
        // Cleared so the count below sees only the second call: without vip, xg logs just the
        // error and never calls submitExtraData.
        ShadowLog.clear();
        lua("submitExtraData", ROLE + "}");
        assertEquals(1, messages("SuperSYSDK").size());
        assertEquals("上报数据参数异常", messages("SuperSYSDK").get(0));
    }

    @Test
    public void exitAsksOnceAndStaysOnStayOrCancel() throws Exception {
        // SuperSYSDK's exitSDK hands straight to onGameExit, so xg's own confirm dialog appears.
        lua("exit", "{}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出确认", shadowOf(dialog).getTitle().toString());
        assertEquals("离开", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        // Clicking the positive button must only close the dialog, without finishing the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Back on the activity asks again, so a second dialog has been shown; cancelling it must
        // not finish the activity either.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().cancel();

        // Back sent to the GL view must also open the dialog, making 3 shown in all, and none of
        // the three routes finished the activity.
        glView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void talkingDataAppliesTheAccountByItsRules() throws Exception {
        // Pausing and resuming before td_Init must apply no account.
        controller.pause().resume();
        assertTrue("no account before td_Init", messages("TDGAAccount").isEmpty());
        lua("td_Init", "{\"appKey\":\"k\",\"channelId\":\"c\"}");
        assertEquals("init k c", messages("TalkingDataGA").get(0));

        // The empty name and the zero level and age are skipped, so a1 gets only gameServer and
        // the default UNKNOW gender.
        lua("td_SetAccount", "{\"accountId\":\"a1\",\"accountName\":\"\",\"level\":0,\"age\":0,\"gameServer\":\"s\"}");
        List<String> applied = messages("TDGAAccount");
        assertTrue(applied.contains("a1 gameServer=s"));
        assertTrue(applied.contains("a1 gender=UNKNOW"));
        for (String message : applied) {
            assertFalse(message, message.matches("a1 (level|age|accountName)=.*"));
        }
        lua("td_SetLevel", "{\"level\":5}");
        assertTrue(messages("TDGAAccount").contains("a1 level=5"));

        ShadowLog.clear();
        // Once an account is set, each resume applies it again, starting with setAccount a1.
        controller.pause().resume();
        assertEquals("setAccount a1", messages("TDGAAccount").get(0));

        ShadowLog.clear();
        // Calls that lack their keys must change nothing: no account line appears, and each of the
        // three logs one line under the tag TD.
        lua("td_SetAccount", "{\"accountId\":\"a2\"}");
        lua("td_SetLevel", "{}");
        lua("td_Init", "{}");
        assertTrue(messages("TDGAAccount").isEmpty());
        assertEquals(3, messages("TD").size());
    }

    @Test
    public void lifecycleReachesTheSdk() {
        // Every callback must be forwarded; the check only looks for each SDK log line, so neither
        // order nor count is tested.
        activity.onActivityResult(1, 2, null);
        activity.onBackPressed();
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        controller.newIntent(new Intent()).configurationChange(new Configuration())
                .pause().stop().restart().start().resume().pause().stop().destroy();
        List<String> sdk = messages("SuperSYSDK");
        for (String call : new String[] {"onActivityResult 1 2", "onBackPressed", "onRequestPermissionResult 3",
                "onNewIntent", "onConfigurationChanged", "onPause", "onStop", "onRestart", "onStart", "onResume",
                "onDestroy"}) {
            assertTrue(call, sdk.contains(call));
        }
    }

    @Test
    public void engineMessageBoxAndTip() {
        // The engine message box shows the message with a single Ok button, and tip gives a short
        // toast with the text as it is.
        activity.showDialog("T", "M");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("M", shadowOf(dialog).getMessage().toString());
        assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        activity.tip("hi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
