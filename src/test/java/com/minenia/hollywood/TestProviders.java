/*
 * Two in-memory content providers for the storage tests. Media keeps rows in a LinkedHashMap keyed
 * by an incrementing id, and reads each row's bytes from a file in its static folder named by that
 * id. Documents maps document ids of the form root/a/b onto paths below its own static folder, and
 * does create, rename and delete through ContentProvider.call. Both static folders must be set
 * before a test goes through either provider. Documents must also be registered with register()
 * before the content resolver or package manager can find it.
 */
package com.minenia.hollywood;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Content providers that stand for the system's media store and a documents app in the storage tests. */
final class TestProviders {
  private TestProviders() {
  }

  /** The media store: rows in memory, each backed by a file in a folder. */
  public static class Media extends ContentProvider {
    /**
     * Set by the test before any openFile; shared by every instance.
     */
    static File folder;
    /**
     * Row values by id, kept in insertion order, so query returns rows in the order they were
     * inserted.
     */
    final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    /**
     * Next id to hand out; ids start at 1 and are not reused after a delete.
     */
    long nextId = 1;

    @Override public boolean onCreate() {
      return true;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
      ContentValues row = new ContentValues(values);
      // The copy gets the id, a modified time that rises with the id, and the normalised
      // collection URI that query later matches against; the caller's ContentValues is not
      // changed.
      row.put(MediaStore.MediaColumns._ID, nextId);
      row.put(MediaStore.MediaColumns.DATE_MODIFIED, 1700000000L + nextId);
      row.put("collection", collection(uri));
      rows.put(nextId, row);
      // The first insert returns .../media/1, and nextId is post-incremented for the next one.
      return ContentUris.withAppendedId(uri, nextId++);
    }

    /** Answers "column = ?" selections joined by AND, over a collection or one item. */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(projection);
      for (ContentValues row : rows.values()) {
        // An item URI matches only the row with its id; any other URI matches rows whose stored
        // collection equals its normalised form.
        boolean match = isItem(uri) ? row.getAsLong(MediaStore.MediaColumns._ID) == ContentUris.parseId(uri)
            : row.getAsString("collection").equals(collection(uri));
        // Each term such as "_display_name = ?" is cut down to its column name and compared with
        // the argument at the same index; a row that lacks the column yields null and fails the
        // match.
        String[] terms = selection == null ? new String[0] : selection.split(" AND ");
        for (int i = 0; i < terms.length; i++) {
          match &= args[i].equals(row.getAsString(terms[i].replace(" = ?", "").trim()));
        }
        if (match) {
          Object[] values = new Object[projection.length];
          for (int i = 0; i < projection.length; i++) {
            // Projection columns that a row lacks are left null in the cursor.
            values[i] = row.get(projection[i]);
          }
          cursor.addRow(values);
        }
      }
      return cursor;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
      // Only item URIs update; the selection is ignored and the new values are merged into the
      // stored row.
      ContentValues row = isItem(uri) ? rows.get(ContentUris.parseId(uri)) : null;
      if (row == null) {
        return 0;
      }
      row.putAll(values);
      return 1;
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
      // Removes by the URI's trailing id and returns 0 when no such row exists.
      return rows.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
    }

