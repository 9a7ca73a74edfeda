/*
 * Starts storage permission and access flows for MainActivity: the runtime WRITE_EXTERNAL_STORAGE
 * request, a version-specific way to get access to the removable card, and the all-files-access
 * settings screen. Each method only launches a request or a dialog, so any resulting state change
 * happens in the activity's result handling. The card flow reads Hensu.外部ストレージのディレクトリ, so a
 * storage list builder must have found a card first. Below Android 6 and from Android 11 on, the
 * card method does nothing.
 */
package jp.welrelin.filer.Main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.text.Html;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.R;

//****************************************************
// 許可
//****************************************************
public class MainActivity_Permission {
    /**
     * Permission requests issued on behalf of MainActivity. Results come back to the activity
     * under the request codes REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE, REQUEST_CREATE_FOLDER_SD_CARD_24_29,
     * REQUEST_CREATE_FOLDER_SD_CARD_23 and REQUEST_ALL_FILES_ACCESS_PERMISSION.
     */
    MainActivity mainActivity = null;
    public MainActivity_Permission(MainActivity activity){
        mainActivity = activity;
    }

//----------------------------------------------------------
// ストレージの許可リクエスト
//----------------------------------------------------------
    public void requestPermissionストレージ(){
        // Does nothing once the permission is granted, and both rationale branches issue the same
        // request, so no explanation is shown before the system prompt.
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // 許可を申請します。許可された場合はonRequestPermissionsResultがコールバックされます。
            if (ActivityCompat.shouldShowRequestPermissionRationale(mainActivity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(mainActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MainActivity.REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
            else{
                ActivityCompat.requestPermissions(mainActivity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MainActivity.REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
        }
    }


    //----------------------------------------------------------
    // 外部ストレージの許可リクエスト
    //----------------------------------------------------------
    public void requestPermission外部ストレージ(){


        // アンドロイド11未満
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // アンドロイド10以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // ファイル選択ダイアログを表示
                StorageManager mStorageManager = (StorageManager) mainActivity.getSystemService(Context.STORAGE_SERVICE);
                // On Android 10 the picker is scoped to the card by looking up its StorageVolume
                // from the stored card directory, which must be non-null or new File throws
                // NullPointerException.
                StorageVolume storageVolume = mStorageManager.getStorageVolume(new File(Hensu.外部ストレージのディレクトリ));
                // Opens the system folder picker for the card's volume, with REQUEST_CREATE_FOLDER_SD_CARD_24_29.
                mainActivity.startActivityForResult(storageVolume.createOpenDocumentTreeIntent(), MainActivity.REQUEST_CREATE_FOLDER_SD_CARD_24_29);
            } // アンドロイド7以上
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //SDカードのルートパスを取得するインテント
                StorageManager mStorageManager = (StorageManager) mainActivity.getSystemService(Context.STORAGE_SERVICE);
                StorageVolume storageVolume = mStorageManager.getStorageVolume(new File(Hensu.外部ストレージのディレクトリ));
                // On Android 7 to 9, createAccessIntent with a null directory asks for the whole
                // volume, and the result is reported under the same request code as the Android 10
                // branch.
                mainActivity.startActivityForResult(storageVolume.createAccessIntent(null), MainActivity.REQUEST_CREATE_FOLDER_SD_CARD_24_29);
            } // アンドロイド6以上
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


                // Android 6 has no volume-scoped intent, so a dialog explains the picker steps
                // before opening a plain ACTION_OPEN_DOCUMENT_TREE. The image getter resolves only
                // the source named camera, to a menu icon; any other source throws
                // IllegalArgumentException.
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        if (source.equalsIgnoreCase("camera")) {
                            drawable = mainActivity.getResources().getDrawable(R.drawable.ic_menu_black_white_web);
                            // Html draws an image within its bounds, so without setBounds the icon
                            // would have zero size.
                            drawable.setBounds(0, 0, 128, 128);
                        } else
                            throw new IllegalArgumentException();
                        return drawable;
                    }
                };

                StringBuilder html = new StringBuilder();
                html.append("<H1>ＳＤカードへのアクセスを許可する手順</H1>");
                html.append("<p>１.画面左上の　<img src=\"camera\"></img>　をタップ</p>");
                html.append("<p>２.画面左の「ＳＤカード」をタップ</p>");
                html.append("<p>３.画面右下の「選択」をタップ</p>");
                html.append("<p><font color=red><small>このアプリを使用するには、ＳＤカードへのアクセスの許可が必要です。</small></font></p>");

                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setMessage(Html.fromHtml(html.toString(),imgGetter,null));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // フォルダ選択のダイアログを表示
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        mainActivity.startActivityForResult(intent, MainActivity.REQUEST_CREATE_FOLDER_SD_CARD_23);
                    }
                });
                // The dialog is not cancelable, so the only way out is OK, which opens the folder
                // picker with REQUEST_CREATE_FOLDER_SD_CARD_23.
                builder.setCancelable(false);
                builder.show();
            }
        }
    }


    //--------------------------------------------------------------------
    // ALL_FILES アクセス許可のリクエスト
    //--------------------------------------------------------------------
    public void requestPermission_ALL_FILES(){
        // ALL_FILES アクセス許可を得るためのダイアログ表示
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:jp.welrelin.filer"));
        // The package URI is fixed, so the settings screen shows this app only while the
        // application id is jp.welrelin.filer.
        mainActivity.startActivityForResult(intent, MainActivity.REQUEST_ALL_FILES_ACCESS_PERMISSION);
    }

}
