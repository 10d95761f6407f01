/*
 * Persists one sort-order number under "sortByValue" in its own private preferences store;
 * settingSortBy saves it and loadingSortBy reads it.
 */
package com.PelraVo.VideoPlayer2020.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedSortBy {

    private SharedPreferences mySharedPref;

    public SharedSortBy(Context context){
        mySharedPref = context.getSharedPreferences("sortByValues", Context.MODE_PRIVATE);
    }

    public void settingSortBy(int sortByValue) {
        SharedPreferences.Editor editor = mySharedPref.edit();
        editor.putInt("sortByValue", sortByValue);
        editor.apply();
    }

    public int loadingSortBy(){
        // Returns 0 when nothing has been saved yet.
        return (mySharedPref.getInt("sortByValue", 0));
    }
}
