package jp.welrelin.filer.Search;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;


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
import java.util.List;

import jp.welrelin.filer.Device;
import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.File.StrageParent;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Main.MainActivity;
import jp.welrelin.filer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the search screen, from the main screen's search button and back. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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
        Device.write(new File(root, "Android/data/other"), "trip_cache.txt", "cache");
        Device.write(card.getRoot(), "card_trip.txt", "card");
        main = Device.launch();
        Hensu.ストレージリスト.add(new StrageParent("外部", card.getRoot().getAbsolutePath()));
        ListView list = main.findViewById(R.id.activity_main_list_view);
        list.performItemClick(null, 0, 0);
        main.findViewById(R.id.activity_main_button_search).performClick();
        started = shadowOf(main).getNextStartedActivityForResult();
    }

    /** The search button opens the search screen; "trip" finds the folder and files in both storages; a folder tap opens it in the main screen's Scroll view. */
    @Test
    public void searchFindsAndOpensFolder() throws InterruptedException {
        assertEquals(10, started.requestCode);
        main.Buttonリストグリッド.performClick();
        SearchActivity search = search("trip");
        assertEquals(new HashSet<>(Arrays.asList(trips, tripFile, new File(card.getRoot(), "card_trip.txt"))),
                new HashSet<>(files(search.fileDataList)));
        Intent result = tap(search, trips);
        assertEquals(trips.getAbsolutePath(), result.getStringExtra("full_folder_path"));
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(trips.getAbsolutePath(), Hensu.現在のディレクトリ);
        assertEquals(Arrays.asList(memo), files(main.fileDataList));
        assertEquals(1, ((LinearLayout) main.findViewById(R.id.activity_main_linear_layout_vertical)).getChildCount());
    }

    /** An empty keyword starts no search; a file result opens its folder in the main screen. */
    @Test
    public void emptyKeywordAndFileResult() throws InterruptedException {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        search.findViewById(R.id.search_activity_button_search).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(search.searchAdapter);

        search = search("trip.txt");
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
        File tripnote = Device.write(tripFile.getParentFile(), "tripnote", "n");
        SearchActivity search = search("trip");
        ListView list = search.findViewById(R.id.search_activity_list_view_file);
        int pos = files(search.fileDataList).indexOf(tripFile), folder = files(search.fileDataList).indexOf(trips);
        assertTrue(longPress(search, pos));
        assertEquals(View.VISIBLE, search.Button名前の変更.getVisibility());

        search.Button名前の変更.performClick();
        SearchRenameDialog dialog = (SearchRenameDialog) ShadowDialog.getLatestDialog();
        assertEquals("trip", dialog.edit名前.getText().toString());
        rename(dialog, "");
        assertEquals("空白です。入力してください。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        rename(dialog, "taken");
        assertEquals("A file with the same name already exists.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        rename(dialog, "journey");
        File journey = new File(tripFile.getParentFile(), "journey.txt");
        assertTrue(journey.exists() && !tripFile.exists());
        assertEquals(journey, search.fileDataList.get(pos).getFile());
        assertFalse(Hensu.flag_削除項目の選択);
        assertTrue(longPress(search, files(search.fileDataList).indexOf(tripnote)));
        search.Button名前の変更.performClick();
        rename(ShadowDialog.getLatestDialog(), "tags");
        File tags = new File(tripFile.getParentFile(), "tags");
        assertTrue(tags.isFile());

        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, journey.getAbsolutePath());
        ContentResolver media = search.getContentResolver();
        media.insert(MediaStore.Files.getContentUri("external"), row);

        assertTrue(longPress(search, pos));
        list.performItemClick(list.getAdapter().getView(folder, null, list), folder, 0);
        assertEquals(View.GONE, search.Button名前の変更.getVisibility());
        search.Button削除.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.until(() -> search.fileDataList.size() == 2);
        assertFalse(journey.exists() || trips.exists());
        assertEquals(new HashSet<>(Arrays.asList(new File(card.getRoot(), "card_trip.txt"), tags)), new HashSet<>(files(search.fileDataList)));
        try (Cursor cursor = media.query(MediaStore.Files.getContentUri("external"), null, "_data=?", new String[]{journey.getAbsolutePath()}, null)) {
            assertEquals(0, cursor.getCount());
        }
        assertFalse(Hensu.flag_削除項目の選択);
    }

    private SearchActivity search(String keyword) throws InterruptedException {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        search.EditText検索.setText(keyword);
        search.findViewById(R.id.search_activity_button_search).performClick();
        Device.until(() -> search.searchAdapter != null);
        return search;
    }

    private static Intent tap(SearchActivity search, File file) {
        ListView list = search.findViewById(R.id.search_activity_list_view_file);
        list.performItemClick(null, files(search.fileDataList).indexOf(file), 0);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        return shadowOf(search).getResultIntent();
    }

    private static boolean longPress(SearchActivity search, int pos) {
        ListView list = search.findViewById(R.id.search_activity_list_view_file);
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
