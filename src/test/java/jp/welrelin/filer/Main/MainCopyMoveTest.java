/*
 * Robolectric tests drive MainActivity's copy, move and camera buttons against real files under
 * the folder Device.prepare returns. setUp writes src with a.txt and dir/sub/inner.txt, makes an
 * empty dst and opens src in the main list. Each test then selects rows with select, walks the
 * copy or move picker by row titles with pick, presses OK, and checks the files, the list,
 * Hensu.現在のディレクトリ and the media store. Tests that wait pass Device.until the condition that
 * Hensu.flag_削除項目の選択 is false before asserting. The two card tests register a TemporaryFolder as
 * external storage and install HeldMediaStore, whose delete blocks on a latch so the test can act
 * while the move is held.
 */
package jp.welrelin.filer.Main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import jp.welrelin.filer.Device;
import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.File.StrageParent;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.MainCopy.CopyDialog;
import jp.welrelin.filer.MainMove.MoveDialog;
import jp.welrelin.filer.MainMove.MoveFolderAddDialog;
import jp.welrelin.filer.R;
import stubs.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-12 of the main screen: copy and move the selected items through the picker, and the camera. */
@RunWith(RobolectricTestRunner.class)
public class MainCopyMoveTest {
    /**
     * Root folder that the two card tests register as external storage through Hensu; JUnit makes
     * a fresh one for each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder card = new TemporaryFolder();

    /**
     * Folder returned by Device.prepare; src, dst, DCIM/Camera and Pictures/Screenshots are all
     * made under it.
     */
    private File root;
    private File src;
    private File dst;
    private MainActivity activity;
    /**
     * The main file list; names and row read its adapter titles, so assertions see what the screen
     * lists.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        root = Device.prepare();
        // Granted here so the camera tests reach the camera; cameraWithoutPermissionAsks denies it
        // again for its own case.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        src = new File(root, "src");
        dst = new File(root, "dst");
        Device.write(src, "a.txt", "a");
        // Gives dir two levels with content, so copies and moves are checked recursively through
        // dir/sub/inner.txt.
        Device.write(new File(src, "dir/sub"), "inner.txt", "inner");
        dst.mkdirs();
        activity = Device.launch();
        list = activity.findViewById(R.id.activity_main_list_view);
        // row(list, "src") is computed after the first click, so src is looked up in the listing
        // that click produced; pickerStorageListAndCancel later finds src as Hensu.現在のディレクトリ.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, row(list, "src"), 0);
    }

    /** Copy a file and a folder with content into dst through the picker: both stand in both places. */
    @Test
    public void copyTwoItems() throws Exception {
        // a.txt starts the selection by long click and dir is added by a plain click, as select
        // does it.
        select("a.txt", "dir");
        activity.findViewById(R.id.activity_main_button_copy).performClick();
        MoveDialog picker = (MoveDialog) ShadowDialog.getLatestDialog();
        // The copy button's picker must be a CopyDialog while still being usable as a MoveDialog
        // by pick.
        assertTrue(picker instanceof CopyDialog);
        // From the storage list the picker enters Device Storage, then dst, with one row click per
        // title.
        pick(picker, "Device Storage", "dst");
        picker.findViewById(R.id.file_move_dialog_button_ok).performClick();
        Device.until(() -> !Hensu.flag_削除項目の選択);

        assertEquals("a", read(new File(dst, "a.txt")));
        assertEquals("inner", read(new File(dst, "dir/sub/inner.txt")));
        assertTrue(new File(src, "a.txt").exists() && new File(src, "dir/sub/inner.txt").exists());
        // After the copy the main screen has moved to the destination, which is why the list then
        // shows the two copied names.
        assertEquals(dst.getAbsolutePath(), Hensu.現在のディレクトリ);
        assertEquals(List.of("a.txt", "dir"), names(list));
    }

