package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Model.Folder;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Model.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads and deletes the device's videos through the media store.
 */
public class VideosAndFoldersUtility {

    private static final String[] COLUMNS = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE};

    private Context context;
    /** What fetchAllVideos fetched last; fetchAllFolders groups these. */
    private List<Video> videos = new ArrayList<>();

    public VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    public List<Video> fetchAllVideos() {
        videos = query(null, null);
        return videos;
    }

    /** Only the videos that lie directly in path, not in its subfolders. */
    public List<Video> fetchVideosByFolder(String path) {
        List<Video> inFolder = new ArrayList<>();
        for (Video video : query(MediaStore.Video.Media.DATA + " LIKE ?", new String[]{path + "/%"})) {
            if (path.equals(new File(video.getData()).getParent())) inFolder.add(video);
        }
        return inFolder;
    }

    /** One folder for each parent folder of the videos that fetchAllVideos fetched, by path. */
    public List<Folder> fetchAllFolders() {
        Map<String, Folder> folders = new TreeMap<>();
        for (Video video : videos) {
            File parent = new File(video.getData()).getParentFile();
            Folder folder = folders.get(parent.getPath());
            if (folder == null) {
                folder = new Folder(parent.getName(), parent.getPath());
                folders.put(parent.getPath(), folder);
            }
            folder.addVideo(video);
        }
        return new ArrayList<>(folders.values());
    }

    /** Deletes each video's file and its media-store row. */
    public void deleteVideos(List<Video> toDelete) {
        for (Video video : toDelete) {
            new File(video.getData()).delete();
            context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + " = ?", new String[]{video.getData()});
        }
    }

    /** Deletes the videos of each folder, so that the folder is gone from the next listing. */
    public void deleteFolders(List<String> paths) {
        for (String path : paths) deleteVideos(fetchVideosByFolder(path));
    }

    private List<Video> query(String selection, String[] selectionArgs) {
        List<Video> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                COLUMNS, selection, selectionArgs, MediaStore.Video.Media.DISPLAY_NAME);
        if (cursor == null) return list;
        while (cursor.moveToNext()) {
            list.add(new Video(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3),
                    cursor.getString(4), cursor.getString(5), cursor.getLong(6), cursor.getLong(7)));
        }
        cursor.close();
        return list;
    }
}
