package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Model;

/**
 * A folder that holds videos, with their count and summed size.
 */
public class Folder {

    private String name, path;
    private int totalVideos;
    private long totalSize;

    public Folder(String name, String path) {
        this.name = name;
        this.path = path;
    }

    /** Counts one more video of this folder. */
    public void addVideo(Video video) {
        totalVideos++;
        totalSize += video.getSize();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getTotalVideos() {
        return totalVideos;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