    /** A name already in the destination stops the whole copy with its message and writes nothing. */
    @Test
    public void copyNameClashWritesNothing() throws Exception {
        // dst/a.txt with content old makes the first selected name clash.
        Device.write(dst, "a.txt", "old");
        select("a.txt", "dir");
        activity.findViewById(R.id.activity_main_button_copy).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick((MoveDialog) picker, "Device Storage", "dst");
        picker.findViewById(R.id.file_move_dialog_button_ok).performClick();
        Device.until(() -> !Hensu.flag_削除項目の選択);

        assertEquals("A file with the same name already exists.", alertMessage());
        assertEquals("old", read(new File(dst, "a.txt")));
        // dir is absent from dst although only a.txt clashed, so nothing is copied once any
        // selected name clashes.
        assertFalse(new File(dst, "dir").exists());
    }

    /** The picker refuses OK and new folder on the storage list; Cancel restores the folder and ends selection. */
    @Test
    public void pickerStorageListAndCancel() {
        select("a.txt");
        activity.findViewById(R.id.activity_main_button_copy).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // OK is pressed before any pick, while the picker still lists storages.
        picker.findViewById(R.id.file_move_dialog_button_ok).performClick();
        assertEquals("You cannot create a directory here. Move to the directory one level below.", alertMessage());
        assertTrue(picker.isShowing());
        picker.findViewById(R.id.file_move_dialog_button_folder_add).performClick();
        // The folder add button opens no MoveFolderAddDialog on the storage list.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MoveFolderAddDialog);

        pick((MoveDialog) picker, "Device Storage", "dst");
        picker.findViewById(R.id.file_move_dialog_button_cancel).performClick();
        assertFalse(picker.isShowing());
        // Cancel puts the main screen back at src, the folder shown when the copy began.
        assertEquals(src.getAbsolutePath(), Hensu.現在のディレクトリ);
        assertFalse(Hensu.flag_削除項目の選択);
        assertEquals(0, dst.list().length);
    }

    /** Copying a folder into itself, or into a folder inside it, skips that folder and copies the other selected item into it. */
    @Test
    public void copyIntoSelectedFolderSkipsItself() throws Exception {
        select("a.txt", "dir");
        // The destination src/dir is itself selected: a.txt goes in and dir is skipped.
        copyInto("Device Storage", "src", "dir");

        assertEquals("a", read(new File(src, "dir/a.txt")));
        assertFalse(new File(src, "dir/dir").exists());

        // The copy left the main screen at src/dir, so the back button is pressed to return to
        // src, where dir can be selected again.
        activity.Button戻る.performClick();
        select("dir");
        // The destination src/dir/sub lies inside the selected dir, and no dir/sub/dir may appear.
        copyInto("Device Storage", "src", "dir", "sub");
        assertFalse(new File(src, "dir/sub/dir").exists());
    }

    /**
     * Opens the copy picker, walks the given titles, presses OK and passes Device.until the end
     * condition.
     */
    private void copyInto(String... titles) throws InterruptedException {
        activity.findViewById(R.id.activity_main_button_copy).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick((MoveDialog) picker, titles);
        picker.findViewById(R.id.file_move_dialog_button_ok).performClick();
        Device.until(() -> !Hensu.flag_削除項目の選択);
    }

    /** Move a file and a folder into dst: they leave src and stand in dst, and the media store row follows. */
    @Test
    public void moveTwoItems() throws Exception {
        // A media store row at src/a.txt lets rows check afterwards that no row keeps the old
        // path.
        insert(MediaStore.Files.getContentUri("external"), new File(src, "a.txt"), "text/plain", 0);
        select("a.txt", "dir");
        activity.findViewById(R.id.activity_main_button_move).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick((MoveDialog) picker, "Device Storage", "dst");
        picker.findViewById(R.id.file_move_dialog_button_ok).performClick();
        Device.until(() -> !Hensu.flag_削除項目の選択);

        assertEquals("a", read(new File(dst, "a.txt")));
        assertEquals("inner", read(new File(dst, "dir/sub/inner.txt")));
        // src ends empty: both a.txt and dir with all its content left it.
        assertEquals(0, src.list().length);
        assertEquals(List.of("a.txt", "dir"), names(list));
        assertEquals(0, rows(new File(src, "a.txt")));
    }

