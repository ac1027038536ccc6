package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.BaseAdapter;

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.R;

import java.util.List;

/**
 * Shows the very list it is given, so that the fragment's indexes and deletions stay in step with
 * the rows. Checked rows are highlighted.
 */
public abstract class SelectableAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    private SparseBooleanArray selection = new SparseBooleanArray();

    public SelectableAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Draws the row in the highlight colour while it is checked. */
    protected View highlight(View view, int position) {
        view.setBackgroundColor(selection.get(position) ? context.getResources().getColor(R.color.selected) : Color.TRANSPARENT);
        return view;
    }

    public void setSelection(int position, boolean checked) {
        selection.put(position, checked);
        notifyDataSetChanged();
    }

    public void endSelection() {
        selection.clear();
        notifyDataSetChanged();
    }
}
