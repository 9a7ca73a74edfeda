/*
 * Checks the main screen's browsing in its list, grid and scroll views under Robolectric. seed()
 * builds a Pictures tree with fixed modified times, so every expected order follows from those
 * times, and it adds an empty Android folder. Tests launch MainActivity, open rows by title, press
 * breadcrumbs and back, and read the shown titles or the scroll view's children. restart()
 * destroys the activity and clears the Hensu view mode and folder, so the values seen afterwards
 * must come from what the app saved. Preferences are read and written under the file name
 * "ファイルマネージャー".
 */
package jp.welrelin.filer.Main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.welrelin.filer.Device;
import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 to 4 of the main screen: start, list view, grid view and scroll view. */
@RunWith(RobolectricTestRunner.class)
public class MainBrowseTest {

    /**
     * Expected titles in Pictures: files newest first, note.txt (t+4000), a.jpg (t+3000), clip.mp4
     * (t+2000), b.png (t+1000), then folders newest first, New (t+5000) before Old (t+500).
     */
    private static final List<String> PICTURES = Arrays.asList("note.txt", "a.jpg", "clip.mp4", "b.png", "New", "Old");
    /**
     * Inside New, n.jpg (t+7000) comes before memo.txt (t+6000).
     */
    private static final List<String> NEW = Arrays.asList("n.jpg", "memo.txt");
    private File root;
    private File pictures;

    @Before
    public void seed() throws Exception {
        root = Device.prepare();
        pictures = new File(root, "Pictures");
        // A fixed base time, so the stamps below give exact and repeatable orders.
        long t = 1_600_000_000_000L;
        stamp(Device.write(pictures, "b.png", "\u0089PNG"), t + 1000);
        stamp(Device.write(pictures, "clip.mp4", "mp4"), t + 2000);
        stamp(Device.write(pictures, "a.jpg", "jpg"), t + 3000);
        stamp(Device.write(pictures, "note.txt", "note"), t + 4000);
        stamp(Device.write(new File(pictures, "New"), "n.jpg", "jpg"), t + 7000);
        stamp(Device.write(new File(pictures, "New"), "memo.txt", "memo"), t + 6000);
        stamp(Device.write(new File(pictures, "Old"), "o.png", "png"), t + 8000);
        stamp(Device.write(new File(pictures, "Old"), "old.txt", "old"), t + 9000);
        // The folders are stamped after their files are written, because writing a file changes
        // its folder's modified time; stamping them last keeps New at t+5000 and Old at t+500.
        stamp(new File(pictures, "New"), t + 5000);
        stamp(new File(pictures, "Old"), t + 500);
        // An empty Android folder at the storage root, for androidFolderIsRefused.
        new File(root, "Android").mkdirs();
    }

    /** Start: the storage list, a kept folder, and a kept folder that is gone. */
    @Test
    public void startShowsStorageListOrKeptFolder() {
        MainActivity activity = Device.launch();
        // With nothing kept, the start shows the storage list: a single row titled "Device
        // Storage" whose file is the storage root.
        assertEquals(Arrays.asList("Device Storage"), names(activity.listview_main.getAdapter()));
        assertEquals(root, ((FileData) activity.listview_main.getAdapter().getItem(0)).getFile());

        // A folder kept in preferences under 現在のディレクトリ is opened straight away at the next launch.
        prefs().edit().putString("現在のディレクトリ", pictures.getAbsolutePath()).commit();
        activity = Device.launch();
        assertEquals(PICTURES, names(activity.listview_main.getAdapter()));
        assertEquals(pictures.getAbsolutePath(), Hensu.現在のディレクトリ);

        // A kept folder that no longer exists falls back to the storage list, and the kept value
        // is cleared to "".
        prefs().edit().putString("現在のディレクトリ", new File(root, "Gone").getAbsolutePath()).commit();
        activity = Device.launch();
        assertEquals(Arrays.asList("Device Storage"), names(activity.listview_main.getAdapter()));
        assertEquals("", prefs().getString("現在のディレクトリ", null));
    }