    @Override public String getType(Uri uri) {
      ContentValues row = rows.get(ContentUris.parseId(uri));
      return row != null ? row.getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      // The backing file is named by the item's last path segment, so the row with id 3 reads
      // folder/3.
      return ParcelFileDescriptor.open(new File(folder, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }

    /** The primary external volume is part of "external". */
    static String collection(Uri uri) {
      return uri.toString().replace("external_primary", "external");
    }

    static boolean isItem(Uri uri) {
      // True when the last segment is all digits, as in .../media/12.
      return uri.getLastPathSegment().matches("\\d+");
    }
  }

  /** A documents app serving the folder tree below "root" of a folder, as DocumentsContract asks. */
  public static class Documents extends ContentProvider {
    static final String AUTHORITY = "com.example.documents";
    /**
     * Folder that the document id "root" maps onto; set by the test.
     */
    static File folder;

    static Uri tree() {
      // The tree URI for the whole folder, with its root document id "root".
      return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "root");
    }

    static void register() {
      ProviderInfo info = new ProviderInfo();
      info.authority = AUTHORITY;
      info.name = Documents.class.getName();
      info.packageName = RuntimeEnvironment.getApplication().getPackageName();
      info.exported = true;
      info.grantUriPermissions = true;
      // create(info) attaches the provider under AUTHORITY so content resolver calls reach it; the
      // package-manager entry and PROVIDER_INTERFACE filter let lookups for documents providers
      // find it.
      Robolectric.buildContentProvider(Documents.class).create(info);
      Context context = RuntimeEnvironment.getApplication();
      shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
      shadowOf(context.getPackageManager()).addIntentFilterForProvider(
          new ComponentName(info.packageName, info.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
    }

    static File file(String id) {
      // Strips the leading "root", so "root" maps to the folder itself and "root/a/b.txt" maps to
      // folder/a/b.txt.
      return new File(folder, id.substring("root".length()));
    }

    @Override public boolean onCreate() {
      return true;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      List<String> ids = new ArrayList<>();
      // A children URI lists the parent's folder, and each child id is the parent id plus "/" and
      // the name; any other URI yields the single document if its file exists, else an empty
      // cursor.
      if (uri.getPath().endsWith("/children")) {
        String parent = DocumentsContract.getDocumentId(uri);
        for (String name : file(parent).list()) {
          ids.add(parent + "/" + name);
        }
      } else if (file(DocumentsContract.getDocumentId(uri)).exists()) {
        ids.add(DocumentsContract.getDocumentId(uri));
      }
      MatrixCursor cursor = new MatrixCursor(projection);
      for (String id : ids) {
        File file = file(id);
        MatrixCursor.RowBuilder row = cursor.newRow();
        // RowBuilder.add(column, value) fills only the columns present in the projection, so
        // callers may ask for any subset.
        row.add(Document.COLUMN_DOCUMENT_ID, id).add(Document.COLUMN_DISPLAY_NAME, file.getName())
            .add(Document.COLUMN_MIME_TYPE, type(file)).add(Document.COLUMN_SIZE, file.length())
            .add(Document.COLUMN_LAST_MODIFIED, file.lastModified()).add(Document.COLUMN_FLAGS, 0);
      }
      return cursor;
    }

    @Override public Bundle call(String method, String arg, Bundle extras) {
      // Each method takes its target from EXTRA_URI: the parent folder for create, the document
      // itself for rename and delete.
      Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
      String id = DocumentsContract.getDocumentId(uri);
      String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
      Bundle out = new Bundle();
      try {
        switch (method) {
          case "android:createDocument":
            File created = new File(file(id), name);
            // Makes a folder for the directory MIME type and an empty file otherwise; a name that
            // already exists makes mkdir or createNewFile return false and fails the call.
            if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE)) ? !created.mkdir() : !created.createNewFile()) {
              throw new IllegalStateException("cannot create " + created);
            }
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, id + "/" + name));
            break;
          case "android:renameDocument":
            String renamed = id.substring(0, id.lastIndexOf('/') + 1) + name;
            file(id).renameTo(file(renamed));
            out.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUriUsingTree(uri, renamed));
            break;
          case "android:deleteDocument":
            // The result bundle stays empty; File.delete removes only files and empty folders.
            file(id).delete();
            break;
          default:
            return super.call(method, arg, extras);
        }
      } catch (IOException e) {
        // An IOException from createNewFile comes out as an unchecked exception, since call cannot
        // throw it.
        throw new IllegalStateException(e);
      }
      return out;
    }

    @Override public String getType(Uri uri) {
      return type(file(DocumentsContract.getDocumentId(uri)));
    }

    @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    static String type(File file) {
      // Every non-directory reports text/plain, whatever its name.
      return file.isDirectory() ? Document.MIME_TYPE_DIR : "text/plain";
    }

    /**
     * Writes go only through call; the plain insert, update and delete do nothing.
     */
    @Override public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }
  }
}
