/*
 * Checks how the main screen starts. With storage permission it shows three pages filled from the
 * media provider. Without it, it asks first and builds the pages only once the grant arrives.
 */
package com.PelraVo.VideoPlayer2020;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppHost {

    @Test
    public void startShowsTheFolderOnThreePages() {
        MainActivity activity = startMain();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals("Videos", pager.getAdapter().getPageTitle(0));
        assertEquals("Folders", pager.getAdapter().getPageTitle(1));
        assertEquals("Audio", pager.getAdapter().getPageTitle(2));

        RecyclerView videos = activity.findViewById(R.id.videosRecycler);
        // The Videos page lists every video from both folders by title, in name order.
        assertEquals(Arrays.asList("Beach Day", "Birthday", "Concert", "Mountain Trip"), rowNames(videos));

        RecyclerView folders = activity.findViewById(R.id.folderRecycler);
        assertEquals(2, folders.getChildCount());
        for (int row = 0; row < 2; row++) {
            assertEquals("2 videos", ((android.widget.TextView) folders.getChildAt(row).findViewById(R.id.albumic2)).getText().toString());
        }

        // The pager is moved to the Audio page and the looper idled before that page's list is
        // read, since a ViewPager by default creates only the current page and its neighbours.
        pager.setCurrentItem(2);
        idle();
        RecyclerView audio = activity.findViewById(R.id.audioRecycler);
        assertEquals(Arrays.asList("Evening Tune", "Morning Song", "Night Drive"), rowNames(audio));
        // The media provider used here sets album to the folder name, so songs in the Music folder
        // show Album: Music.
        assertEquals("Album: Music", ((android.widget.TextView) audio.getChildAt(0).findViewById(R.id.songAlbumAudio)).getText().toString());
        // Every page closes the media queries that filled it.
        assertEquals(0, mediaStore.openCursors());
    }

    @Test
    public void withoutPermissionItAsksAndShowsThePagesOnceGranted() {
        // Built here without the grant, so the pager has no adapter yet and a request for storage
        // access has been made.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertNull(pager.getAdapter());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));

        grantStorage();
        // The request code and permission names are taken back from the recorded request, so the
        // callback answers the request the activity made; the results array pairs with those names
        // by index.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.videosRecycler)).getChildCount());
    }
}
