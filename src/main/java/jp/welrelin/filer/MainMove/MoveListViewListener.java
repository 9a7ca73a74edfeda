/*
 * Makes a tap on a row of the move-destination list open that entry in the same MoveDialog.
 */
package jp.welrelin.filer.MainMove;

import android.view.View;
import android.widget.AdapterView;

import jp.welrelin.filer.File.FileData;

//　移動先のフォルダ一覧のリストのクリック処理
public class MoveListViewListener implements AdapterView.OnItemClickListener {
    MoveDialog moveDialog = null;

    public MoveListViewListener(MoveDialog moveDialog) {
        this.moveDialog = moveDialog;
    }

    // クリックされたフォルダの中を一覧に表示する
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is kept in a static field of MoveDialog before its list is refilled.
        MoveDialog.selected_position = position;
        FileData fileData = moveDialog.fileMoveAdapter.getItem(position);
        moveDialog.fill(fileData.getFile());
    }
}
