package com.tendcloud.tenddata;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for TalkingData's player account: one account an id; its setters keep and log the values. */
public class TDGAAccount {
    /**
     * This stub lists only ANONYMOUS and UNKNOW; TalkingData's AccountType and Gender enums have
     * more values, such as REGISTERED and MALE.
     */
    public enum AccountType { ANONYMOUS }

    public enum Gender { UNKNOW }

    private static final Map<String, TDGAAccount> ACCOUNTS = new HashMap<>();

    private final String accountId;
    private AccountType accountType;
    private String accountName;
    private int level;
    private Gender gender;
    private int age;
    private String gameServer;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TDGAAccount account = ACCOUNTS.computeIfAbsent(accountId, TDGAAccount::new);
        Log.d("TDGAAccount", "setAccount " + accountId);
        return account;
    }

    private void log(String name, Object value) {
        Log.d("TDGAAccount", accountId + " " + name + "=" + value);
    }

    public void setAccountType(AccountType type) { accountType = type; log("accountType", type); }
    public void setAccountName(String name) { accountName = name; log("accountName", name); }
    public void setLevel(int value) { level = value; log("level", value); }
    public void setGender(Gender value) { gender = value; log("gender", value); }
    public void setAge(int value) { age = value; log("age", value); }
    public void setGameServer(String server) { gameServer = server; log("gameServer", server); }
}
