package jp.welrelin.filer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.welrelin.filer.File.StrageParent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of Kansu and Kansu_File the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class KansuTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Hensu.ストレージリスト.clear();
    }

    @After
    public void tearDown() {
        Hensu.外部ストレージのディレクトリ = null;
    }

    /** The folder and the SD grant survive a save and load; an absent or empty grant loads as null. */
    @Test
    public void preferenceRoundTrip() {
        Uri grant = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        Hensu.現在のディレクトリ = "/storage/emulated/0/DCIM";
        Hensu.sd_card_uri = grant;
        Kansu.プリファレンスの保存(context);
        Hensu.現在のディレクトリ = "";
        Hensu.sd_card_uri = null;
        Kansu.プリファレンスの読込(context);
        assertEquals("/storage/emulated/0/DCIM", Hensu.現在のディレクトリ);
        assertEquals(grant, Hensu.sd_card_uri);

        SharedPreferences pref = context.getSharedPreferences("ファイルマネージャー", Context.MODE_PRIVATE);
        pref.edit().putString("sd_card_uri", "").commit();
        Kansu.プリファレンスの読込(context);
        assertNull(Hensu.sd_card_uri);
        Hensu.sd_card_uri = grant;
        pref.edit().clear().commit();
        Kansu.プリファレンスの読込(context);
        assertNull(Hensu.sd_card_uri);
        assertEquals("", Hensu.現在のディレクトリ);
    }

    /** "/" and each storage root are roots; a folder below one, or a path merely starting like one, is not. */
    @Test
    public void rootDetection() {
        Hensu.ストレージリスト.add(new StrageParent("内部", "/storage/emulated/0"));
        Hensu.ストレージリスト.add(new StrageParent("外部", "/storage/1234-5678"));
        assertTrue(Kansu.ルートかどうかの判定("/"));
        assertTrue(Kansu.ルートかどうかの判定("/storage/emulated/0"));
        assertTrue(Kansu.ルートかどうかの判定("/storage/1234-5678"));
        assertFalse(Kansu.ルートかどうかの判定("/storage/emulated/0/DCIM"));
        assertFalse(Kansu.ルートかどうかの判定("/storage/emulated"));
    }

    /** The extension is the text after the last dot, case kept, "" without one, read from the last path segment; stripping leaves the rest. */
    @Test
    public void extensionRules() {
        assertEquals("MP4", Kansu.ファイル名から拡張子を取得("Clip.MP4"));
        assertEquals("", Kansu.ファイル名から拡張子を取得("README"));
        assertEquals("gz", Kansu.ファイル名から拡張子を取得("a.tar.gz"));
        assertEquals("jpg", Kansu.ファイル名から拡張子を取得("/sdcard/my.photos/x.jpg"));
        assertEquals("", Kansu.ファイル名から拡張子を取得("/sdcard/my.photos/README"));
        assertEquals("Clip", Kansu.ファイル名から拡張子を取り除く("Clip.MP4"));
        assertEquals("README", Kansu.ファイル名から拡張子を取り除く("README"));
        assertEquals("a.tar", Kansu.ファイル名から拡張子を取り除く("a.tar.gz"));
    }

    /** A path lies on the SD card when it is the card's root or below it; never without a card, for "" or for "/". */
    @Test
    public void sdPathTest() {
        assertFalse(Kansu_File.外部かどうかの判定("/storage/1234-5678/DCIM"));
        Hensu.外部ストレージのディレクトリ = "/storage/1234-5678";
        assertTrue(Kansu_File.外部かどうかの判定("/storage/1234-5678"));
        assertTrue(Kansu_File.外部かどうかの判定("/storage/1234-5678/DCIM"));
        assertFalse(Kansu_File.外部かどうかの判定(""));
        assertFalse(Kansu_File.外部かどうかの判定("/"));
        assertFalse(Kansu_File.外部かどうかの判定("/storage/1234-56789"));
        assertFalse(Kansu_File.外部かどうかの判定("/storage/emulated/0"));
    }
}
