/*
 * Moves the selected items into the current folder on a worker thread, while a horizontal progress
 * dialog on the main thread counts the copied files. The constructor locks the screen orientation,
 * shows the dialog and starts the thread. The thread stops before copying anything if a name would
 * clash. Otherwise it copies each selected item recursively with MoveCommon.Copy_Channel and
 * deletes the sources only when nothing stopped the copy. It reports to the handler with message 0
 * for a clash, 1 for completion and 10 for progress. The static fileSize, 処理数 and flag_中止 are
 * shared by every instance.
 */
package jp.welrelin.filer.MainMove;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Locale;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.FileCommon.FileSize;
import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.Main.MainActivity;

//外部から　内部　チャンネル
//メインスレッドは進行状態表示中。
//別スレッドでファイルの移動。
//処理終了を受け取ったら画面を更新。
public class Move外部を内部10以下_Channel extends Thread {
    /**
     * The activity whose fileDataList selection, current-folder view and buttons this thread reads
     * and resets.
     */
    MainActivity mainActivity = null;
    private ProgressDialog progressDialog;

    //ファイルサイズ
    static FileSize fileSize = new FileSize();
    static private final int BUF_SIZE = 4096;
    /**
     * Count of files handled so far, reset to 0 before each move and sent as the dialog's progress
     * value against a maximum of fileSize.ファイル数.
     */
    static int 処理数 = 0;
    /**
     * Stop flag, set by the Cancel button on the main thread and by failures in the recursion on
     * the worker thread; the recursion checks it on entry to each item, and a set flag keeps the
     * sources.
     */
    static boolean flag_中止;

