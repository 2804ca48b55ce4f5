/*
 * Keeps app-wide state in static fields: string keys, panel identifiers, shared bitmaps, flags and
 * a connectivity check. Every field is static and mutable, so any class can read or replace a
 * value, and the change is seen everywhere in the process.
 */
package com.draterix;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppState {
    public static String KEY_TEXT_COUNT =  "text_count";
    public static String KEY_TEXT_TYPE = "text_type";
    public static String KEY_TEXT =  "text";

    public static  String KEY_TEXT_STYLE =  "text_style";

    public enum  PanelType{
        MAINLAYOUT,
        MAINLAYOUTBG,
        MAINLAYOUTTXT,
        BG,
        FANCYTEXT,
        STICKERS,
        FRAMES,
        DOTS,
        EFFECTS,
        STICKER_COLOR,
        CREATIONS,
        COLORTAB,
        SHADOWTAB,
        SMILEY,
        LOVE,
        COUPLE,
        BIRTHDAY,
        FLOWER,
        SIXTH,
        SEVENTH,
        EIGHT,
        NINTH,
        TENTH,
        SHAPES;


    }

    public  static int defaultSelection =-1;
    public static Bitmap previewBitmap;
    public static Bitmap savedBitmap ;
    public static String APP_NAME = "Name Art Creator";
    public static int highlightColor = 0xFF00FF00;
    public static boolean previewEnabled =false;


    /**
     * Returns true only when an active network exists and reports connected or connecting. With no
     * active network the lookup gives null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context){
        NetworkInfo netInfo = ((ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
