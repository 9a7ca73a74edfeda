package jp.welrelin.filer.MainMovePhoto;

import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.Main.MainActivity;

/**
 * Moves the photos the system camera saved, i.e. the media store images under a DCIM folder whose
 * _ID is above Hensu.最後に撮られた写真のID and whose datetaken is not before
 * Hensu.最後に撮られた写真の日付, into Hensu.現在のディレクトリ. It runs on the calling thread,
 * because the main screen refreshes right after it.
 */
public class Main_From_DCIM_To_Directory {

    public Main_From_DCIM_To_Directory() {
    }

    /**
     * Moves each existing new photo whose name is not already in the destination folder.
     */
    public void カメラが保存した写真を移動(MainActivity mainActivity) {
        //カメラを起動した後に登録された写真を探す
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media._ID + ">? AND " + MediaStore.Images.Media.DATA + " LIKE ? AND "
                + MediaStore.Images.Media.DATE_TAKEN + ">=?";
        String[] selectionArgs = {String.valueOf(Hensu.最後に撮られた写真のID), "%/DCIM/%",
                String.valueOf(Hensu.最後に撮られた写真の日付.getTime())};

        // 移動するとプロバイダーの行が消えるので、先にパスだけ集めてカーソルを閉じる
        List<String> パスのリスト = new ArrayList<String>();
        Cursor cursor = mainActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, selection, selectionArgs, MediaStore.Images.Media._ID + " ASC");
        while (cursor != null && cursor.moveToNext()) {
            パスのリスト.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
        }
        if (cursor != null) cursor.close();

        File 移動先 = new File(Hensu.現在のディレクトリ);
        boolean is外部 = Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Kansu_File.外部かどうかの判定(Hensu.現在のディレクトリ);

        for (String パス : パスのリスト) {
            File 写真 = new File(パス);
            // 消えたファイルと、移動先に同じ名前があるもの（移動先にある写真自身を含む）は動かさない
            if (!写真.exists() || new File(移動先, 写真.getName()).exists()) continue;

            if (is外部) {
                // アンドロイド１０以下でＳＤカードへはDocumentFileでコピーしてから元を削除する
                if (MoveCommon.Copy_Channel_DocumentFile(mainActivity, 写真, 移動先)) {
                    if (Kansu_File.外部かどうかの判定(パス)) {
                        DocumentFile document = Kansu_File.get_documentFile(mainActivity, パス);
                        if (document != null) document.delete();
                    } else {
                        写真.delete();
                    }
                    MoveCommon.Providerから削除(mainActivity, パス);
                }
            } else {
                MoveCommon.Move_NIO(mainActivity, 写真, 移動先);
            }
        }
    }
}
