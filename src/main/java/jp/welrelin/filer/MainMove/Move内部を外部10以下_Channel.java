/*
 * Moves the selected entries of mainActivity.fileDataList into Hensu.現在のディレクトリ on a worker thread,
 * by copying them and then deleting the originals. The constructor locks the screen orientation,
 * shows a progress dialog with a Cancel button and starts the thread. 移動 first stops if any
 * selected name already exists in the destination. Otherwise it copies each selected entry with
 * Copy_Folder_再帰, which reports progress as message 10. The originals are deleted only when
 * nothing failed or was cancelled. Messages 0 (name clash) and 1 (finished) reach the handler,
 * which resets the buttons, clears the selection, reloads the main view and unlocks the
 * orientation. flag_中止, fileSize and 処理数 are static and shared with the thread through the cancel
 * handler and the handler.
 */
package jp.welrelin.filer.MainMove;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.util.Locale;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.FileCommon.FileSize;
import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.Main.MainActivity;

//　ファイルを別のフォルダへ移すためのクラス
public class Move内部を外部10以下_Channel extends Thread {
    MainActivity mainActivity = null;
    /**
     * Set by the Cancel button on the UI thread and by failed copies on the worker thread, and
     * read by every Copy_Folder_再帰 call; 移動 clears it only when it goes on to copy.
     */
    static boolean flag_中止;

    private final static int BUF_SIZE = 4096;
    private ProgressDialog progressDialog;

    /**
     * Static; ファイル数 becomes the progress bar maximum.
     */
    static FileSize fileSize = new FileSize();
    /**
     * Count of files handled so far, reset at the start of each move and sent as the progress
     * value.
     */
    static int 処理数 = 0;