    /** List view: rows open folders in order, the breadcrumb opens its level, back goes up and closes. */
    @Test
    public void listViewOpensFoldersAndGoesBack() {
        MainActivity activity = Device.launch();
        open(activity.listview_main, "Device Storage");
        open(activity.listview_main, "Pictures");
        assertEquals(PICTURES, names(activity.listview_main.getAdapter()));
        open(activity.listview_main, "New");
        assertEquals(NEW, names(activity.listview_main.getAdapter()));
        assertEquals(Arrays.asList("Device Storage", "　＞　Pictures", "　＞　New"), crumbs(activity));

        // Crumb 1 is Pictures; pressing it opens that folder and drops the crumbs after it,
        // leaving 2.
        activity.linearLayout横.getChildAt(1).performClick();
        assertEquals(PICTURES, names(activity.listview_main.getAdapter()));
        assertEquals(2, activity.linearLayout横.getChildCount());
        activity.linearLayout横.getChildAt(0).performClick();
        assertEquals(root.getAbsolutePath(), Hensu.現在のディレクトリ);

        open(activity.listview_main, "Pictures");
        open(activity.listview_main, "New");
        // Button戻る goes up one level; then each back press climbs, from the storage root to the
        // storage list (folder "", back hidden, no crumbs), and only the last press finishes the
        // activity.
        activity.Button戻る.performClick();
        assertEquals(PICTURES, names(activity.listview_main.getAdapter()));
        activity.onBackPressed();
        assertEquals(root.getAbsolutePath(), Hensu.現在のディレクトリ);
        activity.onBackPressed();
        assertEquals(Arrays.asList("Device Storage"), names(activity.listview_main.getAdapter()));
        assertEquals(View.GONE, activity.Button戻る.getVisibility());
        assertEquals(0, activity.linearLayout横.getChildCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Grid view: keeps the folder, opens folders, and is chosen again after a restart. */
    @Test
    public void gridViewKeepsFolderAcrossRestart() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        open(activity.listview_main, "Device Storage");
        open(activity.listview_main, "Pictures");
        activity.Buttonグリッド.performClick();
        assertEquals(View.VISIBLE, activity.gridview_main.getVisibility());
        assertEquals(View.GONE, activity.listview_main.getVisibility());
        assertEquals(PICTURES, names(activity.gridview_main.getAdapter()));
        // A null convertView asks the adapter for a new cell for position 0.
        View cell = activity.gridview_main.getAdapter().getView(0, null, activity.gridview_main);
        assertEquals("note.txt", ((TextView) cell.findViewById(R.id.list_view_grid_adapter_text_filename)).getText().toString());
        // Scrolling hands note.txt's cell back for a.jpg, which shows no name.
        cell = activity.gridview_main.getAdapter().getView(1, cell, activity.gridview_main);
        assertEquals("", ((TextView) cell.findViewById(R.id.list_view_grid_adapter_text_filename)).getText().toString());
        open(activity.gridview_main, "New");
        assertEquals(NEW, names(activity.gridview_main.getAdapter()));

        // restart() clears Hensu.MainListOrGrid and the folder, so "Grid" and the New listing here
        // are restored by the new launch.
        activity = restart(controller);
        assertEquals("Grid", Hensu.MainListOrGrid);
        assertEquals(View.VISIBLE, activity.gridview_main.getVisibility());
        assertEquals(NEW, names(activity.gridview_main.getAdapter()));
    }

    /** Scroll view: the folder's images and folder buttons, kept across a restart. */
    @Test
    public void scrollViewKeepsFolderAcrossRestart() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        open(activity.listview_main, "Device Storage");
        open(activity.listview_main, "Pictures");
        activity.Buttonリストグリッド.performClick();
        assertEquals(View.VISIBLE, activity.scrollView_listGrid.getVisibility());
        assertEquals(View.GONE, activity.listview_main.getVisibility());
        // Files of Pictures come first as image views, then each folder as a bracketed button
        // followed by its image entries: n.jpg after New and o.png after Old, while memo.txt and
        // old.txt are left out.
        assertEquals(Arrays.asList("note.txt", "a.jpg", "clip.mp4", "b.png", "[New]", "n.jpg", "[Old]", "o.png"),
                scroll(activity));
        scrollButton(activity, "New").performClick();
        assertEquals(NEW, scroll(activity));

        activity = restart(controller);
        assertEquals("Scroll", Hensu.MainListOrGrid);
        assertEquals(View.VISIBLE, activity.scrollView_listGrid.getVisibility());
        assertEquals(NEW, scroll(activity));
    }

