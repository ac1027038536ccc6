/*
 * Shows the shared video list as rows of name, duration and binary-unit size; the base class
 * highlights checked rows.
 */
package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Model.Video;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.R;

import java.util.List;

/** A row for each video: its name, duration and size. */
public class VideoAdapter extends SelectableAdapter<Video> {

    public VideoAdapter(Context context, List<Video> videos) {
        super(context, videos);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.row_video, parent, false);
        Video video = items.get(position);
        ((TextView) view.findViewById(R.id.video_name)).setText(video.getName());
        ((TextView) view.findViewById(R.id.video_duration)).setText(video.getDuration());
        ((TextView) view.findViewById(R.id.video_size)).setText(video.getSizeReadable());
        return highlight(view, position);
    }

    public void deleteVideo(List<Video> toDelete) {
        // Video does not override equals, so removeAll drops only the very objects held in items,
        // not equal copies; toDelete must come from this list. No notifyDataSetChanged is called
        // here.
        items.removeAll(toDelete);
    }
}
