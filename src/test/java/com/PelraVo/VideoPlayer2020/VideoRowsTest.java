/*
 * Checks the long-press Rename, Delete and Share actions on rows of the Videos page, including on
 * a main screen that opened on the Audio page. Each check looks at the files under media as well
 * as at the rows shown.
 */
package com.PelraVo.VideoPlayer2020;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoRowsTest extends AppHost {

    private RecyclerView videos() {
        return main.get().findViewById(R.id.videosRecycler);
    }

    @Test
    public void renameKeepsTheExtensionAndItsButtonIsOffForAnEmptyOrSameName() {
        startMain();
        // Row 1 is Birthday, stored in Camera as Birthday.mp4.
        longPressAction(videos().getChildAt(1), "Rename");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.renameET);
        Button rename = dialog.findViewById(R.id.renameBTN);
        assertEquals("Birthday", name.getText().toString());
        // The field holds the title without its extension, and the button stays off until the text
        // is non-empty and differs from that title.
        assertFalse(rename.isEnabled());
        name.setText("");
        assertFalse(rename.isEnabled());
        name.setText("Party");
        assertTrue(rename.isEnabled());

        rename.performClick();
        idleFor(1000);
        assertTrue(new File(media, "Camera/Party.mp4").exists());
        assertFalse(new File(media, "Camera/Birthday.mp4").exists());
        // Party.mp4 keeps the extension, and the list re-sorts by name with Party last.
        assertEquals(Arrays.asList("Beach Day", "Concert", "Mountain Trip", "Party"), rowNames(videos()));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRow() throws Exception {
        // Another folder holds a video of the same title, which stays.
        File otherConcert = addMedia("Movies/Concert.mkv");
        startMain();
        // With the added file, the rows are Beach Day, Birthday, Concert, Concert, Mountain Trip,
        // so row 3 is a Concert row; the checks show delete goes by the row's file, not its title.
        longPressAction(videos().getChildAt(3), "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1000);
        assertFalse(new File(media, "Camera/Concert.mp4").exists());
        assertTrue(otherConcert.exists());
        assertEquals(Arrays.asList("Beach Day", "Birthday", "Concert", "Mountain Trip"), rowNames(videos()));
    }

    @Test
    public void shareOffersTheVideoToOtherApps() {
        startMain();
        longPressAction(videos().getChildAt(0), "Share");
        // The started activity is a chooser; the send intent inside its EXTRA_INTENT carries the
        // type video/mp4.
        assertEquals("video/mp4", ((Intent) shadowOf(app).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertShared(new File(media, "Movies/Beach Day.mp4"));
    }

    @Test
    public void aVideoActionReachesTheVideosPageWhicheverPageWasOpenedFirst() {
        // Back from the audio player opens the main screen on the Audio page, so the Folders page
        // is added before the Videos page.
        MainActivity.cameFromAudio = true;
        startMain();
        ViewPager pager = main.get().findViewById(R.id.viewPager);
        // Opening from audio starts the pager on page 2, Audio.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        idle();
        // After the move to page 0, row 3 is Mountain Trip; deleting it removes the Movies file
        // and the row, so the action reaches the Videos page's list.
        longPressAction(videos().getChildAt(3), "Delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1000);
        assertFalse(new File(media, "Movies/Mountain Trip.mkv").exists());
        assertEquals(Arrays.asList("Beach Day", "Birthday", "Concert"), rowNames(videos()));
    }
}
