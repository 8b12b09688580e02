/*
 * Checks the static storage helpers and the HWFileWrapper and HWLockWrapper classes against two
 * test content providers. One is a media store backed by a "media" folder. The other is a document
 * tree backed by a "tree" folder. Paths beginning with "::images", "::music" or "::downloads"
 * address media collections, and other paths are URIs inside the tree. The tests create, find,
 * rename, time-stamp, open, scan and remove entries. The results are checked through the
 * providers' rows or through the files on disk.
 */
package com.minenia.hollywood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  TestProviders.Media media;

  @Before
  public void setUp() throws Exception {
    // The providers' folders are static, so they are assigned before the providers are set up and
    // before the applet starts.
    TestProviders.Media.folder = folder.newFolder("media");
    TestProviders.Documents.folder = folder.newFolder("tree");
    // The Media provider is registered under the authority "media". The returned instance lets the
    // test inspect and edit its rows directly.
    media = Robolectric.setupContentProvider(TestProviders.Media.class, "media");
    TestProviders.Documents.register();
    TestApplet.start(true);
  }

  @Test
  public void mediaFilesAreCreatedFoundRenamedAndRemoved() throws Exception {
    String picture = HollywoodActivity.createFile("::images", "Shots/a.png", "image/png");
    // "::images" places the file under "Pictures/" plus the folder part of the path; it is stored
    // as row 1.
    assertEquals("Pictures/Shots/", media.rows.get(1L).getAsString("relative_path"));
    // "::music" refuses a path nested two folders deep and returns null.
    assertNull(HollywoodActivity.createFile("::music", "a/b/c.mp3", null));
    assertEquals("content://media/external_primary/images/media/1", picture);
    // The created URI names the "external_primary" volume, but a lookup is expected to return the
    // "external" form of the same row.
    assertEquals("content://media/external/images/media/1", HollywoodActivity.getFullPath("::images", "Shots/a.png"));
    assertNull(HollywoodActivity.getFullPath("::images", "Other/a.png"));
    // A lookup fails for a folder that holds no such file, and for a path nested deeper than one
    // folder.
    assertNull(HollywoodActivity.getFullPath("::images", "a/b/c.png"));
    String download = HollywoodActivity.createFile("::downloads", "notes.txt", "text/plain");
    assertEquals("content://media/external/downloads/2", HollywoodActivity.getFullPath("::downloads", "notes.txt"));

    assertTrue(HollywoodActivity.renameFile(picture, "b.png"));
    assertEquals("content://media/external/images/media/1", HollywoodActivity.getFullPath("::images", "Shots/b.png"));
    // The time comes from the test provider's row 1, and the rename keeps the same row and id.
    assertEquals(1700000001L, HollywoodActivity.getLastModifiedForUri(Uri.parse(picture)));

    HWFileWrapper written = new HWFileWrapper(download, HWFileWrapper.HWOS_OPEN_NEWFILE);
    assertTrue(written.getFd() >= 0);
    assertEquals("notes.txt", written.getName());
    assertEquals("text/plain", written.getMimeType());
    // The row is marked pending by hand so the next check shows that close() clears the flag.
    media.rows.get(2L).put("is_pending", 1);
    written.close();
    assertEquals(0, (int) media.rows.get(2L).getAsInteger("is_pending"));
    // Opening with flags 0 fails on this download and gives fd -1.
    assertEquals(-1, new HWFileWrapper(download, 0).getFd());

    assertTrue(HollywoodActivity.removeFile(picture));
    // Removing an already removed entry returns false.
    assertFalse(HollywoodActivity.removeFile(picture));
  }

  @Test
  public void aDocumentTreeTakesFilesAndFolders() throws Exception {
    String tree = TestProviders.Documents.tree().toString();
    String sub = HollywoodActivity.createDir(tree, "Sub");
    assertNotNull(sub);
    // Creating a folder that already exists returns null.
    assertNull(HollywoodActivity.createDir(tree, "Sub"));
    String text = HollywoodActivity.createFile(sub, "a.txt", "text/plain");
    // The file is checked on disk to show that the tree provider wrote it into the Sub folder.
    assertTrue(new File(TestProviders.Documents.folder, "Sub/a.txt").exists());
    assertEquals(sub, HollywoodActivity.getFullPath(tree, "Sub"));
    assertNull(HollywoodActivity.getFullPath(tree, "missing"));

    assertTrue(HollywoodActivity.renameFile(text, "b.txt"));
    String renamed = HollywoodActivity.getFullPath(sub, "b.txt");
    File file = new File(TestProviders.Documents.folder, "Sub/b.txt");
    assertTrue(file.setLastModified(1500000000L));
    // The file time is set in milliseconds and read back in seconds: 1500000000 ms / 1000 =
    // 1500000.
    assertEquals(1500000L, HollywoodActivity.getLastModifiedForUri(Uri.parse(renamed)));
    assertTrue(HollywoodActivity.removeFile(renamed));
    assertFalse(file.exists());
  }

  @Test
  public void aFolderAsPathRequestReturnsItIsRenamedAndRemoved() {
    new File(TestProviders.Documents.folder, "Sub").mkdir();
    // Tree document URIs of the kind a path request returns also work for rename and remove.
    // Document ids here are "root/" plus the path relative to the tree folder.
    Uri sub = DocumentsContract.buildTreeDocumentUri(TestProviders.Documents.AUTHORITY, "root/Sub");
    assertTrue(HollywoodActivity.renameFile(sub.toString(), "Other"));
    Uri other = DocumentsContract.buildTreeDocumentUri(TestProviders.Documents.AUTHORITY, "root/Other");
    assertTrue(HollywoodActivity.removeFile(other.toString()));
    assertFalse(new File(TestProviders.Documents.folder, "Other").exists());
  }

  @Test
  public void filesAndFoldersOfATreeAreOpenedAndScanned() throws Exception {
    File sub = new File(TestProviders.Documents.folder, "Sub");
    sub.mkdir();
    Files.write(new File(TestProviders.Documents.folder, "one.txt").toPath(), "12345".getBytes());
    String tree = TestProviders.Documents.tree().toString();

    // Flags 0 open the tree root for inspection, and isDir reports it as a folder.
    HWLockWrapper lock = new HWLockWrapper(tree, 0);
    assertTrue(lock.isOk());
    assertTrue(lock.isDir());
    lock.beginDirScan();
    List<String> entries = new ArrayList<>();
    // During a scan the lock's getters describe the current entry, so the name and size are read
    // before the next step.
    while (lock.nextDirEntry()) {
      entries.add(lock.getName() + (lock.isDir() ? "/" : " " + lock.getFileSize()));
    }
    lock.close();
    // Sorting makes the check independent of the order in which entries come back.
    entries.sort(null);
    assertEquals(Arrays.asList("Sub/", "one.txt 5"), entries);

    String one = DocumentsContract.buildDocumentUriUsingTree(TestProviders.Documents.tree(), "root/one.txt").toString();
    HWLockWrapper file = new HWLockWrapper(one, 0);
    assertEquals("one.txt", file.getName());
    // Size 5 is the length of the "12345" written above.
    assertEquals(5, file.getFileSize());
    assertFalse(file.isDir());
    HWFileWrapper read = new HWFileWrapper(one, HWFileWrapper.HWOS_OPEN_OLDFILE);
    assertTrue(read.getFd() >= 0);
    read.close();
    // Opening an existing file as new truncates it to length 0.
    new HWFileWrapper(one, HWFileWrapper.HWOS_OPEN_NEWFILE).close();
    assertEquals(0, new File(TestProviders.Documents.folder, "one.txt").length());
    String folderUri = DocumentsContract.buildDocumentUriUsingTree(TestProviders.Documents.tree(), "root/Sub").toString();
    // A folder cannot be opened as a file and gives fd -1.
    assertEquals(-1, new HWFileWrapper(folderUri, HWFileWrapper.HWOS_OPEN_OLDFILE).getFd());
  }
}
