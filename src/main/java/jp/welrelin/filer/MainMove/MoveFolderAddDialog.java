/*
 * Shows a small dialog that asks for a folder name and creates that folder inside the directory
 * passed in as `from`. The constructor builds the layout and routes both buttons to this class's
 * onClick. OK rejects an empty name and leaves the dialog open. Otherwise it makes the folder
 * through File or DocumentFile and broadcasts a media scan for it. It then refreshes the owning
 * MoveDialog's list of that directory and closes. Creation failures are raised as
 * IllegalArgumentException and shown as one error dialog, which also leaves this dialog open.
 */
package jp.welrelin.filer.MainMove;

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

import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.Main.MainActivity;
import jp.welrelin.filer.R;

//　移動先を選ぶダイアログから新しいフォルダを作成するダイアログ
public class MoveFolderAddDialog extends Dialog implements View.OnClickListener {
    MainActivity mainActivity = null;
    MoveDialog moveDialog = null;

    //　タイトルの部分のテキスト
    public TextView text名前 = null;

    // フォルダ名を入力するエディットテキスト
    public EditText edit名前 = null;

    //　ダイアログのＯＫとキャンセルのボタン
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    //　フォルダを作成する現在のディレクトリ
    String 現在のディレクトリ = "";


    public MoveFolderAddDialog(MainActivity mainActivity, MoveDialog moveDialog, String from) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        this.moveDialog = moveDialog;
        //　ダイアログのタイトルを表示しない
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        現在のディレクトリ = from;
        // requestWindowFeature has to run before the content view is set, and the findViewById
        // calls below only find the views once this layout is set.
        setContentView(R.layout.folder_add_dialog);
        //　タイトルの部分
        text名前 = findViewById(R.id.folder_add_dialog_text_title);
        // フォルダ名を入力するエディットテキスト
        edit名前 = findViewById(R.id.folder_add_dialog_edit_name);

        ButtonＯＫ = findViewById(R.id.folder_add_dialog_button_ok);
        // Both buttons share this listener; onClick tells them apart by comparing the view
        // reference.
        ButtonＯＫ.setOnClickListener(this);
        Buttonキャンセル = findViewById(R.id.folder_add_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

    }

    //onCreateメソッド
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 親クラスのonCreateメソッドを実行
        super.onCreate(savedInstanceState);

        //　フォルダ名を入力するエディットテキストへソフトキーボードを表示する。
        InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is requested for the name field with no extra flags, once the dialog
        // is created.
        imm.showSoftInput(edit名前, 0);
    }

    //　ダイアログのＯＫ、とキャンセルのクリック処理
    @Override
    public void onClick(View v) {
        if (v == ButtonＯＫ) {
            //　ＯＫの処理
            String 名前 = edit名前.getText().toString();
            // Only an exact empty string is rejected; a name of spaces such as "  " passes on to
            // the creation code.
            if (名前.equals("")) {
                AlertDialog.Builder alertDialog;
                alertDialog = new AlertDialog.Builder(mainActivity);
                alertDialog.setTitle("入力エラー");
                alertDialog.setMessage("空白です。入力してください。");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK",
                        null);
                alertDialog.show();
                // Returning here keeps this dialog open so the name can be typed again.
                return;
            }
            // Each failure below throws IllegalArgumentException carrying the name, so the single
            // catch at the end reports all of them the same way.
            try {
                // On Android 11 (R) and later, plain File calls are used. Older versions use
                // DocumentFile when Kansu_File.外部かどうかの判定 holds for this dialog's 現在のディレクトリ on M or
                // later, and File otherwise. A folder that cannot be made goes to the error below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The name is joined after "/" as typed; for a directory "/sdcard/DCIM" and
                    // the name "a", the path is "/sdcard/DCIM/a". A name such as "a/b" makes both
                    // levels, because mkdirs creates missing parents.
                    File file = new File(現在のディレクトリ + "/" + 名前);
                    if (file.exists() == false) {
                        if (!file.mkdirs()) throw new IllegalArgumentException(名前);

                        //　メディア系もフォルダの変化を再取得
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        mainActivity.sendBroadcast(mediaScanIntent);
                    } else {
                        // A clash only raises an alert; control still falls through to the refresh
                        // and dismiss after the branches.
                        mainActivity.alert("同名のフォルダがあります！");
                    }
                } else if (Kansu_File.外部かどうかの判定(現在のディレクトリ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // A null DocumentFile for the current directory means nothing can be created
                    // there, so it goes to the error dialog.
                    DocumentFile documentFile = Kansu_File.get_documentFile(mainActivity, 現在のディレクトリ);
                    if (documentFile == null) throw new IllegalArgumentException(名前);

                    // findFile looks the name up among the directory's children; null means no
                    // entry of that name exists yet.
                    DocumentFile dir = documentFile.findFile(名前);
                    if (dir == null) {
                        if (documentFile.createDirectory(名前) == null) throw new IllegalArgumentException(名前);

                        // The folder was already made through DocumentFile; this File is only
                        // built to form the URI for the scan broadcast.
                        File file = new File(現在のディレクトリ + "/" + 名前);

                        //　メディア系もフォルダの変化を再取得
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        mainActivity.sendBroadcast(mediaScanIntent);
                    } else {
                        mainActivity.alert("同名のフォルダがあります！");
                    }


                } else {
                    File file = new File(現在のディレクトリ + "/" + 名前);
                    if (file.exists() == false) {
                        if (!file.mkdirs()) throw new IllegalArgumentException(名前);

                        //　メディア系もフォルダの変化を再取得
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        mainActivity.sendBroadcast(mediaScanIntent);
                    } else {
                        mainActivity.alert("同名のフォルダがあります！");
                    }
                }

                // This runs after every branch that did not throw, the same-name case included, so
                // the move list always shows the directory again before the dialog closes.
                moveDialog.fill(new File(現在のディレクトリ));
                dismiss();

            } catch (IllegalArgumentException e) {
                AlertDialog.Builder alertDialog;
                alertDialog = new AlertDialog.Builder(mainActivity);
                alertDialog.setTitle("エラー");
                alertDialog.setMessage("名前がが正しくありません。");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK",
                        null);
                alertDialog.show();
            }
        } else if (v == Buttonキャンセル) {
            //　キャンセルの処理
            dismiss();
        }
    }
}
