package jp.welrelin.filer.MainDelete;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.FileCommon.FileSize;
import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Main.MainActivity;

/**
 * Deletes the selected entries of mainActivity.fileDataList on its own thread. The constructor
 * shows the progress dialog and starts the thread, and UI updates come back through handler.
 */
public class Delete内部 extends Thread{
    MainActivity mainActivity = null;
    private ProgressDialog progressDialog = null;
    public boolean flag_finish = false;
    int 結果 = 0;
    static FileSize fileSize = new FileSize();
    static boolean flag_中止;
    static int 処理数 = 0;

    public Delete内部(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
        // Orientation stays locked until the handler restores FULL_USER, so a rotation cannot
        // recreate the activity mid-delete.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // 進捗ダイアログ生成
        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d("test", "BUTTON_CANCEL clicked");
                flag_中止 = true;
                dialog.cancel();
            }
        });
        progressDialog.setTitle("ファイル削除");
        progressDialog.setMessage("処理中・・・");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Back and outside touches do not close the dialog; only the Cancel button does, and it
        // sets flag_中止.
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();
        start();
    }
    @Override
    public void run(){
        // These are static and shared by every instance, so each run resets them before counting.
        flag_中止 = false;
        処理数 = 0;
        fileSize.ファイルサイズの取得(mainActivity.fileDataList);
        // The bar runs from 0 to the file count that FileSize reports for the list.
        progressDialog.setMax(fileSize.ファイル数);
        削除_内部();
    }

    private void 削除_内部()
    {
        for(FileData fileData: mainActivity.fileDataList)
        {
            if(fileData.selected)
            {
                // If one selected entry throws, it is logged and counted in 結果, and the loop goes
                // on to the next entry.
                try
                {
                    ファイルの削除_再帰(fileData.getFile());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    結果++;
                }
            }
        }
        //削除したFileDataを削除
        for (int i = mainActivity.fileDataList.size() - 1; i >= 0; i--)
        {
            // Walks backwards so that remove(i) does not shift indexes still to be visited. An
            // entry that could not be deleted, or was left by a cancel, stays in the list.
            if(mainActivity.fileDataList.get(i).selected && !mainActivity.fileDataList.get(i).getFile().exists()) mainActivity.fileDataList.remove(i);
        }
        //imageのContentProviderの変更の通知
        mainActivity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        //削除できなかったものがあれば失敗を知らせる
        if(結果 > 0) handler.sendEmptyMessage(0);
        // Message 1 runs the cleanup on the handler's thread, after a failure as well.
        handler.sendEmptyMessage(1);
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete only removes
     * empty directories. A path that no longer exists is skipped, and so is everything after a
     * cancel. A path that cannot be deleted throws.
     */
    private void ファイルの削除_再帰(File file) throws Exception
    {
        if(!file.exists() || flag_中止) return;
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            for (File child: files)
            {
                ファイルの削除_再帰(child);
            }
        }
        if(!file.delete())
        {
            //中止で中身が残ったフォルダは失敗ではない
            if(flag_中止) return;
            throw new IOException("削除できません: " + file.getAbsolutePath());
        }
        MoveCommon.Providerから削除(mainActivity, file.getAbsolutePath());
        // Directories count as well as files. Each delete posts message 10 with the running total
        // in arg1.
        処理数++;
        Message message = new Message();
        message.what = 10;
        message.arg1 = 処理数;
        handler.sendMessage(message);
    }
    /**
     * Handler() binds to the Looper of the thread that constructs this object. Message 0 means
     * failure, 1 means the cleanup after the run, 10 means progress.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 0)//削除に失敗
            {
                progressDialog.dismiss();
                mainActivity.alert("削除に失敗しました！");
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            }
            else if(msg.what == 1)//削除が終わったときの後始末
            {
                progressDialog.dismiss();
                //ボタンを非表示
                mainActivity.Button削除.setVisibility(View.GONE);
                mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                mainActivity.Buttonコピー.setVisibility(View.GONE);
                mainActivity.Button移動.setVisibility(View.GONE);
                mainActivity.Button全選択.setVisibility(View.GONE);
                mainActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                //ボタンの表示
                mainActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
                mainActivity.Buttonカメラ.setVisibility(View.VISIBLE);
                //フラグの変更
                Hensu.flag_削除項目の選択 = false;
                //選択されたFileDataの選択状態の解除
                for(FileData fileData : mainActivity.fileDataList)
                {
                    // The deleted entries were already removed in 削除_内部, so this only clears the
                    // flags on the remaining entries.
                    fileData.selected = false;
                }
                //画面の更新
                if(Hensu.MainListOrGrid.equals("List")) mainActivity.listViewAdapter.notifyDataSetChanged();
                else if(Hensu.MainListOrGrid.equals("Grid")) mainActivity.gridViewAdapter.notifyDataSetChanged();
                else if(Hensu.MainListOrGrid.equals("Scroll"))
                {
                    // Scroll mode has no adapter, so the vertical layout is cleared and rebuilt.
                    mainActivity.listGrid.レイアウト垂直.removeAllViews();
                    mainActivity.listGrid.写真の表示_LinearLayout();
                }
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            }
            else if(msg.what == 10)
            {
                progressDialog.setProgress(msg.arg1);
            }
        }
    };
}
