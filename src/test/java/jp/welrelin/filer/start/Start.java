package jp.welrelin.filer.start;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import jp.welrelin.filer.Device;
import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.Main.MainActivity;
import jp.welrelin.filer.R;

/**
 * The start: Robolectric is the device. Seeds the device storage with a folder holding an image and
 * a text file, starts MainActivity as the launcher would, opens Device Storage and its folder, and
 * prints what the screen shows. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws IOException {
        File folder = new File(Device.prepare(), "Pictures");
        Device.write(folder, "photo.png", "\u0089PNG");
        Device.write(folder, "memo.txt", "memo");

        MainActivity activity = Device.launch();
        ListView list = activity.findViewById(R.id.activity_main_list_view);
        print("Storage list", list);
        list.performItemClick(null, 0, 0);
        print("Device Storage", list);
        list.performItemClick(null, 0, 0);
        print("Opened folder", list);

        LinearLayout breadcrumb = activity.findViewById(R.id.activity_main_linear_layout_yoko);
        StringBuilder path = new StringBuilder("Breadcrumb:");
        for (int i = 0; i < breadcrumb.getChildCount(); i++) {
            path.append(" [").append(((Button) breadcrumb.getChildAt(i)).getText()).append("]");
        }
        System.out.println(path);
    }

    private static void print(String heading, ListView list) {
        System.out.println(heading + ":");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            FileData row = (FileData) list.getAdapter().getItem(i);
            System.out.println("  " + row.getタイトル() + (row.getFile().isDirectory() ? "/" : ""));
        }
    }
}
