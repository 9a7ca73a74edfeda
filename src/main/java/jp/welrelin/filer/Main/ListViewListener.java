/*
 * Handles taps and long presses on the main file list, working directly on MainActivity's public
 * fields and Hensu's static flags. A long press starts selection mode: it sets Hensu.flag_削除項目の選択,
 * sets the count to 1, shows the file operation buttons and hides folder creation and camera.
 * While that flag is on, each tap toggles one item's selected flag, its yellow background and
 * 削除項目数 instead of opening it. Otherwise a tap refills the list with a directory, opens mp4/3gp in
 * VideoActivity and gif/png/jpg/jpeg in PhotoActivity. Any other file goes to an outside app
 * through a FileProvider content URI.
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

public class ListViewListener implements AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener
{
    MainActivity mainActivity = null;

    public ListViewListener(MainActivity mainActivity)
    {
        this.mainActivity = mainActivity;
    }

  /**
   * The tapped item is first stored in mainActivity.fileData, which every branch below and fill()
   * read.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int 位置N, long id)
  {
      //Mainｱｸﾃｨﾋﾞﾃｨの変数にファイルデータを保持する。


        mainActivity.fileData = mainActivity.listViewAdapter.getItem(位置N);


        // An open submenu is closed on every tap, before the item is handled.
        if(mainActivity.linearLayoutSubMenu.getVisibility() == View.VISIBLE) {
            mainActivity.linearLayoutSubMenu.setVisibility(View.GONE);
        }


      /////////////////////////////////////////////////////////////////////////////////////////////////////////
      //ディレクトリーの場合
      if (mainActivity.fileData.getFile().isDirectory())
      {
          if(Hensu.flag_削除項目の選択) {
              // Toggling updates the model flag, the visible row color and the count together;
              // getView later redraws the row color from selected, so the three must stay in step.
              if(mainActivity.fileDataList.get(位置N).selected) {
                  mainActivity.fileDataList.get(位置N).selected = false;
                  view.setBackgroundColor(Color.WHITE);
                  mainActivity.削除項目数--;
              } else {
                  mainActivity.fileDataList.get(位置N).selected = true;
                  view.setBackgroundColor(Color.YELLOW);
                  mainActivity.削除項目数++;
              }
              //削除項目数が1の場合のみファイル名の変更ボタン表示
              if(mainActivity.削除項目数 != 1) {
                  mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
              } else {
                  mainActivity.Buttonファイル名の変更.setVisibility(View.VISIBLE);
              }
          }
          else {

              //表示を更新する。
              mainActivity.fill(mainActivity.fileData.getFile());
          }
      }

      /////////////////////////////////////////////////////////////////////////////////////////////////////////
      //ファイルの場合
      else if (mainActivity.fileData.getFile().isFile())
      {
          // Files use the same toggle as directories, so in selection mode a tap never opens a
          // file.
          if(Hensu.flag_削除項目の選択) {
              if(mainActivity.fileDataList.get(位置N).selected) {
                  mainActivity.fileDataList.get(位置N).selected = false;
                  view.setBackgroundColor(Color.WHITE);
                  mainActivity.削除項目数--;
              } else {
                  mainActivity.fileDataList.get(位置N).selected = true;
                  view.setBackgroundColor(Color.YELLOW);
                  mainActivity.削除項目数++;
              }
              //削除項目数が1の場合のみファイル名の変更ボタン表示
              if(mainActivity.削除項目数 != 1) {
                  mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
              } else {
                  mainActivity.Buttonファイル名の変更.setVisibility(View.VISIBLE);
              }


          }
          else {
              // The extension is taken from the absolute path; only mp4 and 3gp go to the video
              // screen and only the four image types go to the photo screen.
              String 拡張子 = Kansu.ファイル名から拡張子を取得(mainActivity.fileData.getFile().getAbsolutePath());


              // Video extensions are matched ignoring case, like the image ones below, so "MP4"
              // opens VideoActivity too.
              if (拡張子.equalsIgnoreCase("mp4") || 拡張子.equalsIgnoreCase("3gp"))
              {
                  Intent Videoｱｸﾃｨｳﾞｨﾃｨ = new Intent(mainActivity, VideoActivity.class);





                  //ﾌﾙﾌｧｲﾙ名のｾｯﾄ
                  Hensu.表示中の写真のフルファイル名 = mainActivity.fileData.getFile().getAbsolutePath();

                  //ｲﾝﾃﾝﾄへのﾌﾙﾌｧｲﾙ名
                  Videoｱｸﾃｨｳﾞｨﾃｨ.putExtra("full_file_name", Hensu.表示中の写真のフルファイル名);

                  Log.d("イベント_PhotoActivity", Hensu.表示中の写真のフルファイル名);

                  // RESULT_VIDEO tags the result of the video screen. The path goes both in
                  // the extra and in Hensu.
                  mainActivity.startActivityForResult(Videoｱｸﾃｨｳﾞｨﾃｨ, MainActivity.RESULT_VIDEO);
              }
              else if ((拡張子.equalsIgnoreCase("gif")) || (拡張子.equalsIgnoreCase("png")) || (拡張子.equalsIgnoreCase("jpg")) || (拡張子.equalsIgnoreCase("jpeg")))
              {
                  Intent Photoｱｸﾃｨｳﾞｨﾃｨ = new Intent(mainActivity, PhotoActivity.class);

                  //ﾌﾙﾌｧｲﾙ名のｾｯﾄ
                  Hensu.表示中の写真のフルファイル名 = mainActivity.fileData.getFile().getAbsolutePath();

                  //PhotoActivity の呼び出し元のｾｯﾄ
                  Hensu.Photoの呼び出し元 = "file";

                  // The photo screen gets its path only through Hensu, with the caller set to
                  // "file". Its result comes back with RESULT_PHOTO.
                  mainActivity.startActivityForResult(Photoｱｸﾃｨｳﾞｨﾃｨ, MainActivity.RESULT_PHOTO);

              }
              else
              {
                  try
                  {
                      File file_obj = new File(mainActivity.fileData.getFile().getAbsolutePath());

                      // A null MIME type is only logged; it is still passed to setDataAndType,
                      // leaving the system to resolve a handler from the URI alone.
                      String strMimeType = MoveCommon.getMIME(file_obj);
                      if(strMimeType == null) {
                          Log.d("mimeType", "null"); // 取得できんかった
                      }
                      else {
                          Log.d("mimeType", strMimeType);
                      }


                      // Other apps cannot read a raw file path, so a content URI is built through
                      // FileProvider using the authority package name plus ".provider".
                      Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getApplicationContext().getPackageName() + ".provider", file_obj);


                      Intent intent = new Intent();
                      intent.setAction(Intent.ACTION_VIEW);
                      intent.setDataAndType(uri, strMimeType);
                      // The flag lets the receiving app read the content URI for this launch.
                      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                      mainActivity.startActivity(intent);
                  }
                  catch (ActivityNotFoundException e)
                  {
                      // When no app handles the type, the trace is printed and the user is told.
                      e.printStackTrace();
                      mainActivity.alert("No app can open this file.");
                  }
              }
          }
      }
  }

    /**
     * Returns false with no changes when the current directory is empty or "/", or when selection
     * mode is already on.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int 位置N, long id) {

        mainActivity.fileData = mainActivity.listViewAdapter.getItem(位置N);
        /////////////////////////////////////////////////////////////////////////////////
        if(Hensu.現在のディレクトリ.equals("")) {
            //どのパスも選ばれていないとき
            return false;
        }
        else if(Hensu.現在のディレクトリ.equals("/")) {
            //ルートのとき
            return false;
        }

        if(Hensu.flag_削除項目の選択) {
            //すでに選択されている場合は何もしない。
            return false;
        }


        //選択アイテム数 初期化
        mainActivity.削除項目数 = 1;

        //項目の選択フラグ ON
        Hensu.flag_削除項目の選択 = true;
        // Starting a new selection clears any earlier select-all state.
        mainActivity.flag_全選択 = false;

        //削除ボタンの表示
        mainActivity.Button削除.setVisibility(View.VISIBLE);

        // Rename is shown because the selection count starts at 1, matching the rule applied on
        // later taps.
        mainActivity.Buttonファイル名の変更.setVisibility(View.VISIBLE);
        mainActivity.Buttonコピー.setVisibility(View.VISIBLE);
        mainActivity.Button移動.setVisibility(View.VISIBLE);
        mainActivity.Button全選択.setVisibility(View.VISIBLE);
        mainActivity.Buttonファイルの操作の終了.setVisibility(View.VISIBLE);


        //削除ボタン表示時に隠すボタン
        mainActivity.Buttonフォルダ作成.setVisibility(View.GONE);
        mainActivity.Buttonカメラ.setVisibility(View.GONE);

        //アイテムを選択
        mainActivity.fileData.selected = true;
        // The long-pressed item becomes the first selected one; mainActivity.fileData is the
        // adapter's own entry, so getView keeps it yellow on redraw.
        view.setBackgroundColor(Color.YELLOW);

        // true を返して長押しを消費し、onItemClick() を動かさない
        return true;
    }


}
