package jp.welrelin.filer.MainDelete;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.FileCommon.DeleteDatabase;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.Main.MainActivity;

/**
 * Deletes the selected entries through DocumentFile under Hensu.sd_card_uri. It has no dialog of
 * its own and dismisses mainActivity.progressDialog when done.
 */
public class Delete外部SD extends Thread{
    MainActivity mainActivity = null;
    public boolean flag_finish = false;
    int 結果 = 0;
    static int 処理数 = 0;

    public Delete外部SD(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
        // Orientation stays locked until either handler branch restores FULL_USER.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        start();
    }
    @Override
    public void run() {
        削除_外部SD_DocumentFile();
    }

    private void 削除_外部SD_DocumentFile()
    {
        //SDカードの削除
        //SDカードのURIを取得できているとき
        if(Hensu.sd_card_uri != null)
        {
            //選択されたファイルをDocumentFileで削除
            for (FileData fileData : mainActivity.fileDataList)
            {
                if (fileData.selected)
                {
                    DocumentFile documentFile = Kansu_File.get_documentFile(mainActivity, fileData.getFile().getAbsolutePath());
                    // A null DocumentFile or a refused delete is logged and counted in 結果, and the
                    // loop continues.
                    if(documentFile != null)
                    {
                        if(!documentFile.delete()) 結果++;
                        Log.d("documentFile", "not null");
                    }
                    else
                    {
                        Log.d("documentFile", "null");
                        結果++;
                    }
                }
            }
            //データベースから削除
            new DeleteDatabase(mainActivity).データベースから削除(mainActivity.fileDataList);
            //削除したFileDataを削除
            for (int i = mainActivity.fileDataList.size() - 1; i >= 0; i--)
            {
                // This runs after the database call, which receives the list while the selected
                // entries are still in it. It walks backwards so that remove(i) does not shift
                // indexes still to be visited. An entry still on the card stays in the list.
                if(mainActivity.fileDataList.get(i).selected && !mainActivity.fileDataList.get(i).getFile().exists()) mainActivity.fileDataList.remove(i);
            }

            //imageのContentProviderの変更の通知
            mainActivity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            //削除できなかったものがあれば失敗を知らせる
            if(結果 > 0) handler.sendEmptyMessage(0);
            handler.sendEmptyMessage(1);
        }
        else //SDカードのURIが取得できていないとき
        {
            // Without an SD URI nothing is deleted, and message 0 shows the failure alert.
            handler.sendEmptyMessage(0);
        }
    }
    /**
     * Handler() binds to the Looper of the constructing thread. Message 0 means failure and 1
     * means the cleanup after a run, which also follows a failure message.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 0)//削除に失敗
            {
                mainActivity.progressDialog.dismiss();
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                mainActivity.alert("削除に失敗しました！");
            }
            else if(msg.what == 1)//削除が終わったときの後始末
            {
                mainActivity.progressDialog.dismiss();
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
                    // Only the entries that were not removed are left here to unselect.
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
        }
    };
}
