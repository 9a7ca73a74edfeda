/*
 * Renames the file or folder held by a FileData from the search screen. The constructor builds the
 * dialog at 80% of Hensu.ディスプレーの幅, finds the title, name field and two buttons, and routes both
 * buttons to onClick; onCreate then asks for the soft keyboard. On OK the typed name is checked
 * for being empty or clashing with a sibling in the same parent folder, and only then is the
 * rename tried. On success the provider entries are moved, the FileData is updated in place, and
 * the activity is told the operation ended; on failure an error alert is shown and the dialog
 * stays open.
 */
package jp.welrelin.filer.Search;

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
import android.widget.LinearLayout;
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

public class SearchRenameDialog extends Dialog implements View.OnClickListener {
    SearchActivity searchActivity = null;
    private FileData fileData = null;
    LinearLayout linearLayout = null;
    public TextView text名前 = null;
    public EditText edit名前 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    public SearchRenameDialog(Context context, FileData data) {
        super(context);
        // The context is cast to SearchActivity, so the dialog can only be opened from that
        // activity; any other Context throws ClassCastException here.
        searchActivity = (SearchActivity) context;
        fileData = data;

        // The title feature has to be requested before setContentView, because the window features
        // are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_rename_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a display width of 1080 px gives a dialog 864 px wide; the cast truncates
        // any fraction.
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
        final InputMethodManager inputMS = (InputMethodManager) searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMS.showSoftInput(edit名前, 0);// キーボード表示
    }

    @Override
    public void onClick(android.view.View v) {
        if (v == ButtonＯＫ) {
            Editable et = edit名前.getText();

            // 前 is the full current name, extension included, while 後 starts as the raw text typed
            // by the user.
            String 前 = fileData.getFile().getName();
            String 後 = et.toString();
            // For a file, the user edits only the base name, and the old extension, if any, is added back.
            // For example, "photo.jpg" renamed to "trip" becomes "trip.jpg".
            if (fileData.getFile().isFile() && !Kansu.ファイル名から拡張子を取得(前).equals(""))
                後 = 後 + "." + Kansu.ファイル名から拡張子を取得(前);

            //同じ名前のファイルがあるか検索する
            boolean 同名ファイル = false;
            // The clash scan is skipped when the name is unchanged, so renaming an item to its own
            // name is not reported as a duplicate.
            if(!前.equals(後)){

                // The match is exact and case-sensitive, so "Trip.jpg" and "trip.jpg" are treated
                // as different names here.
                for(File child:fileData.getFile().getParentFile().listFiles()){
                    if(child.getName().equals(後)){
                        同名ファイル = true;
                        break;
                    }
                }
            }

            // The empty check uses the raw text, not 後, so an empty entry for "photo.jpg" is still
            // rejected even though 後 has become ".jpg".
            if (et.toString().equals("")) {
                AlertDialog.Builder ad = new AlertDialog.Builder(searchActivity);
                ad.setTitle("入力エラー");
                ad.setMessage("空白です。入力してください。");
                ad.setCancelable(false);//”戻る”キーを無効にする
                ad.setPositiveButton("OK", null);
                ad.show();
            }
            else if(同名ファイル == true){
                AlertDialog.Builder ad = new AlertDialog.Builder(searchActivity);
                ad.setTitle("入力エラー");
                if(fileData.getFile().isDirectory()){
                    // The message language follows Hensu.使用国, and only Locale.JAPAN gets the
                    // Japanese text.
                    if(Hensu.使用国.equals(Locale.JAPAN)==true)
                        ad.setMessage("同じ名前のフォルダがあります。名前を変更してください。");
                    else
                        ad.setMessage("A folder with the same name already exists.");
                }
                else{
                    if(Hensu.使用国.equals(Locale.JAPAN)==true)
                        ad.setMessage("同じ名前のファイルがあります。名前を変更してください。");
                    else
                        ad.setMessage("A file with the same name already exists.");
                }
                ad.setCancelable(false);//”戻る”キーを無効にする
                ad.setPositiveButton("OK", null);
                ad.show();
            }
            else{
                try {
                    String 前の名前の絶対パス = fileData.getFile().getAbsolutePath();
                    boolean 結果 = false;//名前を変更できたかどうか
                    // From API 30 up, every path is renamed through File.renameTo; below that,
                    // paths that Kansu_File.外部かどうかの判定 marks as external go through a DocumentFile.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { //android11.0以上の場合
                        File newDir = new File(fileData.getFile().getParent() + "/" + 後);
                        結果 = fileData.getFile().renameTo(newDir);
                    }
                    else{
                        // If the path is external but Hensu.sd_card_uri is null or no DocumentFile
                        // is found, 結果 stays false and the error alert is shown.
                        if( Kansu_File.外部かどうかの判定(前の名前の絶対パス) == true){
                            if(Hensu.sd_card_uri != null){
                                if(fileData != null){
                                    DocumentFile df = Kansu_File.get_documentFile(searchActivity, 前の名前の絶対パス);
                                    if(df!=null){
                                        結果 = df.renameTo(後);
                                    }
                                }
                            }
                        }
                        else{
                            File newDir = new File(fileData.getFile().getParent() + "/" + 後);
                            結果 = fileData.getFile().renameTo(newDir);
                        }
                    }//else
                    // 変更できなかった場合は、下のエラー表示にまわす（Providerと一覧はそのまま）
                    if (!結果) throw new IllegalArgumentException();

                    // The provider is updated only after a successful rename: the old path is
                    // removed first, then the new path is registered.
                    MoveCommon.Providerから削除(searchActivity, 前の名前の絶対パス);//無くなったファイルをProviderから削除
                    MoveCommon.Providerに登録(searchActivity, fileData.getFile().getParent() + "/" + 後);//新しいファイル情報をProviderに登録

                    // The FileData is changed in place, so the list entry that opened the dialog
                    // shows the new name and is no longer selected.
                    fileData.file = new File(fileData.getFile().getParent() + "/" + 後);// ファイル名の変更
                    fileData.title = 後;
                    fileData.selected = false;
                    // A successful OK and Cancel both end the file operation before dismissing,
                    // while a failed OK leaves the dialog open for another try.
                    searchActivity.onButtonファイルの操作の終了();

                    dismiss();
                }
                catch (IllegalArgumentException e) {
                    AlertDialog.Builder ad = new AlertDialog.Builder(searchActivity);
                    ad.setTitle("エラー");
                    ad.setMessage("名前がが正しくありません。");
                    ad.setCancelable(false);//”戻る”キーを無効にする
                    ad.setPositiveButton("OK", null);
                    ad.show();
                }
            }

        } else if (v == Buttonキャンセル) {
            searchActivity.onButtonファイルの操作の終了();
            dismiss();
        }
    }

}
