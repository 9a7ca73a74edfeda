/*
 * Copies the entries selected in the main activity's list into the current directory on a
 * background thread, while a horizontal progress dialog counts finished files. The constructor
 * locks orientation, shows the dialog and starts the thread, and run hands off to コピー. The worker
 * reports to the handler with message codes: 0 when a name clash stops the copy, 1 when copying
 * ends, and 10 with the running file count. Both end codes dismiss the dialog, clear the
 * selection, reset the toolbar buttons, redraw the listing and unlock orientation. The Cancel
 * button and the recursive copy share the static abort flag.
 */
package jp.welrelin.filer.MainCopy;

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
import jp.welrelin.filer.FileCommon.CopyCommon;
import jp.welrelin.filer.FileCommon.FileSize;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.Main.MainActivity;

public class Copy内部再帰 extends Thread{

    MainActivity mainActivity = null;
    private ProgressDialog progressDialog;

    /**
     * Must run on a thread with a Looper, in practice the UI thread. The dialog is shown here, and
     * the handler field, set up just before this body runs, binds to this thread's Looper, so
     * every progress and end message is handled back on it.
     */
    public Copy内部再帰(MainActivity newmainActivity) {
        mainActivity = newmainActivity;
        // Stays locked until the handler gets code 0 or 1, so the activity does not rotate while
        // the worker still refers to it.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("test", "BUTTON_CANCEL clicked");
                // Only raises the flag. The worker sees it at its next entry into Copy_Folder_再帰,
                // so the file being copied finishes first, and code 1 still arrives to restore the
                // screen.
                flag_中止 = true;
                dialog.cancel();
            }
        });
        progressDialog.setTitle("ファイルコピー");
        progressDialog.setMessage("処理中・・・");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back presses and outside taps do not close the dialog; Cancel is the only way to stop
        // early.
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();
        // The copy begins as soon as the object is built, so callers never call start themselves.
        start();
    }

    @Override
    public void run() {
        コピー();
    }

    /**
     * Codes 0 and 1 run the same cleanup; 0 also shows the duplicate-name alert, in Japanese when
     * Hensu.使用国 is Locale.JAPAN and in English otherwise. Code 10 moves the bar to arg1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                progressDialog.dismiss();
                if (Hensu.使用国.equals(Locale.JAPAN)) {
                    mainActivity.alert("同じ名前のファイルがあります。コピーを中止します。");
                } else {
                    mainActivity.alert("A file with the same name already exists.");
                }
                mainActivity.Button削除.setVisibility(View.GONE);
                mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                mainActivity.Buttonコピー.setVisibility(View.GONE);
                mainActivity.Button移動.setVisibility(View.GONE);
                mainActivity.Button全選択.setVisibility(View.GONE);
                mainActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                mainActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                mainActivity.Buttonカメラ.setVisibility(View.VISIBLE);
                Hensu.flag_削除項目の選択 = false;
                for(FileData fileData : mainActivity.fileDataList){
                    fileData.selected = false;
                }
                // List and Grid modes notify their adapter and refill from the current directory
                // so the copies appear; Scroll rebuilds its linear layout; any other mode value
                // leaves the view as it was.
                if (Hensu.MainListOrGrid.equals("List")) {
                    mainActivity.listViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                }else if (Hensu.MainListOrGrid.equals("Grid")) {
                    mainActivity.gridViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                }else if (Hensu.MainListOrGrid.equals("Scroll")) {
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
                for(FileData fileData : mainActivity.fileDataList){
                    fileData.selected = false;
                }
                if (Hensu.MainListOrGrid.equals("List")) {
                    mainActivity.listViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                }else if (Hensu.MainListOrGrid.equals("Grid")) {
                    mainActivity.gridViewAdapter.notifyDataSetChanged();
                    mainActivity.fill(new File(Hensu.現在のディレクトリ));
                }else if (Hensu.MainListOrGrid.equals("Scroll")) {
                    mainActivity.listGrid.レイアウト垂直.removeAllViews();
                    mainActivity.listGrid.写真の表示_LinearLayout();
                }
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            } else if (msg.what == 10) {
                progressDialog.setProgress(msg.arg1);
            }
        }
    };

    /**
     * Static, so one flag is shared by every instance of this class; reset to false at the start
     * of each copy that passes the name check.
     */
    static boolean flag_中止;

    static FileSize fileSize = new FileSize();

    /**
     * Stops before copying anything if any selected entry's name equals a name already in the
     * current directory. For example, selecting photo.jpg while viewing a folder that already
     * holds photo.jpg sends code 0 and copies nothing. Only top-level names are compared.
     */
    public void コピー() {

        boolean alert = false;

        for(FileData fileData : mainActivity.fileDataList) {
            if (fileData.selected) {
                File[] files = new File(Hensu.現在のディレクトリ).listFiles();
                for (File file : files) {
                    if (file.getName().equals(fileData.getFile().getName())) {
                        alert = true;
                        break;
                    }
                }
            }
        }

        if (alert==true) {
            handler.sendEmptyMessage(0);
        } else {
            // Cleared here so a cancel or count from an earlier run does not carry over.
            flag_中止 = false;
            処理数 = 0;
            fileSize.ファイルサイズの取得(mainActivity.fileDataList);

            // The maximum comes from the count gathered over fileDataList, while progress rises by
            // one per copied file.
            progressDialog.setMax(fileSize.ファイル数);
            for (FileData fileData : mainActivity.fileDataList) {
                if (Kansu_File.現在のディレクトリを含むかどうか(fileData.getFile())==false) {//コピー先がそのフォルダ自身かその中なら処理しない。
                    if (fileData.selected) {
                        Copy_Folder_再帰(fileData.getFile(), new File(Hensu.現在のディレクトリ));
                    }
                }
            }

            // Tells observers of the external images collection that its content changed, so views
            // of it can pick up copied pictures.
            mainActivity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);

            // Sent after a cancel too, so the dialog always closes and the buttons are restored.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Copies srcfile into destDir, folders depth-first. It returns false when the source is gone
     * or the copy was cancelled, and true otherwise; callers ignore the result. Example: folder A
     * holding a.txt and B/b.txt, copied into /cur, creates /cur/A, copies a.txt there, creates
     * /cur/A/B and copies b.txt, posting progress 1 then 2, in listFiles order.
     */
    private Boolean Copy_Folder_再帰(File srcfile, File destDir) {

        Boolean rtn = false;

        if (!srcfile.exists()) {
            return rtn;
        }
        if (flag_中止) {
            return rtn;
        }

        if (srcfile.isDirectory()) {
            // A folder of the same name that already exists is reused, not recreated.
            File mkdir = new File(destDir.getPath() + "/" + srcfile.getName());
            if (!mkdir.exists()) {
                mkdir.mkdir();
            }
            // Children go into the new folder rather than into the destination that was passed in.
            destDir = mkdir;
            File[] files = srcfile.listFiles();
            // listFiles() returns null for unreadable directories
            if (files != null) {
                for (File file : files) {
                    Copy_Folder_再帰(file, destDir);
                }
            }
        }

        if (srcfile.isFile()) {
            CopyCommon.Copy_NIO(mainActivity, srcfile, destDir);
            // Counted after the copy call returns; the counter is static and reset only in コピー.
            処理数++;
            Message msg = new Message();
            msg.what = 10;
            msg.arg1 = 処理数;
            handler.sendMessage(msg);
        }

        return true;
    }

    /**
     * Files copied so far in the current run, written only on the worker thread.
     */
    static int 処理数 = 0;


}
