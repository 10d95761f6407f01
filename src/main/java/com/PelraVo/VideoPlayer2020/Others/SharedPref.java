/*
 * Keeps one theme number in a private preferences store so it survives restarts; settingTheme
 * writes it and loading reads it back.
 */
package com.PelraVo.VideoPlayer2020.Others;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private SharedPreferences mySharedPref;

    public SharedPref(Context context){
        mySharedPref = context.getSharedPreferences("filename", context.MODE_PRIVATE);
    }

    public void settingTheme(int themeSave) {
        SharedPreferences.Editor editor = mySharedPref.edit();
        editor.putInt("theme", themeSave);
        editor.apply();
    }

    public int loading(){
        // Before any theme has been saved, the default 0 is returned.
        return (mySharedPref.getInt("theme", 0));
    }
}
