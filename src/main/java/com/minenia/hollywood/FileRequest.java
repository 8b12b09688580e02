/*
 * A list-based file chooser activity, configured by intent extras giving a mode, start directory,
 * filter mask and titles. onCreate picks a layout for the mode, wires OK and Cancel for
 * multi-select, save and path modes, then scanDir fills the list with folders and matching files.
 * Tapping a folder rescans into it, and in normal mode tapping a file returns it at once. Results
 * leave through HollywoodActivity's static setters while mResCode marks success, which onDestroy
 * reports before calling resumeOrWakeup on the singleton.
 */
package com.minenia.hollywood;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileRequest
        extends ListActivity {
    /**
     * Modes 4 and 5 get the same list-only layout as normal mode, but a file tap finishes the
     * request only in normal mode.
     */
    public static final int HWOS_REQ_CAMERA = 5;
    public static final int HWOS_REQ_GALLERY = 4;
    public static final int HWOS_REQ_MULTISELECT = 1;
    public static final int HWOS_REQ_NORMAL = 0;
    public static final int HWOS_REQ_PATH = 3;
    public static final int HWOS_REQ_SAVEMODE = 2;
    public static final String TAG = "Hollywood";
    /**
     * Rebuilt on every scanDir; list taps and the OK button read items from whichever adapter is
     * current.
     */
    private ReqItemArrayAdapter mAdapter;
    private Comparator<ReqItem> mComparator;
    /**
     * Full path built from the canonical current directory plus the typed name; finishSaveReq
     * returns it.
     */
    private String mCurSaveFile;
    private File mCurrentDir;
    /**
     * Null means every file is listed; otherwise holds the suffixes a file name must end with.
     */
    private String[] mFilterMask;
    private int mReqMode;
    private String mReqTitle;
    /**
     * Stays 0 on cancel and is set to 1 by every success path; onDestroy hands it on as the system
     * result.
     */
    private int mResCode = 0;
    private String mWinTitle;

    /**
     * Non-cancelable message box with one OK button, used to reject a multi-select confirm with
     * nothing selected.
     */
    private void doReq(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.mWinTitle).setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * mCurSaveFile must already be set; reached directly from OK or after the user agrees to
     * overwrite.
     */
    private void finishSaveReq() {
        HollywoodActivity.setStringRequestResult(this.mCurSaveFile);
        this.mResCode = 1;
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Null-tolerant suffix test: two nulls match, one null never does. Example: "photo.JPG" with
     * ".jpg" and ignoreCase compares from offset 9 - 4 = 5, so ".JPG" matches.
     */
    public static boolean endsWith(String str, String suffix, boolean ignoreCase) {
        if ((str == null) || (suffix == null)) {
            if ((str == null) && (suffix == null)) {
                return true;
            }
            return false;
        }
        // A longer suffix cannot match, and this keeps the start offset from going negative.
        if (suffix.length() > str.length()) {
            return false;
        }
        return str.regionMatches(ignoreCase, str.length() - suffix.length(), suffix, 0, suffix.length());
    }

    /**
     * Yes finishes with the stored path; No only closes the dialog, leaving the requester open so
     * the name can be edited.
     */
    private void confirmSave(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.mWinTitle).setMessage(message).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                FileRequest.this.finishSaveReq();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to 0, normal mode.
        this.mReqMode = getIntent().getIntExtra(".FileRequest.Mode", 0);
        // Only these modes have OK and Cancel buttons. Save mode gets the layout with a name field,
        // and multi-select and path modes get the plain one.
        if ((this.mReqMode == HWOS_REQ_MULTISELECT) || (this.mReqMode == HWOS_REQ_SAVEMODE) || (this.mReqMode == HWOS_REQ_PATH)) {
            int layout;
            if (this.mReqMode == HWOS_REQ_SAVEMODE) {
                layout = R.layout.filerequest_savemode;
            } else {
                layout = R.layout.filerequest;
            }
            setContentView(layout);
            findViewById(R.id.Button01).setOnClickListener(new Button.OnClickListener() {
                public void onClick(View view) {
                    switch (FileRequest.this.mReqMode) {
                        case HWOS_REQ_SAVEMODE:
                            String saveName = ((EditText) FileRequest.this.findViewById(R.id.SaveName)).getText().toString();
                            try {
                                // Example: directory /sdcard and name a.txt give /sdcard/a.txt.
                                FileRequest.this.mCurSaveFile = FileRequest.this.mCurrentDir.getCanonicalPath() + "/" + saveName;
                            } catch (Exception e) {
                                Log.v(TAG, "*** CAUGHT AN EXCEPTION: " + e.getMessage());
                            }
                            // An existing file asks for overwrite confirmation instead of
                            // finishing.
                            if (new File(FileRequest.this.mCurSaveFile).exists()) {
                                FileRequest.this.confirmSave("File " + saveName + " already exists. Overwrite?");
                                return;
                            } else {
                                FileRequest.this.finishSaveReq();
                                return;
                            }
                        case HWOS_REQ_MULTISELECT:
                            // First pass counts selections so the names array is sized exactly and
                            // an empty selection is rejected before any result is stored.
                            int count = FileRequest.this.getListView().getCount();
                            int nameIndex = 0;
                            int selectedCount = 0;
                            for (int j = 0; j < count; j++) {
                                if (FileRequest.this.mAdapter.getItem(j).Selected) {
                                    selectedCount++;
                                }
                            }
                            if (selectedCount == 0) {
                                FileRequest.this.doReq("You need to select at least one file!");
                                return;
                            }
                            String[] names = new String[selectedCount];
                            int pos = 0;
                            int firstSet = 0;
                            // Second pass collects bare names in list order, and the first
                            // selected item's full path also becomes the string result. Example: a
                            // selected, b not, c selected gives names {a, c} and a's path.
                            while (pos < count) {
                                ReqItem item = FileRequest.this.mAdapter.getItem(pos);
                                if (item.Selected) {
                                    names[nameIndex] = item.Name;
                                    nameIndex++;
                                    if (firstSet == 0) {
                                        HollywoodActivity.setStringRequestResult(item.Path);
                                        firstSet = 1;
                                    }
                                }
                                pos++;
                            }
                            HollywoodActivity.setMultiReqResult(names);
                            FileRequest.this.mResCode = 1;
                            FileRequest.this.setResult(RESULT_OK);
                            FileRequest.this.finish();
                            return;
                        case HWOS_REQ_PATH:
                            String path;
                            try {
                                // Path mode returns the directory being shown, or an empty string
                                // if it cannot be resolved.
                                path = FileRequest.this.mCurrentDir.getCanonicalPath();
                            } catch (Exception e) {
                                Log.v(TAG, "*** CAUGHT AN EXCEPTION: " + e.getMessage());
                                path = "";
                            }
                            HollywoodActivity.setStringRequestResult(path);
                            FileRequest.this.mResCode = 1;
                            FileRequest.this.setResult(RESULT_OK);
                            FileRequest.this.finish();
                            return;
                    }
                }
            });
            findViewById(R.id.Button02).setOnClickListener(new Button.OnClickListener() {
                public void onClick(View view) {
                    // Cancel leaves mResCode at 0, so onDestroy reports failure.
                    FileRequest.this.setResult(RESULT_CANCELED);
                    FileRequest.this.finish();
                }
            });
            if (this.mReqMode == HWOS_REQ_SAVEMODE) {
                // Pre-fills the name field only in save mode, and only when a default is given.
                String str = getIntent().getStringExtra(".FileRequest.DefFile");
                if (str != null) {
                    ((EditText) findViewById(R.id.SaveName)).setText(str);
                }
            }
        } else {
            setContentView(R.layout.filerequest_std);
        }
        this.mReqTitle = getIntent().getStringExtra(".FileRequest.Title");
        this.mCurrentDir = new File(getIntent().getStringExtra(".FileRequest.DefDrawer"));
        // Path mode lists no files, so it reads neither a mask nor a window title.
        if (this.mReqMode != HWOS_REQ_PATH) {
            String str = getIntent().getStringExtra(".FileRequest.Mask");
            // "*", "#?", "#" and empty all mean no filter. Example: "jpg|png" becomes {"jpg",
            // "png"}.
            if ((str != null) && (!str.equals("*")) && (!str.equals("#?")) && (!str.equals("#")) && (str.length() != 0))
                this.mFilterMask = str.split("\\|");
            this.mWinTitle = getIntent().getStringExtra(".FileRequest.WinTitle");
        }
        // Case-insensitive name order, applied separately to folders and files.
        this.mComparator = new Comparator<ReqItem>() {
            public int compare(ReqItem item1, ReqItem item2) {
                return item1.Name.compareToIgnoreCase(item2.Name);
            }
        };
        // Runs last because scanDir reads the mode, mask, title and comparator set above.
        scanDir(this.mCurrentDir);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish hands back a result, not a destroy caused by a configuration change.
        if (isFinishing()) {
            // -1 means no result has been set yet; a result already present is not overwritten.
            if (HollywoodActivity.getSystemRequestResult() == -1)
                HollywoodActivity.setSystemRequestResult(this.mResCode);
            HollywoodActivity.mSingleton.resumeOrWakeup();
        }
    }

    protected void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        ReqItem item = this.mAdapter.getItem(position);
        // Folders, including the ".." entry, navigate by rescanning and replacing the adapter.
        if (this.mAdapter.isFolder(item)) {
            this.mCurrentDir = new File(item.Path);
            scanDir(this.mCurrentDir);
            return;
        }
        // Save mode copies the tapped name into the field rather than finishing.
        if (this.mReqMode == HWOS_REQ_SAVEMODE) {
            ((EditText) findViewById(R.id.SaveName)).setText(item.Name);
            return;
        }
        if (this.mReqMode == HWOS_REQ_NORMAL)
            onFileClick(item, position);
    }

    private void onFileClick(ReqItem item, int position) {
        HollywoodActivity.setStringRequestResult(item.Path);
        this.mResCode = 1;
        setResult(RESULT_OK);
        finish();
    }

    private void scanDir(File dir) {
        // If listing fails and returns null, the loop below throws inside the try, leaving at most
        // the parent entry.
        File[] files = dir.listFiles();
        setTitle(this.mReqTitle);

        List<ReqItem> folders = new ArrayList<>();
        List<ReqItem> regularFiles = new ArrayList<>();
        try {
            TextView currentDirView = findViewById(R.id.CurrentDir);
            currentDirView.setText("Current Dir: " + dir.getCanonicalPath());
            for (File entry : files) {
                String name = entry.getName();
                if (entry.isDirectory()) {
                    folders.add(new ReqItem(name, "Folder", entry.getAbsolutePath()));
                } else if (this.mReqMode != HWOS_REQ_PATH) {
                    if (this.mFilterMask != null) {
                        // skip files that match none of the filter suffixes
                        int k;
                        // Stops at the first matching suffix; reaching the end of the mask means
                        // no match, so the file is skipped.
                        for (k = 0; (k < this.mFilterMask.length) && (!endsWith(name, this.mFilterMask[k], true)); k++) {
                        }
                        if (k == this.mFilterMask.length) {
                            continue;
                        }
                    }
                    regularFiles.add(new ReqItem(name, "File Size: " + entry.length(), entry.getAbsolutePath()));
                }
            }
        } catch (Exception e) {
            Log.v(TAG, "*** CAUGHT AN EXCEPTION: " + e.getMessage());
        }
        // Result order is "..", then sorted folders, then sorted files.
        Collections.sort(folders, this.mComparator);
        Collections.sort(regularFiles, this.mComparator);
        folders.addAll(regularFiles);
        String parent = dir.getParent();
        // The parent entry appears only when the parent exists and can be listed.
        if ((parent != null) && (new File(parent).listFiles() != null)) {
            folders.add(0, new ReqItem("..", "Parent Directory", parent));
        }
        // Second argument turns on selection only for multi-select mode.
        this.mAdapter = new ReqItemArrayAdapter(this, this.mReqMode == HWOS_REQ_MULTISELECT, folders);
        setListAdapter(this.mAdapter);
    }
}
