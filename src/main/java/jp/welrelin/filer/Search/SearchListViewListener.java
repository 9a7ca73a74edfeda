/*
 * Handles taps and long presses on search result rows, with one instance attached for each event.
 * A long press enters selection mode with the pressed row selected. While that mode is on, a tap
 * toggles the row's selected flag, its colour and the activity's count. With the mode off, a tap
 * returns the row's absolute path to the caller and closes the search screen. The mode is the
 * static Hensu.flag_削除項目の選択, shared with the adapter and the delete thread.
 */
package jp.welrelin.filer.Search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import jp.welrelin.filer.Hensu;

    public class SearchListViewListener implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
        public SearchActivity searchActivity = null;

        //===================================
        //■コンストラクタ
        //===================================
        public SearchListViewListener(SearchActivity act) {
            searchActivity = act;
        }

        //===================================
        //■アイテム選択(短押し)
        //===================================
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //クリックした時点での【FileData情報】
            searchActivity.fileData = searchActivity.searchAdapter.getItem(position);

            //========================
            //ディレクトリを選択した場合
            //========================
            if(searchActivity.fileData.getFile().isDirectory() == true){
                if(Hensu.flag_削除項目の選択 == true){
                    //色の変更
                    if(searchActivity.fileDataList.get(position).selected){
                        searchActivity.fileDataList.get(position).selected = false;
                        view.setBackgroundColor(Color.WHITE);
                        searchActivity.削除項目数--;
                    }
                    else{
                        searchActivity.fileDataList.get(position).selected = true;
                        view.setBackgroundColor(Color.YELLOW);
                        searchActivity.削除項目数++;
                    }
                    //削除項目数&名前の変更ボタンの見え方
                    if(searchActivity.削除項目数 >1) searchActivity.Button名前の変更.setVisibility(View.GONE);
                    else                             searchActivity.Button名前の変更.setVisibility(View.VISIBLE);
                }
                //======================
                //【選択モード】じゃない場合は、【フルパス】を転送する
                //======================
                else if(Hensu.flag_削除項目の選択 == false){
                    searchActivity.fileData = searchActivity.searchAdapter.getItem(position);
                    // The absolute path goes back under full_folder_path with RESULT_OK, the same
                    // key onClick uses for the current directory.
                    Intent intent = new Intent();
                    intent.putExtra("full_folder_path", searchActivity.fileData.getFile().getAbsolutePath());
                    searchActivity.setResult(Activity.RESULT_OK, intent);
                    searchActivity.finish();
                }
            }
            //========================
            //ファイルを選択した場合
            //========================
            else if(searchActivity.fileData.getFile().isFile() == true){
                if(Hensu.flag_削除項目の選択 == true){
                    //色の変更
                    if(searchActivity.fileDataList.get(position).selected){
                        searchActivity.fileDataList.get(position).selected = false;
                        view.setBackgroundColor(Color.WHITE);
                        searchActivity.削除項目数--;
                    }
                    else{
                        searchActivity.fileDataList.get(position).selected = true;
                        view.setBackgroundColor(Color.YELLOW);
                        searchActivity.削除項目数++;
                    }
                    //削除項目数&名前の変更ボタンの見え方
                    if(searchActivity.削除項目数 >1) searchActivity.Button名前の変更.setVisibility(View.GONE);
                    else                             searchActivity.Button名前の変更.setVisibility(View.VISIBLE);
                }
                //======================
                //【選択モード】じゃない場合は、【フルパス】を転送する
                //======================
                else{
                    searchActivity.fileData = searchActivity.searchAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("full_folder_path", searchActivity.fileData.getFile().getAbsolutePath());
                    searchActivity.setResult(Activity.RESULT_OK, intent);
                    searchActivity.finish();
                }
            }
        }

        //===================================
        //■アイテムを選択(長押し)(選択モード)
        //===================================
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            //クリックした時点での【FileData情報】
            searchActivity.fileData = searchActivity.searchAdapter.getItem(position);

            //--------------------------
            //最上階の場合、選択モードに入らさない。
            //--------------------------
            if(Hensu.現在のディレクトリ.equals(""))  return false;
            if(Hensu.現在のディレクトリ.equals("/")) return false;

            //--------------------------
            //既に選択モードの場合
            //--------------------------
            if(Hensu.flag_削除項目の選択 == true) return false;

            // Entering the mode sets the count to 1 for the pressed row; other rows' flags are
            // left unchanged here.
            searchActivity.削除項目数 = 1;
            Hensu.flag_削除項目の選択 = true;
            searchActivity.Button削除.setVisibility(View.VISIBLE);
            searchActivity.Button名前の変更.setVisibility(View.VISIBLE);
            searchActivity.Button全選択.setVisibility(View.VISIBLE);
            searchActivity.Buttonファイルの操作の終了.setVisibility(View.VISIBLE);
            searchActivity.fileData.selected = true;
            view.setBackgroundColor(Color.YELLOW);
            // True consumes the press, so no tap follows it.
            return true;
        }

    }