    /** Cancel during a move to the SD card (Move再帰_NIO) leaves every file not yet moved in its source folder. */
    @Test
    public void moveToCardCancelKeepsUnmovedFiles() throws Exception {
        File dir = new File(src, "dir");
        // dir now holds four regular files, f0, f1, f2 and sub/inner.txt, which the final counts
        // split as three left and one moved.
        for (int i = 0; i < 3; i++) Device.write(dir, "f" + i, "x");
        // Registered under the authority media, so the activity's media store calls reach this
        // provider and its held delete.
        HeldMediaStore store = Robolectric.setupContentProvider(HeldMediaStore.class, "media");
        Hensu.外部ストレージのディレクトリ = card.getRoot().getAbsolutePath();
        // The card root becomes external storage and joins the storage list, where the picker
        // shows it as SD Card.
        Hensu.ストレージリスト.add(new StrageParent("外部", card.getRoot().getAbsolutePath()));
        select("dir");
        activity.findViewById(R.id.activity_main_button_move).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick((MoveDialog) picker, "SD Card");
        picker.findViewById(R.id.file_move_dialog_button_ok).performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The latch opens only after Cancel was pressed and Device.idle ran, so Cancel is handled
        // while the first file's delete is still blocked.
        Device.idle();
        store.held.countDown();
        Device.until(() -> !Hensu.flag_削除項目の選択);

        // Three of the four files remain in src/dir.
        assertEquals(3, java.nio.file.Files.walk(dir.toPath()).filter(java.nio.file.Files::isRegularFile).count());
        // Exactly one file reached the card: the one whose delete was held.
        assertEquals(1, java.nio.file.Files.walk(new File(card.getRoot(), "dir").toPath()).filter(java.nio.file.Files::isRegularFile).count());
    }

