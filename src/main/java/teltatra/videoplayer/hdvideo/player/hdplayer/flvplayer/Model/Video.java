package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Model;

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Utils.TheUtility;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One row of the media store's video table. Serializable, since the whole list is handed to the
 * player in a Bundle.
 */
public class Video implements Serializable {

    private String title, name, data, mime, resolution;
    /** Seconds since 1970, milliseconds and bytes, as the media store keeps them. */
    private long dateAdded, duration, size;

    public Video(String title, String name, String data, long dateAdded, String mime,
                 String resolution, long duration, long size) {
        this.title = title;
        this.name = name;
        this.data = data;
        this.dateAdded = dateAdded;
        this.mime = mime;
        this.resolution = resolution;
        this.duration = duration;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    /** The file's path. */
    public String getData() {
        return data;
    }

    public String getDateAdded() {
        return DateFormat.getDateTimeInstance().format(new Date(dateAdded * 1000));
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    /** As 1:05, or 1:02:03 from one hour on. */
    public String getDuration() {
        long seconds = duration / 1000;
        if (seconds >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        return TheUtility.humanReadableByteCount(size, false);
    }
}
