/*
 * Sets up the main screen: it loads the three saved preferences, applies the stored theme, makes
 * the toolbar and two notification channels, and fills the pager only once reading storage is
 * granted, either at once or in the permission callback. The pager holds the Videos, Folders and
 * Audio pages in that order, and a flagged return opens it on Audio. Typing in the toolbar search
 * filters only the Videos page's adapter. Each sort, view or theme menu choice saves one number
 * and recreates the activity, while context actions of video rows are routed to the VideosFrag
 * instance.
 */
package com.PelraVo.VideoPlayer2020.Activities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.PelraVo.VideoPlayer2020.AudioClasses.AudioFrag;
import com.PelraVo.VideoPlayer2020.Fragments.FoldersFrag;
import com.PelraVo.VideoPlayer2020.Fragments.VideosFrag;
import com.PelraVo.VideoPlayer2020.Others.SharedPref;
import com.PelraVo.VideoPlayer2020.R;
import com.PelraVo.VideoPlayer2020.SharedPref.SharedPrefView;
import com.PelraVo.VideoPlayer2020.SharedPref.SharedSortBy;

/**
 * The start: the saved theme, the toolbar with search, sort, view and theme, and the Videos,
 * Folders and Audio pages once storage may be read. Its statics are shared with the players, the
 * services and the notification receivers.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Read by every adapter when it makes a row, so it is set before the pages are shown.
     */
    public static SharedPrefView sharedPrefView;
    public static boolean audioSongIsPlaying = false;
    public static boolean isAudioStartedFromNotificationCLick = false;
    /**
     * When true, settingPages opens the Audio page and clears the flag, so it acts on one page
     * setup only.
     */
    public static boolean cameFromAudio = false;
    public static boolean isActivityAvailable = false;
    /**
     * While true, FullScreenActivity skips the intent's video in onCreate; its onResume clears the
     * flag after taking the video back from BackgroundPlay.
     */
    public static boolean isStartedFromNotificationCLick = false;
    public static boolean nextWasPressedInVideo = false;
    public static boolean PreviousWasPressedInVideo = false;
    public static int mCurrentlyWhere = 0;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int STORAGE_REQUEST = 1;
    /**
     * The array length is the page count, and its indices match getItem: 0 Videos, 1 Folders, 2
     * Audio.
     */
    private static final String[] PAGE_NAMES = {"Videos", "Folders", "Audio"};

    SharedPref sharedPref;
    SharedSortBy sharedSortBy;
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = new SharedPref(this);
        sharedPrefView = new SharedPrefView(this);
        sharedSortBy = new SharedSortBy(this);
        // Applied before setContentView, as InsideVideos does.
        if (sharedPref.loading() == 0) {
            setTheme(R.style.AppTheme);
        } else if (sharedPref.loading() == 1) {
            setTheme(R.style.secondTheme);
        } else if (sharedPref.loading() == 2) {
            setTheme(R.style.redTheme);
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        creatingNotificationChannels();
        mViewPager = findViewById(R.id.viewPager);

        // Only the read permission is checked; when it is missing, read and write are both
        // requested and the pages wait for the callback.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            settingPages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] is the read permission, first in the request; an empty result, as from
        // an interrupted request, or a denial leaves the pager without pages.
        if (requestCode == STORAGE_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            settingPages();
        }
    }

    private void settingPages() {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page in view is resumed; the other
        // made pages stop at started.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new VideosFrag();
                } else if (position == 1) {
                    return new FoldersFrag();
                }
                // Any position past 1 gives the Audio page; getCount limits positions to 0 through
                // 2.
                return new AudioFrag();
            }

            @Override
            public int getCount() {
                return PAGE_NAMES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return PAGE_NAMES[position];
            }
        });
        // Back from PlayingAudioActivity comes here on the Audio page.
        if (cameFromAudio) {
            mViewPager.setCurrentItem(2);
            cameFromAudio = false;
        }
    }

    private void creatingNotificationChannels() {
        // Channels exist only from Android O; both use low importance, so their notifications
        // appear without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("darkSongService", "Audio", NotificationManager.IMPORTANCE_LOW));
            manager.createNotificationChannel(new NotificationChannel("audioSongService", "Video in background", NotificationManager.IMPORTANCE_LOW));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The search box drives only VideosFrag.mAdapter; while that adapter is null, typing
        // changes nothing.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (VideosFrag.mAdapter != null) {
                    VideosFrag.mAdapter.getFilter().filter(newText);
                }
                // Returning true marks each text change as handled here.
                return true;
            }
        });
        return true;
    }

    /**
     * Saves the chosen sort order, view or theme, then shows the screen again so that every page
     * reads it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each case stores one number: sort order 0 to 3, view 0 for grid or 1 for list, theme 0
        // to 2 as onCreate reads it.
        switch (item.getItemId()) {
            case R.id.sortNameAsc:
                sharedSortBy.settingSortBy(0);
                break;
            case R.id.sortNameDesc:
                sharedSortBy.settingSortBy(1);
                break;
            case R.id.sortDate:
                sharedSortBy.settingSortBy(2);
                break;
            case R.id.sortAlbum:
                sharedSortBy.settingSortBy(3);
                break;
            case R.id.viewGrid:
                sharedPrefView.settingViewValue(0);
                break;
            case R.id.viewList:
                sharedPrefView.settingViewValue(1);
                break;
            case R.id.themeApp:
                sharedPref.settingTheme(0);
                break;
            case R.id.themeSecond:
                sharedPref.settingTheme(1);
                break;
            case R.id.themeRed:
                sharedPref.settingTheme(2);
                break;
            default:
                // Items not listed skip recreate and go to the default handling.
                return super.onOptionsItemSelected(item);
        }
        // recreate runs onCreate again, which applies a new theme and rebuilds the pages with the
        // saved values.
        recreate();
        return true;
    }

    /**
     * A video row's actions (ids 1 to 3) belong to VideosFrag. FoldersFrag answers the same ids
     * and would take them whenever it was added before VideosFrag.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Ids above 3, and the case where no VideosFrag has been added, fall to the default
        // handling.
        if (item.getItemId() <= 3) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VideosFrag) {
                    // The first VideosFrag found answers, and its result is returned even when it
                    // is false.
                    return fragment.onContextItemSelected(item);
                }
            }
        }
        return super.onContextItemSelected(item);
    }
}
