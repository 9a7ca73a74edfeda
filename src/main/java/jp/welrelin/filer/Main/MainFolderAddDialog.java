package jp.welrelin.filer.Main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.R;

/**
 * Dialog that creates a new folder in the directory the main screen shows, then shows that
 * directory again. MainActivity sets its width and shows the soft keyboard when it opens.
 */
public class MainFolderAddDialog extends Dialog implements View.OnClickListener {
    MainActivity mainActivity = null;

    //　タイトルの部分のテキスト
    public TextView text名前 = null;

    // フォルダ名を入力するエディットテキスト
    public EditText edit名前 = null;

    //　ダイアログのＯＫとキャンセルのボタン
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    //　フォルダを作成する現在のディレクトリ
    String 現在のディレクトリ = "";

    /**
     * dir is the directory the new folder goes under; the name is appended to it after a "/".
     */
    public MainFolderAddDialog(MainActivity mainActivity, String dir) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        //　ダイアログのタイトルを表示しない
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        現在のディレクトリ = dir;
        setContentView(R.layout.folder_add_dialog);
        text名前 = findViewById(R.id.folder_add_dialog_text_title);
        edit名前 = findViewById(R.id.folder_add_dialog_edit_name);

        ButtonＯＫ = findViewById(R.id.folder_add_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);
        Buttonキャンセル = findViewById(R.id.folder_add_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);
    }

    //　ダイアログのＯＫ、とキャンセルのクリック処理
    @Override
    public void onClick(View v) {
        if (v == ButtonＯＫ) {
            String 名前 = edit名前.getText().toString();
            // Only an exactly empty name is refused, and this dialog stays open for another try.
            if (名前.equals("")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
                alertDialog.setTitle("入力エラー");
                alertDialog.setMessage("空白です。入力してください。");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", null);
                alertDialog.show();
                return;
            }
            try {
                File file = new File(現在のディレクトリ + "/" + 名前);
                // Below Android 11 (R) the SD card is written through DocumentFile; everything else
                // uses plain File calls. A folder that cannot be made goes to the error below.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && Kansu_File.外部かどうかの判定(現在のディレクトリ)) {
                    DocumentFile documentFile = Kansu_File.get_documentFile(mainActivity, 現在のディレクトリ);
                    if (documentFile == null) throw new IllegalArgumentException(名前);
                    // findFile gives null when nothing of that name exists there yet.
                    if (documentFile.findFile(名前) == null) {
                        if (documentFile.createDirectory(名前) == null) throw new IllegalArgumentException(名前);
                        メディアスキャン(file);
                    } else {
                        mainActivity.alert("同名のフォルダがあります！");
                    }
                } else {
                    if (file.exists() == false) {
                        if (!file.mkdirs()) throw new IllegalArgumentException(名前);
                        メディアスキャン(file);
                    } else {
                        mainActivity.alert("同名のフォルダがあります！");
                    }
                }

                // This is reached after a duplicate-name alert as well, so the main screen
                // refreshes and this dialog closes either way.
                if (Hensu.MainListOrGrid.equals("Scroll")) {
                    mainActivity.listGrid.レイアウト垂直.removeAllViews();
                    mainActivity.listGrid.写真の表示_LinearLayout();
                } else {
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                }
                dismiss();

            } catch (IllegalArgumentException e) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(mainActivity);
                alertDialog.setTitle("エラー");
                alertDialog.setMessage("名前が正しくありません。");
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", null);
                alertDialog.show();
            }
        } else if (v == Buttonキャンセル) {
            dismiss();
        }
    }

    /**
     * The scan broadcast lets the media store see the new folder.
     */
    private void メディアスキャン(File file) {
        //　メディア系もフォルダの変化を再取得
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        mainActivity.sendBroadcast(mediaScanIntent);
    }
}
