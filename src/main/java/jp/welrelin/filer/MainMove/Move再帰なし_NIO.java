/*
 * Moves the selected entries of the main activity's file list into the current directory on a
 * worker thread, with one Files.move call per selected entry and no walk through folder contents.
 * The constructor locks orientation and starts the thread; run calls 移動, which refuses the whole
 * move if any selected name already exists in the target, otherwise moves each entry, notifies
 * image observers and reports completion. The handler is created during construction, so it runs
 * on the constructing thread's looper, where it dismisses the activity's own progress dialog and
 * resets buttons, selection and the listing. There is no progress count or cancel button here.
 */
package jp.welrelin.filer.MainMove;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Main.MainActivity;

public class Move再帰なし_NIO extends Thread {

    private static final int BUF_SIZE = 4096;
    MainActivity mainActivity = null;

    //------------------------------------------------------------------------------------------
    //   コンストラクタ
    //------------------------------------------------------------------------------------------
    public Move再帰なし_NIO(MainActivity main){
        mainActivity = main;

        // Locked for the whole move; both end messages restore FULL_USER.
        mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        start();
    }

    //------------------------------------------------------------------------------------------
    //　スレッド処理
    //------------------------------------------------------------------------------------------
    @Override
    public void run() {

        移動();

    }
    //------------------------------------------------------------------------------------------
    //　リスト内の選択されたフォルダ、ファイルを移動
    //------------------------------------------------------------------------------------------
    public void 移動() {
        //--------------------------------------------------------------------------------
        //移動前に移動先に、同名のファイルがないかチェックする。
        //--------------------------------------------------------------------------------
        boolean flag_同じ名前のファイルあり = false;
        // Names of selected entries are compared with the direct children of the target; one match
        // refuses every entry, including an entry already inside the current directory, which
        // matches itself.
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
            // Message 0 ends the thread with no file moved.
            handler.sendEmptyMessage(0);

        } else {

            for (FileData fd : mainActivity.fileDataList) {

                //移動先フォルダ自身は対象外
                if (fd.getFile().getAbsolutePath().equals(Hensu.現在のディレクトリ)) {
                    continue;
                }

                //選択されている場合のみ
                if (fd.selected) {
                    try {
                        // The entry keeps its name under the current directory, e.g. /a/b.jpg
                        // becomes <current>/b.jpg.
                        File to = new File(Hensu.現在のディレクトリ,fd.getFile().getName());
                        // Entries are moved one at a time, so if one fails the others already
                        // moved stay moved.
                        移動_NIO(fd.getFile(), to);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            {
                // メディアの変更を通知
                mainActivity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
            }


            // Sent whether or not each move succeeded, so the UI is always reset.
            handler.sendEmptyMessage(1);

        }
    }

    /**
     * Files.move without options throws if the target exists, and a folder is moved whole, so its
     * contents go with it.
     */
    public void 移動_NIO(File from, File to) {

        Path source = Paths.get(from.getAbsolutePath());
        Path target = Paths.get(to.getAbsolutePath());

        try {
            // The media store is updated only when this call returns, because a thrown IOException
            // skips both provider calls.
            Files.move(source,target);

            // The old path is removed and the new one registered so the media index follows the
            // moved file.
            MoveCommon.Providerから削除(mainActivity,from.getAbsolutePath());
            MoveCommon.Providerに登録(mainActivity,to.getAbsolutePath());

        } catch (IOException e) {
            // Failure is only printed; 移動 cannot tell that this entry stayed where it was.
            e.printStackTrace();
        }
    }

    //------------------------------------------------------------------------------------------
    //　移動終了
    //------------------------------------------------------------------------------------------

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Both messages end with the same reset; message 0 also shows the name-clash alert.
            if (message.what == 0) {
                if (Hensu.使用国.equals(Locale.JAPAN)) {
                    mainActivity.alert("同じ名前のファイルがあります。移動を中止します。");
                } else {
                    mainActivity.alert("A file with the same name already exists.");
                }

                // This dialog belongs to the activity and is shown elsewhere; this class only
                // dismisses it.
                mainActivity.progressDialog.dismiss();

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
                // Scroll rebuilds the vertical layout; any other mode is left unchanged.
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

                // The completion path runs the same reset without an alert.
                mainActivity.progressDialog.dismiss();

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

                // Returns the screen to user-controlled rotation after the move.
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
            }
        }
    };
}
