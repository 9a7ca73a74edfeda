/*
 * Moves the selected items into the current folder on a worker thread with
 * DocumentsContract.moveDocument. Each item is moved from its parent's document to the current
 * folder's document, each obtained from Kansu_File.get_documentFile. The thread first checks for
 * name clashes, then moves items one by one and sends the handler 0 for a clash, 1 for success or
 * 2 if any move threw. For every message, the handler resets the buttons and selection, refreshes
 * the view, dismisses the activity's progress dialog and unlocks orientation.
 */
package jp.welrelin.filer.MainMove;

import android.content.ContentResolver;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.Locale;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.Main.MainActivity;

//外部から　外部　スレッド
//メインスレッドは進行状態表示中。
//別スレッドでファイルの移動。
//処理終了を受け取ったら画面を更新。

public class Move外部を外部10以下_Document extends Thread {
    /**
     * The activity whose selected items are moved and whose view, buttons and dialog are reset
     * afterwards.
     */
    MainActivity mainActivity = null;

    public Move外部を外部10以下_Document(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        // The handler unlocks orientation for every message it receives, so each path through the
        // move ends unlocked.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);//画面固定

        //このスレッドを開始
        this.start();
    }

    //スレッドの時の処理
    @Override
    public void run() {
        move_外部と外部_android7以上();
    }

    //Android7以上 ドキュメントファイル 移動、moveDocument();
    public void move_外部と外部_android7以上() {
        Log.d("Hensu.現在のディレクトリ", Hensu.現在のディレクトリ);

        //同じ名前のファイルがあるか確認
        int flag = 0;
        // The check compares names only; one match anywhere in the current folder cancels the
        // whole move before anything is moved.
        for (FileData fileData : mainActivity.fileDataList) {
            if (fileData.selected) {
                File[] files = new File(Hensu.現在のディレクトリ).listFiles();
                for (File file : files) {
                    if (file.getName().equals(fileData.getFile().getName())) {
                        flag = 1;
                        break;
                    }
                }
            }
        }
        if (flag == 1) {
            //同じ名前のファイルがあります。移動を中止します。
            handler.sendEmptyMessage(0);
        } else {
            //カレントフォルダに移動
            boolean flag_end = true;
            for (FileData fileData : mainActivity.fileDataList) {
                // Only an item whose path equals the current folder exactly is skipped; items
                // inside it or containing it are not excluded here.
                if (fileData.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ) == false) {
                    if (fileData.selected) {
                        //移動元フォルダと移動先フォルダが同じではない場合
                        if( Hensu.sd_card_uri!=null) {
                            // Moves run only when Hensu.sd_card_uri is set; otherwise every item
                            // is skipped, flag_end stays true and message 1 is still sent.
                            String path = fileData.getFile().getAbsolutePath();
                            //ファイルのドキュメントファイル
                            DocumentFile document = Kansu_File.get_documentFile(mainActivity,path);
                            //移動元の親フォルダのドキュメントファイル
                            String path_parent = fileData.getFile().getParent();
                            // moveDocument needs the source's parent document as well as the
                            // source, so the parent path is resolved separately.
                            DocumentFile document_parent_out = Kansu_File.get_documentFile(mainActivity,path_parent);
                            //移動先なカレントフォルダのドキュメントファイル
                            DocumentFile document_parent_in = Kansu_File.get_documentFile(mainActivity,Hensu.現在のディレクトリ);

                            try {
                                //android7以上
                                ContentResolver resolver = mainActivity.getContentResolver();
                                // DocumentsContract.moveDocument exists from Android 7 (API 24); a
                                // throw for one item marks failure but the loop continues, so the
                                // other items can still be moved.
                                DocumentsContract.moveDocument(resolver, document.getUri(), document_parent_out.getUri(), document_parent_in.getUri());

                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("外部から外部", e.toString());
                                flag_end = false;
                            }
                        }
                    }
                }
            }
            //メディアストア更新
            mainActivity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            // One failure among several items turns the result into message 2, even if the others
            // were moved.
            if (flag_end == true) {
                //処理終了のメッセージをメインスレッドに送信。
                handler.sendEmptyMessage(1);
            } else {
                //処理終了のメッセージをメインスレッドに送信。
                handler.sendEmptyMessage(2);
            }
        }
    }


    //自作 -共有 モジュールからメインスレッドが受け取る-
    private Handler handler = new Handler() {
        // A clash or failure alert is shown first, and then every message falls through to the
        // same reset below.
        @Override
        public void handleMessage(Message msg) {
            //戻ってきた時の処理
            if (msg.what == 0) {
                if (Hensu.使用国.equals(Locale.JAPAN)) {
                    mainActivity.alert("同じ名前のファイルがあります。移動を中止します。");
                } else {
                    mainActivity.alert("A file with the same name already exists.");
                }
            }
            if (msg.what == 2) {
                mainActivity.alert("移動に失敗しました。");
            }

            // ファイルの操作ボタン非表示
            mainActivity.Button削除.setVisibility(View.GONE);
            mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
            mainActivity.Buttonコピー.setVisibility(View.GONE);
            mainActivity.Button移動.setVisibility(View.GONE);
            mainActivity.Button全選択.setVisibility(View.GONE);
            mainActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
            mainActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
            //削除選択指定を解除
            Hensu.flag_削除項目の選択 = false;

            //カメラ
            mainActivity.Buttonカメラ.setVisibility(View.VISIBLE);

            // Clearing every item's selection so that the refreshed view shows nothing checked.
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

            // This dismisses the dialog held by mainActivity, since this class creates none of its
            // own.
            mainActivity.progressDialog.dismiss();
            //画面固定を解除
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);//画面固定を解除
        }
    };
}
