/*
 * Robolectric tests that drive the main screen's list inside a seeded folder named Work and check
 * both the disk and the list after creating folders, selecting rows, renaming and deleting. setUp
 * seeds Work with two text files, a folder Sub holding one file and an empty folder Other, grants
 * write permission, launches MainActivity, then opens the first storage row and Work, so every
 * test starts on those four rows. The helpers find a row by its title in the adapter and click or
 * long-press it through the list's own listeners. selected() reads the row flags in
 * activity.fileDataList. deleteHeld swaps in a media store from MainCopyMoveTest to pause a delete
 * partway.
 */
package jp.welrelin.filer.Main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.welrelin.filer.Device;
import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen jobs 6 to 9: new folder, selection, rename and delete, in List view inside a folder. */
@RunWith(RobolectricTestRunner.class)
public class MainFileOperationTest {
    private File folder;
    private MainActivity activity;
    private ListView list;

    /**
     * Write permission is granted before Device.launch, so the activity already has it when it
     * starts.
     */
    @Before
    public void setUp() throws IOException {
        folder = new File(Device.prepare(), "Work");
        Device.write(folder, "memo.txt", "memo");
        Device.write(folder, "note.txt", "note");
        // Sub gets a file so the rename and delete tests work on a folder that is not empty.
        Device.write(new File(folder, "Sub"), "inner.txt", "inner");
        // Other stays empty and serves as the taken name in the folder-rename refusal.
        new File(folder, "Other").mkdirs();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Device.launch();
        list = activity.findViewById(R.id.activity_main_list_view);
        // A null view at position 0 opens the first storage; tap("Work") then finds the folder by
        // its title.
        list.performItemClick(null, 0, 0);
        tap("Work");
    }

    /** Job 6: a name typed into the new-folder dialog creates the folder and the list shows it. */
    @Test
    public void newFolderCreatesIt() {
        // The helper has already pressed OK, so a closed dialog means the create succeeded.
        Dialog dialog = openNewFolder("Fresh");
        assertTrue(new File(folder, "Fresh").isDirectory());
        assertTrue(titles().contains("Fresh"));
        assertFalse(dialog.isShowing());
    }

