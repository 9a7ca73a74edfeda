/*
 * Shows a rename dialog for one FileData entry of AllActivity and, on OK, renames the file or
 * folder on disk, updates the media provider and refreshes the activity's list or grid. onClick
 * checks the typed name, carrying over the old extension for files, then calls ファイル名の変更 for the
 * disk rename and データベースの変更 for the provider. Only after both does it write the new title and File
 * into the FileData object it was given. A finished rename and a cancel both call the activity's
 * onButton削除と名前の変更の終了 before dismissing, while input errors keep the dialog open.
 */
package jp.welrelin.filer.All;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Locale;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.R;

public class AllRenameDialog extends Dialog implements View.OnClickListener
{
    //クラスの変数
    AllActivity     allPicturesActivity = null; // 呼び出し側のアクティビティ
    FileData fileData    = null; // 対象のファイルフォルダデータ

    //ＵＩのセット
    public TextView         text名前 = null;
    public EditText         edit名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    public AllRenameDialog(Context context, FileData fileData)
    {
        super(context);
        // The cast means the context passed in must be an AllActivity; any other Context throws
        // ClassCastException here.
        this.allPicturesActivity = (AllActivity)context;
        this.fileData = fileData;

        //フィールドを作成
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_rename_dialog);

        //ダイアログのサイズ
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 80% of the stored display width, for example 1080 pixels gives 864.
        params.width = (int)(Hensu.ディスプレーの幅 * 0.8);
        getWindow().setAttributes(params);


        //タイトル
        text名前 = findViewById(R.id.file_rename_dialog_text_title);
        edit名前 = findViewById(R.id.file_rename_dialog_edit_name);

