/*
 * Plays one video from a list handed over in the launching Intent, and lets the media controller's
 * next and previous buttons move through that list. onCreate reads the list and the starting
 * index, wires the controller, then calls play, the only method that changes index, title and
 * path.
 */
package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Model.Video;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.R;

import java.util.List;

/**
 * Plays video_list[video_index] from the "video_info" bundle; the controller's next and previous
 * buttons step through that list.
 */
public class VideoPlayerActivity extends Activity {

    private VideoView videoView;
    private List<Video> videos;
    private int index;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.video_view);
        Bundle bundle = getIntent().getBundleExtra("video_info");
        videos = (List<Video>) bundle.getSerializable("video_list");
        MediaController mediaController = new MediaController(this);
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setPrevNextListeners takes the next listener first; this steps from the position
                // play last accepted.
                play(index + 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(index - 1);
            }
        });
        videoView.setMediaController(mediaController);
        // The starting index passes the same range check as the buttons, so an invalid video_index
        // leaves nothing playing.
        play(bundle.getInt("video_index"));
    }

    /** Plays the video at i of the list, if there is one. */
    private void play(int i) {
        // Positions outside the list, such as next on the last video or previous on the first, are
        // ignored: with 3 videos, play(3) returns at once and index is unchanged.
        if (i < 0 || i >= videos.size()) return;
        index = i;
        setTitle(videos.get(i).getTitle());
        videoView.setVideoPath(videos.get(i).getData());
        videoView.start();
    }
}