    /** New folder refuses an empty name, an existing name, and the storage list. */
    @Test
    public void newFolderRefusals() {
        Dialog dialog = openNewFolder("");
        assertEquals("空白です。入力してください。", alertMessage());
        assertTrue(dialog.isShowing());
        // The count is taken before the duplicate attempt, so an equal count afterwards proves no
        // second Sub was made.
        int count = folder.list().length;
        openNewFolder("Sub");
        assertEquals("同名のフォルダがあります！", alertMessage());
        assertEquals(count, folder.list().length);
        // The first back press leaves Work and the second leaves the storage, reaching the storage
        // list, where Hensu.現在のディレクトリ is empty.
        activity.Button戻る.performClick();
        activity.Button戻る.performClick();
        assertEquals("", Hensu.現在のディレクトリ);
        // On the storage list the button shows a refusal alert instead of the dialog; the expected
        // opening depends on the language of Hensu.使用国.
        activity.Buttonフォルダ作成.performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof MainFolderAddDialog);
        assertTrue(alertMessage().startsWith(Hensu.使用国.getLanguage().equals("ja") ? "ここには" : "You cannot create"));
    }

    /** Job 7: long press selects and shows the operations, taps toggle, select all, end clears. */
    @Test
    public void selection() {
        longPress("memo.txt");
        for (View b : new View[]{activity.Button削除, activity.Buttonファイル名の変更, activity.Buttonコピー,
                activity.Button移動, activity.Button全選択, activity.Buttonファイルの操作の終了}) {
            assertEquals(View.VISIBLE, b.getVisibility());
        }
        assertEquals(View.GONE, activity.Buttonフォルダ作成.getVisibility());
        assertEquals(List.of("memo.txt"), selected());
        // With two rows selected the rename button is hidden, and tapping Sub again drops the
        // count to one and brings it back.
        tap("Sub");
        assertEquals(List.of("memo.txt", "Sub"), selected());
        assertEquals(View.GONE, activity.Buttonファイル名の変更.getVisibility());
        tap("Sub");
        assertEquals(List.of("memo.txt"), selected());
        assertEquals(View.VISIBLE, activity.Buttonファイル名の変更.getVisibility());
        // Select all marks every row, so selected() equals titles() in the same order.
        activity.Button全選択.performClick();
        assertEquals(titles(), selected());
        assertEquals(View.GONE, activity.Buttonファイル名の変更.getVisibility());
        activity.Buttonファイルの操作の終了.performClick();
        assertEquals(List.of(), selected());
        assertFalse(Hensu.flag_削除項目の選択);
        assertEquals(View.GONE, activity.Button削除.getVisibility());
        assertEquals(View.VISIBLE, activity.Buttonフォルダ作成.getVisibility());
    }

    /** A long press starts nothing on the storage list or in selection mode; select all works again after end. */
    @Test
    public void selectionRules() {
        // One full round of select all and end comes first, so the later long press and select all
        // prove selection still works after it ends.
        longPress("memo.txt");
        activity.Button全選択.performClick();
        activity.Buttonファイルの操作の終了.performClick();
        longPress("note.txt");
        // Once in selection mode a long press returns false and adds nothing, so only note.txt
        // stays selected.
        assertFalse(longPress("Sub"));
        assertEquals(List.of("note.txt"), selected());
        activity.Button全選択.performClick();
        assertEquals(titles(), selected());
        // Two back presses reach the storage list; the last assertion shows the selection flag is
        // off there.
        activity.Button戻る.performClick();
        activity.Button戻る.performClick();
        assertFalse(longPress("Device Storage"));
        assertFalse(Hensu.flag_削除項目の選択);
    }

    /** Job 8: renaming a file keeps its extension, or adds none when it has none; renaming a folder keeps its content. */
    @Test
    public void renameFileAndFolder() throws IOException {
        // The edit box holds the name without its extension, and confirming "plan" yields
        // plan.txt.
        MainFileRenameDialog dialog = openRename("memo.txt");
        assertEquals("memo", dialog.edit名前.getText().toString());
        confirmRename(dialog, "plan");
        assertTrue(new File(folder, "plan.txt").isFile());
        assertFalse(new File(folder, "memo.txt").exists());
        confirmRename(openRename("Sub"), "Box");
        assertTrue(new File(folder, "Box/inner.txt").isFile());
        assertFalse(new File(folder, "Sub").exists());
        assertTrue(titles().containsAll(List.of("plan.txt", "Box")));
        assertFalse(Hensu.flag_削除項目の選択);
        // labels has no extension; going back and reopening Work reloads the list so the new file
        // is a row that can be long-pressed.
        Device.write(folder, "labels", "l");
        activity.Button戻る.performClick();
        tap("Work");
        confirmRename(openRename("labels"), "tags");
        assertTrue(new File(folder, "tags").isFile());
    }

    /** Rename refuses an empty name and a name another file or folder has, reports a rename that fails, and changes nothing. */
    @Test
    public void renameRefusals() {
        MainFileRenameDialog dialog = openRename("memo.txt");
        confirmRename(dialog, "");
        assertEquals("空白です。入力してください。", alertMessage());
        // "note" plus memo's ".txt" gives note.txt, which already exists; the alert text depends
        // on the language.
        confirmRename(dialog, "note");
        assertTrue(alertMessage().contains(Hensu.使用国.getLanguage().equals("ja") ? "同じ名前のファイル" : "A file with the same name"));
        assertTrue(dialog.isShowing());
        assertTrue(new File(folder, "memo.txt").isFile());
        confirmRename(dialog, "写".repeat(90)); // 274 bytes with ".txt", more than a file name may have
        assertEquals("名前が正しくありません。", alertMessage());
        assertTrue(dialog.isShowing());
        assertTrue(titles().contains("memo.txt"));
        // Cancel closes the file dialog before a folder rename is tried against the taken name
        // Other.
        dialog.findViewById(R.id.file_rename_dialog_button_cancel).performClick();
        dialog = openRename("Sub");
        confirmRename(dialog, "Other");
        assertTrue(alertMessage().contains(Hensu.使用国.getLanguage().equals("ja") ? "同じ名前のフォルダ" : "A folder with the same name"));
        assertTrue(new File(folder, "Sub/inner.txt").isFile());
    }

    /** Job 9: deleting a selected file and a folder with content removes both from disk and list. */
    @Test
    public void deleteFileAndFolder() throws InterruptedException {
        longPress("memo.txt");
        tap("Sub");
        activity.Button削除.performClick();
        // The positive button of the confirmation starts the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The selection flag dropping marks the end of the delete, so the checks wait for it.
        Device.until(() -> !Hensu.flag_削除項目の選択);
        assertFalse(new File(folder, "memo.txt").exists());
        assertFalse(new File(folder, "Sub").exists());
        // Only the two untouched rows remain, note.txt before Other.
        assertEquals(List.of("note.txt", "Other"), titles());
    }

    /** Cancel in the delete confirmation deletes nothing and ends selection. */
    @Test
    public void deleteCancel() {
        longPress("memo.txt");
        tap("Sub");
        activity.Button削除.performClick();
        // The negative button ends the confirmation before anything is removed, so all four rows
        // stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Device.idle();
        assertTrue(new File(folder, "memo.txt").isFile());
        assertTrue(new File(folder, "Sub/inner.txt").isFile());
        assertEquals(4, titles().size());
        assertEquals(List.of(), selected());
        assertFalse(Hensu.flag_削除項目の選択);
    }

    /**
     * The dialog is returned even after OK so callers can check whether it stayed open.
     */
    private Dialog openNewFolder(String name) {
        activity.Buttonフォルダ作成.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folder_add_dialog_edit_name)).setText(name);
        dialog.findViewById(R.id.folder_add_dialog_button_ok).performClick();
        return dialog;
    }

    /**
     * The long press selects just this row, which keeps the rename button visible.
     */
    private MainFileRenameDialog openRename(String name) {
        longPress(name);
        activity.Buttonファイル名の変更.performClick();
        return (MainFileRenameDialog) ShadowDialog.getLatestDialog();
    }

    private void confirmRename(MainFileRenameDialog dialog, String name) {
        dialog.edit名前.setText(name);
        dialog.findViewById(R.id.file_rename_dialog_button_ok).performClick();
    }

    private String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The failure message is the title, so a missing row fails here by name instead of giving
     * index -1 to a click.
     */
    private int position(String title) {
        List<String> titles = titles();
        assertTrue(title, titles.contains(title));
        return titles.indexOf(title);
    }

    private void tap(String title) {
        int p = position(title);
        // A fresh row view from the adapter is passed, with the position used as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    private boolean longPress(String title) {
        int p = position(title);
        // The long-click listener is called directly and its result returned; callers assert false
        // where a long press must start nothing.
        return list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(p, null, list), p, p);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles come in adapter order, which the list-order assertions rely on.
            titles.add(((FileData) list.getAdapter().getItem(i)).getタイトル());
        }
        return titles;
    }

    private List<String> selected() {
        List<String> names = new ArrayList<>();
        // Reads the activity's fileDataList, not the adapter, keeping that list's order.
        for (FileData row : activity.fileDataList) {
            if (row.selected) names.add(row.getタイトル());
        }
        return names;
    }

    /** Cancel during a delete stops it: the item not reached stays on disk and in the list. */
    @Test
    public void deleteCancelKeepsTheRest() throws Exception {
        longPress("memo.txt");
        tap("Sub");
        // memo.txt goes first; the progress dialog's cancel is clicked while its media row is
        // held, so the delete never reaches Sub.
        deleteHeld(new File(folder, "memo.txt"), () -> ((ProgressDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
        assertTrue(new File(folder, "Sub/inner.txt").isFile());
        assertFalse(titles().contains("memo.txt"));
        assertTrue(titles().contains("Sub"));
    }

    /** A folder that cannot be removed (a file came into it meanwhile) stays in the list, and the failure is told. */
    @Test
    public void deleteRefusedIsTold() throws Exception {
        longPress("Sub");
        // While inner.txt is gone and Sub is still there, late.txt is written into Sub so removing
        // the folder fails.
        deleteHeld(new File(folder, "Sub/inner.txt"), () -> Device.write(new File(folder, "Sub"), "late.txt", "late"));
        assertEquals("削除に失敗しました！", alertMessage());
        assertTrue(titles().contains("Sub"));
    }

    /** Confirms the delete and, while the media row of the first file deleted is held, does what the case needs. */
    private void deleteHeld(File first, Callable<?> meanwhile) throws Exception {
        // Registered under the "media" authority, this store replaces the media provider for the
        // test, and its held latch keeps the delete paused.
        MainCopyMoveTest.HeldMediaStore store = Robolectric.setupContentProvider(MainCopyMoveTest.HeldMediaStore.class, "media");
        activity.Button削除.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits until the first file is gone from disk, the point where the delete is held.
        Device.until(() -> !first.exists());
        meanwhile.call();
        Device.idle();
        // Releasing the latch lets the delete go on; the flag dropping then marks its end.
        store.held.countDown();
        Device.until(() -> !Hensu.flag_削除項目の選択);
    }
}
