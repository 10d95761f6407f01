package com.PelraVo.VideoPlayer2020;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.AudioClasses.AudioFrag;
import com.PelraVo.VideoPlayer2020.AudioClasses.PlayingAudioActivity;
import com.PelraVo.VideoPlayer2020.Services.BackgroundPlay;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.MediaDevice;
import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host that every test starts from: a copy of the sample media folder indexed by the media
 * provider stand-in, the media device stand-in, and the app's statics as at a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();
    protected File media;
    protected MediaStoreProvider mediaStore;
    protected Application app;

    @Before
    public void settingHost() throws IOException {
        media = temporaryFolder.newFolder("media");
        Path sample = Paths.get("stubs/media");
        long time = 1600000000000L;
        for (Path file : (Iterable<Path>) Files.walk(sample).sorted()::iterator) {
            File copy = media.toPath().resolve(sample.relativize(file).toString()).toFile();
            if (Files.isDirectory(file)) {
                copy.mkdirs();
            } else {
                Files.copy(file, copy.toPath());
                // Added one after another in name order, a minute apart.
                copy.setLastModified(time += 60000);
            }
        }
        MediaDevice.install();
        mediaStore = MediaStoreProvider.install(media);
        app = RuntimeEnvironment.getApplication();
        // The app's statics outlive a test in Robolectric's class loader.
        MainActivity.audioSongIsPlaying = false;
        MainActivity.cameFromAudio = false;
        MainActivity.isAudioStartedFromNotificationCLick = false;
        MainActivity.isStartedFromNotificationCLick = false;
        AudioFrag.songCLicked = false;
        BackgroundPlay.mediaPlayer = null;
        PlayingAudioActivity.mediaPlayer = null;
    }

    /**
     * One more media file, added as a device adds it: the file, then a scan of it.
     */
    protected File addMedia(String path) throws IOException {
        File file = new File(media, path);
        file.createNewFile();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        idle();
        return file;
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected ActivityController<MainActivity> main;

    protected MainActivity startMain() {
        grantStorage();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The activity that the app started last, made and shown from its intent.
     */
    protected ActivityController<? extends Activity> started;

    protected <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started = controller;
        idle();
        return controller.get();
    }

    /**
     * The class of the service that the app stopped last.
     */
    protected String lastStoppedService() {
        String last = null;
        for (Intent stopped = shadowOf(app).getNextStoppedService(); stopped != null; stopped = shadowOf(app).getNextStoppedService()) {
            last = stopped.getComponent().getClassName();
        }
        return last;
    }

    /**
     * A tap on the control with this id, and the moment after it.
     */
    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idleFor(20);
    }

    /**
     * A press on the notification button that sends this receiver's broadcast.
     */
    protected void press(Class<?> receiver, int requestCode) throws PendingIntent.CanceledException {
        PendingIntent.getBroadcast(app, requestCode, new Intent(app, receiver), PendingIntent.FLAG_NO_CREATE).send();
        idleFor(20);
    }

    /**
     * The app shared this file last: its SEND offers a stream that the receiving app may read and
     * that the app's file provider finds as this file.
     */
    protected void assertShared(File file) {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("/root" + file.getAbsolutePath(), stream.getPath());
        Cursor opened = app.getContentResolver().query(stream, null, null, null, null);
        assertTrue(opened.moveToFirst());
        assertEquals(file.getName(), opened.getString(opened.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
        opened.close();
    }

    /**
     * The first text of each row that the list shows.
     */
    protected static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            names.add(firstText(list.getChildAt(row)).getText().toString());
        }
        return names;
    }

    protected static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int child = 0; view instanceof ViewGroup && child < ((ViewGroup) view).getChildCount(); child++) {
            TextView text = firstText(((ViewGroup) view).getChildAt(child));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    /**
     * A long press on the row, then the action with this title in its context menu.
     */
    protected static void longPressAction(View row, String title) {
        row.performLongClick();
        idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int item = 0; item < items.getCount(); item++) {
            if (items.getAdapter().getItem(item).toString().equals(title)) {
                items.performItemClick(null, item, item);
                idle();
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }
}
