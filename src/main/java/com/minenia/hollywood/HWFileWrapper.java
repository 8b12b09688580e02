/*
 * Wraps a content URI opened through the activity's ContentResolver as a native file descriptor,
 * with lookups of its display name, MIME type and modification time. The constructor opens the
 * descriptor once, and callers read getFd and must then call close, which for write modes also
 * clears the MediaStore pending flag. Failures leave the descriptor null instead of throwing, so
 * getFd then returns -1.
 */
package com.minenia.hollywood;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

class HWFileWrapper {
  /**
   * Mode bits are tested in the order below, so the first set bit wins: a mode of 3 opens
   * read-only with "r".
   */
  public static final int HWOS_OPEN_OLDFILE = 1;
  public static final int HWOS_OPEN_NEWFILE = 2;
  public static final int HWOS_OPEN_READWRITE = 4;

  private ParcelFileDescriptor mPfd;
  private boolean mDocumentUri, mWriteMode;

  private Uri mUri;

  @SuppressLint("NewApi")
  HWFileWrapper(String uriString, int mode) {
    Context context = HollywoodActivity.getContext();
    ContentResolver cr = context.getContentResolver();
    String modeStr;

    mUri = Uri.parse(uriString);
    if ((mode & HWOS_OPEN_OLDFILE) != 0) {
      modeStr = "r";
    } else if ((mode & HWOS_OPEN_NEWFILE) != 0) {
      mWriteMode = true;
      // Write-and-truncate mode, so any existing content is discarded.
      modeStr = "wt";
    } else if ((mode & HWOS_OPEN_READWRITE) != 0) {
      mWriteMode = true;
      modeStr = "rw";
    } else {
      // With none of the three bits set no descriptor is opened, and getFd later returns -1.
      return;
    }

    try {
      if (DocumentsContract.isDocumentUri(context, mUri)) {
        // Directories cannot be opened as files, so returning here leaves mPfd null.
        if (DocumentsContract.Document.MIME_TYPE_DIR.equals(cr.getType(mUri))) return;
        mDocumentUri = true;
      }

      mPfd = cr.openFileDescriptor(mUri, modeStr);
    } catch (Exception e) {}
  }

  @SuppressLint("NewApi")
  public void close() {
    if (mPfd != null) {
      try {
        mPfd.close();
      } catch (Exception e) {}

      // On Q and later, non-document write targets are MediaStore items, and setting IS_PENDING to
      // 0 releases the item so other apps can see it.
      if (mWriteMode && !mDocumentUri && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.IS_PENDING, 0);
        HollywoodActivity.mSingleton.getContentResolver().update(mUri, values, null, null);
      }
    }
  }

  public int getFd() {
    // -1 means opening failed or was never attempted.
    if (mPfd != null) return mPfd.getFd();
    return -1;
  }

  public String getName() {
    Context context = HollywoodActivity.getContext();
    String result = null;

    try (Cursor cursor = context.getContentResolver().query(mUri,
                                                            new String[]{OpenableColumns.DISPLAY_NAME},
                                                            null,
                                                            null,
                                                            null)) {
      if (cursor != null && cursor.moveToFirst()) {
        result = cursor.getString(0);

        // subdir mediastore (SDK older than Q at least) don't provide _DISPLAY_NAME,
        // try to guess the name in this case
        if (result == null &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) result = HollywoodActivity.getLegacyMediaStoreName(mUri);
      }

    } catch (Exception e) {}

    return result;
  }

  @SuppressLint("NewApi")
  public String getMimeType() {
    String result = null;
    try {
      Context context = HollywoodActivity.getContext();
      // Stays null if the provider reports no type or the call throws.
      result = context.getContentResolver().getType(mUri);
    } catch (Exception e) {}
    return result;
  }

  public long getLastModified() {
    return HollywoodActivity.getLastModifiedForUri(mUri);
  }
}
