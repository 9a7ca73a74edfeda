/*
 * Moves the selected entries of the main activity's file list into the current directory on a
 * worker thread, showing a horizontal progress dialog, and then deletes the sources. The
 * constructor builds and shows the dialog and starts the thread itself; the handler field is
 * created during construction, so it binds to the constructing thread's looper and its messages
 * run there. run calls コピー, which refuses the whole move if a name clashes, otherwise counts
 * files, walks each selected entry with Copy_Folder_再帰, deletes the sources and reports
 * completion. Copy_Folder_再帰 posts one progress message per file. The static cancel flag and
 * counter are shared by the cancel button, the worker and the recursion.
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

public class Move再帰_NIO extends Thread {

    private static final int BUF_SIZE = 4096;
    MainActivity mainActivity = null;
    private ProgressDialog progressDialog;
    /**
     * Static helper whose ファイルサイズの取得 fills ファイル数 from the list, which becomes the dialog's
     * maximum.
     */
    static FileSize fileSize = new FileSize();
    /**
     * Set by the cancel button on the UI thread and by a failed file move in the worker;
     * Copy_Folder_再帰 tests it on entry and コピー tests it before deleting.
     */
    static boolean flag_中止;
    /**
     * Files handled so far, reset in コピー and sent as arg1 of message 10; with 3 counted files the
     * dialog is set to max 3 and moves 1, 2, 3.
     */
    static int 処理数 =0;

    //------------------------------------------------------------------------------------------
    //   コンストラクタ
    //------------------------------------------------------------------------------------------
    public Move再帰_NIO(MainActivity main){
        mainActivity = main;

        // Keeps the screen from rotating while the worker holds this activity and dialog; both end
        // messages restore FULL_USER.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        progressDialog = new ProgressDialog(mainActivity);

        // The button only raises the flag, so the file being moved finishes and the recursion
        // stops at its next call; with setCancelable(false) below, this button is the only way to
        // close the dialog early.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.d("test", "BUTTON_CANCEL clicked");
                flag_中止 =true;
                dialog.cancel();
            }
        });

        progressDialog.setTitle("ファイル移動");
        progressDialog.setMessage("処理中・・・");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();

        // Started last so the dialog is already shown before the worker posts progress.
        start();
    }

    //------------------------------------------------------------------------------------------
    //　スレッド処理
    //------------------------------------------------------------------------------------------
    @Override
    public void run() {

        コピー();

    }
    //------------------------------------------------------------------------------------------
    //　リスト内のフォルダ、ファイルをコピー → 成功したら元のファイルを削除
    //------------------------------------------------------------------------------------------
    public void コピー() {
        // Holds the return of the most recent Copy_Folder_再帰 call; it starts true, so with nothing
        // selected the deletion pass still runs and finds nothing.
        boolean result= true;

        //--------------------------------------------------------------------------------
        //コピー前に移動先に、同名のファイルがないかチェックする。
        //--------------------------------------------------------------------------------
        boolean flag_同じ名前のファイルあり = false;
        // Only selected entries are compared, by name, against the direct children of the target;
        // an entry already inside the current directory matches its own name, so the move is
        // refused.
        for (FileData fd : mainActivity.fileDataList) {
            if (fd.selected) {//選択されたファイルのみ（移動先に選択したファイルと同名のものがあるときはダメ）
                    for (File file : new File(Hensu.現在のディレクトリ).listFiles()) {
                        if (file.getName().equals(fd.getFile().getName())) {
                            flag_同じ名前のファイルあり = true;
                            break;
                        }
                    }
            }
        }

        if (flag_同じ名前のファイルあり == true) {
            // Message 0 ends the thread before any file is touched.
            handler.sendEmptyMessage(0);

        } else {


            // Both statics outlive earlier moves, so they are reset before counting and copying.
            flag_中止 = false;
            処理数 = 0;

            //ファイル数の把握
            fileSize.ファイルサイズの取得(mainActivity.fileDataList);
            progressDialog.setMax(fileSize.ファイル数);


            for (FileData fd : mainActivity.fileDataList) {

                //移動先フォルダ自身とそれを含むフォルダは対象外
                if (Kansu_File.現在のディレクトリを含むかどうか(fd.getFile())) {
                    continue;
                }

                //選択されている場合のみ
                if (fd.selected) {
                    // Each selected entry is recreated under the current directory; a folder
                    // becomes a same-named subfolder there.
                    result = Copy_Folder_再帰(fd.getFile(), new File(Hensu.現在のディレクトリ));
                }
            }

            // Sources are deleted only after every copy pass has run, and only when result is
            // true and no cancel or failed move set flag_中止, so files not yet moved stay where
            // they were.
            if (result == true && !flag_中止) {

                //コピー元ファイルの削除
                for (FileData fd : mainActivity.fileDataList) {

                    //移動しなかった移動先フォルダ自身とそれを含むフォルダは削除しない
                    if (Kansu_File.現在のディレクトリを含むかどうか(fd.getFile())) {
                        continue;
                    }

                    //選択されている場合のみ
                    if (fd.selected) {
                        try {
                            // Each entry is deleted on its own; an exception is printed and the
                            // loop goes on with the next entry.
                            MoveCommon.ファイルの削除_再帰(fd.getFile());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


            {
                // メディアの変更を通知
                // Observers of external images are told to reload, because files have left one
                // folder and entered another.
                mainActivity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            }


            // Sent on success and after a cancel alike, so the UI is reset either way.
            handler.sendEmptyMessage(1);

        }
    }

    //------------------------------------------------------------------------------------------
    //　ファイルコピー関係
    //------------------------------------------------------------------------------------------

    private Boolean Copy_Folder_再帰(File from, File to){ // fromフォルダをtoフォルダにコピーする

        boolean result;
        // False is returned only when the source is missing or the move was already cancelled on
        // entry.
        result = false;

        if(!from.exists()){ // 大元のフォルダが存在しない場合、終了
            return result;
        }

        if(flag_中止){ // 中止
            return result;
        }
        // A file is moved into to itself; for a folder, target becomes to/name and children
        // recurse into it, e.g. from=/a/b, to=/c gives /c/b, and /a/b/x.jpg is then moved into
        // /c/b.
        File target = to;
        if(from.isDirectory()){ // 対象がフォルダの場合

            target = new File(to.getPath() + "/" + from.getName());
            if(!target.exists()){ // 対象フォルダが存在しない場合は、作成
                // Only one level is created; its parent is either the current directory or the
                // folder made one call up.
                target.mkdir();
            }

            // 対象フォルダ内の、フォルダまたはファイル数分ループ
            for(File file : from.listFiles()){
                // 対象フォルダ内のフォルダまたはファイルを、対象フォルダにコピーするため再帰呼び出し
                Copy_Folder_再帰(file, target);
            }

        }

        // Folders fail isFile, so only files reach Move_NIO; the emptied source folders are left
        // for the deletion pass in コピー.
        if(from.isFile()){ // 対象がファイルの場合
            if (!MoveCommon.Move_NIO(mainActivity, from, target)) {
                // 移動できなかったファイルは元のフォルダにあるので、中止と同じく止めて移動元を残す
                flag_中止 = true;
            }
            // The count grows even when the move failed, so progress still advances.
            処理数 ++;

            // Progress is posted to the handler because the dialog belongs to the constructing
            // thread.
            Message message = new Message();
            message.what = 10;
            message.arg1 = 処理数;
            handler.sendMessage(message);

        }

        // Once the entry checks pass, true is returned whatever the children or the file move did;
        // failures are signalled through flag_中止 instead.
        return true;

    }


    //------------------------------------------------------------------------------------------
    //　コピー終了
    //------------------------------------------------------------------------------------------

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Messages 0 and 1 both reset the dialog, buttons, selection and listing; message 0
            // also shows the name-clash alert.
            if (message.what == 0) {
                // The alert text follows the stored locale: Japanese only for Locale.JAPAN,
                // English otherwise.
                if (Hensu.使用国.equals(Locale.JAPAN)) {
                    mainActivity.alert("同じ名前のファイルがあります。移動を中止します。");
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

                Hensu.flag_削除項目の選択 = false;
                //選択されたファイルも解除
                for (FileData fileData : mainActivity.fileDataList) {
                    fileData.selected = false;
                }

                // List and Grid refresh their adapters and refill from the current directory;
                // Scroll rebuilds the vertical layout instead; any other mode leaves the view as
                // is.
                if (Hensu.MainListOrGrid.equals("List")) {
                    //画面表示
                    mainActivity.listViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));

                } else if (Hensu.MainListOrGrid.equals("Grid")) {
                    //画面表示
                    mainActivity.gridViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));

                } else if (Hensu.MainListOrGrid.equals("Scroll")) {
                    //画面表示
                    mainActivity.listGrid.レイアウト垂直.removeAllViews();
                    mainActivity.listGrid.写真の表示_LinearLayout();
                }

                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            } else if (message.what == 1) {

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
                //選択されたファイルも解除
                for (FileData fileData : mainActivity.fileDataList) {
                    fileData.selected = false;
                }

                if (Hensu.MainListOrGrid.equals("List")) {
                    //画面表示
                    mainActivity.listViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));

                } else if (Hensu.MainListOrGrid.equals("Grid")) {
                    //画面表示
                    mainActivity.gridViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));

                } else if (Hensu.MainListOrGrid.equals("Scroll")) {
                    //画面表示
                    mainActivity.listGrid.レイアウト垂直.removeAllViews();
                    mainActivity.listGrid.写真の表示_LinearLayout();
                }

                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);

            } else if (message.what == 10) {

                // arg1 carries 処理数 from Copy_Folder_再帰.
                progressDialog.setProgress(message.arg1);
            }
        }
    };

}
