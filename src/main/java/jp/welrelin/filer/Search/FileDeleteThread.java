/*
 * Deletes the selected search results on a worker thread, then brings the search screen into line
 * on the UI thread. run uses plain java.io.File deletion, recursive for folders, on Android 11 and
 * later or for internal paths. On older releases, paths judged external get a DocumentFile delete
 * plus provider cleanup. Each entry's outcome is judged by whether its file still exists
 * afterwards, not by what delete returned, and the combined result is what the handler acts on.
 */
package jp.welrelin.filer.Search;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.FileCommon.DeleteDatabase;
import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;

/**
 * Deletes every selected entry of the activity's fileDataList off the UI thread, then posts
 * message 1 (0 when an entry could not be deleted) so the list and buttons are updated in
 * handleMessage.
 */
public class FileDeleteThread extends Thread {
    SearchActivity searchActivity = null;
    /**
     * When true, FilesDelete_再帰 returns before the next entry, so a folder can be left partly
     * deleted.
     */
    public boolean flag_finish = false;
    int 結果 = 1;// 1:すべて削除できた、0:削除できなかった項目がある


    //■コンストラクタ
    public FileDeleteThread(SearchActivity act) {
        searchActivity = act;
    }

    //■実行
    public void run() {
        //===============================
        //選択した項目を削除する。
        //===============================
        for (FileData fd : searchActivity.fileDataList) {
            // Only entries marked selected are deleted; the same flag, with the file gone from
            // disk, later decides which rows leave the list.
            if (fd.selected) {
                // From Android 11 (API 30) the File API handles every path, with no separate
                // external-storage branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (fd.getFile().isDirectory()) {
                        FilesDelete_再帰(fd.getFile());
                    } else {
                        fd.getFile().delete();
                    }
                } else {
                    //外部かどうかの判定
                    String fullName = fd.getFile().getAbsolutePath();
                    if (Kansu_File.外部かどうかの判定(fullName)) {
                        //ＳＤカードの場合
                        DocumentFile documentFile = Kansu_File.get_documentFile(searchActivity, fullName);
                        // When no DocumentFile is found nothing is deleted, and the exists check
                        // below decides the result for this entry.
                        if (documentFile != null) {
                            documentFile.delete();
                            MoveCommon.Providerから削除(searchActivity, fullName);
                        }
                    } else {
                        //内部の場合
                        if (fd.getFile().isDirectory()) {
                            FilesDelete_再帰(fd.getFile());
                        } else {
                            fd.getFile().delete();
                        }
                    }
                }
                // 削除できずに残っていれば失敗
                if (fd.getFile().exists()) 結果 = 0;
            }
        }
        // Sent once after the whole list; 結果 starts at 1 and only drops to 0, so one surviving
        // entry makes the whole run report failure.
        handler.sendEmptyMessage(結果);
    }

    //■削除後の表示
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) searchActivity.alert("\u524a\u9664\u306b\u5931\u6557\u3057\u307e\u3057\u305f\uff01");
            //==================
            //表示の変更
            //==================
            searchActivity.Button削除.setVisibility(View.GONE);
            searchActivity.Button名前の変更.setVisibility(View.GONE);
            searchActivity.Button全選択.setVisibility(View.GONE);
            searchActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
            Hensu.flag_削除項目の選択 = false;

            //=========================================
            //データベースから削除する。
            //=========================================
            DeleteDatabase del = new DeleteDatabase(searchActivity);
            // Runs before the removal loop, so it receives the deleted entries too.
            del.データベースから削除(searchActivity.fileDataList);

            //=========================================
            //リストビューから削除する。
            //=========================================
            for (int i = searchActivity.fileDataList.size() - 1; i >= 0; i--) {
                // Walks backwards so removing index i does not shift rows still to be checked; a
                // selected row whose file survived stays listed and is then deselected below.
                if (searchActivity.fileDataList.get(i).selected && !searchActivity.fileDataList.get(i).getFile().exists()) searchActivity.fileDataList.remove(i);
            }

            //==================
            //選択状態の解除
            //==================
            for (FileData fd : searchActivity.fileDataList) fd.selected = false;
            searchActivity.searchAdapter.notifyDataSetChanged();
        }
    };


    //=======================================
    //■削除(再帰処理)
    //=======================================
    public void FilesDelete_再帰(File file) {
        if (flag_finish) return;
        //===================
        //存在しない場合
        //===================
        if (!file.exists()) return;
        //===================
        //ファイルの場合
        //===================
        if (file.isFile()) {
            file.delete();
            return;
        }
        //===================
        //ディレクトリの場合
        //===================
        if (file.isDirectory()) {
            //================================
            //配下のファイルすべてを削除する
            //================================
            File[] files = file.listFiles();
            //---------------------
            //①直下のファイル全削除
            //---------------------
            if (files != null) {
                int i = 0;
                while ((i < files.length) && !flag_finish) {
                    FilesDelete_再帰(files[i]);
                    i++;
                }
            }
            //---------------------
            //②ディレクトリ自身を削除
            //---------------------
            file.delete();
            // Folders reached here get a provider removal; plain files deleted in this method do
            // not.
            MoveCommon.Providerから削除(searchActivity, file.getAbsolutePath());
        }
    }
}
