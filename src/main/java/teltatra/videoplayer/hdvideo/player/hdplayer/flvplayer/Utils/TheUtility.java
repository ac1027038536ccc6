package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Utils;

import java.util.Locale;

public class TheUtility {

    /**
     * Bytes in the largest unit that fits, with one decimal: steps of 1000 (kB, MB, ...) when si
     * is true, else of 1024 (KiB, MiB, ...). Less than one unit stays in plain bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
    }
}
