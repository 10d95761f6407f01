/*
 * Checks the toolbar's search box and the options menu choices for sort order, list or grid layout
 * and colour theme, against the Videos and Folders lists.
 */
package com.PelraVo.VideoPlayer2020;

import android.util.TypedValue;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ToolbarTest extends AppHost {

    /**
     * Looked up through main on each call rather than kept, so it reaches whatever activity main
     * holds after a menu choice.
     */
    private RecyclerView videos() {
        return main.get().findViewById(R.id.videosRecycler);
    }

    /**
     * Clicks the options menu item through the activity's shadow, then idles so work the choice
     * posts has run before the checks.
     */
    private void choose(int menuItem) {
        shadowOf(main.get()).clickMenuItem(menuItem);
        idle();
    }

    @Test
    public void searchShowsTheMatchingNamesInAnyCaseAndEmptyTextShowsAll() {
        MainActivity activity = startMain();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();

        // Mixed-case bIRTH still finds Birthday, so matching ignores case.
        search.setQuery("bIRTH", false);
        idle();
        assertEquals(Collections.singletonList("Birthday"), rowNames(videos()));

        search.setQuery("", false);
        idle();
        assertEquals(Arrays.asList("Beach Day", "Birthday", "Concert", "Mountain Trip"), rowNames(videos()));
    }

    @Test
    public void sortIsSavedAndReloadsTheVideosInThatOrder() {
        startMain();
        choose(R.id.sortNameDesc);
        // Name descending is the exact reverse of the default name order seen in MainActivityTest.
        assertEquals(Arrays.asList("Mountain Trip", "Concert", "Birthday", "Beach Day"), rowNames(videos()));

        choose(R.id.sortDate);
        assertEquals(Arrays.asList("Birthday", "Concert", "Beach Day", "Mountain Trip"), rowNames(videos()));
    }

    @Test
    public void viewLaysEveryListOutAgain() {
        startMain();
        choose(R.id.viewList);
        // List view drops the grid and switches both Videos and Folders rows to their list
        // layouts, detected by view ids only those layouts have.
        assertFalse(videos().getLayoutManager() instanceof GridLayoutManager);
        assertNotNull(videos().getChildAt(0).findViewById(R.id.linearSongName));
        RecyclerView folders = main.get().findViewById(R.id.folderRecycler);
        assertFalse(folders.getLayoutManager() instanceof GridLayoutManager);
        assertNotNull(folders.getChildAt(0).findViewById(R.id.albumiclinear));

        choose(R.id.viewGrid);
        // Grid view brings back a three-column grid and the grid row layout.
        assertEquals(3, ((GridLayoutManager) videos().getLayoutManager()).getSpanCount());
        assertNotNull(videos().getChildAt(0).findViewById(R.id.songName));
    }

    @Test
    public void themeIsSavedAndTheScreenIsShownInIt() {
        startMain();
        choose(R.id.themeRed);
        TypedValue primary = new TypedValue();
        // With true, resolveAttribute follows references, so data holds the final colour value.
        main.get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(0xFFD32F2F, primary.data);

        choose(R.id.themeSecond);
        main.get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(0xFF263238, primary.data);
    }
}
