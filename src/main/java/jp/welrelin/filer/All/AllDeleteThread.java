package jp.welrelin.filer.All;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;

/**
 * Deletes every selected entry on this background thread, then reports to the handler, which
 * drops the deleted entries from the shared list on the UI thread.
 */
public class AllDeleteThread extends Thread {
    AllActivity allPicturesActivity=null;
    int 結果=0;
    boolean flag_失敗=false;   // 削除できなかった項目があった

    public AllDeleteThread(AllActivity allPicturesActivity){
        super();
        this.allPicturesActivity=allPicturesActivity;
        // Orientation stays locked while files are being deleted; the handler sets it back to
        // FULL_USER after a successful or failed run.
        allPicturesActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    /**
     * A no-argument Handler binds to the looper of the thread constructing this object, so
     * handleMessage runs there rather than inside run().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                allPicturesActivity.alert("削除に失敗しました！");
                allPicturesActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            } else if (msg.what == 1) {
                if (flag_失敗) allPicturesActivity.alert("削除に失敗しました！");

                // The list the view shows changes only here, on the UI thread. Walking backwards
                // means removing index i never shifts the indices still to be checked.
                for(int i=allPicturesActivity.fileDataList.size()-1;i>=0;i--){
                    if(allPicturesActivity.fileDataList.get(i).selected==true){
                        allPicturesActivity.fileDataList.remove(i);
                    }
                }

                allPicturesActivity.all_layout_ファイル操作.setVisibility(View.GONE);
                allPicturesActivity.Button戻る.setEnabled(true);
                allPicturesActivity.Buttonグリッド.setEnabled(true);
                for(FileData data: allPicturesActivity.fileDataList){
                    data.selected=false;
                }
                Hensu.flag_削除項目の選択=false;

                if(Hensu.AllListOrGrid.equals("List")==true){
                    allPicturesActivity.listViewAdapter_all.notifyDataSetChanged();
                }else if(Hensu.AllListOrGrid.equals("Grid")==true){
                    allPicturesActivity.gridViewAdapter_all.notifyDataSetChanged();
                }
                allPicturesActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);

            }
        }
    };

    public void run(){
        for(FileData data: allPicturesActivity.fileDataList){
            if(data.selected==true){
                // 削除できなかった項目は選択を外して一覧に残す
                if(!ファイルの削除(data.getFile().getAbsolutePath())){
                    data.selected=false;
                    flag_失敗=true;
                }
                // 結果 becomes 1 once any selected entry has been passed to deletion, whatever the
                // delete returned; it stays 0 only when nothing was selected.
                結果=1;
            }
        }

        handler.sendEmptyMessage(結果);
    }



    /**
     * Deletes one file and its provider entry. Returns false, leaving both, when the file could not
     * be deleted; a file that is already gone counts as deleted.
     */
    public boolean ファイルの削除(String 削除するDocumentFileパス) {
        // From API 30 the plain File delete is used even for external paths; below that, paths
        // judged external go through DocumentFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File file = new File(削除するDocumentFileパス);
            if (file.exists() && !file.delete()) return false;

        } else if(Kansu_File.外部かどうかの判定(削除するDocumentFileパス)) {
            DocumentFile fileDocument=Kansu_File.get_documentFile(allPicturesActivity,削除するDocumentFileパス);
            if (fileDocument==null || !fileDocument.delete()) return false;

        }else{
            File file = new File(削除するDocumentFileパス);
            if(file.exists() && !file.delete()) return false;

        }
        // The provider entry is removed once the file is gone, whichever branch ran.
        MoveCommon.Providerから削除(allPicturesActivity,削除するDocumentFileパス);
        return true;
    }
}
