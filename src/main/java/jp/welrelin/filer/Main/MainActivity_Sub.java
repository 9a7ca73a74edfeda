/*
 * Small MainActivity helpers: one stores the display size in Hensu, one shows a sample
 * three-button dialog, and one deletes every image that MediaStore lists on external storage.
 * Deletion goes through ファイルの削除, which removes a card file through DocumentFile and any other file
 * through File, and then drops the path's provider entry.
 */
package jp.welrelin.filer.Main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Point;
import android.provider.MediaStore;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;

public class MainActivity_Sub {
    MainActivity mainActivity = null;
    public MainActivity_Sub(MainActivity activity){
        mainActivity = activity;
    }

    //------------------------------------------
    // ディスプレーのサイズを取得
    //------------------------------------------
    public void ディスプレーのサイズを取得(){
        /*------ ディスプレーサイズの取得 -----*/
        Point point = new Point();
        // getSize reports the usable area in pixels, which can leave out system decorations and so
        // be smaller than the physical screen.
        mainActivity.getWindowManager().getDefaultDisplay().getSize(point);
        Hensu.ディスプレーの幅 = point.x;
        Hensu.ディスプレーの高さ = point.y;
    }

    //------------------------------------------
    // AlertDialogのサンプル
    //------------------------------------------
    public void AlertDialogのサンプル(){
        // None of the buttons does anything, and setCancelable(false) means the dialog closes only
        // through one of them.
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setMessage("GPSログを読み込みます。");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNeutralButton("中立", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setCancelable(false);
        builder.show();

    }



    //****************************************************
    // 端末に保存されている全ての写真を削除
    //****************************************************
    public void 端末に保存されている全ての写真を削除(){
        String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN
        };
        String selection = null;
        String[] selectionArgs = null;

        // Has no selection, so every row of the external image collection is visited and its DATA
        // path deleted while the cursor stays open.
        Cursor cursor = mainActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, selection, selectionArgs, null);

        if(cursor != null){
            if(cursor.moveToFirst()) {
                do{
                    // path の取得
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    Log.d("GalleryList",path);
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    Log.d("GalleryList",name);

                    ファイルの削除(path);
                }while(cursor.moveToNext());

                // The activity's file list is cleared only when the query returned at least one
                // row.
                mainActivity.fileDataList.clear();
            }
            cursor.close();
        }
    }
    public void ファイルの削除(String to_filepath){
        if(Kansu_File.外部かどうかの判定(to_filepath)){
            DocumentFile documentFile = Kansu_File.get_documentFile(mainActivity, to_filepath);
            if(documentFile != null){
                if (documentFile != null) {
                    documentFile.delete();
                }
            }
        }
        else{
            // 通常の方法でファイルを削除
            File dir = new File(to_filepath);
            if(dir.exists()){
                dir.delete();
            }
        }

        // Providerから削除
        MoveCommon.Providerから削除(mainActivity, to_filepath);
    }


}
