package jp.welrelin.filer;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import jp.welrelin.filer.Main.MainActivity;
import stubs.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/** The device for the start and the tests: its storage, its media store and the app's launch. */
public final class Device {

    /**
     * Registers the media store stand-in and the user's storage volume, and puts the app's shared
     * state back as a new process has it (Robolectric keeps the app's statics between tests).
     * Returns the device storage.
     */
    public static File prepare() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowEnvironment.addExternalDir("emulated");
        Hensu.現在のディレクトリ = "";
        Hensu.flag_削除項目の選択 = false;
        Hensu.検索キーワード = "";
        Hensu.sd_card_uri = null;
        Hensu.外部ストレージのディレクトリ = null;
        return Environment.getExternalStorageDirectory();
    }

    /** Writes a file with the given text, making its folder. */
    public static File write(File dir, String name, String text) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    /** Starts MainActivity as the launcher does. */
    public static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Runs what worker threads posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (a worker thread has ended), for up to 10 s. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
