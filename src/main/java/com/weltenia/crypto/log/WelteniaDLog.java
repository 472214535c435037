package com.weltenia.crypto.log;

public class WelteniaDLog {

    private static boolean mDebuggable = false;

    /**
     * Every logging method checks this flag first, and it stays false until set here.
     */
    public static void setDebuggable(boolean debug){
        mDebuggable = debug;
    }

    public static void d(String tag, String log){
        if(mDebuggable){
        }
    }


    public static void v(String tag, String log){
        if(mDebuggable){
        }
    }


    public static void w(String tag, String log){
        if(mDebuggable){
        }
    }

    public static void e(String tag, String log){
        if(mDebuggable){
        }
    }


    public static void i(String tag, String log){
        if(mDebuggable){
        }
    }

}
