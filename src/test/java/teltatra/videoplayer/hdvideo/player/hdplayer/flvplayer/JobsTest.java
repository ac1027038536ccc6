/*
 * Drives the two list screens end to end under Robolectric. Each test writes three empty video
 * files of known sizes into a temporary folder, lets StartApp register the media provider, index
 * them and start MainActivity, then works the ListView, its action mode and dialogs through small
 * helpers. The helpers idle the main looper after each step, so fragment transactions and posted
 * work finish before the asserts. Sizes of 2048, 1024 and 512 bytes give the 2.0, 3.0 and 3.5 KiB
 * totals checked later.
 */
package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Activities.MainActivity;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Activities.VideoPlayerActivity;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Model.Folder;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Utils.VideosAndFoldersUtility;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the two list screens, through MainActivity as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * A fresh root for each test, removed afterwards, so files deleted in one test are back for
     * the next.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private MainActivity activity;
    private File a, b, c;

    @Before
    public void start() throws IOException {
        // Movies holds a and b, Camera holds c; folders sort by path, so Camera is row 0 and
        // Movies row 1.
        a = video("Movies/a.mp4", 2048);
        b = video("Movies/b.mp4", 1024);
        c = video("Camera/c.mp4", 512);
        activity = StartApp.launch(storage.getRoot());
    }

    private File video(String path, long size) throws IOException {
        File file = new File(storage.getRoot(), path);
        file.getParentFile().mkdirs();
        // setLength makes a file of exactly that size with no content; with no duration in the
        // provider, rows show 0:00.
        new RandomAccessFile(file, "rw").setLength(size);
        return file;
    }

    private ListView list() {
        return activity.findViewById(R.id.listview);
    }

    private String row(int i) {
        // A null view makes getView inflate a new row, so no recycled row can affect the text.
        return StartApp.text(list().getAdapter().getView(i, null, list()));
    }

    private void openFolder(int i) {
        // Position and id are both i, since the adapters return the position as the id.
        list().performItemClick(null, i, i);
        shadowOf(getMainLooper()).idle();
    }

    private void back() {
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
    }

    /** Checks the rows as a long press and taps would, and returns the action mode they start. */
    private ActionMode check(int... rows) {
        for (int i : rows) list().setItemChecked(i, true);
        // mChoiceActionMode is a private ListView field holding the action mode that checking rows
        // starts; reading it by reflection avoids a real long press.
        return ReflectionHelpers.getField(list(), "mChoiceActionMode");
    }

    private Dialog clickMenu(ActionMode mode, int id) {
        mode.getMenu().performIdentifierAction(id, 0);
        // The dialog the menu item opens is read back as the latest one shown.
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int button) {
        // as a task's background part ends, the list must not have seen its data change untold
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            task.run();
            assertEquals(list().getCount(), list().getAdapter().getCount());
        });
        dialog.findViewById(button).performClick();
        // Later tasks in the test run directly again, without the count check.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Idling lets each task's result step on the main thread finish before the test asserts.
        shadowOf(getMainLooper()).idle();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startsOnTheFolderList() {
        assertEquals("All Videos", activity.getTitle().toString());
        // Two rows, one per folder.
        assertEquals(2, list().getCount());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void folderRowsShowNameAndCount() {
        // Row text joins the row's TextViews with " | "; one video takes the singular word.
        assertEquals("Camera | 1 video", row(0));
        assertEquals("Movies | 2 videos", row(1));
    }

    @Test
    public void openFolderListsItsVideosAndBackReturns() {
        openFolder(1);
        assertEquals("Movies", activity.getTitle().toString());
        assertEquals(2, list().getCount());
        // a.mp4 is row 0 because the query sorts by display name; 2048 / 1024 gives 2.0 KiB.
        assertEquals("a.mp4 | 0:00 | 2.0 KiB", row(0));
        back();
        assertEquals("All Videos", activity.getTitle().toString());
        assertEquals("Camera | 1 video", row(0));
    }

    @Test
    public void menuListsAllVideos() {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("All Videos", menu.getItem(0).getTitle().toString());
        // Any item opens the full listing, since onOptionsItemSelected does not check which one
        // was chosen.
        activity.onOptionsItemSelected(menu.getItem(0));
        shadowOf(getMainLooper()).idle();
        assertEquals("All Videos", activity.getTitle().toString());
        // Three rows: every video, across both folders.
        assertEquals(3, list().getCount());
        // Back pops the transaction, and the folder list returns.
        back();
        assertEquals("Movies | 2 videos", row(1));
    }

    @Test
    public void tapPlaysTheVideoAndNextStepsThroughTheList() {
        openFolder(1);
        list().performItemClick(null, 0, 0);
        // The tap starts the player through an Intent, which is captured here and then launched by
        // hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        VideoView videoView = player.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(videoView);
        assertEquals(a.getAbsolutePath(), shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals("a", player.getTitle().toString());
        MediaController controller = ReflectionHelpers.getField(videoView, "mMediaController");
        controller.setAnchorView(videoView); // as VideoView does once its MediaPlayer, which Robolectric lacks, opens
        // mNextButton runs the first listener given to setPrevNextListeners; from index 0 it plays
        // index 1, which is b.
        ReflectionHelpers.<android.view.View>getField(controller, "mNextButton").performClick();
        assertEquals(b.getAbsolutePath(), shadow.getVideoPath());
    }

    @Test
    public void tapWithoutPermissionAsksAndThenCloses() {
        // Denying the write-settings app op makes the tap ask for permission instead of playing.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), activity.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        openFolder(1);
        list().performItemClick(null, 0, 0);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        // A cancelled result from the settings screen brings a second toast and closes the
        // activity.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("This permission is required.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkedRowsAreCountedAndHighlighted() {
        openFolder(1);
        ActionMode mode = check(0, 1);
        // The title counts the checked rows: two checks give "2 selected".
        assertEquals("2 selected", mode.getTitle().toString());
        int highlight = activity.getResources().getColor(R.color.selected);
        for (int i = 0; i < 2; i++)
            assertEquals(highlight, ((ColorDrawable) list().getAdapter().getView(i, null, list()).getBackground()).getColor());
        mode.finish();
        // Ending the mode clears the selection, so highlight paints the row Color.TRANSPARENT,
        // which is 0.
        assertEquals(0, ((ColorDrawable) list().getAdapter().getView(0, null, list()).getBackground()).getColor());
    }

    @Test
    public void deleteVideosOnlyOnOk() {
        openFolder(1);
        // Row 0 is a.mp4 in Movies.
        Dialog dialog = clickMenu(check(0), R.id.delete);
        assertEquals("delete video", text(dialog, R.id.title_text));
        click(dialog, R.id.btn_cancel);
        assertTrue(a.exists());
        // After OK the file, the list row and the provider row are all gone.
        click(clickMenu(check(0), R.id.delete), R.id.btn_ok);
        assertFalse(a.exists());
        assertEquals(1, list().getCount());
        // Two remain: b and c.
        assertEquals(2, new VideosAndFoldersUtility(activity).fetchAllVideos().size());
    }

    @Test
    public void videoDetailsForOneAndForSeveral() {
        openFolder(1);
        Dialog dialog = clickMenu(check(0), R.id.info);
        assertEquals("a", text(dialog, R.id.video_title));
        assertEquals("a.mp4", text(dialog, R.id.video_name));
        assertEquals(a.getAbsolutePath(), text(dialog, R.id.video_path));
        assertEquals("video/mp4", text(dialog, R.id.video_mime));
        assertEquals("2.0 KiB", text(dialog, R.id.video_size));
        // check(1) adds row 1 to the still-checked row 0, so the details cover both: 2048 + 1024 =
        // 3072 bytes, 3.0 KiB.
        dialog = clickMenu(check(1), R.id.info);
        assertEquals("2", text(dialog, R.id.total_selected));
        assertEquals("3.0 KiB", text(dialog, R.id.video_size));
    }

    @Test
    public void newSelectionStartsEmpty() {
        check(0, 1).finish();
        // After a finished selection, checking only Camera (row 0) and deleting must remove only
        // c.
        click(clickMenu(check(0), R.id.menu_delete), R.id.btn_ok);
        assertFalse(c.exists());
        assertTrue(a.exists());
        // With Camera gone, Movies is row 0; the same check shows a's details alone.
        openFolder(0);
        check(0, 1).finish();
        assertEquals("a", text(clickMenu(check(0), R.id.info), R.id.video_title));
    }

    @Test
    public void folderHoldsOnlyVideosDirectlyInIt() throws IOException {
        // d lies in a subfolder of Movies, and e in a folder whose name differs from Movies in one
        // letter.
        File sub = video("Movies/Sub/d.mp4", 100), similar = video("Mov_es/e.mp4", 100);
        StartApp.scan(sub.getParentFile());
        StartApp.scan(similar.getParentFile());
        VideosAndFoldersUtility utility = new VideosAndFoldersUtility(activity);
        // The pattern Movies/% also matches Movies/Sub/d.mp4, which the parent check drops,
        // leaving 2.
        assertEquals(2, utility.fetchVideosByFolder(a.getParent()).size());
        // In LIKE, the _ of Mov_es matches any one character, so the Movies files come back too;
        // the parent check leaves only e.
        assertEquals(1, utility.fetchVideosByFolder(similar.getParent()).size());
        // fetchAllFolders groups only what fetchAllVideos fetched last, so that call has to come
        // first.
        utility.fetchAllVideos();
        List<Folder> folders = utility.fetchAllFolders();
        // Four folders sorted by path: Camera, Mov_es, Movies, Movies/Sub, since '_' sorts before
        // 'i' and a prefix sorts first.
        assertEquals(4, folders.size());
        assertEquals(2, folders.get(2).getTotalVideos());
        assertEquals(sub.getParent(), folders.get(3).getPath());
        assertEquals(1, folders.get(3).getTotalVideos());
    }

    @Test
    public void deleteFoldersOnlyOnOk() {
        Dialog dialog = clickMenu(check(1), R.id.menu_delete);
        click(dialog, R.id.btn_cancel);
        assertTrue(a.exists());
        // Row 1 is Movies; deleting it removes both a and b, leaving only Camera.
        click(clickMenu(check(1), R.id.menu_delete), R.id.btn_ok);
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        assertEquals(1, list().getCount());
        assertEquals(1, new VideosAndFoldersUtility(activity).fetchAllVideos().size());
    }

    @Test
    public void folderDetailsForOneAndForSeveral() {
        Dialog dialog = clickMenu(check(1), R.id.menu_details);
        assertEquals("Movies", text(dialog, R.id.folder_name));
        assertEquals(a.getParent(), text(dialog, R.id.folder_path));
        assertEquals("2", text(dialog, R.id.total_videos));
        assertEquals("3.0 KiB", text(dialog, R.id.size));
        dialog = clickMenu(check(0), R.id.menu_details);
        assertEquals("2", text(dialog, R.id.total_selected));
        // Adding Camera: 2048 + 1024 + 512 = 3584 bytes, which is 3.5 KiB.
        assertEquals("3.5 KiB", text(dialog, R.id.video_size));
    }
}