    /** Scroll view navigation: breadcrumb, back to the storage list, its row, and back to List rereads. */
    @Test
    public void scrollViewNavigatesAndSwitchesBackToList() {
        MainActivity activity = Device.launch();
        // Scroll mode on the storage list shows a single child, the storage button.
        activity.Buttonリストグリッド.performClick();
        LinearLayout vertical = activity.findViewById(R.id.activity_main_linear_layout_vertical);
        assertEquals(1, vertical.getChildCount());
        vertical.getChildAt(0).performClick();
        assertEquals(root.getAbsolutePath(), Hensu.現在のディレクトリ);
        scrollButton(activity, "Pictures").performClick();
        scrollButton(activity, "New").performClick();
        assertEquals(Arrays.asList("Device Storage", "　＞　Pictures", "　＞　New"), crumbs(activity));

        activity.linearLayout横.getChildAt(1).performClick();
        assertEquals(pictures.getAbsolutePath(), Hensu.現在のディレクトリ);
        // Index 4 follows the four files of Pictures, so the first folder button is New.
        assertEquals("[New]", scroll(activity).get(4));
        activity.Button戻る.performClick();
        assertEquals(root.getAbsolutePath(), Hensu.現在のディレクトリ);
        // Back from the storage root returns to the storage list, where the folder is "".
        activity.onBackPressed();
        assertEquals("", Hensu.現在のディレクトリ);
        assertEquals(1, vertical.getChildCount());
        assertEquals(View.GONE, activity.Button戻る.getVisibility());

        vertical.getChildAt(0).performClick();
        scrollButton(activity, "Pictures").performClick();
        // Switching back to List shows the folder's rows again, in the same order as PICTURES.
        activity.Buttonリスト.performClick();
        assertEquals(PICTURES, names(activity.listview_main.getAdapter()));
        assertEquals(View.VISIBLE, activity.listview_main.getVisibility());
    }

