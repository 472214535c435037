package com.tendcloud.tenddata;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for TalkingData's account: setAccount gives the one account of an id, and each setter
 * logs what it was given.
 */
public class TDGAAccount {
    /**
     * In the order of TalkingData's documented account types, as TalkingdataSdk picks them by position.
     */
    public enum AccountType {
        ANONYMOUS, REGISTERED, SINA_WEIBO, QQ, QQ_WEIBO, ND91, WEIXIN,
        TYPE1, TYPE2, TYPE3, TYPE4, TYPE5, TYPE6, TYPE7, TYPE8, TYPE9, TYPE10
    }

    public enum Gender {
        UNKNOW, MALE, FEMALE
    }

    private static final Map<String, TDGAAccount> accounts = new HashMap<String, TDGAAccount>();
    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TDGAAccount account = accounts.get(accountId);
        if (account == null) {
            account = new TDGAAccount(accountId);
            accounts.put(accountId, account);
        }
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
        return account;
    }

    public void setAccountType(AccountType type) {
        log("accountType", type);
    }

    public void setAccountName(String name) {
        log("accountName", name);
    }

    public void setLevel(int level) {
        log("level", level);
    }

    public void setGender(Gender gender) {
        log("gender", gender);
    }

    public void setAge(int age) {
        log("age", age);
    }

    public void setGameServer(String gameServer) {
        log("gameServer", gameServer);
    }

    private void log(String field, Object value) {
        Log.i(TalkingDataGA.TAG, "account " + accountId + " " + field + "=" + value);
    }
}
