package com.evvetra.patrawala.zqh;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the help screen (WelcomeActivity) is still to be shown, in preferences of its own.
 */
public class PrefManager {

    private static final String PREF_NAME = "zqh-welcome";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).commit();
    }
}
