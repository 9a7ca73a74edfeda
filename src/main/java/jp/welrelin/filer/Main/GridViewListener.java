/*
 * Handles taps and long presses on the main grid. A long press below the top levels switches on a
 * shared selection mode, marks the pressed item and swaps the toolbar to file-operation buttons.
 * While that mode is on, each tap toggles an item's selected field, its background and the
 * activity's selection count, and the rename button is shown only when exactly one item is
 * selected. Outside selection mode, a tap opens a folder through MainActivity.fill or starts the
 * in-app viewer for known video and photo extensions. Any other file is handed to an external app
 * through a FileProvider URI.
 */
package jp.welrelin.filer.Main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import java.io.File;

import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu;
import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Photo.PhotoActivity;
import jp.welrelin.filer.Video.VideoActivity;

public class GridViewListener implements AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener{
    MainActivity mainActivity = null;

    public GridViewListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////
//gridviewのクリック時の処理
//////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
        // The tapped item is kept in mainActivity.fileData, which each branch below reads.
        mainActivity.fileData = mainActivity.gridViewAdapter.getItem(position);
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //サブメニューが表示されている場合は消す
        if(mainActivity.linearLayoutSubMenu.getVisibility() == View.VISIBLE) {
            // Every tap first closes the sub menu, whichever branch follows.
            mainActivity.linearLayoutSubMenu.setVisibility(View.GONE);
        }
        // ファイルがディレクトリの場合（フォルダの場合）
        if (mainActivity.fileData.getFile().isDirectory()) {
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
//削除するファイルを選択
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
            if (Hensu.flag_削除項目の選択) {
                // ・ディレクトリの項目をセレクトするか、解除するか
                // 選択状態の反転を行う
                if (mainActivity.fileDataList.get(position).selected) {
                    mainActivity.fileDataList.get(position).selected = false;
                    // 背景色を白へ
                    view.setBackgroundColor(Color.WHITE);
                    // The toggle keeps 削除項目数 equal to the number of selected items: selecting adds
                    // one and deselecting subtracts one. For example, with two items selected,
                    // tapping one off leaves 1, and the rename button appears.
                    mainActivity.削除項目数--;
                } else {
                    mainActivity.fileDataList.get(position).selected = true;
                    // 背景色を黄色へ
                    view.setBackgroundColor(Color.YELLOW);
                    mainActivity.削除項目数++;
                }

                //  選択項目が1項目でなければ、ファイル名の変更ボタンを非表示
                if (mainActivity.削除項目数 != 1) {
                    // ファイル名の変更ボタンを非表示
                    mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                } else {
                    // ファイル名の変更ボタンを表示
                    mainActivity.Buttonファイル名の変更.setVisibility(View.VISIBLE);
                }
            }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
// フォールダの中へ入る
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
            else {
                // Outside selection mode, a folder tap moves into that folder by handing its File
                // to fill.
                mainActivity.fill(mainActivity.fileData.getFile());
            }
        }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //         ファイルの場合、ビューアーの起動、　もしくは、ファイルのオープン
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
        else if (mainActivity.fileData.getFile().isFile()) {
        //　チェックマーク（削除対象指定）の場合
            if (Hensu.flag_削除項目の選択) {
                // 選択状態の反転を行う
                if (mainActivity.fileDataList.get(position).selected) {
                    mainActivity.fileDataList.get(position).selected = false;
                    // 背景色を白へもどす。
                    view.setBackgroundColor(Color.WHITE);
                    // This is the same toggle as for folders, so files and folders count together
                    // toward the one-item rule for renaming.
                    mainActivity.削除項目数--;
                } else {
                    mainActivity.fileDataList.get(position).selected = true;
                    // 背景色を黄色へ
                    view.setBackgroundColor(Color.YELLOW);
                    mainActivity.削除項目数++;
                }

                //  選択項目が1項目でなければ、ファイル名の変更ボタンを非表示
                if (mainActivity.削除項目数 != 1) {
                    // ファイル名の変更ボタンを非表示
                    mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                } else {
                    // ファイル名の変更ボタンを表示
                    mainActivity.Buttonファイル名の変更.setVisibility(View.VISIBLE);
                }
            }
            // チェックマーク（削除対象指定）以外の場合
            else {
                //          ファイルの拡張子チェック
                String 拡張子 = Kansu.ファイル名から拡張子を取得(mainActivity.fileData.getFile().getAbsolutePath());

//////////////////////////////////////////////////////////////////////////////////////////////////////////////
//動画ファイルの場合
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
                if (拡張子.equalsIgnoreCase("mp4") ||
                        拡張子.equalsIgnoreCase("3gp")) {
                    // The video viewer gets the path both as the full_file_name extra and in
                    // Hensu.表示中の写真のフルファイル名.
                    Intent intent = new Intent(mainActivity, VideoActivity.class);
                    Hensu.表示中の写真のフルファイル名 = mainActivity.fileData.getFile().getAbsolutePath();
                    // モジュールにパラメータ―を渡す
                    intent.putExtra("full_file_name", Hensu.表示中の写真のフルファイル名);

                    Log.d("イベント_PhotoActivity", Hensu.表示中の写真のフルファイル名);

                    // The request code lets the result callback tell the video viewer (RESULT_VIDEO)
                    // from the photo viewer (RESULT_PHOTO).
                    mainActivity.startActivityForResult(intent, MainActivity.RESULT_VIDEO);
                }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
//静止画の画像ファイルの場合
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
                else if (拡張子.equalsIgnoreCase("gif") ||
                        拡張子.equalsIgnoreCase("png") ||
                        拡張子.equalsIgnoreCase("jpg") ||
                        拡張子.equalsIgnoreCase("jpeg")) {
                    // The photo viewer gets no extras: its path and the caller marker "file"
                    // travel only through shared Hensu fields, which are set before the activity
                    // starts.
                    Intent intent = new Intent(mainActivity, PhotoActivity.class);
                    //　写真のフルファイル名
                    Hensu.表示中の写真のフルファイル名 = mainActivity.fileData.getFile().getAbsolutePath();

                    //　写真の呼び出し元
                    Hensu.Photoの呼び出し元 = "file";


                    mainActivity.startActivityForResult(intent, MainActivity.RESULT_PHOTO);
                }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
//ファイルを開く
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
                else {
                    // Other extensions go to an external app. The file is shared through this
                    // app's FileProvider authority (the package name plus ".provider") and typed
                    // with the MIME type guessed from its extension. The receiving app is granted
                    // read access to that one URI.
                    try {
                        //ファイルを取得する
                        File file = new File(mainActivity.fileData.getFile().getAbsolutePath());
                        //ファイルの種類（ＭＩＭＥＴＹＰＥ）を取得
                        String mimeType = MoveCommon.getMIME(file);
                        //ファイルのURIを取得
                        Uri file_Uri = FileProvider.getUriForFile(
                                mainActivity,    //MainActivity
                                mainActivity.getApplicationContext().getPackageName() + ".provider",
                                file);

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(file_Uri, mimeType);
                        //読み取り権限を付与
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // インテント開始
                        mainActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Only the case with no matching viewer app is caught. It ends in a logged
                        // trace and a message to the user.
                        e.printStackTrace();
                        mainActivity.alert("No app can open this file.");
                    }
                }
            }
        }
    }