    public Move外部を内部10以下_Channel(MainActivity mainActivity) {
        this.mainActivity = mainActivity;

        // The handler undoes this lock on both finishing messages, so the screen cannot rotate
        // while the move runs.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);//画面固定

        //プログレスダイアログの表示
        //リストを操作すると応答しなくなるので、リストを操作できない様にする必要があります。
        progressDialog = new ProgressDialog(mainActivity);
        // Cancel does not interrupt a copy in progress; it only raises flag_中止, so the current
        // file finishes and the next recursive call returns early.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("test", "BUTTON_CANCEL clicked");
                flag_中止 = true;
                dialog.cancel();
            }
        });
        progressDialog.setTitle("ファイル移動");
        progressDialog.setMessage("処理中・・・");
        progressDialog.setIndeterminate(false); // 不定モード?
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // スタイル
        // With the back key blocked, the Cancel button is the only way to stop the move from the
        // dialog.
        progressDialog.setCancelable(false); //背面キーを禁止に
        progressDialog.setProgress(0);
        progressDialog.show();

        //このスレッドを開始
        this.start();
    }

    //スレッドの時の処理
    @Override
    public void run() {
        移動();
    }

    //選択項目を　カレントフォルダに　移動
    public void 移動() {
        //同じ名前のファイルがあるか確認
        int flag=0;
        // Each selected item is compared by name against every entry in the current folder; a
        // single match, such as selecting a.jpg while the folder already holds a.jpg, aborts the
        // whole move before any copy.
        for (FileData fileData : mainActivity.fileDataList) {
            if (fileData.selected) {
                File[] roots = new File(Hensu.現在のディレクトリ).listFiles();
                for (File file_In : roots) {
                    if (file_In.getName().equals(fileData.getFile().getName())) {
                        flag=1;
                        break;
                    }
                }
            }
        }
        if(flag==1){
            //同じ名前のファイルがあります。移動を中止します。
            handler.sendEmptyMessage(0);
        }
        else{
            flag_中止 = false;
            処理数=0;
            // This must run before setMax so that the dialog's range equals the number of files
            // the recursion will count.
            fileSize.ファイルサイズの取得(mainActivity.fileDataList);//ファイルサイズと書き込み処理数の取得
            progressDialog.setMax(fileSize.ファイル数);

            // 移動
            boolean flag_end=true;
            for (FileData fileData : mainActivity.fileDataList) {//カレントフォルダが移動元フォルダ自身かその中なら、移動をスキップ
                if (Kansu_File.現在のディレクトリを含むかどうか(fileData.getFile())==false) {
                    if (fileData.selected) {
                        //移動元フォルダと移動先フォルダが同じではない場合
                        // flag_end is overwritten on each item, so it holds the result of the last
                        // selected item. That result is false only if the source was missing, the
                        // move was cancelled or the folder could not be listed.
                        flag_end=Move_Folder_再帰(fileData.getFile(), new File(Hensu.現在のディレクトリ));
                    }
                }
            }

            //中止された場合は移動元を削除しない
            if(flag_end && !flag_中止) {
                //削除
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // On Android 11 and later, each eligible source is deleted recursively; an
                    // exception is logged and the loop moves on to the next item.
                    for (FileData fileData : mainActivity.fileDataList) {
                        if (Kansu_File.現在のディレクトリを含むかどうか(fileData.getFile()) == false) {
                            if (fileData.selected) {
                                try {
                                    MoveCommon.ファイルの削除_再帰(fileData.getFile());
                                } catch (
                                        Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                else{
                    // On older versions, deletion goes through the DocumentFile for the source
                    // path, and only if that document still exists.
                    for (FileData fileData : mainActivity.fileDataList) {
                        //移動をスキップしたカレントフォルダとそれを含むフォルダは削除しない
                        if (fileData.selected && Kansu_File.現在のディレクトリを含むかどうか(fileData.getFile()) == false) {
                            String path = fileData.getFile().getAbsolutePath();
                            DocumentFile documentFile = Kansu_File.get_documentFile(mainActivity,path);
                            if(documentFile.exists()){
                                documentFile.delete();
                            }
                        }
                    }
                }
            }
            //メディアストア更新
            // Sent even after a cancel, so image observers reload whatever was copied.
            mainActivity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);

            //処理終了のメッセージをメインスレッドに送信。
            handler.sendEmptyMessage(1);
        }
    }


    // ---------- フォルダごと移動　再帰処理 ----------
    private Boolean Move_Folder_再帰(File file_in,File dst) {
        // Returns false only when the source is missing, a cancel was seen or the folder cannot be
        // listed. Results from nested calls are ignored, so a folder returns true even if some
        // children were skipped; a failure below sets flag_中止, which keeps the sources.
        Boolean return_flag = false; //戻り値

        // A missing source returns false and copies nothing.
        if (file_in.exists() == false) {
            return return_flag;
        }

        // 中止
        if (flag_中止 == true) {
            return return_flag;
        }
        File file_out;

        //File in dir OR file
        if (file_in.isDirectory()) {
            // 移動先にフォルダーが存在するかチェック
            file_out = new File(dst.getPath() + "/" + file_in.getName());
            // An existing folder of the same name is reused, so the source's contents merge into
            // it.
            if (file_out.exists() == false) {
                //新規ディレクトリの作成
                file_out.mkdir();
            }
            //再起処理
            File[] files = file_in.listFiles();
            // 中を読めないフォルダは移せないので、中止と同じく止めて移動元を残す
            if (files == null) {
                flag_中止 = true;
                return return_flag;
            }
            // Each child is copied into the new folder, so a/b/c.txt moved into /cur becomes
            // /cur/a/b/c.txt.
            for (File file : files) {
                Move_Folder_再帰(file, file_out);
            }
        } else {
            // For a plain file, the target passed to Copy_Channel is the destination folder
            // itself, not a file path.
            file_out = dst;
        }
        // A folder also reaches this point, but the check fails for it, so only files are counted
        // and reported.
        if (file_in.isFile()) {
            if (!MoveCommon.Copy_Channel(mainActivity,file_in, file_out)) {
                // コピーできなかったら中止と同じく止めて移動元を残す
                flag_中止 = true;
            }
            // The count grows even when the copy failed, so the progress bar still advances by one
            // for every file.
            処理数++;
            //メインスレッドへ処理数を報告
            Message msg = new Message();
            // Code 10 tells the handler to move the progress bar to arg1.
            msg.what = 10;
            msg.arg1 = 処理数;
            handler.sendMessage(msg);//uiスレッドに処理数を報告
        }
        return_flag=true;
        //戻り値
        return return_flag;
    }


    //自作 -共有 モジュールからメインスレッドが受け取る-
    private Handler handler = new Handler() {
        // Runs on the main thread, so the dialog and views are updated here and not from the
        // worker.
        @Override
        public void handleMessage(Message msg) {
            //戻ってきた時の処理
            if (msg.what == 0) {
                // The clash alert is in Japanese when Hensu.使用国 is Locale.JAPAN and in English
                // otherwise.
                if (Hensu.使用国.equals(Locale.JAPAN)) {
                    mainActivity.alert("同じ名前のファイルがあります。移動を中止します。");
                } else {
                    mainActivity.alert("A file with the same name already exists.");
                }
                progressDialog.dismiss();

                // ファイルの操作ボタン非表示
                mainActivity.Button削除.setVisibility(View.GONE);
                mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                mainActivity.Buttonコピー.setVisibility(View.GONE);
                mainActivity.Button移動.setVisibility(View.GONE);
                mainActivity.Button全選択.setVisibility(View.GONE);
                mainActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                mainActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                mainActivity.Buttonカメラ.setVisibility(View.VISIBLE);
                //削除選択指定を解除
                Hensu.flag_削除項目の選択 = false;
                // Clearing every item's selection makes the refreshed list show no checked items.
                for (FileData dir : mainActivity.fileDataList) {
                    dir.selected = false;
                }
                //リスト
                if (Hensu.MainListOrGrid.equals("List")) {
                    mainActivity.listViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                    //グリッド
                } else if (Hensu.MainListOrGrid.equals("Grid")) {
                    mainActivity.gridViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                } else if(Hensu.MainListOrGrid.equals("Scroll")){
                    //画面に表示
                    mainActivity.listGrid.レイアウト垂直.removeAllViews();
                    mainActivity.listGrid.写真の表示_LinearLayout();
                }
                //画面固定を解除
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);//画面固定を解除

            }
            //処理終了のメッセージ
            if (msg.what == 1) {
                // Completion performs the same reset as a clash, but shows no alert, because both
                // end the operation.
                progressDialog.dismiss();
                // ファイルの操作ボタン非表示
                mainActivity.Button削除.setVisibility(View.GONE);
                mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                mainActivity.Buttonコピー.setVisibility(View.GONE);
                mainActivity.Button移動.setVisibility(View.GONE);
                mainActivity.Button全選択.setVisibility(View.GONE);
                mainActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                mainActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                mainActivity.Buttonカメラ.setVisibility(View.VISIBLE);
                //削除選択指定を解除
                Hensu.flag_削除項目の選択 = false;
                for (FileData dir : mainActivity.fileDataList) {
                    dir.selected = false;
                }
                //リスト
                if (Hensu.MainListOrGrid.equals("List")) {
                    mainActivity.listViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                    //グリッド
                } else if (Hensu.MainListOrGrid.equals("Grid")) {
                    mainActivity.gridViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                } else if(Hensu.MainListOrGrid.equals("Scroll")){
                    //画面に表示
                    mainActivity.listGrid.レイアウト垂直.removeAllViews();
                    mainActivity.listGrid.写真の表示_LinearLayout();
                }
                //画面固定を解除
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);//画面固定を解除
            }
            //進行状態表示
            if (msg.what == 10) {
                // arg1 carries 処理数 from the worker; the dialog's maximum was set to the file count
                // before copying began.
                progressDialog.setProgress(msg.arg1);
            }
        }
    };

}
