/*
 * Static facade that forwards game analytics calls to the TalkingData GA library. Init reads the
 * app and channel IDs from the manifest meta-data and starts the library. The account methods set
 * profile fields on an account, and the rest forward currency, item, mission and custom events.
 * The static account_id is shared state: setAccount, onRegister and onLogin store it, and each
 * single-field setter fetches the account again by that ID, so those setters should come after one
 * of them. Init should run first, since it stores the activity and starts the library.
 */
package com.zalbefen.sdk.talkingdata;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class TalkingdataSdk {
    /**
     * Stored by Init and read only inside Init.
     */
    private static Activity mContext;
    /**
     * Starts empty, so a field setter called before setAccount, onRegister or onLogin passes "" to
     * TDGAAccount.setAccount.
     */
    private static String account_id = "";
    public static void Init(Activity context){
        mContext = context;
        ApplicationInfo info;
        // Both start as "", so if the meta-data lookup throws they stay empty. The "Null" checks
        // below then do not fire, and init still runs with empty IDs.
        String app_id = "";
        String channel_id = "";
        try {
            info = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            // "Null" is the fallback for a missing key. A missing key is only logged below; init
            // still receives "Null".
            app_id = info.metaData.getString("TD_APP_ID", "Null");
            channel_id = info.metaData.getString("TD_CHANNEL_ID", "Null");
        } catch (Exception e) {
           e.printStackTrace();
        }

        // 检查TalkingData的参数
        if (app_id.equals("Null")) {
            Log.e("talkingdataSdk:", "TD_APP_ID in manifest is Null!");
        }
        if (channel_id.equals("Null")) {
            Log.e("talkingdataSdk:", "TD_CHANNEL_ID in manifest is Null!");
        }
        // Runs whatever the IDs hold; the logs above only warn.
        TalkingDataGA.init(mContext, app_id, channel_id);
    }

    public static void setAccount(String accountId){
        account_id = accountId;
        TDGAAccount.setAccount(account_id);
    }

    public static void setAccountType(int accountType){
        TDGAAccount account = TDGAAccount.setAccount(account_id);
        // accountType is an ordinal into AccountType.values(), so a value outside 0 to length-1
        // throws ArrayIndexOutOfBoundsException to the caller, uncaught here.
        account.setAccountType(TDGAAccount.AccountType.values()[accountType]);
    }

    public static void setAccountName(String accountName){
        TDGAAccount account = TDGAAccount.setAccount(account_id);
        account.setAccountName(accountName);
    }

    public static void setLevel(int level){
        TDGAAccount account = TDGAAccount.setAccount(account_id);
        account.setLevel(level);
    }

    public static void setGender(int gender){
        TDGAAccount account = TDGAAccount.setAccount(account_id);
        // gender is an ordinal into Gender.values() with the same out-of-range behaviour as
        // setAccountType.
        account.setGender(TDGAAccount.Gender.values()[gender]);
    }

    public static void setAge(int age){
        TDGAAccount account = TDGAAccount.setAccount(account_id);
        account.setAge(age);
    }

    public static void setGameServer(String gameServer){
        TDGAAccount account = TDGAAccount.setAccount(account_id);
        account.setGameServer(gameServer);
    }

    public static void onRegister(String accountId, int accountType, int level, String gameServer){
        // Replaces the stored ID before fetching the account, so later single-field setters target
        // this newly registered account.
        account_id = accountId;
        TDGAAccount account = TDGAAccount.setAccount(account_id);
        account.setAccountType(TDGAAccount.AccountType.values()[accountType]);
        account.setLevel(level);
        account.setGameServer(gameServer);
    }

    public static void onLogin(String accountId, int accountType, int level, String gameServer, String accountName){
        // Same flow as onRegister, and it also sets the account name.
        account_id = accountId;
        TDGAAccount account = TDGAAccount.setAccount(account_id);
        account.setAccountType(TDGAAccount.AccountType.values()[accountType]);
        account.setLevel(level);
        account.setGameServer(gameServer);
        account.setAccountName(accountName);
    }

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount,
                                       String currencyType, double virtualCurrencyAmount, String paymentType){
        // Passed through unchanged; onChargeSuccess takes only the orderId, so the order is
        // identified by the ID given here.
        TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType);
    }

    public static void onChargeSuccess(String orderId){
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

    public static void onReward(double currencyAmount, String reason){
        TDGAVirtualCurrency.onReward(currencyAmount, reason);
    }

    public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency){
        TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
    }

    public static void onUse(String item, int itemNumber){
        TDGAItem.onUse(item, itemNumber);
    }

    public static void onBegin(String missionId){
        TDGAMission.onBegin(missionId);
    }
    public static void onCompleted(String missionId){
        TDGAMission.onCompleted(missionId);
    }
    public static void onFailed(String missionId, String cause){
        TDGAMission.onFailed(missionId, cause);
    }

    /**
     * Flattens a JSON object string into a map with getString, so numbers and nested values become
     * strings. For example, {"lvl":3,"k":"a"} gives lvl="3" and k="a". Malformed JSON is caught
     * and printed, and no event is sent.
     */
    public static void onEvent(String eventId, String eventDataMapJson){
        Map<String,Object> map = new  HashMap<>();
        try {
            JSONObject json = new JSONObject(eventDataMapJson);

            if(json!=null){
                Iterator<String> it = json.keys();

                while(it.hasNext()){
                    String obkey = it.next();
                    String obvalue = json.getString(obkey);
                    map.put(obkey,obvalue);
                }
                TalkingDataGA.onEvent(eventId, map);
            }
    }catch (Exception e){
         e.printStackTrace();
        }

    }


}
