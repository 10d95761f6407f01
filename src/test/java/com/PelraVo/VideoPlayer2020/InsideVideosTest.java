/*
 * Checks the screen that lists one folder's videos, reached by tapping that folder's row on the
 * main screen's Folders page. openFolder drives that path and returns the activity the tap
 * started. The tests then read that activity's theme, list rows, ad view and dialogs. They also
 * run the long-press Rename, Delete and Share actions, checking the files under media as well as
 * the rows.
 */
package com.PelraVo.VideoPlayer2020;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.PelraVo.VideoPlayer2020.Activities.InsideVideos;
import com.PelraVo.VideoPlayer2020.Others.SharedPref;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class InsideVideosTest extends AppHost {

    /**
     * Clicks each folder row whose first text equals name, then returns the InsideVideos activity
     * that the click started.
     */
    private InsideVideos openFolder(String name) {
        RecyclerView folders = startMain().findViewById(R.id.folderRecycler);
        for (int row = 0; row < folders.getChildCount(); row++) {
            if (firstText(folders.getChildAt(row)).getText().toString().equals(name)) {
                folders.getChildAt(row).performClick();
            }
        }
        return startedActivity(InsideVideos.class);
    }

    @Test
    public void aFolderOpensInTheSavedThemeWithItsVideosNewestFirstAndNoAd() {
        // Theme index 2 is saved before the folder opens, so the primary colour checked below (the
        // one the red theme gives in ToolbarTest) can only come from the saved setting.
        new SharedPref(app).settingTheme(2);
        InsideVideos inside = openFolder("Camera");
        TypedValue primary = new TypedValue();
        inside.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(0xFFD32F2F, primary.data);
        assertNotNull(inside.getSupportActionBar());

        RecyclerView list = inside.findViewById(R.id.insideVideosRecycler);
        // Camera holds Birthday and Concert; here Concert comes first, although the main list puts
        // Birthday first by name.
        assertEquals(Arrays.asList("Concert", "Birthday"), rowNames(list));
        // The banner holds no child views, and no dialog was shown on the way in.
        assertEquals(0, ((AdView) inside.findViewById(R.id.adView2)).getChildCount());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void renameDeleteAndShareInAFolder() throws Exception {
        // Another folder holds a video of the same title, which stays.
        File otherBeachDay = addMedia("Camera/Beach Day.mkv");
        InsideVideos inside = openFolder("Movies");
        RecyclerView list = inside.findViewById(R.id.insideVideosRecycler);
        assertEquals(Arrays.asList("Mountain Trip", "Beach Day"), rowNames(list));

        // Rename takes the bare title; the .mkv extension of Mountain Trip is kept, as the file
        // check below shows.
        longPressAction(list.getChildAt(0), "Rename");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.renameET)).setText("Alps");
        ShadowDialog.getLatestDialog().findViewById(R.id.renameBTN).performClick();
        idleFor(1000);
        assertTrue(new File(media, "Movies/Alps.mkv").exists());
        assertTrue(rowNames(list).contains("Alps"));
        assertFalse(rowNames(list).contains("Mountain Trip"));

        // Found by name, since the rows may be in a new order after the rename.
        View beach = list.getChildAt(rowNames(list).indexOf("Beach Day"));
        longPressAction(beach, "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1000);
        assertFalse(new File(media, "Movies/Beach Day.mp4").exists());
        // Only the file of this folder's row goes, although the Camera file shares its title.
        assertTrue(otherBeachDay.exists());
        assertEquals(Collections.singletonList("Alps"), rowNames(list));

        longPressAction(list.getChildAt(0), "Share");
        assertShared(new File(media, "Movies/Alps.mkv"));
    }
}
