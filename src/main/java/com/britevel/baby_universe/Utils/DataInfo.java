package com.britevel.baby_universe.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Levels live in the private "data" preferences, keyed by the given key. A missing key reads
 * as 1.
 */
public class DataInfo {
    public static final String Ast = "ast";
    public static void setLevel(Context context, String key, int level) {
        SharedPreferences.Editor editor = context.getSharedPreferences("data", Context.MODE_PRIVATE).edit();
        editor.putInt(key,level);
        // apply writes to disk in the background. getLevel in this process sees the new value at
        // once.
        editor.apply();//提交
    }
    public static int getLevel(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        return prefs.getInt(key,1);
    }
    public static final String Star = "star";
    public static boolean getAst(Context context){
        int level = getLevel(context,Ast);
        // True only at exactly 6, the level at which astCom marks all five games.
        if(level==6)
            return true;
        else
            return false;
    }
}
