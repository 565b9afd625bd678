/*
 * Cocos2d-x activity that connects the Lua game to the SuperSYSDK login and payment service and to
 * TalkingData analytics. Requests from Lua arrive as JSON objects at the public methods marked as
 * called from Lua. Results go back only through sendCallback, which posts a named message to the
 * GL thread. onCreate starts SDK initialisation, and a successful init triggers login
 * automatically. The isInit and isLogin flags then gate later login, logout and pay calls. The td_
 * methods share the cached TalkingData account fields, which are re-applied on every resume once
 * td_Init has succeeded. Lifecycle callbacks go to the SDK first and to the superclass after,
 * where there is a superclass call.
 */
package com.zaltenix.sysdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.ndk.AndroidNDKHelper;
import com.ssy185.sdk.PayParams;
import com.ssy185.sdk.SuperSYExitListener;
import com.ssy185.sdk.SuperSYInitListener;
import com.ssy185.sdk.SuperSYSDK;
import com.ssy185.sdk.UserExtraData;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class xg extends Cocos2dxActivity {

    static {
        // Runs when the class is first initialised, so the native engine library is loaded before
        // onCreate is reached.
        System.loadLibrary("cocos2dlua");
    }

    /**
     * Message names passed to sendCallback; every result this class sends back to Lua uses one of
     * these four names.
     */
    public static final String CALLBACK_INIT = "OnInitSuc";
    public static final String CALLBACK_LOGIN = "OnLoginSuc";
    public static final String CALLBACK_PAY = "OnPaySuc";
    public static final String CALLBACK_LOGOUT = "OnLogout";

    /**
     * Set true by the SDK login-success and switch-account callbacks and cleared by logout. login
     * does nothing while it is true, and pay is refused while it is false.
     */
    private boolean isLogin = false;
    /**
     * Becomes true only after the SDK reports init code 1; until then login only logs and returns.
     */
    private boolean isInit = false;

    /**
     * True only after td_Init has read both keys and initialised TalkingData; onResume checks it
     * before re-applying the account.
     */
    private boolean td_isInit = false;

    /**
     * Cached TalkingData profile pushed by td_ApplyAccount. td_accountType and td_gender are never
     * reassigned in this class, so they stay ANONYMOUS and UNKNOW.
     */
    TDGAAccount tdAccount = null;
    private String td_accountId = "";
    private TDGAAccount.AccountType td_accountType = TDGAAccount.AccountType.ANONYMOUS;
    private String td_accountName = "";
    private int td_level = 0;
    private TDGAAccount.Gender td_gender = TDGAAccount.Gender.UNKNOW;
    private int td_age = 0;
    private String td_gameServer = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置游戏屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Runs after super.onCreate; the rest of the login flow continues inside the listener
        // callbacks below.
        initSDK();
    }

    //初始化SDK
    private void initSDK(){
        // Registers this activity with AndroidNDKHelper, the same helper sendCallback uses to send
        // messages back.
        AndroidNDKHelper.SetNDKReceiver(this);
        SuperSYSDK.getInstance().init(this, new SuperSYInitListener() {

            //初始化的回调，1为成功，2为失败
            @Override
            public void onInitResult(int resultCode, String msg) {
                Log.d("SuperSYSDK", "init result.code:" + resultCode+";msg:"+msg);
                switch (resultCode) {
                    case 1:
                        isInit = true;
                        sendCallback(CALLBACK_INIT, null);

                        // isInit was set just above, so this call passes login's init check.
                        // Passing null is harmless because login ignores its argument.
                        login(null);
                        break;
                    case 2:
                        Log.d("SuperSYSDK", "初始化失败");
                        break;
                    default:
                        break;
                }
            }

            //登录回调，4为登录成功，5为登录失败，附带用户userID、loginToken
            @Override
            public void onLoginResult(int resultCode, String userID, String loginToken) {
                switch (resultCode) {
                    case 4:
                        isLogin = true;
                        // Only success reaches Lua. Failure code 5 sends no message, so Lua only
                        // ever sees OnLoginSuc with isSuc true.
                        sendLoginResult(userID, loginToken, false, true);
                        break;
                    case 5:
                        isLogin = false;
                        Log.d("SuperSYSDK", "登录失败");
                        break;
                    default:
                        break;
                }
            }

            //重新登录（切换账号）回调
            @Override
            public void onSwitchAccount(String userID, String loginToken) {
                isLogin = true;
                // Same message as a normal login, but isSwitchAccount is true so Lua can tell a
                // switch apart from a first login.
                sendLoginResult(userID, loginToken, true, true);
            }

            //注销回调
            @Override
            public void onLogout() {
                isLogin = false;
                sendCallback(CALLBACK_LOGOUT, null);
            }

            //支付回调，返回支付结果
            @Override
            public void onPayResult(int resultCode, String msg) {
                Log.d("SuperSYSDK", "pay result. code:" + resultCode+";msg:"+msg);
                // Stays -1 for any code not listed. For example, code 12 reaches Lua as payCode
                // -1, while code 33 (cancel) becomes 3.
                int payCode = -1;
                switch (resultCode) {
                    case 10:
                        Log.d("SuperSYSDK", "支付成功");
                        payCode = 1;
                        break;
                    case 11:
                        Log.d("SuperSYSDK", "支付失败");
                        payCode = 2;
                        break;
                    case 33:
                        Log.d("SuperSYSDK", "支付取消");
                        payCode = 3;
                        break;
                    case 34:
                        Log.d("SuperSYSDK", "未知错误");
                        payCode = 4;
                        break;

                    default:
                        break;
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("payCode", payCode);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every outcome, failures and unknown codes included, goes out under OnPaySuc, so
                // Lua must read payCode rather than rely on the message name.
                sendCallback(CALLBACK_PAY, params);
            }
        });
    }

    //回调给Lua层  登录
    public void sendLoginResult(String userid, String token, boolean isSwitchAccount, boolean result) {
        // If a put throws, the message is still sent with the keys added before the failure.
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("isSuc", result);
            jsonParams.put("isSwitchAccount", isSwitchAccount);
            jsonParams.put("userID", userid);
            jsonParams.put("token", token);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        sendCallback(CALLBACK_LOGIN, jsonParams);
    }

    //Lua层调用
    public void login(final JSONObject jsonParams) {
        // When login is refused (already logged in, or not yet initialised), the Lua caller
        // receives no callback.
        if (!this.isLogin) {
            if (!this.isInit) {
                Log.d("SuperSYSDK", "未初始化");
                return;
            }
            SuperSYSDK.getInstance().login(this);
        }
    }

    //Lua层调用
    public void logout(final JSONObject jsonParams) {
        if(this.isLogin) {
            // The flag is cleared before the SDK call, so a second logout made before the SDK's
            // onLogout arrives does nothing.
            this.isLogin = false;
            SuperSYSDK.getInstance().logout();
        }
    }

    //Lua层调用
    public void submitExtraData(final JSONObject jsonParams) {
        // All ten keys are required. The first missing or mistyped key throws at its getter, and
        // nothing is submitted. roleLevel is read as a string here but as an int in pay.
        UserExtraData extraData = new UserExtraData();
        try{
            extraData.setDataType(jsonParams.getInt("dataType"));
            extraData.setRoleID(jsonParams.getString("roleID"));
            extraData.setRoleName(jsonParams.getString("roleName"));
            extraData.setRoleLevel(jsonParams.getString("roleLevel"));
            extraData.setServerID(jsonParams.getInt("serverID"));
            extraData.setServerName(jsonParams.getString("serverName"));
            extraData.setMoneyNum(jsonParams.getInt("moneyNum"));
            extraData.setRoleCreateTime(jsonParams.getLong("roleCreateTime"));
            extraData.setRoleLevelUpTime(jsonParams.getLong("roleLevelUpTime"));
            extraData.setVip(jsonParams.getString("vip"));

            SuperSYSDK.getInstance().submitExtraData(extraData);
        }catch (JSONException e){
            e.printStackTrace();
            Log.d("SuperSYSDK", "上报数据参数异常");
        }
    }

    //Lua层调用
    public void exit(final JSONObject jsonParams) {
        // jsonParams is not read. The confirmation dialog appears only when the SDK calls
        // onGameExit.
        SuperSYSDK.getInstance().exitSDK(new SuperSYExitListener(){
            @Override
            public void onGameExit() {
                AlertDialog.Builder builder = new AlertDialog.Builder(xg.this);
                builder.setTitle("退出确认");
                builder.setMessage("英雄，现在还早，要不要再玩一会？");
                builder.setCancelable(true);
                // The listener is empty, so choosing to stay only dismisses the dialog and the
                // game keeps running.
                builder.setPositiveButton("留下", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,int i) {

                    }
                });
                builder.setNeutralButton("离开", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finish closes the activity, and System.exit(0) then ends the whole
                        // process, native engine included.
                        xg.this.finish();
                        System.exit(0);
                    }
                });
                builder.show();
            }

        });
    }

    //Lua层调用
    public void pay(final JSONObject jsonParams) {

        // Payment needs a completed login. Without one, the request is only logged and Lua gets no
        // OnPaySuc.
        if (!isLogin) {
            Log.d("SuperSYSDK", "尚未登录");
            return;
        }

        Log.d("SuperSYSDK", jsonParams.toString());

        PayParams payParams = new PayParams();
        try{
            // A missing key or wrong type in any field aborts before SuperSYSDK.pay runs, and no
            // pay callback is sent to Lua.
            payParams.setBuyNum(jsonParams.getInt("buyNum"));
            payParams.setCoinNum(jsonParams.getInt("coinNum"));
            payParams.setPrice(jsonParams.getInt("price"));
            payParams.setProductId(jsonParams.getString("productId"));
            payParams.setProductName(jsonParams.getString("productName"));
            payParams.setProductDesc(jsonParams.getString("productDesc"));
            payParams.setRoleId(jsonParams.getString("roleId"));
            payParams.setRoleName(jsonParams.getString("roleName"));
            payParams.setRoleLevel(jsonParams.getInt("roleLevel"));
            payParams.setServerId(jsonParams.getString("serverId"));
            payParams.setServerName(jsonParams.getString("serverName"));
            payParams.setVip(jsonParams.getString("vip"));
            payParams.setExtension(jsonParams.getString("extension"));

            SuperSYSDK.getInstance().pay(this, payParams);
        }catch (Exception e){
            e.printStackTrace();
            Log.d("SuperSYSDK", "支付参数异常");
        }
    }

    public void sendCallback(final String name, final JSONObject jsonParams) {
        // runOnGLThread queues the send on the GL renderer thread, so SDK callbacks from any
        // thread reach the engine on its own thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                AndroidNDKHelper.SendMessageWithParameters(name, jsonParams);
            }
        });
    }

    public void tip(final String str) {
        // A Toast must be created and shown on the UI thread, so the work is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(xg.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //Lua层调用
    public void td_Init(final JSONObject jsonParams) {
        try {
            String appKey = jsonParams.getString("appKey");
            String channelId = jsonParams.getString("channelId");
            TalkingDataGA.init(this, appKey, channelId);
            // Set only after init returns without an exception, so a missing appKey or channelId
            // leaves onResume from re-applying the account.
            this.td_isInit = true;
        } catch (JSONException e){
            e.printStackTrace();
            Log.d("TD", "td_init参数异常");
        }
    }

    private void td_ApplyAccount() {
        // Rebuilds the account from the cached fields on every call; account type and gender are
        // always sent.
        tdAccount = TDGAAccount.setAccount(this.td_accountId);
        tdAccount.setAccountType(this.td_accountType);
        // Zero means "not set". Level 0 and age 0 are skipped, as are empty server or name
        // strings.
        if (this.td_level > 0) {
            tdAccount.setLevel(this.td_level);
        }
        if (!this.td_gameServer.isEmpty()) {
            tdAccount.setGameServer(this.td_gameServer);
        }
        if (!this.td_accountName.isEmpty()) {
            tdAccount.setAccountName(this.td_accountName);
        }
        if (this.td_age > 0) {
            tdAccount.setAge(this.td_age);
        }
        tdAccount.setGender(this.td_gender);
    }
    //Lua层调用
    public void td_SetAccount(final JSONObject jsonParams) {
        try {
            // Fields are assigned one by one. If "age" is missing, accountId, accountName and
            // level are already updated but gameServer is not, and td_ApplyAccount is skipped
            // until the next resume.
            this.td_accountId = jsonParams.getString("accountId");
            this.td_accountName = jsonParams.getString("accountName");
            this.td_level = jsonParams.getInt("level");
            this.td_age = jsonParams.getInt("age");
            this.td_gameServer = jsonParams.getString("gameServer");
            td_ApplyAccount();
        } catch (JSONException e){
            e.printStackTrace();
            Log.d("TD", "td_setAccount参数异常");
        }
    }

    //Lua层调用
    public void td_SetLevel(final JSONObject jsonParams) {
        try {
            // Only the level changes; td_ApplyAccount re-sends every other cached field unchanged.
            this.td_level = jsonParams.getInt("level");
            td_ApplyAccount();
        } catch (JSONException e){
            e.printStackTrace();
            Log.d("TD", "td_setAccountType参数异常");
        }
    }

    // notify app activity's life cycle to SDK.-----------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SuperSYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling, which finishes the activity, does not
        // run here; only the SDK reacts.
        SuperSYSDK.getInstance().onBackPressed();
    }

    @Override
    public void onStart() {
        SuperSYSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        SuperSYSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        SuperSYSDK.getInstance().onResume();
        // Re-applies the cached profile before super.onResume, but only if td_Init has succeeded.
        if (this.td_isInit) {
            this.td_ApplyAccount();
        }
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        SuperSYSDK.getInstance().onNewIntent(newIntent);
        super.onNewIntent(newIntent);
    }

    @Override
    public void onStop() {
        SuperSYSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        SuperSYSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        SuperSYSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SuperSYSDK.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SuperSYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showDialog(String pTitle, String pMessage) {
        // The OK button's listener is empty, so tapping it only dismisses the dialog.
        Dialog dialog = new AlertDialog.Builder(this).setTitle(pTitle)
                .setMessage(pMessage).setPositiveButton(
                        "Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();
        dialog.show();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        LuaGLSurfaceView glSurfaceView = new LuaGLSurfaceView(this);
        // Asks for 5/6/5 red/green/blue bits, no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // Without this, the view's gameActivity stays null and key presses are not passed to this
        // activity.
        glSurfaceView.SetXG(this);
        return glSurfaceView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts the SDK exit flow, and the event is still passed to super
        // afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Log.e("xg", "onKeyDown: KEYCODE_BACK");
            exit(null);
        }
        return super.onKeyDown(keyCode, event);
    }
}
