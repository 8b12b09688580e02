/*
 * Inspects a content or document URI without opening it, caching its name, size, MIME type and
 * whether it is a directory, and can iterate a document directory's children. The constructor runs
 * one metadata query, and isOk reports whether it succeeded. To scan, call beginDirScan, then
 * nextDirEntry until it returns false, reading the getters after each step, and finally close to
 * release the child cursor.
 */
package com.minenia.hollywood;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.util.List;

@SuppressWarnings("ConstantConditions")
class HWLockWrapper {
  private Uri mContentUri;
  private Cursor mCursor;
  private String mName, mMimeType;
  private boolean mDocumentUri, mIsDir, mIsValid;
  private long mFileSize, mLastModified;

  HWLockWrapper(String uriString, int HWOS_OPEN_MODE) {
    mContentUri = Uri.parse(uriString);
    boolean treeUri = false;
    Context context = HollywoodActivity.getContext();
    ContentResolver cr = context.getContentResolver();

    mDocumentUri = DocumentsContract.isDocumentUri(context, mContentUri);

    if (!mDocumentUri) {
      treeUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? DocumentsContract.isTreeUri(mContentUri) : isTreeUriCompat(mContentUri);
      if (treeUri) mDocumentUri = true;
    }

    // A bare tree URI names a granted folder, not a document, so it is rewritten to the document
    // URI of the tree root, e.g. .../tree/X becomes .../tree/X/document/X.
    if (mDocumentUri && treeUri && !mContentUri.getPath().contains("/document/")) {
      mContentUri = DocumentsContract.buildDocumentUriUsingTree(mContentUri,
          DocumentsContract.getTreeDocumentId(mContentUri));
    }

    try (Cursor cursor = cr.query(mContentUri,
                                  new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE},
                                  null,
                                  null,
                                  null)) {
      if (cursor != null && cursor.moveToFirst()) {
        mName = cursor.getString(0);

        // subdir mediastore (SDK older than Q at least) don't provide _DISPLAY_NAME,
        // try to guess the name in this case
        if (mName == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) mName = HollywoodActivity.getLegacyMediaStoreName(mContentUri);

        mFileSize = cursor.getLong(1);
        // The MIME type is stored as a side effect of the directory test.
        mIsDir = DocumentsContract.Document.MIME_TYPE_DIR.equals(mMimeType = cr.getType(mContentUri));
        // Stays false when the query throws or returns no row.
        mIsValid = true;

        // not a document:// so no use for this
        if (mIsDir && !mDocumentUri) mIsValid = false;
      }
    } catch (Exception e) {
    }
  }

  // Hacky way of finding out if we are holding a tree:// uri < API24
  private static boolean isTreeUriCompat(Uri uri) {
    List<String> paths = uri.getPathSegments();
    return paths.size() > 0 && "tree".equals(paths.get(0));
  }

  public void close() {
    if (mCursor != null) mCursor.close();
  }

  public boolean isOk() {
    return mIsValid;
  }

  public String getName() {
    return mName;
  }

  public boolean isDir() {
    return mIsDir;
  }

  public long getFileSize() {
    return mFileSize;
  }

  public long getLastModified() {
    // Once a scan has started this reports the current child's time in seconds; otherwise it asks
    // the activity for the time of the URI itself.
    return (mCursor != null) ? mLastModified : HollywoodActivity.getLastModifiedForUri(mContentUri);
  }

  public String getMimeType() {
    return mMimeType;
  }

  // Dir scanning:
  public void beginDirScan() {
    // The child listing is built from the tree part of mContentUri, so it needs a tree-based URI
    // such as the one the constructor builds.
    Uri uri = DocumentsContract.buildChildDocumentsUriUsingTree(mContentUri,
        DocumentsContract.getDocumentId(mContentUri));
    mCursor = HollywoodActivity.getContext().getContentResolver().query(uri,
        new String[]{DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SIZE,
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED
        }, null, null, null);
  }

  public boolean nextDirEntry() {
    // False both before beginDirScan and once the children are exhausted.
    if (mCursor == null) return false;
    if (!mCursor.moveToNext()) return false;

    mName = mCursor.getString(0);
    mMimeType = mCursor.getString(1);
    mFileSize = mCursor.getLong(2);
    mLastModified = mCursor.getLong(4) / 1000; // milliseconds to seconds
    mIsDir = DocumentsContract.Document.MIME_TYPE_DIR.equals(mMimeType);

    // Needs a tree:// uri to work
    Uri uri = DocumentsContract.buildDocumentUriUsingTree(mContentUri, mCursor.getString(3));
    return true;
  }
}
