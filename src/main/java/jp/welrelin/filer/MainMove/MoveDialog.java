package jp.welrelin.filer.MainMove;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.File.StrageParent;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.Main.MainActivity;
import jp.welrelin.filer.R;

/**
 * Folder picker for moving the selected entries of the main screen. It opens on the storage list,
 * a row tap goes into that folder, and OK starts the move thread that fits the source and
 * destination storages. While it is open, Hensu.現在のディレクトリ is the folder it shows, which the
 * threads and MoveFolderAddDialog read as the destination.
 */
public class MoveDialog extends Dialog implements View.OnClickListener {
    protected MainActivity mainActivity = null;

    // タップされた行の位置
    public static int selected_position = 0;

    // 移動先のフォルダ一覧のアダプター
    public MoveAdapter fileMoveAdapter = null;

    ListView listView = null;
    TextView textパス = null;
    Button Buttonフォルダ作成 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    // ダイアログを開いた時のメイン画面のディレクトリ（移動元）
    String 移動元のディレクトリ = "";

    public MoveDialog(MainActivity mainActivity) {
        super(mainActivity);
        this.mainActivity = mainActivity;
        移動元のディレクトリ = Hensu.現在のディレクトリ;

        //　ダイアログのタイトルを表示しない
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_move_dialog);
        // The list takes the room the window leaves, so the window gets a fixed size.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (Hensu.ディスプレーの幅 * 0.8);
        lp.height = (int) (Hensu.ディスプレーの高さ * 0.8);
        getWindow().setAttributes(lp);

        textパス = findViewById(R.id.file_move_dialog_text_path);
        listView = findViewById(R.id.file_move_dialog_list_view);
        listView.setOnItemClickListener(new MoveListViewListener(this));

        Buttonフォルダ作成 = findViewById(R.id.file_move_dialog_button_folder_add);
        Buttonフォルダ作成.setOnClickListener(this);
        ButtonＯＫ = findViewById(R.id.file_move_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);
        Buttonキャンセル = findViewById(R.id.file_move_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

        //ストレージの一覧から選ぶ
        fill(new File(""));
    }

    /**
     * Lists the subfolders of f, newest first; "/" and "" show the storage list. It never touches
     * mainActivity.fileDataList, which still holds the entries to move.
     */
    public void fill(File f) {
        List<FileData> fileDataList = フォルダの一覧(f);
        textパス.setText(Hensu.現在のディレクトリ);

        fileMoveAdapter = new MoveAdapter(this, mainActivity, R.layout.file_move_adapter, fileDataList);
        listView.setAdapter(fileMoveAdapter);
    }

    /**
     * The rows a folder picker shows for f: the storages titled "Device Storage" and "SD Card" for
     * "/" and "", else the subfolders of f, newest first. Hensu.現在のディレクトリ becomes the folder
     * shown ("" for the storage list). The All screen's picker lists its folders here too.
     */
    public static List<FileData> フォルダの一覧(File f) {
        List<FileData> fileDataList = new ArrayList<FileData>();
        // new File("").getAbsolutePath() is "/" on Android, as in MainActivity.fill.
        if (f.getAbsolutePath().equals("/") || f.getAbsolutePath().equals("")) {
            Hensu.現在のディレクトリ = "";
            for (StrageParent sp : Hensu.ストレージリスト) {
                if (sp.内部外部.equals("内部")) {
                    fileDataList.add(new FileData("Device Storage", sp.file));
                } else if (sp.内部外部.equals("外部")) {
                    fileDataList.add(new FileData("SD Card", sp.file));
                }
            }
            Collections.sort(fileDataList);
        } else {
            Hensu.現在のディレクトリ = f.getAbsolutePath();
            File[] files = f.listFiles();
            // listFiles() returns null for unreadable directories
            if (files != null) {
                // 日付の新しい順
                Arrays.sort(files, new Comparator<File>() {
                    public int compare(File s, File d) {
                        return Long.compare(d.lastModified(), s.lastModified());
                    }
                });
                for (File file : files) {
                    if (file.isDirectory()) {
                        fileDataList.add(new FileData(file.getName(), file));
                    }
                }
            }
        }
        return fileDataList;
    }

    @Override
    public void onClick(View v) {
        if (v == Buttonキャンセル) {
            // メイン画面のディレクトリに戻して選択を終える
            Hensu.現在のディレクトリ = 移動元のディレクトリ;
            mainActivity.onButtonファイルの操作の終了();
            dismiss();
        } else if (Hensu.現在のディレクトリ.equals("")) {
            // The storage list is no folder to create in or move into, as on the main screen.
            if (Hensu.使用国.equals(Locale.JAPAN))
                mainActivity.alert("ここにはディレクトリを作成できません。もう一段下層のディレクトリに移動してください。");
            else
                mainActivity.alert("You cannot create a directory here. Move to the directory one level below.");
        } else if (v == Buttonフォルダ作成) {
            MoveFolderAddDialog addDlg = new MoveFolderAddDialog(mainActivity, this, Hensu.現在のディレクトリ);
            WindowManager.LayoutParams lp = addDlg.getWindow().getAttributes();
            lp.width = (int) (Hensu.ディスプレーの幅 * 0.8);
            addDlg.getWindow().setAttributes(lp);
            addDlg.show();
        } else if (v == ButtonＯＫ) {
            スレッドの開始();
            dismiss();
        }
    }

    /**
     * Starts the move thread for the source storage (the main screen's folder when the dialog
     * opened) and the destination storage (Hensu.現在のディレクトリ). The threads start themselves,
     * and when they end they end selection and show the destination.
     */
    protected void スレッドの開始() {
        boolean 移動元の外部 = Kansu_File.外部かどうかの判定(移動元のディレクトリ);
        boolean 移動先の外部 = Kansu_File.外部かどうかの判定(Hensu.現在のディレクトリ);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (移動元の外部 == 移動先の外部) {
                //同じストレージの中
                プログレスダイアログの表示();
                new Move再帰なし_NIO(mainActivity);
            } else {
                //内部とＳＤカードの間
                new Move再帰_NIO(mainActivity);
            }
        } else if (移動元の外部 == false && 移動先の外部 == false) {
            プログレスダイアログの表示();
            new Move再帰なし_NIO(mainActivity);
        } else if (移動元の外部 == false && 移動先の外部 == true) {
            new Move内部を外部10以下_Channel(mainActivity);
        } else if (移動元の外部 == true && 移動先の外部 == false) {
            new Move外部を内部10以下_Channel(mainActivity);
        } else {
            プログレスダイアログの表示();
            new Move外部を外部10以下_Document(mainActivity);
        }
    }

    /**
     * Move再帰なし_NIO and the _Document class show no dialog of their own but dismiss this one when
     * they end, as Delete外部SD does after MainActivity.onButton削除.
     */
    private void プログレスダイアログの表示() {
        mainActivity.progressDialog = new ProgressDialog(mainActivity);
        if (Hensu.使用国.equals(Locale.JAPAN))
            mainActivity.progressDialog.setMessage("移動を実行中・・・");
        else
            mainActivity.progressDialog.setMessage("Moving...");
        mainActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mainActivity.progressDialog.setCancelable(false);
        mainActivity.progressDialog.setIndeterminate(false);
        mainActivity.progressDialog.show();
    }
}
