/*
 * Drives the All screen, reached from the main screen's menu, through Robolectric. setUp writes
 * files under the device storage, inserts media store rows for them, adds one row whose file is
 * never written, then launches MainActivity. Each test clicks a menu button, takes the intent the
 * main screen started for a result, and builds AllActivity from that intent. The helpers fake long
 * presses, taps and dialog buttons, and read the provider's _data column, so the tests can check
 * the files on disk, the rows and the shared Hensu fields together. Work done by worker threads is
 * reached by running the main looper through Device.idle or Device.until.
 */
package jp.welrelin.filer.All;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.welrelin.filer.Device;
import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Main.MainActivity;
import jp.welrelin.filer.R;

/** Job 16: the All screen from the main screen's menu, on media store rows of the device storage. */
@RunWith(RobolectricTestRunner.class)
public class AllTest {

    /**
     * Device storage returned by Device.prepare; dcim and pictures are folders below it, and the
     * expected values of Hensu.現在のディレクトリ are built from them.
     */
    private File root;
    private File dcim;
    private File pictures;
    /**
     * The launched main screen; its menu opens the All screen, and its listview_main shows where a
     * chosen file led.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Must run first: it registers the media provider that row() inserts into, and it clears
        // the Hensu fields that earlier tests in the same process may have left set.
        root = Device.prepare();
        dcim = new File(root, "DCIM");
        pictures = new File(root, "Pictures");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any All screen is built, so the screen lists rows at once; permission()
        // denies it again to reach the request path.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The datetaken values 1000 to 4000 fix the order of the lists: the photo list runs newest
        // taken first, so new.jpg (3000) comes before old.jpg (1000).
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Device.write(dcim, "old.jpg", "old"), "image/jpeg", 1000);
        // The file is never written, so this row must be left out of every list even though its
        // datetaken of 2000 would place it between the others.
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(dcim, "gone.jpg"), "image/jpeg", 2000);
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Device.write(pictures, "new.jpg", "new"), "image/jpeg", 3000);
        // A png row; the photo lists never show it, while the main screen's plain folder listing
        // of Pictures does.
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Device.write(pictures, "pic.png", "png"), "image/png", 4000);
        main = Device.launch();
    }

    /**
     * Inserts one media store row with _data, _display_name, mime_type and datetaken; the uri
     * picks the images, video or audio table, and the file need not exist.
     */
    private static void row(Uri uri, File file, String mime, long taken) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", file.getName());
        values.put("mime_type", mime);
        values.put("datetaken", taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
    }

