/*
 * Builds the new name from the typed text, checks it against the names already in the entry's
 * folder, renames the file, then replaces the old path's media store row with one for the new
 * path. The dialog keeps the caller's FileData and MainActivity: MainActivity fills the text box
 * before show(), and onCreate asks for the soft keyboard. An empty name, a name clash or a failed
 * rename opens an alert and leaves this dialog open. Only a successful rename or Cancel dismisses
 * it.
 */
package jp.welrelin.filer.Main;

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

/**
 * Rename dialog for the first selected entry of the main screen. The FileData passed in is updated
 * in place once the rename succeeds, and both OK and Cancel end selection mode.
 */
public class MainFileRenameDialog extends Dialog implements View.OnClickListener {
    MainActivity mainActivity = null;
    /**
     * The entry being renamed. It is the caller's own object, so the edits below change the
     * caller's list directly.
     */
    private FileData fileData = null;
    public TextView text名前 = null;
    // MainActivityがshow()の前に名前を入れる
    public EditText edit名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    public MainFileRenameDialog(MainActivity mainActivity, FileData data) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        fileData = data;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_rename_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (Hensu.ディスプレーの幅 * 0.8);// 横幅を指定
        getWindow().setAttributes(lp);

        text名前 = findViewById(R.id.file_rename_dialog_text_title);
        edit名前 = findViewById(R.id.file_rename_dialog_edit_name);

        ButtonＯＫ = findViewById(R.id.file_rename_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);
        Buttonキャンセル = findViewById(R.id.file_rename_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InputMethodManager inputMS = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to show the keyboard for the name box as soon as the dialog is
        // created.
        inputMS.showSoftInput(edit名前, 0);// キーボード表示
    }

    @Override
    public void onClick(View v) {
        if (v == ButtonＯＫ) {
            Editable et = edit名前.getText();

            String 前 = fileData.getFile().getName();
            // The typed text is the whole new name for a folder or for a file with no extension.
            // For example, with the file photo.jpg, typing trip gives trip.jpg.
            String 後 = et.toString();
            // For a file only the base name is edited, and the old extension, if any, is added back.
            if (fileData.getFile().isFile() && !Kansu.ファイル名から拡張子を取得(前).equals(""))
                後 = 後 + "." + Kansu.ファイル名から拡張子を取得(前);

            //同じ名前のファイルがあるか検索する
            boolean 同名ファイル = false;
            // An unchanged name is not a clash. The comparison is case-sensitive.
            if (!前.equals(後)) {
                // Compares the final name exactly with every name in the real parent folder, so
                // files that the list does not show count as clashes too.
                for (File child : fileData.getFile().getParentFile().listFiles()) {
                    if (child.getName().equals(後)) {
                        同名ファイル = true;
                        break;
                    }
                }
            }

            // The empty check uses the raw input and takes priority over the duplicate message.
            if (et.toString().equals("")) {
                // The alert cannot be closed with Back, and its OK button closes only the alert,
                // so the rename dialog stays up for a corrected name.
                AlertDialog.Builder ad = new AlertDialog.Builder(mainActivity);
                ad.setTitle("入力エラー");
                ad.setMessage("空白です。入力してください。");
                ad.setCancelable(false);//”戻る”キーを無効にする
                ad.setPositiveButton("OK", null);
                ad.show();
            } else if (同名ファイル) {
                AlertDialog.Builder ad = new AlertDialog.Builder(mainActivity);
                ad.setTitle("入力エラー");
                // isDirectory chooses between the folder wording and the file wording, and the
                // English text is used for any locale other than Japan.
                if (fileData.getFile().isDirectory()) {
                    if (Hensu.使用国.equals(Locale.JAPAN))
                        ad.setMessage("同じ名前のフォルダがあります。名前を変更してください。");
                    else
                        ad.setMessage("A folder with the same name already exists.");
                } else {
                    if (Hensu.使用国.equals(Locale.JAPAN))
                        ad.setMessage("同じ名前のファイルがあります。名前を変更してください。");
                    else
                        ad.setMessage("A file with the same name already exists.");
                }
                ad.setCancelable(false);//”戻る”キーを無効にする
                ad.setPositiveButton("OK", null);
                ad.show();
            } else {
                try {
                    String 前の名前の絶対パス = fileData.getFile().getAbsolutePath();
                    // The new path is the parent path plus the final name, so only the last
                    // segment of the path changes.
                    File 新しいファイル = new File(fileData.getFile().getParent() + "/" + 後);
                    boolean 結果 = false;//名前を変更できたかどうか
                    // Below Android 11 (R) the SD card is renamed through DocumentFile; everything
                    // else uses File.renameTo.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Kansu_File.外部かどうかの判定(前の名前の絶対パス)) {
                        // Finds the SD card entry through the tree grant. A null result (no grant,
                        // or a segment not found) leaves 結果 false and ends in the error alert.
                        DocumentFile df = Kansu_File.get_documentFile(mainActivity, 前の名前の絶対パス);
                        if (df != null) {
                            // DocumentFile.renameTo takes only the new display name, not a path.
                            結果 = df.renameTo(後);
                        }
                    } else {
                        結果 = fileData.getFile().renameTo(新しいファイル);
                    }
                    // 変更できなかった場合は、下のエラー表示にまわす（Providerと一覧はそのまま）
                    if (!結果) throw new IllegalArgumentException(後);

                    // This runs only after a successful rename: the old path's row is dropped and
                    // the new path is scanned in, so the media store matches the disk.
                    MoveCommon.Providerから削除(mainActivity, 前の名前の絶対パス);//無くなったファイルをProviderから削除
                    MoveCommon.Providerに登録(mainActivity, 新しいファイル.getAbsolutePath());//新しいファイル情報をProviderに登録

                    // The list entry is updated in place, so List and Grid show the new name when
                    // selection ends.
                    fileData.setタイトル(後);
                    fileData.setFile(新しいファイル);
                    // The entry is unselected before selection mode ends.
                    fileData.selected = false;
                    mainActivity.onButtonファイルの操作の終了();

                    dismiss();
                } catch (IllegalArgumentException e) {
                    // Reached when the rename fails, through the throw above. The dialog stays
                    // open so another name can be tried.
                    AlertDialog.Builder ad = new AlertDialog.Builder(mainActivity);
                    ad.setTitle("エラー");
                    ad.setMessage("名前が正しくありません。");
                    ad.setCancelable(false);//”戻る”キーを無効にする
                    ad.setPositiveButton("OK", null);
                    ad.show();
                }
            }

        } else if (v == Buttonキャンセル) {
            mainActivity.onButtonファイルの操作の終了();
            dismiss();
        }
    }
}