    public Move内部を外部10以下_Channel(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        // The orientation stays locked until the handler restores FULL_USER after message 0 or 1.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // プログレスダイアログを生成
        progressDialog = new ProgressDialog(mainActivity);
        // キャンセルボタンを表示
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.d("test", "BUTTON_CANCEL clicked");
                        // The worker only sees this at the start of its next Copy_Folder_再帰 call,
                        // so a file already being copied finishes. The originals are then kept,
                        // because deletion requires flag_中止 to be false.
                        flag_中止 = true;

                        dialog.cancel();
                    }
                });


        progressDialog.setTitle("ファイルの移動");
        progressDialog.setMessage("処理中・・・");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // With this false, the back key does not close the dialog; only the Cancel button or the
        // handler does.
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();


        // The thread starts last, after the dialog is shown, and run calls 移動.
        this.start();
    }

    @Override
    public void run() {
        //　メインの処理
        移動();
    }

    //　メインの処理
    public void 移動() {

        // For each selected entry, the destination listing is searched for the same bare name;
        // selecting "a.jpg" when the destination already has "a.jpg" sets this flag, and the whole
        // move is abandoned.
        boolean flag_同じ名前のファイルがあるかどうか = false;
        for (FileData fileData : mainActivity.fileDataList) {
            if (fileData.selected) {
                File[] listFiles = null;
                listFiles = new File(Hensu.現在のディレクトリ).listFiles();
                for (File file : listFiles) {
                    if (file.getName().equals(fileData.getFile().getName())) {
                        flag_同じ名前のファイルがあるかどうか = true;
                        break;
                    }
                }
            }
        }
        if (flag_同じ名前のファイルがあるかどうか == true) {
            // 同じ名前のファイルがあるので、バーを消し、ダイアログで表示して移動を中止する
            handler.sendEmptyMessage(0);

        } else {


            flag_中止 = false;
            処理数 = 0;

            // バーの最大値にするファイル数を取得
            fileSize.ファイルサイズの取得(mainActivity.fileDataList);
            // バーの再構築
            progressDialog.setMax(fileSize.ファイル数);

            // Each selected entry's result replaces this value, so the delete step sees the last
            // entry's result together with flag_中止.
            boolean flag_成功 = true;
            for (FileData fileData : mainActivity.fileDataList) {
                // The destination directory itself, or a folder holding it, is skipped if it is in
                // the list, so it is never copied into itself.
                if (Kansu_File.現在のディレクトリを含むかどうか(fileData.getFile())) {
                    continue;
                }

                //　選択されたものをコピーして元のファイルを削除する。
                if (fileData.selected) {
                    // Every selected entry is copied straight into the current directory, which is
                    // the destination.
                    File file = new File(Hensu.現在のディレクトリ);


                    //　フォルダ内をコピーする。フォルダの場合は再帰で下位のフォルダの中もコピーする。
                    flag_成功 = Copy_Folder_再帰(fileData.getFile(), file);
                }
            }
            //　中止された場合はコピーが途中なので元のファイルを残す
            if (flag_成功 && !flag_中止) {
                // Originals are deleted only when copying succeeded and no cancel or failed copy
                // set flag_中止. The entries skipped above stay. A failed deletion is logged and the
                // remaining entries are still deleted.
                for (FileData fileData : mainActivity.fileDataList) {
                    if (fileData.selected && !Kansu_File.現在のディレクトリを含むかどうか(fileData.getFile())) {
                        try {
                            // Folders are removed together with their contents.
                            MoveCommon.ファイルの削除_再帰(fileData.getFile());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Observers of external image media are notified on both the success and the cancelled
            // path, with no observer excluded.
            mainActivity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);

            // 一覧の更新などの画面の処理はUIスレッドで行うためハンドラーに任せる
            handler.sendEmptyMessage(1);
        }


    }

    //　UIスレッドでダイアログ、ボタン、一覧を更新する
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds this object, the
        // one that also shows the dialog in the constructor, so this runs there and not on the
        // worker. Message 0 means a name clash, 1 means the move ended, and 10 is progress with
        // the count in arg1.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The alert text is Japanese only when Hensu.使用国 equals Locale.JAPAN.
                if (Hensu.使用国.equals(Locale.JAPAN)) {
                    mainActivity.alert("同じ名前のファイルがあります。コピーを中止します。");
                } else {
                    mainActivity.alert("A file with the same name already exists.");
                }

                progressDialog.dismiss();
                mainActivity.Button削除.setVisibility(View.GONE);
                mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                mainActivity.Buttonコピー.setVisibility(View.GONE);
                mainActivity.Button移動.setVisibility(View.GONE);
                mainActivity.Button全選択.setVisibility(View.GONE);
                mainActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                mainActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                mainActivity.Buttonカメラ.setVisibility(View.VISIBLE);

                // The selection mode and every selected mark are cleared before the list is
                // rebuilt, so the move buttons hidden above stay consistent with it.
                Hensu.flag_削除項目の選択 = false;
                for (FileData fileData : mainActivity.fileDataList) {
                    fileData.selected = false;
                }
                // The three layouts are matched by exact string; any other value leaves the main
                // view as it was.
                if (Hensu.MainListOrGrid.equals("List")) {
                    mainActivity.listViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                } else if (Hensu.MainListOrGrid.equals("Grid")) {
                    mainActivity.gridViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                } else if (Hensu.MainListOrGrid.equals("Scroll")) {
                    mainActivity.listGrid.レイアウト垂直.removeAllViews();
                    mainActivity.listGrid.写真の表示_LinearLayout();
                }
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);

            } else if (msg.what == 1) {

                progressDialog.dismiss();
                mainActivity.Button削除.setVisibility(View.GONE);
                mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                mainActivity.Buttonコピー.setVisibility(View.GONE);
                mainActivity.Button移動.setVisibility(View.GONE);
                mainActivity.Button全選択.setVisibility(View.GONE);
                mainActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                mainActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                mainActivity.Buttonカメラ.setVisibility(View.VISIBLE);

                Hensu.flag_削除項目の選択 = false;
                for (FileData fileData : mainActivity.fileDataList) {
                    fileData.selected = false;
                }
                if (Hensu.MainListOrGrid.equals("List")) {
                    mainActivity.listViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                } else if (Hensu.MainListOrGrid.equals("Grid")) {
                    mainActivity.gridViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                } else if (Hensu.MainListOrGrid.equals("Scroll")) {
                    mainActivity.listGrid.レイアウト垂直.removeAllViews();
                    mainActivity.listGrid.写真の表示_LinearLayout();
                }
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);

            } else if (msg.what == 10) {
                // arg1 is 処理数, the number of files handled so far.
                progressDialog.setProgress(msg.arg1);
            }
        }
    };

    //　ファイルのコピー
    private Boolean Copy_Folder_再帰(File srcFile, File destFile) { // 引数はコピー元ファイル，コピー先フォルダ

        // Returns false only when the source does not exist or flag_中止 is already set when the
        // call starts. Otherwise it returns true, and a failed file copy or an unreadable folder
        // is signalled through flag_中止.
        if (!srcFile.exists()) { // コピー元ファイルが存在しない場合は終了
            return false;
        }


        // The check runs at the start of every file and folder, so a cancel stops the walk at the
        // next entry.
        if (flag_中止 == true) {
            return false;
        }


        //　フォルダの場合
        if (srcFile.isDirectory()) { // 引数がディレクトリの場合はその配下のファイル，ディレクトリをコピーする
            File newDir;
            // An existing destination folder of the same name is kept and filled. Moving "pics"
            // into "/x" creates "/x/pics" through the DocumentFile for "/x", and the children are
            // then copied into it.
            if (!new File(destFile.getPath() + "/" + srcFile.getName()).exists()) { // コピー先ディレクトリがない場合は作成
                Kansu_File.get_documentFile(mainActivity, destFile.getAbsolutePath()).createDirectory(srcFile.getName());
            }
            // The child destination is built from the path whether or not the folder was just
            // created.
            newDir = new File(destFile.getPath() + "/" + srcFile.getName());
            File[] files = srcFile.listFiles(); // コピー元配下のファイル，ディレクトリごとにコピー先を変えて Copy_Folder_再帰 を呼ぶ
            // The results of nested calls are not combined, so a missing or cancelled child leaves
            // this call returning true.
            // 中を読めないフォルダは移せないので、中止と同じく止めて移動元を残す
            if (files == null) {
                flag_中止 = true;
                return false;
            }
            for (File f : files) {
                // Each child is copied into the new folder; files take the file branch in the
                // nested call, and folders recurse again.
                Copy_Folder_再帰(f, newDir);
            }
        }

        //　ファイルの場合
        if (srcFile.isFile()) {
            // The destination given is the folder, not a file path; a false result means the copy
            // did not complete.
            if (!MoveCommon.Copy_Channel_DocumentFile(mainActivity, srcFile, destFile)) {
                // コピーできなかったら中止と同じく止めて移動元を残す
                flag_中止 = true;
            }

            // The count rises even for a failed copy, so the bar advances once per file tried.
            ++処理数;
            // プログレスダイアログを更新
            Message msg = new Message();
            // Message 10 is handled on the handler's thread, which moves the bar to arg1.
            msg.what = 10;
            msg.arg1 = 処理数;

            handler.sendMessage(msg);
        }
        // A folder also returns true here once its children have been walked.
        return true;
    }

}