    /** The storage root's Android folder is refused with a message and the rows stay. */
    @Test
    public void androidFolderIsRefused() {
        MainActivity activity = Device.launch();
        open(activity.listview_main, "Device Storage");
        List<String> rows = names(activity.listview_main.getAdapter());
        // No dialog has been shown before the Android row is pressed, so the one checked next
        // comes from that press.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        open(activity.listview_main, "Android");
        assertEquals("You have no permission!",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(rows, names(activity.listview_main.getAdapter()));
        assertEquals(root.getAbsolutePath(), Hensu.現在のディレクトリ);
        activity.onBackPressed();
        assertEquals(Arrays.asList("Device Storage"), names(activity.listview_main.getAdapter()));
    }

    /** A folder of 99 files from three batches (equal times) lists newest first in List and Scroll view. */
    @Test
    public void folderWithEqualTimesListsNewestFirst() throws Exception {
        File batch = new File(root, "Batch");
        // i % 3 * 1000 gives three times, t, t+1000 and t+2000, with 33 files each; f00 gets t,
        // f01 t+1000, f02 t+2000, and so on.
        for (int i = 0; i < 99; i++) stamp(Device.write(batch, String.format("f%02d.txt", i), "x"), 1_600_000_000_000L + i % 3 * 1000);
        MainActivity activity = Device.launch();
        open(activity.listview_main, "Device Storage");
        open(activity.listview_main, "Batch");
        assertNewestFirst(activity.fileDataList, 99);
        activity.Buttonリストグリッド.performClick();
        assertNewestFirst(activity.fileDataList, 99);
    }

    /** A folder removed while the screen was away lists empty on return, and back goes up. */
    @Test
    public void removedFolderListsEmptyOnReturn() {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        open(activity.listview_main, "Device Storage");
        open(activity.listview_main, "Pictures");
        open(activity.listview_main, "New");
        // The folder is removed while the activity is stopped; restart and resume then read the
        // folder again and list nothing.
        controller.pause().stop();
        for (File f : new File(pictures, "New").listFiles()) assertTrue(f.delete());
        assertTrue(new File(pictures, "New").delete());
        controller.restart().resume();
        assertEquals(0, activity.listview_main.getAdapter().getCount());
        // Back from the removed folder opens Pictures, now without New.
        activity.Button戻る.performClick();
        assertEquals(Arrays.asList("note.txt", "a.jpg", "clip.mp4", "b.png", "Old"), names(activity.listview_main.getAdapter()));
    }

    /**
     * Checks that lastModified never rises from one row to the next, so files with equal times may
     * come in any order among themselves.
     */
    private static void assertNewestFirst(List<FileData> rows, int count) {
        assertEquals(count, rows.size());
        for (int i = 1; i < count; i++) {
            assertTrue(rows.get(i - 1).getFile().lastModified() >= rows.get(i).getFile().lastModified());
        }
    }

    /**
     * Fails at once if the time cannot be set, since every order in these tests depends on it.
     */
    private static void stamp(File file, long time) {
        assertTrue(file.setLastModified(time));
    }

    /**
     * Returns the controller instead of the activity, so tests can drive pause, stop, restart and
     * destroy.
     */
    private static ActivityController<MainActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /**
     * After destroying the activity, clears the two Hensu fields that a new process would start
     * without, so the new launch has only saved state to go on.
     */
    private static MainActivity restart(ActivityController<MainActivity> controller) {
        controller.pause().stop().destroy();
        Hensu.MainListOrGrid = "List";
        Hensu.現在のディレクトリ = "";
        return launch().get();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ファイルマネージャー", Context.MODE_PRIVATE);
    }

    /**
     * Reads titles and not file names, so the storage row reads "Device Storage".
     */
    private static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((FileData) adapter.getItem(i)).getタイトル());
        return names;
    }

    /**
     * Clicks the row with that title, passing its position as the id as well; the assertion
     * message names the title when it is missing.
     */
    private static void open(AbsListView view, String name) {
        int position = names(view.getAdapter()).indexOf(name);
        assertTrue(name, position >= 0);
        view.performItemClick(null, position, position);
    }

    private static List<String> crumbs(MainActivity activity) {
        List<String> crumbs = new ArrayList<>();
        for (int i = 0; i < activity.linearLayout横.getChildCount(); i++) {
            crumbs.add(((Button) activity.linearLayout横.getChildAt(i)).getText().toString());
        }
        return crumbs;
    }

    /**
     * Bracketed entries are folder buttons; the other children are rows whose image views carry,
     * as their id, the index into fileDataList, which gives the file name.
     */
    private static List<String> scroll(MainActivity activity) {
        LinearLayout vertical = activity.findViewById(R.id.activity_main_linear_layout_vertical);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < vertical.getChildCount(); i++) {
            View child = vertical.getChildAt(i);
            if (child instanceof Button) {
                items.add("[" + ((Button) child).getText() + "]");
            } else {
                LinearLayout row = (LinearLayout) child;
                for (int j = 0; j < row.getChildCount(); j++) {
                    if (row.getChildAt(j) instanceof ImageView) {
                        items.add(activity.fileDataList.get(row.getChildAt(j).getId()).getFile().getName());
                    }
                }
            }
        }
        return items;
    }

    /**
     * Returns the first direct child button whose text equals the name, and fails the test when
     * there is none.
     */
    private static Button scrollButton(MainActivity activity, String name) {
        LinearLayout vertical = activity.findViewById(R.id.activity_main_linear_layout_vertical);
        for (int i = 0; i < vertical.getChildCount(); i++) {
            View child = vertical.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(name)) return (Button) child;
        }
        throw new AssertionError(name);
    }
}
