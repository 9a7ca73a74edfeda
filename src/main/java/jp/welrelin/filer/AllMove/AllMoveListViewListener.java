/*
 * Handles a tap in the move dialog's folder list: the tapped index goes into AllMoveDialog's
 * static selected_position, and the entry's File, taken from allMoveAdapter, is passed to fill.
 */
package jp.welrelin.filer.AllMove;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

import jp.welrelin.filer.File.FileData;

//ファイルを選択したイベント
public class AllMoveListViewListener implements AdapterView.OnItemClickListener
{
    //クラスの変数
    AllMoveDialog allMoveDialog = null; // 呼び出し側のダイアログ

    //コンストラクタ
    public AllMoveListViewListener(AllMoveDialog allMoveDialog){this.allMoveDialog = allMoveDialog;}

    //アイテムをクリックした場所のポジションとIDが取得される
    @Override
    public void onItemClick(AdapterView<?> parent, View v , int position, long ID)
    {
        //選んだファイルを記録する----------
        AllMoveDialog.selected_position = position; //選んだファイルを記録する
        //--------

        //選んだアイテムを取得する
        FileData fileData = allMoveDialog.allMoveAdapter.getItem(position);
        File file = fileData.getFile();

        allMoveDialog.fill(file);
    }
}
