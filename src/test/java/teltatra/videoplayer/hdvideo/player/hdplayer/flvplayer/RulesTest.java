/*
 * Checks the size and duration formatting rules without Android.
 */
package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer;

import org.junit.Test;

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Model.Video;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Utils.TheUtility;

import static org.junit.Assert.assertEquals;

public class RulesTest {

    @Test
    public void sizesTakeTheLargestUnitThatFits() {
        assertEquals("500 B", TheUtility.humanReadableByteCount(500, false));
        assertEquals("1.5 KiB", TheUtility.humanReadableByteCount(1536, false));
        // 5L << 29 is 2684354560 bytes, exponent 3 in base 1024 (GiB), and 2.5 after division by
        // 1024 to the power 3.
        assertEquals("2.5 GiB", TheUtility.humanReadableByteCount(5L << 29, false));
        assertEquals("1.5 kB", TheUtility.humanReadableByteCount(1500, true));
    }

    @Test
    public void durationsShowHoursOnlyFromOneHourOn() {
        assertEquals("1:05", new Video("t", "n", "d", 0, "m", "r", 65000, 0).getDuration());
        // 3723000 ms is 3723 s, which is 1 h, 2 min and 3 s.
        assertEquals("1:02:03", new Video("t", "n", "d", 0, "m", "r", 3723000, 0).getDuration());
    }
}
