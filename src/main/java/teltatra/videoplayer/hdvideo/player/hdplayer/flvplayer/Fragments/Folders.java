/*
 * Lists the folders that hold videos and opens an AllVideos fragment for the tapped folder.
 * onCreateView starts a background load that fetches videos and then folders, builds the adapter
 * on the main thread, and wires taps, a long-click listener and a multi-select action mode.
 * Checked folders are tracked twice during the mode: as paths in selectedFolders, used by the
 * delete task and the adapter, and as Folder objects in foldersSelected, used by the details
 * dialog. Each new mode clears both lists and the counter.
 */
package teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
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

import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Activities.MainActivity;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Adapters.FolderAdapter;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Model.Folder;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.R;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Utils.TheUtility;
import teltatra.videoplayer.hdvideo.player.hdplayer.flvplayer.Utils.VideosAndFoldersUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Folders extends Fragment {

    private ListView listView;
    /**
     * Replaced by the background load; tap positions index into it, since the adapter is built
     * from this same list.
     */
    private List<Folder> folders = new ArrayList<>();
    private FolderAdapter folderAdapter;
    /**
     * Paths of the checked folders, handed both to deleteFolders and to the adapter's
     * deleteFolder.
     */
    private List<String> selectedFolders = new ArrayList<>();
    /**
     * The same selection kept as Folder objects, for the details dialog.
     */
    private List<Folder> foldersSelected = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_folders, container, false);
        listView = v.findViewById(R.id.listview);


        new getAllFolders().execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes both path and name, so the new AllVideos takes its folder branch;
                // addToBackStack lets the back button return to this list.
                Fragment fragment = AllVideos.newInstance(folders.get(i).getPath(), folders.get(i).getName());
                getFragmentManager().beginTransaction().replace(R.id.flContent, fragment).addToBackStack(null).commit();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            // Counts the checked folders for the mode title.
            private int nr = 0;

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                folderAdapter.endSelection();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Empties both selection lists so each mode starts fresh and the two lists stay
                // aligned.
                nr = 0;
                selectedFolders.clear();
                foldersSelected.clear();
                getActivity().getMenuInflater().inflate(R.menu.menu_cab_folders, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        nr = 0;
                        View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_delete, null);
                        TextView message = dialogLayout.findViewById(R.id.message);
                        TextView titleView = dialogLayout.findViewById(R.id.title_text);
                        titleView.setText(getResources().getString(R.string.delete_folder));
                        message.setText(getResources().getString(R.string.this_will_delete_folder));
                        Button btnOk = dialogLayout.findViewById(R.id.btn_ok);
                        Button btnCancel = dialogLayout.findViewById(R.id.btn_cancel);
                        final Dialog deleteDialog = new Dialog(getActivity());
                        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        deleteDialog.setContentView(dialogLayout);
                        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        int dividerId = deleteDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider = deleteDialog.findViewById(dividerId);
                        // The lookup may find no divider view, in which case the null check skips
                        // recolouring it.
                        if (divider != null) divider.setBackgroundColor(Color.TRANSPARENT);

                        deleteDialog.show();

                        deleteDialog.show();

                        // Captured in a final local so the OK handler can end the mode. Unlike in
                        // AllVideos, the mode here ends right away, before DeleteFolders has
                        // finished.
                        final ActionMode actionMode = mode;

                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Ending the mode does not clear selectedFolders, since only
                                // onCreateActionMode does that, so the task still sees the chosen
                                // paths.
                                new DeleteFolders().execute();
                                deleteDialog.dismiss();
                                actionMode.finish();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteDialog.dismiss();
                            }
                        });


                        break;

                    case R.id.menu_details:
                        final Dialog detailsDialog;
                        View dialogLayout1;
                        TextView folderName = null, folderPath = null, totalVideos = null, size = null;
                        Button btnOk1;
                        // Exactly one checked folder shows its name, path, video count and size;
                        // otherwise the dialog shows the number checked and their summed size.
                        if (foldersSelected.size() == 1) {
                            dialogLayout1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_folder, null);
                            folderName = dialogLayout1.findViewById(R.id.folder_name);
                            folderPath = dialogLayout1.findViewById(R.id.folder_path);
                            totalVideos = dialogLayout1.findViewById(R.id.total_videos);
                            size = dialogLayout1.findViewById(R.id.size);
                            btnOk1 = dialogLayout1.findViewById(R.id.btn_ok);
                            folderName.setText(foldersSelected.get(0).getName());
                            folderPath.setText(foldersSelected.get(0).getPath());
                            // Locale.US keeps the count in ASCII digits whatever the device locale
                            // is.
                            totalVideos.setText(String.format(Locale.US, "%d", foldersSelected.get(0).getTotalVideos()));
                            size.setText(TheUtility.humanReadableByteCount(foldersSelected.get(0).getTotalSize(), false));
                        } else {
                            dialogLayout1 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_box_details_multiple_folder, null);
                            size = dialogLayout1.findViewById(R.id.video_size);
                            btnOk1 = dialogLayout1.findViewById(R.id.btn_ok);
                            TextView totalSelected = dialogLayout1.findViewById(R.id.total_selected);
                            totalSelected.setText("" + foldersSelected.size());
                            long totalSize = 0;
                            // For example, folders of 100,000 and 250,000 bytes sum to 350,000
                            // before being formatted with humanReadableByteCount(…, false).
                            for (int i = 0; i < foldersSelected.size(); i++) {
                                totalSize += foldersSelected.get(i).getTotalSize();
                            }
                            size.setText(TheUtility.humanReadableByteCount(totalSize, false));
                        }
                        detailsDialog = new Dialog(getActivity());
                        detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        detailsDialog.setContentView(dialogLayout1);
                        detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        int detailsDividerId = detailsDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                        View detailsDivider = detailsDialog.findViewById(detailsDividerId);
                        if (detailsDivider != null) detailsDivider.setBackgroundColor(Color.TRANSPARENT);
                        detailsDialog.show();
                        btnOk1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                detailsDialog.dismiss();
                            }
                        });
                }
                // The mode stays open after the details dialog; only delete's OK button, or the
                // user, ends it.
                return false;

            }

            @Override
            public void onItemCheckedStateChanged(android.view.ActionMode mode, int position,
                                                  long id, boolean checked) {
                // Paths and objects are added or removed together, keeping both lists aligned;
                // remove drops the first equal entry. For example, checking two folders and then
                // unchecking one leaves one entry in each list and the title "1 selected".
                if (checked) {
                    nr++;
                    selectedFolders.add(((Folder) folderAdapter.getItem(position)).getPath());
                    foldersSelected.add((Folder) folderAdapter.getItem(position));
                } else {
                    selectedFolders.remove(((Folder) folderAdapter.getItem(position)).getPath());
                    foldersSelected.remove(folderAdapter.getItem(position));
                    nr--;
                }
                folderAdapter.setSelection(position, checked);
                mode.setTitle(nr + " selected");
            }
        });
        ((MainActivity) getActivity()).showInter();
        return v;
    }

    @Override
    public void onResume() {
        // Resets the title on return from an AllVideos child, which had set it to the folder name.
        getActivity().setTitle("All Videos");
        super.onResume();
    }


    private class getAllFolders extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            VideosAndFoldersUtility videosAndFoldersUtility = new VideosAndFoldersUtility(getActivity());
            // Runs on the same utility instance before fetchAllFolders, and its return value is
            // not used.
            videosAndFoldersUtility.fetchAllVideos();
            folders = videosAndFoldersUtility.fetchAllFolders();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the fetch, so the adapter is created and attached
            // where view changes are allowed.
            folderAdapter = new FolderAdapter(getActivity(), folders);
            listView.setAdapter(folderAdapter);
            super.onPostExecute(aVoid);

        }
    }

    private class DeleteFolders extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            VideosAndFoldersUtility util = new VideosAndFoldersUtility(getActivity());
            // The adapter's data is updated on the main thread in onPostExecute, just before the
            // list is told.
            util.deleteFolders(selectedFolders);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The adapter is given the same path list the task deleted, which is still filled
            // because ending the mode left it intact.
            folderAdapter.deleteFolder(selectedFolders);
            folderAdapter.notifyDataSetChanged();
            super.onPostExecute(aVoid);
        }
    }
}
