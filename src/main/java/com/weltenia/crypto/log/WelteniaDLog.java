/*
 * Wraps android.util.Log so that d, v, w, e and i write to logcat only after setDebuggable(true);
 * until then every call is silently dropped.
 */
package com.weltenia.crypto.log;

import android.util.Log;

public class WelteniaDLog {

    /**
     * Shared static state: one setDebuggable call switches logging for all callers in the process.
     */
    private static boolean mDebuggable = false;

    public static void setDebuggable(boolean debug){
        mDebuggable = debug;
    }

    public static void d(String tag, String log){
        if(mDebuggable){
            Log.d(tag, log);
        }
    }


    public static void v(String tag, String log){
        if(mDebuggable){
            Log.v(tag, log);
        }
    }


    public static void w(String tag, String log){
        if(mDebuggable){
            Log.w(tag, log);
        }
    }

    public static void e(String tag, String log){
        if(mDebuggable){
            Log.e(tag, log);
        }
    }


    public static void i(String tag, String log){
        if(mDebuggable){
            Log.i(tag, log);
        }
    }

}
