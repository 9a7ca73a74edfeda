package jp.welrelin.filer;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import jp.welrelin.filer.File.StrageParent;

/**
 * Static helpers shared by the screens: preferences, screen density, storage roots, file name
 * extensions and the media store.
 */
public class Kansu {

    /**
     * Restores the folder shown last time and the SD card grant from the preferences file
     * "ファイルマネージャー". An absent or empty "sd_card_uri" gives null.
     */
    public static void プリファレンスの読込(Context context) {
        SharedPreferences pref = context.getSharedPreferences("ファイルマネージャー", Context.MODE_PRIVATE);
        Hensu.現在のディレクトリ = pref.getString("現在のディレクトリ", "");
        String uri = pref.getString("sd_card_uri", "");
        // 空のUriは許可ありと見なされるのでnullにする
        if (uri == null || uri.equals("")) {
            Hensu.sd_card_uri = null;
        } else {
            Hensu.sd_card_uri = Uri.parse(uri);
        }
    }

    /**
     * Saves the folder shown and the SD card grant to the preferences file "ファイルマネージャー".
     * The grant is written only when there is one; other keys are left as they are.
     */
    public static void プリファレンスの保存(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("ファイルマネージャー", Context.MODE_PRIVATE).edit();
        editor.putString("現在のディレクトリ", Hensu.現在のディレクトリ);
        if (Hensu.sd_card_uri != null) {
            editor.putString("sd_card_uri", Hensu.sd_card_uri.toString());
        }
        editor.commit();
    }

    /**
     * Returns the screen's density factor (1.0 at 160 dpi).
     */
    public static float DPI_計算(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Tells whether the path is "/" or the root of a storage in Hensu.ストレージリスト.
     */
    public static boolean ルートかどうかの判定(String path) {
        if (path.equals("/")) return true;
        for (StrageParent sp : Hensu.ストレージリスト) {
            if (path.equals(sp.dir)) return true;
        }
        return false;
    }

    /**
     * Returns the text after the last dot of the file name, with its case kept, or "" when the
     * name has no dot. A full path is accepted; only its last segment is looked at.
     */
    public static String ファイル名から拡張子を取得(String name) {
        // パスの最後の部分（ファイル名）だけを見る
        String ファイル名 = name.substring(name.lastIndexOf("/") + 1);
        int point = ファイル名.lastIndexOf(".");
        if (point == -1) return "";
        return ファイル名.substring(point + 1);
    }

    /**
     * Returns the file name without its extension: the part before the last dot, or the whole
     * name when it has no dot. name equals the result + "." + ファイル名から拡張子を取得(name).
     */
    public static String ファイル名から拡張子を取り除く(String name) {
        int point = name.lastIndexOf(".");
        if (point == -1) return name;
        return name.substring(0, point);
    }

    /**
     * Returns the largest _ID among the images of the media store, i.e. the newest image, as a
     * long. An empty gallery gives 0, lower than any _ID.
     */
    public static long 最後に撮られた写真のIDを取得(Context context) {
        long id = 0;
        String[] columns = {MediaStore.Images.Media._ID};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media._ID + " DESC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            }
            cursor.close();
        }
        return id;
    }
}
