/*
 * Robolectric tests for SearchActivity, reached through MainActivity's search button. They search
 * the device storage and a second storage made from a temporary folder, tap results to send a path
 * back to the main screen, and rename and delete results while checking the disk, the result list
 * and the media store. setUp seeds matching names in several places, opens Device Storage, presses
 * search and keeps the started intent, from which each test builds its own search screen. Helpers
 * wait with Device.until for searchAdapter to be set before reading results, and results reach the
 * main screen through receiveResult.
 */
package jp.welrelin.filer.Search;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.welrelin.filer.Device;
import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.File.StrageParent;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Main.MainActivity;
import jp.welrelin.filer.R;
import stubs.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the search screen, from the main screen's search button and back. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * A temporary folder serves as a second storage, so results must come from more than one root.
     */
    @Rule public TemporaryFolder card = new TemporaryFolder();

    private File root, trips, tripFile, memo;
    private MainActivity main;
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws IOException {
        root = Device.prepare();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        trips = new File(root, "trips");
        memo = Device.write(trips, "memo.txt", "memo");
        tripFile = Device.write(new File(root, "Docs"), "trip.txt", "plan");
        // trip_cache.txt under Android/data matches "trip" by name but is absent from the expected
        // results of the first test.
        Device.write(new File(root, "Android/data/other"), "trip_cache.txt", "cache");
        Device.write(card.getRoot(), "card_trip.txt", "card");
        main = Device.launch();
        // The card root joins Hensu.ストレージリスト after launch, and the search then finds card_trip.txt
        // in it.
        Hensu.ストレージリスト.add(new StrageParent("外部", card.getRoot().getAbsolutePath()));
        ListView list = main.findViewById(R.id.activity_main_list_view);
        list.performItemClick(null, 0, 0);
        main.findViewById(R.id.activity_main_button_search).performClick();
        // The started intent is kept: its intent builds every SearchActivity, and its requestCode
        // is checked to be 10.
        started = shadowOf(main).getNextStartedActivityForResult();
    }

    /** The search button opens the search screen; "trip" finds the folder and files in both storages; a folder tap opens it in the main screen's Scroll view. */
    @Test
    public void searchFindsAndOpensFolder() throws InterruptedException {
        assertEquals(10, started.requestCode);
        // The main screen's view mode is toggled before searching; the last assertion of the test
        // counts the children of its vertical layout.
        main.Buttonリストグリッド.performClick();
        SearchActivity search = search("trip");
        // Sets compare without order: trips, trip.txt and card_trip.txt match, while memo.txt
        // inside trips does not contain the keyword.
        assertEquals(new HashSet<>(Arrays.asList(trips, tripFile, new File(card.getRoot(), "card_trip.txt"))),
                new HashSet<>(files(search.fileDataList)));
        ListView list = search.findViewById(R.id.search_activity_list_view_file);
        View row = list.getAdapter().getView(files(search.fileDataList).indexOf(tripFile), null, list);
        // The row text is the name, a newline and the size in MB to two places: the four bytes of
        // "plan" are 4/1048576 MB, about 0.0000038, shown as 0.00MB.
        assertEquals("trip.txt\n0.00MB", ((TextView) row.findViewById(R.id.search_adapter_text_filename)).getText().toString());
        // A folder result sends its own path in full_folder_path.
        Intent result = tap(search, trips);
        assertEquals(trips.getAbsolutePath(), result.getStringExtra("full_folder_path"));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(trips.getAbsolutePath(), Hensu.現在のディレクトリ);
        // After the result arrives the main screen shows only the contents of trips.
        assertEquals(Arrays.asList(memo), files(main.fileDataList));
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.activity_main_linear_layout_vertical)).getChildCount());
    }

    /** An empty keyword starts no search; a file result opens its folder in the main screen. */
    @Test
    public void emptyKeywordAndFileResult() throws InterruptedException {
        // Built without the helper, because an empty keyword never sets searchAdapter and the
        // helper's wait would not end.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        search.findViewById(R.id.search_activity_button_search).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(search.searchAdapter);

        search = search("trip.txt");
        // A file result sends the file's own path; the main screen opens its parent, Docs, whose
        // only file is trip.txt.
        Intent result = tap(search, tripFile);
        assertEquals(tripFile.getAbsolutePath(), result.getStringExtra("full_folder_path"));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(tripFile.getParent(), Hensu.現在のディレクトリ);
        assertEquals(Arrays.asList(tripFile), files(main.fileDataList));
    }

    /** A long press selects a result; rename keeps the extension, adds none to a name without one, and refuses an empty or taken name; delete removes the selected results from disk, list and media store. */
    @Test
    public void selectRenameDelete() throws InterruptedException, IOException {
        Device.write(tripFile.getParentFile(), "taken.txt", "x");
        // tripnote has no extension and contains "trip", so it becomes a result; taken.txt gives
        // the clash for the refusal.
        File tripnote = Device.write(tripFile.getParentFile(), "tripnote", "n");
        SearchActivity search = search("trip");
        ListView list = search.findViewById(R.id.search_activity_list_view_file);
        // Positions are looked up by file in the result list, since the order of results is not
        // fixed by the test.
        int pos = files(search.fileDataList).indexOf(tripFile), folder = files(search.fileDataList).indexOf(trips);
        assertTrue(longPress(search, pos));
        assertEquals(View.VISIBLE, search.Button名前の変更.getVisibility());

        search.Button名前の変更.performClick();
        SearchRenameDialog dialog = (SearchRenameDialog) ShadowDialog.getLatestDialog();
        // The edit box shows the name without its extension.
        assertEquals("trip", dialog.edit名前.getText().toString());
        rename(dialog, "");
        assertEquals("空白です。入力してください。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        rename(dialog, "taken");
        assertEquals("A file with the same name already exists.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        rename(dialog, "journey");
        File journey = new File(tripFile.getParentFile(), "journey.txt");
        assertTrue(journey.exists() && !tripFile.exists());
        // The row keeps its position and now holds journey.txt.
        assertEquals(journey, search.fileDataList.get(pos).getFile());
        // Rename ends selection mode, so the next rename needs a fresh long press.
        assertFalse(Hensu.flag_削除項目の選択);
        assertTrue(longPress(search, files(search.fileDataList).indexOf(tripnote)));
        search.Button名前の変更.performClick();
        rename(ShadowDialog.getLatestDialog(), "tags");
        File tags = new File(tripFile.getParentFile(), "tags");
        assertTrue(tags.isFile());

        // A media row for journey.txt is inserted so the delete's removal of it can be queried
        // afterwards.
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, journey.getAbsolutePath());
        ContentResolver media = search.getContentResolver();
        media.insert(MediaStore.Files.getContentUri("external"), row);

        assertTrue(longPress(search, pos));
        // In selection mode a tap adds the folder; with two rows selected rename is hidden.
        list.performItemClick(list.getAdapter().getView(folder, null, list), folder, 0);
        assertEquals(View.GONE, search.Button名前の変更.getVisibility());
        search.Button削除.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Four results (trips, journey.txt, card_trip.txt, tags) less the two deleted leave two
        // rows to wait for.
        Device.until(() -> search.fileDataList.size() == 2);
        assertFalse(journey.exists() || trips.exists());
        assertEquals(new HashSet<>(Arrays.asList(new File(card.getRoot(), "card_trip.txt"), tags)), new HashSet<>(files(search.fileDataList)));
        try (Cursor cursor = media.query(MediaStore.Files.getContentUri("external"), null, "_data=?", new String[]{journey.getAbsolutePath()}, null)) {
            assertEquals(0, cursor.getCount());
        }
        assertFalse(Hensu.flag_削除項目の選択);
    }

    /** A rename or delete that fails is reported, and the result keeps its row and name. */
    @Test
    public void failedRenameAndDeleteAreReported() throws Exception {
        // A subfolder with a file means deleting trips must clear nested content first.
        Device.write(new File(trips, "sub"), "old.txt", "o");
        SearchActivity search = search("trip");
        int pos = files(search.fileDataList).indexOf(tripFile), folder = files(search.fileDataList).indexOf(trips);
        assertTrue(longPress(search, pos));
        search.Button名前の変更.performClick();
        SearchRenameDialog dialog = (SearchRenameDialog) ShadowDialog.getLatestDialog();
        // The file is removed under the open dialog, so the rename cannot succeed.
        assertTrue(tripFile.delete());
        rename(dialog, "journey");
        assertEquals("名前がが正しくありません。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The failed rename leaves the row's file as it was and the dialog open.
        assertEquals(tripFile, search.fileDataList.get(pos).getFile());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.file_rename_dialog_button_cancel).performClick();

        // Another app writes into trips while its subfolder is being deleted.
        Robolectric.setupContentProvider(WritingMediaStore.class, "media");
        // Set before the delete; the provider writes late.txt at its first delete call.
        WritingMediaStore.into = trips;
        assertTrue(longPress(search, folder));
        search.Button削除.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.until(() -> !Hensu.flag_削除項目の選択);
        // late.txt keeps trips from being removed, so the failure is reported and the row still
        // holds trips.
        assertEquals("削除に失敗しました！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(new File(trips, "late.txt").exists());
        assertEquals(trips, search.fileDataList.get(folder).getFile());
    }

    /** The media store, writing a file into a folder at the first delete it is asked for. */
    public static class WritingMediaStore extends MediaStoreProvider {
        /**
         * Set by a test before a delete and cleared at the first delete call, so only that call
         * writes.
         */
        static File into;

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            try {
                // The IOException is wrapped because delete cannot throw a checked exception.
                if (into != null) Device.write(into, "late.txt", "late");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            into = null;
            // After the write the inherited delete runs as usual.
            return super.delete(uri, selection, selectionArgs);
        }
    }

    /** Selection mode left on before any search: its buttons act on no list; a cancelled search keeps the results shown. */
    @Test
    public void selectionBeforeSearchAndCancelledSearch() throws InterruptedException {
        // The flag is set before the activity exists, so the selection buttons act with no result
        // list and show no dialog.
        Hensu.flag_削除項目の選択 = true;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        search.Button全選択.performClick();
        search.Button名前の変更.performClick();
        search.Button削除.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        // End clears the flag and hides the delete button even with no list.
        search.Buttonファイルの操作の終了.performClick();
        assertFalse(Hensu.flag_削除項目の選択);
        assertEquals(View.GONE, search.Button削除.getVisibility());

        search.EditText検索.setText("trip");
        search.Button検索.performClick();
        Device.until(() -> search.searchAdapter != null);
        // The list shown after the first search is kept to compare after the cancelled one.
        List<FileData> shown = search.fileDataList;
        CountDownLatch cancelled = new CountDownLatch(1);
        List<StrageParent> roots = Hensu.ストレージリスト;
        // A copy of the storage list whose iterator waits up to 10 seconds on the latch stalls the
        // second search until cancel has been clicked.
        Hensu.ストレージリスト = new ArrayList<StrageParent>(roots) {
            @Override
            public Iterator<StrageParent> iterator() {
                try {
                    cancelled.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.iterator();
            }
        };
        try {
            search.EditText検索.setText("memo");
            search.Button検索.performClick();
            // The latest alert dialog at this point is the search's progress dialog.
            AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
            progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Device.idle();
            // Releasing the latch lets the stalled search reach the cancel; the wait ends when a
            // new alert replaces the progress dialog.
            cancelled.countDown();
            Device.until(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
        } finally {
            cancelled.countDown();
            Hensu.ストレージリスト = roots;
        }
        assertEquals("The search has been canceled！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The same list object is still shown, so the cancelled search replaced nothing.
        assertEquals(shown, search.fileDataList);
    }

    /** The photo search skips a matching folder whose contents cannot be listed. */
    @Test
    public void photoSearchSkipsUnlistableFolder() throws InterruptedException {
        SearchActivity search = search("trip");
        SearchThread_old old = new SearchThread_old(search, "trip");
        // Waits until the thread is not alive, so its result list is checked with no run in
        // progress.
        Device.until(() -> !old.isAlive());
        // This File claims to be an existing directory yet lists as null, the case of a folder
        // whose contents cannot be read.
        File locked = new File(root, "trip_locked") {
            @Override public boolean exists() { return true; }
            @Override public boolean isDirectory() { return true; }
            @Override public File[] listFiles() { return null; }
        };
        // A root whose only child is the locked folder; reading it adds nothing to the results.
        old.readFolder_再帰(new File(root.getPath()) {
            @Override public File[] listFiles() { return new File[]{locked}; }
        });
        assertTrue(old.fileData検索結果.isEmpty());
    }

    private SearchActivity search(String keyword) throws InterruptedException {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        search.EditText検索.setText(keyword);
        search.findViewById(R.id.search_activity_button_search).performClick();
        // Each call builds a fresh SearchActivity and waits until the search has set its adapter.
        Device.until(() -> search.searchAdapter != null);
        return search;
    }

    private static Intent tap(SearchActivity search, File file) {
        ListView list = search.findViewById(R.id.search_activity_list_view_file);
        // A null view is enough here; the click must finish the activity with RESULT_OK, and its
        // result intent is returned.
        list.performItemClick(null, files(search.fileDataList).indexOf(file), 0);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        return shadowOf(search).getResultIntent();
    }

    private static boolean longPress(SearchActivity search, int pos) {
        ListView list = search.findViewById(R.id.search_activity_list_view_file);
        // The listener's result is returned so callers can assert a long press was accepted.
        return list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, 0);
    }

    private static void rename(Dialog dialog, String name) {
        ((SearchRenameDialog) dialog).edit名前.setText(name);
        dialog.findViewById(R.id.file_rename_dialog_button_ok).performClick();
    }

    private static List<File> files(List<FileData> rows) {
        List<File> files = new ArrayList<>();
        for (FileData row : rows) files.add(row.getFile());
        return files;
    }
}
