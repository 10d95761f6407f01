/*
 * The start command's host (not shipped with the app): starts MainActivity under Robolectric on a
 * folder of media files (-Dmedia=FOLDER, stubs/media when none is given), with storage permission
 * granted as a user would, and prints what its first screen shows.
 */
package host;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import dalvik.system.CloseGuard;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.PelraVo.VideoPlayer2020.Activities.MainActivity;
import com.PelraVo.VideoPlayer2020.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        File folder = new File(System.getProperty("media", "stubs/media"));
        System.out.println("Media folder: " + folder.getAbsolutePath());
        // The app's lists leave their cursors to the garbage collector; that report would bury
        // what the screen shows.
        CloseGuard.setEnabled(false);
        MediaDevice.install();
        MediaStoreProvider.install(folder);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        StringBuilder pages = new StringBuilder();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pages.append(page == pager.getCurrentItem() ? " [" : "  ").append(pager.getAdapter().getPageTitle(page))
                    .append(page == pager.getCurrentItem() ? "]" : "");
        }
        System.out.println("Pages:" + pages);
        RecyclerView rows = activity.findViewById(R.id.videosRecycler);
        System.out.println("Rows shown: " + rows.getChildCount() + " of " + rows.getAdapter().getItemCount());
        for (int row = 0; row < rows.getChildCount(); row++) {
            System.out.println("  " + texts(rows.getChildAt(row)));
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                texts.append(texts(((ViewGroup) view).getChildAt(child)));
            }
        }
        return texts.toString();
    }
}
