/*
 * Handles taps and long presses on the list view in the same way as the grid listener, reading
 * items from listViewAdapter_all. A long press starts selection mode, clears old selections, marks
 * the pressed row and shows the file-operation bar. Later taps on files toggle selection and
 * update 削除項目数. Outside selection mode, a tap on a file offers to jump to the file's folder
 * through Hensu.現在のディレクトリ and closes the activity with RESULT_OK.
 */
package jp.welrelin.filer.All;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import java.util.Locale;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.Hensu;

public class AllListViewListener implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    AllActivity allPicturesActivity=null;

    public AllListViewListener(AllActivity allPicturesActivity){
        this.allPicturesActivity=allPicturesActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped entry is stored on the activity so the OK callback can still reach it after
        // this method returns.
        allPicturesActivity.fileData=allPicturesActivity.listViewAdapter_all.getItem(position);

        if(allPicturesActivity.fileData.getFile().isFile()==true) {
            if (Hensu.flag_削除項目の選択 == true) {
                // The toggle changes the activity's fileDataList at the same position and
                // recolours only the tapped view. The adapter repaints other rows from the
                // selected flags when they are next drawn.
                if(allPicturesActivity.fileDataList.get(position).selected==true){
                    allPicturesActivity.fileDataList.get(position).selected=false;
                    view.setBackgroundColor(Color.WHITE);
                    allPicturesActivity.削除項目数-=1;
                }else {
                    allPicturesActivity.fileDataList.get(position).selected = true;
                    view.setBackgroundColor(Color.YELLOW);
                    allPicturesActivity.削除項目数 += 1;
                }


                // The rename button shows only while at most one entry is selected. Example: going
                // from 1 to 2 hides it, and dropping back to 1 shows it again.
                if (allPicturesActivity.削除項目数 > 1) {
                    allPicturesActivity.Button名前の変更.setVisibility(View.GONE);
                } else {
                    allPicturesActivity.Button名前の変更.setVisibility(View.VISIBLE);
                }

            } else {
                AlertDialog.Builder d = new AlertDialog.Builder(allPicturesActivity);
                if (Hensu.使用国.equals(Locale.JAPAN)) {
                    d.setMessage("ファイルの保存先へ移動します！");
                } else {
                    d.setMessage("the screen will be moved to the directory where the file are saved.");
                }
                d.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The target directory travels in the static Hensu field, not in the
                        // result intent.
                        Hensu.現在のディレクトリ = allPicturesActivity.fileData.getFile().getParentFile().getAbsolutePath();
                        Intent intent = new Intent();
                        allPicturesActivity.setResult(Activity.RESULT_OK, intent);
                        allPicturesActivity.finish();
                    }
                });
                d.setNegativeButton("Cancel", null);
                // Only the two buttons can close the dialog.
                d.setCancelable(false);
                d.show();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A second long press during selection mode is not consumed and changes nothing here.
        if (Hensu.flag_削除項目の選択 == true) {
            return false;
        } else {

            // Every leftover selection is cleared first, so the count of 1 matches reality. This
            // path does not check isFile, so directories can be selected by a long press.
            for (FileData data : allPicturesActivity.fileDataList) {
                data.selected = false;
            }

            FileData data = allPicturesActivity.listViewAdapter_all.getItem(position);
            allPicturesActivity.削除項目数 = 1;
            Hensu.flag_削除項目の選択 = true;
            // flag_全選択 is reset so any select-all state starts fresh with this selection.
            allPicturesActivity.flag_全選択 = false;

            allPicturesActivity.all_layout_ファイル操作.setVisibility(View.VISIBLE);
            allPicturesActivity.Button名前の変更.setVisibility(View.VISIBLE);  //全選択の後でも名前のボタンを見せる

            data.selected = true;
            view.setBackgroundColor(Color.YELLOW);
            return true;
        }

    }
}
