package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.InterstitialAd;

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Fragments.AllVideos;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Fragments.Folders;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.R;

/**
 * The start: hosts the folder list in flContent, and from its menu the listing of every video.
 */
public class MainActivity extends FragmentActivity {

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        interstitialAd = new InterstitialAd(this);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new Folders()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.all_videos);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Null path and name select the device-wide listing; Back returns to the folders.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, AllVideos.newInstance(null, null))
                .addToBackStack(null).commit();
        return true;
    }

    /** Called by each list screen: shows an interstitial ad when one is loaded. */
    public void showInter() {
        if (interstitialAd.isLoaded()) interstitialAd.show();
    }
}
