/*
 * Stores one sort-view number in the private "viewValues" preferences store, written by
 * settingViewValue and read back by loadingViewValue.
 */
package com.PelraVo.VideoPlayer2020.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefView {

    private SharedPreferences mySharedPref;

    public SharedPrefView(Context context){
        mySharedPref = context.getSharedPreferences("viewValues", Context.MODE_PRIVATE);
    }

    public void settingViewValue(int viewValue) {
        SharedPreferences.Editor editor = mySharedPref.edit();
        editor.putInt("sortViewValue", viewValue);
        editor.apply();
    }

    public int loadingViewValue(){
        // Returns 0 until settingViewValue has stored a value.
        return (mySharedPref.getInt("sortViewValue", 0));
    }
}