        //ボタン
        ButtonＯＫ     = findViewById(R.id.file_rename_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);
        Buttonキャンセル = findViewById(R.id.file_rename_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);
    }
    //ここまでの変数で画面の作成が完了

    //処理の開始
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /*キーエリアを表示する*/
        InputMethodManager inputMethodManager = (InputMethodManager)allPicturesActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the name field as soon as the dialog is
        // created.
        inputMethodManager.showSoftInput(edit名前, 0);
    }

    //ＯＫボタン、キャンセルボタンを押した
    @Override
    public void onClick(View v)
    {
        if(v == ButtonＯＫ)
        {
            Editable edText     = edit名前.getText();

            // Old name and path are read from fileData before anything changes: oldFullPath
            // locates the entry to rename, and newFullPath is the parent folder joined to the
            // typed name by a slash.
            String oldName     = fileData.getFile().getName();
            String oldFullPath  = fileData.getFile().getAbsolutePath();
            String newName     = edText.toString();
            String newFullPath   = fileData.getFile().getParentFile().getAbsolutePath() + "/" + newName;

            //名前をチェック(ファイルの場合には拡張子を加えて名前をチェックする）
            if(fileData.getFile().isFile())
            {
                // Files keep their extension: whatever Kansu.ファイル名から拡張子を取得 takes from the old name
                // is appended after a dot to both the name and the path, so if it returns jpg,
                // typing trip gives trip.jpg. Folders use the typed name as it is.
                String extention = Kansu.ファイル名から拡張子を取得(oldName);
                newName     = newName     + "." + extention;
                newFullPath  = newFullPath  + "." + extention;
            }


            boolean is存在する = false;
            // The sibling scan is skipped when the name is unchanged, so OK on the same name is
            // not reported as a duplicate and goes on to the rename path. Names are compared with
            // String.equals, so a case-only difference such as Trip.jpg against trip.jpg is not a
            // match.
            if(!oldName.equals(newName))
            {
                File[] files = fileData.getFile().getParentFile().listFiles();
                for (File afile : files)
                {
                    if(afile.getName().equals(newName))
                    {
                        is存在する = true;
                        break;
                    }
                }
            }

            //入力された名前が空白かどうか（拡張子を加える前の入力で判定する）
            if (edText.toString().equals(""))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(allPicturesActivity);
                builder.setTitle("入力エラー");
                builder.setMessage("空白です。入力してください。");
                builder.setCancelable(false);
                builder.setPositiveButton("OK", null);
                builder.show();
                }
            else if(is存在する == true)
                {
                AlertDialog.Builder builder = new AlertDialog.Builder(allPicturesActivity);
                builder.setTitle("入力エラー");
                // The message depends on whether the entry is a folder and on whether Hensu.使用国 is
                // Locale.JAPAN; every other locale gets English.
                if(fileData.getFile().isDirectory())
                {
                    if (Hensu.使用国.equals(Locale.JAPAN))
                    {
                        builder.setMessage("同じ名前のフォルダがあります。名前を変更してください。");
                    } else
                    {
                        builder.setMessage("A folder with the same name already exists.");
                    }
                }
                else
                {
                    if (Hensu.使用国.equals(Locale.JAPAN))
                    {
                        builder.setMessage("同じ名前のファイルがあります。名前を変更してください。");
                    } else
                    {
                        builder.setMessage("A file with the same name already exists.");
                    }
                }
                builder.setCancelable(false);
                builder.setPositiveButton("OK", null);
                builder.show();
                }
            else
            {
            // The order matters. データベースの変更 removes the provider entry by fileData's current path,
            // so it must run before setFile replaces that path with the new one. A rename that did not
            // happen goes to the error below and changes nothing else.
            try
            {
                    //ファイル名の変更を実施する
                    if(!ファイル名の変更(oldFullPath, newName)) throw new IllegalArgumentException(newName);
                    //データベースを更新する
                    データベースの変更(newFullPath);

                    //データを更新
                    this.fileData.selected = false;    //選択状況のクリア
                    // The stored title takes the full new name, extension included.
                    this.fileData.setタイトル(newName); //名前を変更する
                    this.fileData.setFile(new File(newFullPath)); //ファイルを更新する
                    // Only the adapter matching Hensu.AllListOrGrid is refreshed; a value other
                    // than List or Grid refreshes neither.
                    if(Hensu.AllListOrGrid.equals("List"))
                        allPicturesActivity.listViewAdapter_all.notifyDataSetChanged();   //リスト部の更新
                    else if(Hensu.AllListOrGrid.equals("Grid"))
                        allPicturesActivity.gridViewAdapter_all.notifyDataSetChanged();   //リスト部の更新


                    // Tells the activity the rename finished before the dialog closes; the error
                    // branches skip this and leave the dialog open for another try.
                    allPicturesActivity.onButton削除と名前の変更の終了();
                    dismiss();
            }
            catch(IllegalArgumentException ex)
            {
                // Reached when ファイル名の変更 reports false; the provider and the FileData are left as
                // they were.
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
            // Cancel also notifies the activity, the same as a finished rename, and changes
            // nothing on disk.
            allPicturesActivity.onButton削除と名前の変更の終了();
            dismiss();
        }
    }


    /**
     * From API 30 on, and for internal storage below 30, File.renameTo is used within the same
     * parent. External storage below 30 goes through DocumentFile. On the File paths nothing is
     * renamed when the target already exists. Returns whether the entry was renamed.
     */
    public boolean ファイル名の変更(String oldFullPath, String newName)
    {
        //ファイル名のＳＤカードの内外を見る
        boolean in_ExStorage = Kansu_File.外部かどうかの判定(fileData.file.getAbsolutePath());

        //バージョンによって場合分け
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            //ファイル名を変更する
            File newFile = new File(fileData.getFile().getParent() + "/" + newName);
            if (!newFile.exists())
            {
                return fileData.getFile().renameTo(newFile);
            }
        }
        else
            {
                if (in_ExStorage)
                {
                    // Below API 30, external storage is renamed through the DocumentFile that
                    // Kansu_File.get_documentFile resolves for the old path; DocumentFile.renameTo
                    // takes only the new display name, not a path.
                    DocumentFile df = Kansu_File.get_documentFile(allPicturesActivity, oldFullPath);
                    if (df != null)
                    {
                        if (df != null)
                        {
                            return df.renameTo(newName);
                        }
                    }
                }
                else
                {
                    //ファイル名を変更する
                    File newFile = new File(fileData.getFile().getParent() + "/" + newName);
                    if (!newFile.exists()) {return fileData.getFile().renameTo(newFile);}
                }
            }
        // Reached when the target name already exists on a File path, or when no DocumentFile
        // could be resolved for the old path.
        return false;
        }


    //データベースの変更
    public boolean データベースの変更(String newFullPath)
    {
        // The old path's provider entry is removed first and the new path registered after, so the
        // entry follows the renamed file. Any exception is printed and reported as false, and the
        // disk rename that already happened is not undone.
        try
        {
            //削除する
            MoveCommon.Providerから削除(allPicturesActivity, fileData.getFile().getAbsolutePath());

            //登録する
            File dstResolverFile = new File(newFullPath);
            MoveCommon.Providerに登録(allPicturesActivity, dstResolverFile.getAbsolutePath());

            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
    }
