package com.ssy185.sdk;

/** Stand-in for the SuperSY SDK's listener: the SDK's answers to init, login, logout and pay. */
public interface SuperSYInitListener {
    void onInitResult(int resultCode, String msg);

    void onLoginResult(int resultCode, String userID, String loginToken);

    void onSwitchAccount(String userID, String loginToken);

    void onLogout();

    void onPayResult(int resultCode, String msg);
}