/////////////////////////////////////////////////////////////////////////////////////////////////////////////
//gridviewの長押しの処理
//////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The pressed item is stored before the checks below, so mainActivity.fileData changes
        // even when the long press is refused.
        mainActivity.fileData = mainActivity.gridViewAdapter.getItem(position);

        //分割 top dir root は弾く
        if(Hensu.現在のディレクトリ.equals("")){
            // No selection is offered at the top level (an empty current directory) or at the root
            // "/"; returning false reports the press as not handled.
            return false;
        }else if(Hensu.現在のディレクトリ.equals("/")){
            return false;
        }
        // ディレクトリの項目を選択可能な状態なら早々にリターン
        else if(Hensu.flag_削除項目の選択){
            // Once selection mode is on, a long press does nothing more, and taps do the toggling.
            return false;
        }
        // 項目数を１にする
        mainActivity.削除項目数 = 1;

        //ディレクトリの項目選択をon　↑の条件のどれにも引っかからなければ
        Hensu.flag_削除項目の選択 = true;
        // The count restarts at 1 for the pressed item, and the select-all state is cleared as a
        // new selection begins.
        mainActivity.flag_全選択 = false;

        // 選択をon　非表示から表示へ
        mainActivity.Button削除.setVisibility(View.VISIBLE);
        // Rename starts out visible because exactly one item is selected, which matches the rule
        // applied on each later tap.
        mainActivity.Buttonファイル名の変更.setVisibility(View.VISIBLE);
        mainActivity.Buttonコピー.setVisibility(View.VISIBLE);
        mainActivity.Button移動.setVisibility(View.VISIBLE);
        mainActivity.Button全選択.setVisibility(View.VISIBLE);
        mainActivity.Buttonファイルの操作の終了.setVisibility(View.VISIBLE);
        // フォルダ作成、カメラ撮影をoff　表示から非表示へ
        mainActivity.Buttonフォルダ作成.setVisibility(View.GONE);
        mainActivity.Buttonカメラ.setVisibility(View.GONE);

        //選択状態にする
        mainActivity.fileData.selected = true;
        //背景色を変える。黄色
        view.setBackgroundColor(Color.YELLOW);
        // Returning true consumes the long press.
        return true;
    }

}
