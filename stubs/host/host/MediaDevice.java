/*
 * Host stand-in for the device's media hardware (not shipped with the app): Robolectric's
 * MediaPlayer and VideoView need media info for each data source, and this is the one place that
 * gives it. Every file plays for one minute here.
 */
package host;

import android.media.MediaPlayer;
import android.widget.VideoView;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

public class MediaDevice {

    public static final int DURATION_MS = 60000;

    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0);
            }
        });
    }

    /**
     * What a device does once a VideoView has opened its file: it knows the duration and reports
     * the video prepared.
     */
    public static void prepare(VideoView videoView) {
        ShadowVideoView shadow = shadowOf(videoView);
        shadow.setDuration(DURATION_MS);
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
    }
}
