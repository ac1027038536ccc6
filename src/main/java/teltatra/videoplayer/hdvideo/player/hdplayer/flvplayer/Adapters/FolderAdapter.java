/*
 * Shows the shared folder list as rows of folder name and video count, and removes folders from
 * that same list by path. A count of 1 reads "1 video"; any other count, 0 included, reads "N
 * videos".
 */
package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Model.Folder;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.R;

import java.util.Iterator;
import java.util.List;

/** A row for each folder: its name and how many videos it holds. */
public class FolderAdapter extends SelectableAdapter<Folder> {

    public FolderAdapter(Context context, List<Folder> folders) {
        super(context, folders);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.row_folder, parent, false);
        Folder folder = items.get(position);
        ((TextView) view.findViewById(R.id.folder_name)).setText(folder.getName());
        ((TextView) view.findViewById(R.id.total_videos)).setText(
                folder.getTotalVideos() + (folder.getTotalVideos() == 1 ? " video" : " videos"));
        // highlight sets the background for unchecked rows too, so a recycled row never keeps an
        // old highlight.
        return highlight(view, position);
    }

    /** Removes the folders with these paths. */
    public void deleteFolder(List<String> paths) {
        // The iterator's remove is used because removing inside a for-each loop would throw
        // ConcurrentModificationException. Since items is the caller's own list, the rows are gone
        // there too, but nothing here calls notifyDataSetChanged.
        for (Iterator<Folder> it = items.iterator(); it.hasNext(); ) {
            if (paths.contains(it.next().getPath())) it.remove();
        }
    }
}
