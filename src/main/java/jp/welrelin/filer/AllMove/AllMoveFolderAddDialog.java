/*
 * Shows a dialog, opened from the move dialog, that creates a folder with a user-given name inside
 * the directory listed there. On OK an empty name is rejected. Otherwise the folder is made by
 * File.mkdirs or by DocumentFile, depending on API level and storage, and a media scan broadcast
 * is sent. AllMoveDialog.fill then reloads the same directory so the new folder appears. Bad names
 * and failed creation are shown in an alert while the dialog stays open, and cancel just closes
 * it.
 */
package jp.welrelin.filer.AllMove;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.welrelin.filer.All.AllActivity;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.R;

public class AllMoveFolderAddDialog extends Dialog implements View.OnClickListener
{
    //クラスの変数
    AllActivity allPicturesActivity = null; // 呼び出し側のアクティビティ
    AllMoveDialog allMoveDialog = null; // 呼び出し側のダイアログ

    //ＵＩのセット
    public TextView         text名前 = null;
    public EditText         edit名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    /**
     * Path of the folder the new directory goes into; the new path is this value, a slash and the
     * typed name, so /storage/emulated/0/DCIM with Trips gives /storage/emulated/0/DCIM/Trips.
     */
    String 現在のディレクトリ ="";

    //コンストラクタ
    public AllMoveFolderAddDialog(AllActivity allPicturesActivity, AllMoveDialog allMoveDialog, String 現在のディレクトリ)
    {
        super(allPicturesActivity);
        this.allPicturesActivity = allPicturesActivity;
        this.allMoveDialog = allMoveDialog;

        //フィールドを作成
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.現在のディレクトリ = 現在のディレクトリ;   //カレントディレクトリをセットしておく

        // The layout is set only after requestWindowFeature, which Android requires to come before
        // any content is added.
        setContentView(R.layout.folder_add_dialog);

        //タイトル
        text名前 = findViewById(R.id.folder_add_dialog_text_title);
        edit名前 = findViewById(R.id.folder_add_dialog_edit_name);

        //ボタン
        ButtonＯＫ     = findViewById(R.id.folder_add_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);
        Buttonキャンセル = findViewById(R.id.folder_add_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);
    }
    //ここまでの変数で画面の作成が完了

    //処理の開始
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /*キーエリアを表示する*/
        InputMethodManager inputMethodManager = (InputMethodManager) allPicturesActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the name field once the dialog is created.
        inputMethodManager.showSoftInput(edit名前, 0);
        }

    //ＯＫボタン、キャンセルボタンを押した
    @Override
    public void onClick(View v)
    {
        if(v == ButtonＯＫ)
        {
            // The text is used as typed: only an empty string is rejected below, so a name made of
            // spaces goes on to creation.
            String newName     = edit名前.getText().toString();

            //1,抜けチェック
            if (newName.equals(""))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(allPicturesActivity);
                builder.setTitle("入力エラー");
                builder.setMessage("空白です。入力してください。");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", null);
                builder.show();}
            else
            {
                try
                {
                    //1,Androidのバージョンを確認する
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                    {
                        // From API 30 on, the File API is used whatever the storage, and an
                        // existing folder of that name only raises the activity's alert.
                        File newdir = new File(現在のディレクトリ + "/" + newName);
                        //アンドロイド１１以上の場合の処理
                        //ＳＤカードの内外にかかわらず実行できる処理
                        if(!newdir.exists())
                        {
                            // mkdirs also creates any missing parent folders. The scan broadcast
                            // then makes the new folder known to the media store. A folder that
                            // cannot be made goes to the error below.
                            if(!newdir.mkdirs()) throw new IllegalArgumentException(newName);
                            allPicturesActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newdir)));
                        } else {allPicturesActivity.alert("同名のフォルダがあります！");}
                    }
                    else
                    {
                        // Below API 30, Kansu_File.外部かどうかの判定 decides from the current path whether
                        // it lies on external storage.
                        boolean is外部 = Kansu_File.外部かどうかの判定(現在のディレクトリ);
                        // External storage on API 23 to 29 goes through DocumentFile. findFile
                        // returning null means no entry of that name exists yet. Without the card's
                        // grant there is no parent, and the folder cannot be made either.
                        if(is外部 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            //ＳＤカードの外部ストレージだった時、、
                            DocumentFile parent = Kansu_File.get_documentFile(allPicturesActivity, 現在のディレクトリ);
                            if (parent == null) throw new IllegalArgumentException(newName);
                            DocumentFile df = parent.findFile(newName);
                            if (df == null)
                            {
                                if (parent.createDirectory(newName) == null) throw new IllegalArgumentException(newName);

                                //フォルダ作成後、MediaStoreに登録する
                                File newdir = new File(現在のディレクトリ + "/" + newName);
                                // The scan is sent for the plain path of the new folder, built the
                                // same way as on the File branches.
                                allPicturesActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newdir)));
                            }
                            else
                            {
                                allPicturesActivity.alert("同名のフォルダがあります！");
                            }
                        }
                        else
                        {
                            //バージョン１０までの内部ストレージ等の場合の処理
                            File newdir = new File(現在のディレクトリ + "/" + newName);
                            if(!newdir.exists())
                            {
                                if(!newdir.mkdirs()) throw new IllegalArgumentException(newName);
                                allPicturesActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newdir)));
                            } else {allPicturesActivity.alert("同名のフォルダがあります！");}
                        }
                    }

                    //増えた状態になる
                     allMoveDialog.fill(new File(現在のディレクトリ)); //ディレクトリ表示のセット

                    dismiss();
                }
                catch(IllegalArgumentException ex)
                {
                    // An IllegalArgumentException thrown while creating the folder, or for a folder
                    // that could not be made, is shown as an invalid-name error, and the dialog
                    // stays open.
                    AlertDialog.Builder builder = new AlertDialog.Builder(allPicturesActivity);
                    builder.setTitle("エラー");
                    builder.setMessage("名前がが正しくありません。");
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", null);
                    builder.show();
                }
            }
        }
        else if(v==Buttonキャンセル)
        {
            // Cancel closes the dialog without reloading the list.
            dismiss();
        }
    }
}