    /**
     * The menu click comes first because the kind buttons sit in the sub menu that it shows. Only
     * the most recently started activity is returned.
     */
    private ShadowActivity.IntentForResult open(int buttonId) {
        main.findViewById(R.id.activity_main_button_menu).performClick();
        main.findViewById(buttonId).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * setup() runs the full create, start and resume, so each call is a new AllActivity; calling
     * it twice with one intent acts as a restart of the screen.
     */
    private static AllActivity all(Intent intent) {
        return Robolectric.buildActivity(AllActivity.class, intent).setup().get();
    }

    /**
     * Reads file names, not titles, from any AdapterView, so the same helper checks both
     * listview_all and gridview_all.
     */
    private static List<String> names(AdapterView<?> view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((FileData) view.getAdapter().getItem(i)).getFile().getName());
        }
        return names;
    }

    private static void longPress(AllActivity all, int position) {
        longPress(all.listview_all, position);
    }

    /**
     * Builds the row view with a null convertView and calls the long click listener directly; the
     * assertion needs the listener to return true, meaning it consumed the press.
     */
    private static void longPress(AdapterView<?> view, int position) {
        View row = view.getAdapter().getView(position, null, view);
        assertTrue(view.getOnItemLongClickListener().onItemLongClick(view, row, position, 0));
    }

    /**
     * Runs the main looper after the click, because the button's work can post messages that must
     * run before the next assertion.
     */
    private static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        Device.idle();
    }

    private static void positive() {
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Reads the newest AlertDialog, so after a chain of dialogs it returns the last message shown.
     */
    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Unlike the performItemClick(null, ...) calls, this passes a real row view, as a touch on the
     * list would.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /**
     * Collects the _data path of every row the external files uri returns; the tests use it to
     * check that a rename or delete removed, or kept, the provider row. The cursor is closed by
     * try-with-resources.
     */
    private static List<String> mediaPaths() {
        List<String> paths = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Files.getContentUri("external"), new String[]{"_data"}, null, null, null)) {
            while (c.moveToNext()) paths.add(c.getString(0));
        }
        return paths;
    }

    /** Menu then Photos opens the All screen; a tap and OK lead the main screen to the file's folder. */
    @Test
    public void photosFromMenuLeadToTheFilesFolder() {
        main.findViewById(R.id.activity_main_button_menu).performClick();
        assertEquals(View.VISIBLE, main.linearLayoutSubMenu.getVisibility());
        main.findViewById(R.id.activity_main_button_photos).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Intent started = request.intent;
        // 106 is the request code the main screen uses for the All screen, and the mime_type extra
        // picks the kind: "photo" here, "video" and "audio" in the next test.
        assertEquals(106, request.requestCode);
        assertEquals(AllActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("photo", started.getStringExtra("mime_type"));

        AllActivity all = all(started);
        // Only the two jpg rows with existing files appear; gone.jpg and pic.png are left out.
        assertEquals(List.of("new.jpg", "old.jpg"), names(all.listview_all));
        // Position 1 is old.jpg in DCIM; the positive button confirms the jump to its folder.
        all.listview_all.performItemClick(null, 1, 0);
        positive();
        assertTrue(all.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());

        // Robolectric does not hand the result back by itself, so it is delivered by hand; the
        // main screen then opens DCIM, where only old.jpg exists on disk.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(all).getResultIntent());
        assertEquals(dcim.getAbsolutePath(), Hensu.現在のディレクトリ);
        assertEquals(List.of("old.jpg"), names(main.listview_main));
    }

    /** Videos and Audio open the All screen for their kind, listing only existing mp4 or ogg rows. */
    @Test
    public void videosAndAudioListOnlyTheirKind() throws Exception {
        File movies = new File(root, "Movies");
        File music = new File(root, "Music");
        // Of these five rows only clip.mp4 and song.ogg should be listed: clip.3gp and song.mp3
        // differ by mime type, and gone.mp4 has no file.
        row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Device.write(movies, "clip.mp4", "v"), "video/mp4", 1000);
        row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Device.write(movies, "clip.3gp", "v"), "video/3gpp", 2000);
        row(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(movies, "gone.mp4"), "video/mp4", 3000);
        row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Device.write(music, "song.ogg", "a"), "audio/ogg", 1000);
        row(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Device.write(music, "song.mp3", "a"), "audio/mpeg", 2000);

        // Each open() clicks the menu again, so the second button press below starts its own All
        // screen.
        ShadowActivity.IntentForResult videos = open(R.id.activity_main_button_videos);
        assertEquals(106, videos.requestCode);
        assertEquals("video", videos.intent.getStringExtra("mime_type"));
        assertEquals(List.of("clip.mp4"), names(all(videos.intent).listview_all));

        ShadowActivity.IntentForResult audio = open(R.id.activity_main_button_audio);
        assertEquals(106, audio.requestCode);
        assertEquals(AllActivity.class.getName(), audio.intent.getComponent().getClassName());
        assertEquals("audio", audio.intent.getStringExtra("mime_type"));
        assertEquals(List.of("song.ogg"), names(all(audio.intent).listview_all));
    }

    /** The grid choice survives a restart, refresh shows a new row, grid selection, a grid tap leads to its folder, home returns. */
    @Test
    public void gridRefreshAndHome() throws Exception {
        Intent photos = open(R.id.activity_main_button_photos).intent;
        // The grid button is pressed on a throwaway instance; the fresh instance built next shows
        // the grid, so the choice outlives the screen.
        all(photos).findViewById(R.id.all_pictures_activity_button_grid).performClick();
        AllActivity all = all(photos);
        assertEquals(View.GONE, all.listview_all.getVisibility());
        assertEquals(View.VISIBLE, all.gridview_all.getVisibility());
        assertEquals(List.of("new.jpg", "old.jpg"), names(all.gridview_all));

        // The row is added after the screen was built, so newest.jpg (taken at 5000) only shows at
        // the top once refresh queries again.
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Device.write(dcim, "newest.jpg", "n"), "image/jpeg", 5000);
        all.findViewById(R.id.all_pictures_activity_button_refresh).performClick();
        assertEquals(List.of("newest.jpg", "new.jpg", "old.jpg"), names(all.gridview_all));
        // Long press, select all, then end; a later single long press must still show rename,
        // because selecting one item again allows it.
        longPress(all.gridview_all, 0);
        all.Button全選択.performClick();
        all.Button削除と名前の変更の終了.performClick();
        longPress(all.gridview_all, 0);
        assertEquals(View.VISIBLE, all.Button名前の変更.getVisibility());
        all.Button削除と名前の変更の終了.performClick();
        // Position 1 in the grid is new.jpg, so confirming sets Hensu.現在のディレクトリ to Pictures.
        all.gridview_all.performItemClick(null, 1, 0);
        positive();
        assertTrue(all.isFinishing());
        assertEquals(pictures.getAbsolutePath(), Hensu.現在のディレクトリ);

        // Switching back to list also goes through a new instance, and home then finishes with
        // RESULT_OK.
        all(photos).findViewById(R.id.all_pictures_activity_button_list).performClick();
        all = all(photos);
        assertEquals(View.VISIBLE, all.listview_all.getVisibility());
        assertEquals(View.GONE, all.gridview_all.getVisibility());
        all.findViewById(R.id.all_pictures_activity_button_home).performClick();
        assertTrue(all.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
        shadowOf(main).receiveResult(photos, Activity.RESULT_OK, shadowOf(all).getResultIntent());
        // Compared as a set, since this checks the folder's contents and not their order.
        assertEquals(Set.of("new.jpg", "pic.png"), new HashSet<>(names(main.listview_main)));
    }

    /** Long press selects one (rename shown even after a select all), taps toggle, rename keeps the extension and refuses empty or taken names. */
    @Test
    public void selectAndRename() throws Exception {
        // Written without a row, so it is not listed but still blocks renaming old.jpg to "taken".
        Device.write(dcim, "taken.jpg", "t");
        AllActivity all = all(open(R.id.activity_main_button_photos).intent);
        // Select all puts both rows in the selection, and rename is hidden while more than one
        // item is selected.
        longPress(all, 0);
        all.Button全選択.performClick();
        assertEquals(View.GONE, all.Button名前の変更.getVisibility());
        all.Button削除と名前の変更の終了.performClick();
        assertEquals(View.GONE, all.all_layout_ファイル操作.getVisibility());
        // Long press on position 1 selects old.jpg; the two taps on position 0 add new.jpg and
        // then drop it, so rename hides and then shows again.
        longPress(all, 1);
        assertEquals(View.VISIBLE, all.all_layout_ファイル操作.getVisibility());
        assertEquals(View.VISIBLE, all.Button名前の変更.getVisibility());
        tap(all.listview_all, 0);
        assertEquals(View.GONE, all.Button名前の変更.getVisibility());
        tap(all.listview_all, 0);
        assertEquals(View.VISIBLE, all.Button名前の変更.getVisibility());

        all.Button名前の変更.performClick();
        // The dialog is prefilled with the name without its extension, here "old" from old.jpg.
        AllRenameDialog dialog = (AllRenameDialog) ShadowDialog.getLatestDialog();
        assertEquals("old", dialog.edit名前.getText().toString());
        dialog.edit名前.setText("");
        dialog.findViewById(R.id.file_rename_dialog_button_ok).performClick();
        assertEquals("空白です。入力してください。", message());
        dialog.edit名前.setText("taken");
        dialog.findViewById(R.id.file_rename_dialog_button_ok).performClick();
        assertTrue(message().contains("same name") || message().contains("同じ名前"));
        // Each 写 takes 3 bytes in UTF-8, so 90 of them give 270 bytes, plus 4 for ".jpg".
        dialog.edit名前.setText("写".repeat(90)); // 274 bytes with ".jpg", more than a file name may have
        dialog.findViewById(R.id.file_rename_dialog_button_ok).performClick();
        assertEquals("名前がが正しくありません。", message());
        // After the three refused names, the list, the provider row and the file on disk are all
        // unchanged.
        assertEquals(List.of("new.jpg", "old.jpg"), names(all.listview_all));
        assertTrue(mediaPaths().contains(new File(dcim, "old.jpg").getAbsolutePath()));
        assertTrue(new File(dcim, "old.jpg").exists());

        // A valid name renames old.jpg to renamed.jpg on disk, replaces its row, closes the
        // dialog, ends the selection mode and clears Hensu.flag_削除項目の選択.
        dialog.edit名前.setText("renamed");
        dialog.findViewById(R.id.file_rename_dialog_button_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(new File(dcim, "old.jpg").exists());
        assertTrue(new File(dcim, "renamed.jpg").exists());
        assertEquals(List.of("new.jpg", "renamed.jpg"), names(all.listview_all));
        assertFalse(mediaPaths().contains(new File(dcim, "old.jpg").getAbsolutePath()));
        assertEquals(View.GONE, all.all_layout_ファイル操作.getVisibility());
        assertFalse(Hensu.flag_削除項目の選択);
    }

    /** Delete removes the selected file and its row; select all warns first, and Cancel deletes nothing; a failed delete unlocks the rotation. */
    @Test
    public void delete() throws Exception {
        AllActivity all = all(open(R.id.activity_main_button_photos).intent);
        longPress(all, 0);
        // With select all, delete first warns that every photo on the device goes, then asks the
        // usual confirmation; the negative answer to the second dialog deletes nothing and still
        // ends the selection.
        all.Button全選択.performClick();
        all.Buttonファイルの削除.performClick();
        assertEquals("The all photos in this device will be deleted. They can't be restored again?", message());
        positive();
        assertEquals("The selected items will be deleted. They can't be restored again?", message());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(pictures, "new.jpg").exists() && new File(dcim, "old.jpg").exists());
        assertFalse(Hensu.flag_削除項目の選択);
        assertEquals(View.GONE, all.all_layout_ファイル操作.getVisibility());

        // Position 0 is new.jpg. The delete runs on a worker thread, so the test waits until the
        // file operation bar hides before checking disk, list and rows.
        longPress(all, 0);
        all.Buttonファイルの削除.performClick();
        positive();
        Device.until(() -> all.all_layout_ファイル操作.getVisibility() == View.GONE);
        assertFalse(new File(pictures, "new.jpg").exists());
        assertTrue(new File(dcim, "old.jpg").exists());
        assertEquals(List.of("old.jpg"), names(all.listview_all));
        assertFalse(mediaPaths().contains(new File(pictures, "new.jpg").getAbsolutePath()));
        assertTrue(mediaPaths().contains(new File(dcim, "old.jpg").getAbsolutePath()));

        // The tap removes the only selected row, so the delete runs with an empty selection and
        // reports failure; afterwards the screen's orientation must be back to
        // SCREEN_ORIENTATION_FULL_USER.
        longPress(all, 0);
        tap(all.listview_all, 0);
        all.Buttonファイルの削除.performClick();
        positive();
        Device.until(() -> message().equals("削除に失敗しました！"));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_USER, all.getRequestedOrientation());
    }

    /** The shown list changes only when the delete thread's message runs; an entry that cannot be deleted stays, with its row, and the failure shows. */
    @Test
    public void deleteFailureKeepsTheEntry() throws Exception {
        // The tests run as root, which deletes whatever the folder rights say: a folder with content stands in for a file that cannot be deleted.
        File kept = new File(dcim, "kept.jpg");
        Device.write(kept, "inner.txt", "x");
        // Taken at 500, the oldest row, so kept.jpg is listed last, at position 2.
        row(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, kept, "image/jpeg", 500);
        AllActivity all = all(open(R.id.activity_main_button_photos).intent);
        // Selects kept.jpg by long press and adds new.jpg by tap, so one entry can be deleted and
        // one cannot.
        longPress(all, 2);
        tap(all.listview_all, 0);
        new AllDeleteThread(all).run(); // the thread's body, here; its message waits for the main looper
        // The delete has run, but the list is still unchanged because its update waits on the main
        // looper.
        assertEquals(List.of("new.jpg", "old.jpg", "kept.jpg"), names(all.listview_all));
        Device.idle();
        assertFalse(new File(pictures, "new.jpg").exists());
        // Only new.jpg leaves the list; kept.jpg stays in the list and in the provider, and the
        // failure message shows.
        assertEquals(List.of("old.jpg", "kept.jpg"), names(all.listview_all));
        assertTrue(mediaPaths().contains(kept.getAbsolutePath()));
        assertEquals("削除に失敗しました！", message());
        assertFalse(mediaPaths().contains(new File(pictures, "new.jpg").getAbsolutePath()));
        assertEquals(View.GONE, all.all_layout_ファイル操作.getVisibility());
    }

    /** Move through the picker: refused on the storage list, Cancel keeps the folder, a name clash stops it, OK moves. */
    @Test
    public void move() throws Exception {
        // A file with the same name as DCIM/old.jpg, and with content "clash", so the check below
        // can show it was not overwritten.
        Device.write(pictures, "old.jpg", "clash");
        AllActivity all = all(open(R.id.activity_main_button_photos).intent);
        longPress(all, 0);
        all.Button移動.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // OK while the picker still shows the storage list is refused with a message, and the
        // picker stays open.
        picker.findViewById(R.id.all_file_move_dialog_button_ok).performClick();
        assertTrue(picker.isShowing());
        assertTrue(message().contains("cannot") || message().contains("できません"));
        enter(picker, "Device Storage");
        picker.findViewById(R.id.all_file_move_dialog_button_cancel).performClick();
        // Cancel leaves Hensu.現在のディレクトリ at the empty value Device.prepare set, and closes the
        // picker.
        assertEquals("", Hensu.現在のディレクトリ);
        assertFalse(picker.isShowing());

        longPress(all, 1);
        all.Button移動.performClick();
        picker = ShadowDialog.getLatestDialog();
        enter(picker, "Device Storage");
        enter(picker, "Pictures");
        // Moving old.jpg into Pictures meets the file written above; both files keep their places
        // and content.
        picker.findViewById(R.id.all_file_move_dialog_button_ok).performClick();
        assertTrue(message().contains("same name") || message().contains("同じ名前"));
        assertTrue(new File(dcim, "old.jpg").exists());
        assertEquals("clash", new String(Files.readAllBytes(new File(pictures, "old.jpg").toPath())));

        longPress(all, 0);
        all.Button移動.performClick();
        picker = ShadowDialog.getLatestDialog();
        enter(picker, "Device Storage");
        enter(picker, "DCIM");
        // Moving new.jpg into DCIM closes the picker, moves the file and sets Hensu.現在のディレクトリ to
        // DCIM.
        picker.findViewById(R.id.all_file_move_dialog_button_ok).performClick();
        assertFalse(picker.isShowing());
        assertFalse(new File(pictures, "new.jpg").exists());
        assertTrue(new File(dcim, "new.jpg").exists());
        assertEquals(dcim.getAbsolutePath(), Hensu.現在のディレクトリ);
        // Every entry still listed exists on disk, so the moved file's old path is not left in the
        // list.
        for (int i = 0; i < all.listview_all.getAdapter().getCount(); i++) {
            assertTrue(((FileData) all.listview_all.getAdapter().getItem(i)).getFile().exists());
        }
        assertEquals(View.GONE, all.all_layout_ファイル操作.getVisibility());
    }

    /**
     * Clicks the picker row whose title matches, such as "Device Storage" for the storage root,
     * and fails the test when no row has that title.
     */
    private static void enter(Dialog picker, String title) {
        ListView rows = picker.findViewById(R.id.all_file_move_dialog_list_view);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((FileData) rows.getAdapter().getItem(i)).getタイトル().equals(title)) {
                rows.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Without the storage permission the screen asks for it; a grant lists the rows, a refusal closes the screen. */
    @Test
    public void permission() {
        Intent photos = open(R.id.activity_main_button_photos).intent;
        Application app = RuntimeEnvironment.getApplication();
        // Denied before the screen is built, so it requests the permission with its request code
        // and sets no adapter.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        AllActivity all = all(photos);
        assertEquals(AllActivity.REQUEST_PERMISSION_STORAGE, shadowOf(all).getLastRequestedPermission().requestCode);
        assertNull(all.listview_all.getAdapter());

        // -1 is PackageManager.PERMISSION_DENIED; after the positive button on the dialog that
        // follows, the screen finishes.
        all.onRequestPermissionsResult(301, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        positive();
        assertTrue(all.isFinishing());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        all = all(photos);
        assertNotNull(all.listview_all.getAdapter());
        // Denied when the screen is built but granted before the result arrives (0 is
        // PERMISSION_GRANTED), so the rows load from the result callback.
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        all = all(photos);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        all.onRequestPermissionsResult(301, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(List.of("new.jpg", "old.jpg"), names(all.listview_all));
    }
}