    /** The media store, holding the move of the first file until the test has pressed Cancel. */
    public static class HeldMediaStore extends MediaStoreProvider {
        /**
         * Count of one: a single countDown from the test releases every delete waiting now or
         * later.
         */
        final CountDownLatch held = new CountDownLatch(1);

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            try {
                // The boolean from await is not checked, so after ten seconds without a countDown
                // the delete goes on anyway.
                held.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked because delete cannot declare
                // InterruptedException.
                throw new IllegalStateException(e);
            }
            return super.delete(uri, selection, selectionArgs);
        }
    }

    /** Move into a folder made inside the picker; an empty or taken folder name is refused. */
    @Test
    public void moveIntoFolderMadeInPicker() throws Exception {
        select("a.txt", "dir");
        activity.findViewById(R.id.activity_main_button_move).performClick();
        MoveDialog picker = (MoveDialog) ShadowDialog.getLatestDialog();
        pick(picker, "Device Storage", "dst");

        // An empty name brings up an alert and keeps the add dialog open, so the test dismisses it
        // by hand.
        MoveFolderAddDialog add = newFolder(picker, "");
        assertEquals("空白です。入力してください。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(add.isShowing());
        add.dismiss();
        // made is created at once in dst, the picker's current folder.
        newFolder(picker, "made");
        assertTrue(new File(dst, "made").isDirectory());
        // A second made in the same folder is refused with its own alert.
        newFolder(picker, "made");
        assertEquals("同名のフォルダがあります！", alertMessage());

        // The picker now lists made, and one click enters it as the destination.
        pick(picker, "made");
        picker.findViewById(R.id.file_move_dialog_button_ok).performClick();
        Device.until(() -> !Hensu.flag_削除項目の選択);

        assertEquals("a", read(new File(dst, "made/a.txt")));
        assertEquals("inner", read(new File(dst, "made/dir/sub/inner.txt")));
        assertEquals(0, src.list().length);
    }

    /** A name already in the destination stops the whole move with its message and moves nothing. */
    @Test
    public void moveNameClashMovesNothing() throws Exception {
        // Here the clashing name is the folder dir, the second selected item, and a.txt is not
        // moved either.
        new File(dst, "dir").mkdirs();
        select("a.txt", "dir");
        activity.findViewById(R.id.activity_main_button_move).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick((MoveDialog) picker, "Device Storage", "dst");
        picker.findViewById(R.id.file_move_dialog_button_ok).performClick();
        Device.until(() -> !Hensu.flag_削除項目の選択);

        assertEquals("A file with the same name already exists.", alertMessage());
        assertTrue(new File(src, "a.txt").exists() && new File(src, "dir/sub/inner.txt").exists());
        assertFalse(new File(dst, "a.txt").exists());
    }

    /** The camera button starts the system camera; on its return the photo it saved lies in the folder shown. */
    @Test
    public void cameraPhotoMovesIntoFolder() throws Exception {
        activity.findViewById(R.id.activity_main_button_カメラ).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started.intent.getAction());
        // The camera is started for a result under request code 100.
        assertEquals(100, started.requestCode);
        // The photo is written after the camera started and dated now, so it counts as taken
        // during the camera session.
        File photo = Device.write(new File(root, "DCIM/Camera"), "IMG_1.jpg", "jpg");
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, "image/jpeg", System.currentTimeMillis());
        // The result is RESULT_CANCELED with no data, yet the photo is still moved into src.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        assertFalse(photo.exists());
        assertEquals("jpg", read(new File(src, "IMG_1.jpg")));
        assertTrue(names(list).contains("IMG_1.jpg"));
    }

    /** Photos older than the camera's start, taken before it, outside DCIM, whose file is gone, or whose name is taken stay put. */
    @Test
    public void cameraLeavesOtherPhotos() throws Exception {
        File camera = new File(root, "DCIM/Camera");
        // old.jpg is written and dated before the camera button is pressed.
        File older = Device.write(camera, "old.jpg", "old");
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, older, "image/jpeg", System.currentTimeMillis());
        Device.write(src, "IMG_2.jpg", "kept");
        activity.findViewById(R.id.activity_main_button_カメラ).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // gone.jpg gets a media store row but no file.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(camera, "gone.jpg"), "image/jpeg", System.currentTimeMillis());
        // src already holds IMG_2.jpg with content kept, so this newer photo's name is taken.
        File taken = Device.write(camera, "IMG_2.jpg", "new");
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, taken, "image/jpeg", System.currentTimeMillis());
        File copied = Device.write(camera, "copied.jpg", "c");
        // A DATE_TAKEN of 1000 ms lies long before the camera started, although the row is added
        // after it.
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, copied, "image/jpeg", 1000);
        // Screenshots lies outside DCIM, so its photo stays.
        File shot = Device.write(new File(root, "Pictures/Screenshots"), "shot.jpg", "s");
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shot, "image/jpeg", System.currentTimeMillis());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);

        // Each of the four photos still stands where it was written.
        assertTrue(older.exists() && taken.exists() && copied.exists() && shot.exists());
        assertFalse(new File(src, "old.jpg").exists());
        // The existing src/IMG_2.jpg is not overwritten.
        assertEquals("kept", read(new File(src, "IMG_2.jpg")));
    }

    /** Without the storage permission the camera button asks for it (request 401) and starts no camera. */
    @Test
    public void cameraWithoutPermissionAsks() {
        shadowOf(RuntimeEnvironment.getApplication())
                .denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.activity_main_button_カメラ).performClick();
        // The permission request shows up as the next started activity for result with 401; the
        // null after it shows no camera intent followed.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(401, started.requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(401, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /**
     * The first name is long-clicked through the listener directly, which starts the selection;
     * each further name is then added by an ordinary item click. Row views come from the adapter,
     * so the listeners get a real view for that position.
     */
    private void select(String first, String... more) {
        int pos = row(list, first);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(pos, null, list), pos, 0);
        for (String name : more) {
            pos = row(list, name);
            list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
        }
    }

    /**
     * Clicks one row per title, in order, so Device Storage, src, dir walks down one level per
     * title. Rows are looked up again after every click, so each title is found in the listing the
     * previous click left; titles match exactly, and the last matching row wins.
     */
    private static void pick(MoveDialog picker, String... titles) {
        ListView rows = picker.findViewById(R.id.file_move_dialog_list_view);
        for (String title : titles) {
            int pos = -1;
            for (int i = 0; i < picker.fileMoveAdapter.getCount(); i++) {
                if (picker.fileMoveAdapter.getItem(i).getタイトル().equals(title)) pos = i;
            }
            rows.performItemClick(null, pos, 0);
        }
    }

    /**
     * Opens the folder add dialog from the picker, types the name and presses its OK; returns the
     * dialog so callers can check whether it stayed open.
     */
    private static MoveFolderAddDialog newFolder(MoveDialog picker, String name) {
        picker.findViewById(R.id.file_move_dialog_button_folder_add).performClick();
        MoveFolderAddDialog add = (MoveFolderAddDialog) ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.folder_add_dialog_edit_name)).setText(name);
        add.findViewById(R.id.folder_add_dialog_button_ok).performClick();
        return add;
    }

    /**
     * Position of the first row with this exact title, or -1 when none matches.
     */
    private static int row(ListView list, String name) {
        return names(list).indexOf(name);
    }

    /**
     * Titles of every adapter row in display order; each item is cast to FileData.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FileData) list.getAdapter().getItem(i)).getタイトル());
        }
        return names;
    }

    /**
     * Message of the most recently shown alert dialog, which is how the tests read the copy and
     * move error texts.
     */
    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String read(File file) throws Exception {
        // Reads the whole file with the platform default charset; every content these tests write
        // is plain ASCII.
        return new String(java.nio.file.Files.readAllBytes(file.toPath()));
    }

    /**
     * Adds one media store row with path, display name, MIME type and DATE_TAKEN in milliseconds,
     * through the activity's resolver, so it reaches whichever provider is registered.
     */
    private void insert(Uri uri, File file, String mime, long taken) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        activity.getContentResolver().insert(uri, values);
    }

    /**
     * Counts media store rows whose _data equals the file's absolute path; zero means no row
     * points there any more.
     */
    private int rows(File file) {
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, "_data=?", new String[]{file.getAbsolutePath()}, null)) {
            return cursor.getCount();
        }
    }

    /** A file that cannot be moved to the SD card (its name came there meanwhile) stops the move, and the source folder keeps it. */
    @Test
    public void moveToCardFailureKeepsSourceFolder() throws Exception {
        File dir = new File(src, "dir");
        for (int i = 0; i < 3; i++) Device.write(dir, "f" + i, "x");
        HeldMediaStore store = Robolectric.setupContentProvider(HeldMediaStore.class, "media");
        File sd = card.getRoot();
        Hensu.外部ストレージのディレクトリ = sd.getAbsolutePath();
        Hensu.ストレージリスト.add(new StrageParent("外部", sd.getAbsolutePath()));
        select("dir");
        activity.findViewById(R.id.activity_main_button_move).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        pick((MoveDialog) picker, "SD Card");
        picker.findViewById(R.id.file_move_dialog_button_ok).performClick();
        // Waits until exactly one file has arrived in the card's dir while the held delete keeps
        // the move from going on.
        Device.until(() -> files(new File(sd, "dir")).size() == 1);
        // Each file still in src/dir gets a file at the same relative path on the card: for
        // src/dir/sub/inner.txt the parent relativizes to dir/sub, giving card/dir/sub/inner.txt.
        for (Path left : files(dir)) {
            Device.write(new File(sd, src.toPath().relativize(left.getParent()).toString()), left.getFileName().toString(), "other");
        }
        store.held.countDown();
        Device.until(() -> !Hensu.flag_削除項目の選択);

        // Only the file that reached the card before the clash left; the other three stay in
        // src/dir.
        assertEquals(3, files(dir).size());
    }

    /**
     * All regular files below dir at any depth. A folder that cannot be walked, such as one not
     * made yet, yields an empty list, so the wait on the card folder can be checked before that
     * folder exists.
     */
    private static List<Path> files(File dir) {
        try (Stream<Path> walk = Files.walk(dir.toPath())) {
            return walk.filter(Files::isRegularFile).collect(Collectors.toList());
        } catch (IOException e) {
            return List.of();
        }
    }
}
