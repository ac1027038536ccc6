package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Activities.MainActivity;

import java.io.File;
import java.net.URLConnection;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, where Robolectric is the Android host:
 * mvn -B -q test -Dtest=StartApp -Dvideos=DIR
 * fills the media-store stand-in with the video files under DIR, starts MainActivity and prints
 * the window title and each row of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The media scanner's part: one media-store row for each video file under dir. */
    public static void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isDirectory()) scan(file);
            else if (mime != null && mime.startsWith("video/")) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Video.Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
                values.put(MediaStore.Video.Media.SIZE, file.length());
                values.put(MediaStore.Video.Media.MIME_TYPE, mime);
                values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
                RuntimeEnvironment.getApplication().getContentResolver()
                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
    }

    /** Registers the media-store stand-in, scans dir and starts MainActivity with its list loaded. */
    public static MainActivity launch(File dir) {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        scan(dir);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The texts of a row's views, one after the other. */
    public static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text.append(text.length() > 0 ? " | " : "").append(text(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }

    @Test
    public void start() {
        MainActivity activity = launch(new File(System.getProperty("videos", ".")));
        ListView list = activity.findViewById(R.id.listview);
        System.out.println(activity.getTitle());
        for (int i = 0; i < list.getCount(); i++)
            System.out.println(text(list.getAdapter().getView(i, null, list)));
    }
}
