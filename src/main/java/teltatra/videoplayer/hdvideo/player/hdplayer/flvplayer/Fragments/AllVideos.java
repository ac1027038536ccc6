/*
 * Lists videos in a ListView: either every video on the device, or the videos of one folder,
 * chosen by the arguments given to newInstance. onCreate copies those arguments into fields.
 * onCreateView starts a background load that replaces the videos list and then builds the adapter
 * on the main thread; it also wires row taps and a multi-select action mode. A tap opens the
 * player with the whole list and the tapped index, after a write-settings permission check on API
 * 23 and up. The action mode gathers checked rows into videoSelected, which both the details
 * dialog and the delete task read.
 */
package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Activities.MainActivity;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Activities.VideoPlayerActivity;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Adapters.VideoAdapter;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Model.Video;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.R;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Utils.TheUtility;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Utils.VideosAndFoldersUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllVideos extends Fragment {

    private ListView listView;
    /**
     * Replaced wholesale by the background load and empty until then; the adapter is built from
     * this same list, so a tapped row position indexes it directly when it is handed to the
     * player.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Null until getAllVideos posts back on the main thread; the action-mode callbacks dereference
     * it.
     */
    private VideoAdapter videoAdapter;
    /**
     * Both are null when the fragment is created without arguments, which selects the all-videos
     * query and the "All Videos" title.
     */
    private String path, name;
    /**
     * Set when the delete dialog opens, so DeleteVideos can end that same mode after deleting;
     * onPause also ends it.
     */
    private ActionMode actionMode;
    /**
     * Videos checked in the current action mode, in the order they were checked; cleared when each
     * new mode starts.
     */
    private List<Video> videoSelected = new ArrayList<>();


    /**
     * Stores the folder path and display name in the argument bundle so that onCreate can read
     * them back; newInstance(null, null) yields the all-videos list.
     */
    public static AllVideos newInstance(String path, String name) {
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("name", name);
        AllVideos fragment = new AllVideos();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the arguments into fields before onCreateView runs, because the load task picks its
     * query from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            name = getArguments().getString("name");
            path = getArguments().getString("path");
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folders, container, false);
        listView = v.findViewById(R.id.listview);
        if (name != null) getActivity().setTitle(name);

        // The list has no adapter until onPostExecute, so it shows no rows to tap or check before
        // videoAdapter exists.
        new getAllVideos().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // On API 23+, opening the player needs the system write-settings grant; without it
                // the user is sent to that settings screen and onActivityResult checks again.
                // Below API 23 the player opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(getActivity())) {
                        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                        Bundle bundle = new Bundle();
                        // The player gets the full list plus the tapped position; for example,
                        // tapping the third row sends video_index 2 along with every loaded video.
                        bundle.putInt("video_index", i);
                        // The cast succeeds only when the list returned by the fetch is a
                        // Serializable implementation such as ArrayList; otherwise it throws
                        // ClassCastException.
                        bundle.putSerializable("video_list", (Serializable) videos);
                        intent.putExtra("video_info", bundle);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), "Permission is required", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The request code is 0, but onActivityResult ignores the code and simply
                        // rechecks the grant.
                        startActivityForResult(intent, 0);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("video_index", i);
                    bundle.putSerializable("video_list", (Serializable) videos);
                    intent.putExtra("video_info", bundle);
                    startActivity(intent);
                }
            }
        });


        // In modal multi-choice mode a long press starts the contextual action mode, and while it
        // is open, taps toggle checks instead of opening the player.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // Counts the checked rows for the mode title; reset to zero whenever a new mode is
            // created.
            private int nr = 0;

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu needed no update.
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs however the mode ends (the back or done button, DeleteVideos, or onPause),
                // so the adapter's selection state is reset in every case.
                videoAdapter.endSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                nr = 0;
                // Starts each mode with an empty selection, so videos checked in an earlier mode
                // never reach delete or details.
                videoSelected.clear();
                getActivity().getMenuInflater().inflate(R.menu.menu_cab_videos, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.delete:
                        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                        TextView message = dialogLayout.findViewById(R.id.message);
                        TextView titleView = dialogLayout.findViewById(R.id.title_text);
                        titleView.setText(getResources().getString(R.string.delete_video));
                        message.setText(getResources().getString(R.string.this_will_delete_video));
                        Button btnOk = dialogLayout.findViewById(R.id.btn_ok);
                        Button btnCancel = dialogLayout.findViewById(R.id.btn_cancel);
                        final Dialog deleteDialog = new Dialog(getActivity());
                        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        deleteDialog.setContentView(dialogLayout);
                        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        int dividerId = deleteDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider = deleteDialog.findViewById(dividerId);

                        deleteDialog.show();

                        // Kept so DeleteVideos can end this mode once the files are gone; pressing
                        // Cancel leaves the mode open.
                        actionMode = mode;


                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog closes at once while deletion runs in the background;
                                // the list changes only when the task posts back.
                                new DeleteVideos().execute();
                                deleteDialog.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteDialog.dismiss();
                            }
                        });

                        break;

                    case R.id.info:
                        final Dialog detailsDialog;
                        View dialogLayout1;
                        TextView videoTitle = null, videoName = null, videoPath = null, videoDateAdded = null,
                                videoDuration = null, videoSize = null, videoMime = null, videoResolution = null;
                        Button btnOk1;
                        TextView totalSize = null;
                        // Exactly one checked video shows its full metadata; zero or several use
                        // the multiple-video layout, which shows a count and a summed size.
                        if (videoSelected.size() == 1) {
                            dialogLayout1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_video, null);
                            videoTitle = dialogLayout1.findViewById(R.id.video_title);
                            videoName = dialogLayout1.findViewById(R.id.video_name);
                            videoPath = dialogLayout1.findViewById(R.id.video_path);
                            videoDateAdded = dialogLayout1.findViewById(R.id.video_date_added);
                            videoMime = dialogLayout1.findViewById(R.id.video_mime);
                            videoResolution = dialogLayout1.findViewById(R.id.video_resolution);
                            videoDuration = dialogLayout1.findViewById(R.id.video_duration);
                            videoSize = dialogLayout1.findViewById(R.id.video_size);
                            btnOk1 = dialogLayout1.findViewById(R.id.btn_ok);

                            if (videoSelected.get(0) != null) {
                                videoTitle.setText(videoSelected.get(0).getTitle());
                                videoName.setText(videoSelected.get(0).getName());
                                videoPath.setText(videoSelected.get(0).getData());
                                videoDateAdded.setText(videoSelected.get(0).getDateAdded());
                                videoMime.setText(videoSelected.get(0).getMime());
                                videoResolution.setText(videoSelected.get(0).getResolution());
                                videoDuration.setText(videoSelected.get(0).getDuration());
                                videoSize.setText(videoSelected.get(0).getSizeReadable());
                            } else
                                Toast.makeText(getActivity(), "Size " + videoSelected.size(), Toast.LENGTH_SHORT).show();
                        } else {
                            dialogLayout1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_video, null);
                            totalSize = dialogLayout1.findViewById(R.id.video_size);
                            btnOk1 = dialogLayout1.findViewById(R.id.btn_ok);
                            TextView totalSelected = dialogLayout1.findViewById(R.id.total_selected);
                            totalSelected.setText("" + videoSelected.size());
                            long size = 0;
                            // For example, two videos of 1,500,000 and 500,000 bytes sum to
                            // 2,000,000, which is passed to humanReadableByteCount with false.
                            for (Video video : videoSelected) {
                                size += video.getSize();
                            }
                            totalSize.setText(TheUtility.humanReadableByteCount(size, false));
                        }
                        detailsDialog = new Dialog(getActivity());
                        detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        detailsDialog.setContentView(dialogLayout1);
                        int detailsDividerId = detailsDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View detailsDivider = detailsDialog.findViewById(detailsDividerId);
                        detailsDialog.show();
                        btnOk1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                detailsDialog.dismiss();
                            }
                        });
                }
                // The mode is not ended here; DeleteVideos, onPause or the user ends it.
                return false;
            }

            @Override
            public void onItemCheckedStateChanged(android.view.ActionMode mode, int position,
                                                  long id, boolean checked) {
                // Checking appends and unchecking removes by equality, so videoSelected and nr
                // stay in step with the checked rows. For example, checking rows 0 and 3 and then
                // unchecking row 0 leaves one video and the title "1 selected".
                if (checked) {
                    videoSelected.add((Video) videoAdapter.getItem(position));
                    nr++;
                } else {
                    videoSelected.remove(videoAdapter.getItem(position));
                    nr--;
                }
                videoAdapter.setSelection(position, checked);
                mode.setTitle(nr + " selected");
            }
        });

        ((MainActivity) getActivity()).showInter();

        return v;
    }

    /**
     * Runs on return from the write-settings screen, which is only launched on API 23+. If the
     * grant is still missing, the host activity is finished.
     */
    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (!Settings.System.canWrite(getActivity())) {
            Toast.makeText(getActivity(), "This permission is required.", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        // The title is set again on every resume, because other fragments in the activity, such as
        // Folders, set it too.
        if (name != null)
            getActivity().setTitle(name);
        else getActivity().setTitle("All Videos");
        super.onResume();

    }

    @Override
    public void onPause() {

        // Ending the mode here keeps a selection bar from outliving the fragment when another one
        // replaces it; onDestroyActionMode then resets the adapter.
        if (actionMode != null) actionMode.finish();
        super.onPause();
    }

    /**
     * With no path and no name, it loads all videos; otherwise it loads the folder at path. A tap
     * in Folders passes both values and takes the folder branch.
     */
    private class getAllVideos extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            if (path == null && name == null)
                videos = new VideosAndFoldersUtility(getActivity()).fetchAllVideos();
            else
                videos = new VideosAndFoldersUtility(getActivity()).fetchVideosByFolder(path);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the fetch, so the adapter is created and attached
            // where view changes are allowed.
            videoAdapter = new VideoAdapter(getActivity(), videos);
            listView.setAdapter(videoAdapter);
            super.onPostExecute(aVoid);
        }
    }

    private class DeleteVideos extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Files are deleted here; the same entries leave the adapter's data on the main thread
            // in onPostExecute, just before the list is told.
            new VideosAndFoldersUtility(getActivity()).deleteVideos(videoSelected);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Ending the stored mode afterwards also runs onDestroyActionMode, which resets the
            // adapter's selection.
            videoAdapter.deleteVideo(videoSelected);
            videoAdapter.notifyDataSetChanged();
            actionMode.finish();
            super.onPostExecute(aVoid);
        }
    }
}
