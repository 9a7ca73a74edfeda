/*
 * Lists every media file of one kind (photos, videos or audio, chosen by the "mime_type" intent
 * extra) from MediaStore's external storage, and shows them in a ListView or a GridView. onCreate
 * stores the extra, opens the app database into the static Hensu.DB, wires every button to this
 * activity's onClick, restores the saved list/grid mode, then calls the matching list builder.
 * Each builder checks storage permission, queries MediaStore, keeps only rows whose file exists on
 * disk, and attaches the adapter for the current mode. Selection lives in each FileData.selected
 * and the static Hensu.flag_削除項目の選択. Buttons end that mode, toggle select-all, or open rename,
 * move and delete flows, and the list is rebuilt on refresh, permission grant or an OK activity
 * result.
 */
package jp.welrelin.filer.All;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.provider.BaseColumns._ID;
import static android.provider.MediaStore.MediaColumns.DISPLAY_NAME;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.welrelin.filer.AllMove.AllMoveDialog;
import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu;
import jp.welrelin.filer.MainSQLiteOpenHelper;
import jp.welrelin.filer.R;

/**
 * Acts as the single View.OnClickListener for all its buttons, so onClick tells them apart by
 * comparing the clicked view with the stored button fields.
 */
public class AllActivity extends AppCompatActivity implements View.OnClickListener {

    //リクエストコード
    public static final int RESULT_PHOTO = 103 ;
    /**
     * Together with RESULT_PHOTO, a request code whose RESULT_OK result makes onActivityResult
     * rebuild the current list; both codes lead to the same rebuild.
     */
    public static final int RESULT_PICASSO = 102 ;

    /**
     * Matched in onRequestPermissionsResult to pick out this activity's storage request; results
     * for any other code are passed to super.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 301 ;  //権限を求めるのに使う数字

    /**
     * Static, so the value outlives an activity instance; "photo", "video" and "audio" select the
     * list builder everywhere it is dispatched, and any other value builds no list.
     */
    public static String EXTRAS_MIME_TYPE = "" ;
    public static String 移動先 = "" ;

    /**
     * Holds this activity for the anonymous dialog listeners below and is handed to
     * AllDeleteThread; it is assigned in onCreate before any listener can run.
     */
    AllActivity allPicturesActivity = null;

    public ProgressDialog progressDialog = null;

    /**
     * True in portrait and false in landscape, set in onCreate at the same time as the grid's
     * column count.
     */
    public boolean flag_縦 = true ;
    public ListView listview_all = null;
    public GridView gridview_all = null;

    /**
     * Only the adapter for the active mode is created by the list builders, so either adapter may
     * still be null while the other view is shown.
     */
    public AllListViewAdapter listViewAdapter_all = null;
    public AllGridViewAdapter gridViewAdapter_all = null;

    public FileData fileData = null;
    /**
     * Replaced with a new list on every rebuild and shared by whichever adapter is attached, so
     * selection changes made on its FileData items show in both views.
     */
    public List<FileData> fileDataList = null;

    public ImageButton Button戻る = null;
    public ImageButton Button更新 = null;
    public ImageButton Buttonリスト = null;
    public ImageButton Buttonグリッド = null;

    public LinearLayout all_layout_ファイル操作 = null ;

    public Button Buttonファイルの削除 = null;
    public Button Button名前の変更 = null;
    public Button Button移動 = null;
    public Button Button全選択 = null;
    public Button Button削除と名前の変更の終了 = null;

    /**
     * Number of items chosen for deletion; in this class only onButton全選択 sets it, to the full
     * list size or to 0, and onButtonファイルの削除 compares it with the list size.
     */
    public int 削除項目数 = 0 ;
    /**
     * Toggle state of the select-all button: true after the first press selects everything, false
     * after the next press clears it.
     */
    public boolean flag_全選択 = false ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            EXTRAS_MIME_TYPE = extras.getString("mime_type");
        }
        else{
            // finish() does not return, so the setup below still runs, using whatever value
            // EXTRAS_MIME_TYPE already held.
            finish();
        }

        //内部ストレージの画像ファイルの更新をアプリに通知
        // A null observer means every observer registered on this URI is notified, so other
        // screens can refresh too.
        getContentResolver().notifyChange(MediaStore.Images.Media.INTERNAL_CONTENT_URI, null);
        //外部ストレージの画像ファイルの更新をアプリに通知
        getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);

        //データベースの作成
        MainSQLiteOpenHelper hlpr = new MainSQLiteOpenHelper(this);
        // Opens the shared database held in Hensu.DB, which other classes read through that static
        // field. The connection it held before is closed first.
        if (Hensu.DB != null) Hensu.DB.close();
        Hensu.DB = hlpr.getWritableDatabase();

        // Assigned before any listener or dialog that reads allPicturesActivity can be created.
        allPicturesActivity = this;

        //スクリーンのサイズを取得
        ディスプレーのサイズを取得();

        // Default result for leaving by the system back key; only onButton戻る replaces it with
        // RESULT_OK.
        setResult(RESULT_CANCELED);

        // Must come before the findViewById calls, which return null until the layout is inflated.
        setContentView(R.layout.all_pictures_activity);

        // The file-operation panel stays hidden unless selection mode is still active, which is
        // checked further down.
        all_layout_ファイル操作 = findViewById(R.id.all_pictures_activity_layout_ファイル操作) ;

        //画像ボタン「戻る」の生成
        Button戻る = findViewById(R.id.all_pictures_activity_button_home);
        Button戻る.setOnClickListener(this);

        //画像ボタン「更新」の生成
        Button更新 = findViewById(R.id.all_pictures_activity_button_refresh);
        Button更新.setOnClickListener(this);

        //画像ボタン「リスト」の生成
        Buttonリスト = findViewById(R.id.all_pictures_activity_button_list);
        Buttonリスト.setOnClickListener(this);

        //画像ボタン「グリッド」の生成
        Buttonグリッド = findViewById(R.id.all_pictures_activity_button_grid);
        Buttonグリッド.setOnClickListener(this);

        //ボタン「削除」の生成
        Buttonファイルの削除 = findViewById(R.id.all_pictures_activity_button_delete);
        Buttonファイルの削除.setOnClickListener(this);

        //ボタン「名前の変更」の生成
        Button名前の変更 = findViewById(R.id.all_pictures_activity_button_rename);
        Button名前の変更.setOnClickListener(this);

        //ボタン「移動」の生成
        Button移動 = findViewById(R.id.all_pictures_activity_button_move);
        Button移動.setOnClickListener(this);

        //ボタン「全選択」の生成
        Button全選択 = findViewById(R.id.all_pictures_button_select_all);
        Button全選択.setOnClickListener(this);

        //ボタン「削除と名前の変更の終了」の生成
        Button削除と名前の変更の終了 = findViewById(R.id.all_pictures_activity_button_delete_end);
        Button削除と名前の変更の終了.setOnClickListener(this);

        //リストビューの設定
        listview_all = findViewById(R.id.all_pictures_activity_list_view);
        listview_all.setScrollingCacheEnabled(false);
        listview_all.setPadding(0, 0, 0, 0);
        // Tap and long press each get their own AllListViewListener, both built with this activity
        // so they can reach its fields.
        listview_all.setOnItemClickListener(new AllListViewListener(this));
        listview_all.setOnItemLongClickListener(new AllListViewListener(this));

        //グリッドビューの設定
        gridview_all = findViewById(R.id.all_pictures_activity_grid_view);
        gridview_all.setScrollingCacheEnabled(false);
        gridview_all.setPadding(0, 0, 0, 0);
        gridview_all.setOnItemClickListener(new AllGridViewListener(this));
        gridview_all.setOnItemLongClickListener(new AllGridViewListener(this));

        //共有設定からリストビューとグリッドビューの選択情報を読み込む
        SharedPreferences pref = allPicturesActivity.getSharedPreferences("ファイルマネージャー", Context.MODE_PRIVATE);
        // Falls back to "List" when nothing has been saved yet; onButtonリスト and onButtonグリッド store
        // only "List" or "Grid".
        Hensu.AllListOrGrid = pref.getString("AllListOrGrid", "List");

        //リストビューとグリッドビューの表示
        if (Hensu.AllListOrGrid.equals("List")) {
            listview_all.setVisibility(ListView.VISIBLE);
            gridview_all.setVisibility(GridView.GONE);
        } else if (Hensu.AllListOrGrid.equals("Grid")) {
            listview_all.setVisibility(ListView.GONE);
            gridview_all.setVisibility(GridView.VISIBLE);
        }

        // The flag is static, so a selection mode left active elsewhere in the app keeps the panel
        // visible here.
        if (!Hensu.flag_削除項目の選択) {
            all_layout_ファイル操作.setVisibility(LinearLayout.GONE) ;
        }

        //画面の向きを取得
        Configuration config = getResources().getConfiguration();
        int screenOrientaion = config.orientation;
        //縦の場合の処理
        if (screenOrientaion == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("SurfaceView_photo", "縦向き");
            flag_縦 = true ;
            // Portrait gets 2 grid columns and landscape gets 4; any other orientation value keeps
            // the layout's column count.
            gridview_all.setNumColumns(2);
        }
        //横の場合の処理
        else if (screenOrientaion == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("SurfaceView_photo", "横向き");
            flag_縦 = false ;
            gridview_all.setNumColumns(4);
        }

        //リスト作成
        if (EXTRAS_MIME_TYPE.equals("photo")) {
            リスト作成_写真();
        } else if (EXTRAS_MIME_TYPE.equals("video")) {
            リスト作成_ビデオ();
        } else if (EXTRAS_MIME_TYPE.equals("audio")) {
            リスト作成_オーディオ();
        }
    }

    /**
     * Without permission, this only requests it and returns, and onRequestPermissionsResult calls
     * it again once granted. With permission, it queries JPEG images newest first by DATE_TAKEN,
     * wraps each existing file in a FileData, and attaches a new adapter for the current mode.
     */
    public void リスト作成_写真(){

        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
        else {
            String[] columns = { _ID, DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN };

            String selection = MediaStore.Images.Media.MIME_TYPE + "=?";
            // Only an exact "image/jpeg" match is kept, so for example PNG images never appear in
            // the list.
            String[] selectionArgs = {"image/jpeg"}; //このmimeTypeのデータのみ抽出

            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";   //これだと日付の降順

            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            // query can return null; the loop and close guards then leave fileDataList empty
            // instead of failing.
            Cursor cursor = getContentResolver().query(uri, columns, selection, selectionArgs, sortOrder);

            fileDataList = new ArrayList<FileData>();

            while (cursor != null && cursor.moveToNext()) {
                String ImageName = cursor.getString(cursor.getColumnIndexOrThrow(DISPLAY_NAME));
                String ImagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                // The index can hold rows whose DATA path no longer has a file, so the list may be
                // shorter than the cursor's row count.
                if (new File(ImagePath).exists()) {
                    fileDataList.add(new FileData(ImageName, new File(ImagePath)));
                }
            }

            if (cursor != null) cursor.close();    //カーソルのクローズ

            //リストビューアダプターにファイルリストを設定する
            if (Hensu.AllListOrGrid.equals("List")) {
                //アダプター準備
                listViewAdapter_all = new AllListViewAdapter(this, R.layout.all_pictures_list_view_adapter, fileDataList);
                listview_all.setAdapter(listViewAdapter_all);
            }
            else if(Hensu.AllListOrGrid.equals("Grid")) {
                //アダプター準備
                gridViewAdapter_all = new AllGridViewAdapter(this, R.layout.all_pictures_grid_view_adapter, fileDataList);
                gridview_all.setAdapter(gridViewAdapter_all);
            }
        }
    }

    /**
     * Same flow as リスト作成_写真, but for videos with MIME type "video/mp4", newest first.
     */
    public void リスト作成_ビデオ(){

        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
        else {
            String[] columns = { _ID, DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_TAKEN };

            //MIMEタイプのフィルタリング
            String selection = MediaStore.Video.Media.MIME_TYPE + "=?";
            // Only exact "video/mp4" rows are kept; other video formats are left out.
            String[] selectionArgs = {"video/mp4"}; //このmimeTypeのデータのみ抽出

            String sortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC";   //これだと日付の降順

            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

            Cursor cursor = getContentResolver().query(uri, columns, selection, selectionArgs, sortOrder);

            fileDataList = new ArrayList<FileData>();

            while (cursor != null && cursor.moveToNext()) {
                String VideoName = cursor.getString(cursor.getColumnIndexOrThrow(DISPLAY_NAME));
                String VideoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                if (new File(VideoPath).exists()) {
                    fileDataList.add(new FileData(VideoName, new File(VideoPath)));
                }
            }
            if (cursor != null) cursor.close(); //カーソルのクローズ

            //リストビューアダプターにファイルリストを設定する
            if (Hensu.AllListOrGrid.equals("List")) {
                //アダプター準備
                listViewAdapter_all = new AllListViewAdapter(this, R.layout.all_pictures_list_view_adapter, fileDataList);
                listview_all.setAdapter(listViewAdapter_all);
            }
            else if(Hensu.AllListOrGrid.equals("Grid")) {
                //アダプター準備
                gridViewAdapter_all = new AllGridViewAdapter(this, R.layout.all_pictures_grid_view_adapter, fileDataList);
                gridview_all.setAdapter(gridViewAdapter_all);
            }
        }
    }

    /**
     * Same flow as リスト作成_写真, but for audio with MIME type "audio/ogg", using DATE_TAKEN as the
     * sort column.
     */
    public void リスト作成_オーディオ(){

        if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
        else {
            String[] columns = { _ID, DISPLAY_NAME, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_TAKEN };

            //MIMEタイプのフィルタリング
            String selection = MediaStore.Audio.Media.MIME_TYPE + "=?";
            // Only exact "audio/ogg" rows are kept; other audio formats are left out.
            String[] selectionArgs = {"audio/ogg"};    //このmimeTypeのデータのみ抽出

            String sortOrder = MediaStore.Audio.Media.DATE_TAKEN + " DESC";   //これだと日付の降順

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            Cursor cursor = getContentResolver().query(uri, columns, selection, selectionArgs, sortOrder);

            fileDataList = new ArrayList<FileData>();

            while (cursor != null && cursor.moveToNext()) {
                String AudioName = cursor.getString(cursor.getColumnIndexOrThrow(DISPLAY_NAME));
                String AudioPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                if (new File(AudioPath).exists()) {
                    fileDataList.add(new FileData(AudioName, new File(AudioPath)));
                }
            }
            if (cursor != null) cursor.close(); //カーソルのクローズ

            //リストビューアダプターにファイルリストを設定する
            if (Hensu.AllListOrGrid.equals("List")) {
                //アダプター準備
                listViewAdapter_all = new AllListViewAdapter(this, R.layout.all_pictures_list_view_adapter, fileDataList);
                listview_all.setAdapter(listViewAdapter_all);
            }
            else if(Hensu.AllListOrGrid.equals("Grid")) {
                //アダプター準備
                gridViewAdapter_all = new AllGridViewAdapter(this, R.layout.all_pictures_grid_view_adapter, fileDataList);
                gridview_all.setAdapter(gridViewAdapter_all);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && requestCode == RESULT_PHOTO) {
            //リスト作成
            if (EXTRAS_MIME_TYPE.equals("photo")) {
                リスト作成_写真();
            } else if (EXTRAS_MIME_TYPE.equals("video")) {
                リスト作成_ビデオ();
            } else if (EXTRAS_MIME_TYPE.equals("audio")) {
                リスト作成_オーディオ();
            }
        } else if (resultCode == RESULT_OK && requestCode == RESULT_PICASSO) {
            //リスト作成
            if (EXTRAS_MIME_TYPE.equals("photo")) {
                リスト作成_写真();
            } else if (EXTRAS_MIME_TYPE.equals("video")) {
                リスト作成_ビデオ();
            } else if (EXTRAS_MIME_TYPE.equals("audio")) {
                リスト作成_オーディオ();
            }
        }
    }

    /******************************
     * イベントの実装
     *******************************/
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("イベント", "onRestart");
    }

    @Override
    protected void onStart() {
        // Runs after onCreate and on each return to the foreground, so the red icon always marks
        // the mode stored in shared preferences.
        super.onStart();
        Log.d("イベント", "onStart");

        //共有設定からリストビューとグリッドビューの選択情報を読み込む
        SharedPreferences pref = getSharedPreferences("ファイルマネージャー", Context.MODE_PRIVATE);
        Hensu.AllListOrGrid = pref.getString("AllListOrGrid", "List");

        //リストビューとグリッドビューの選択画像の表示の変更
        if (Hensu.AllListOrGrid.equals("List")) {
            Buttonリスト.setImageResource(R.mipmap.ic_reorder_list_white_red);
            Buttonグリッド.setImageResource(R.mipmap.ic_reorder_grid_white_black);
        } else if (Hensu.AllListOrGrid.equals("Grid")) {
            Buttonリスト.setImageResource(R.mipmap.ic_reorder_list_white_black);
            Buttonグリッド.setImageResource(R.mipmap.ic_reorder_grid_white_red);
        }
    }

    @Override
    protected void onResume() {
        Log.d("イベント", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("イベント", "onPause");
    }

    @Override
    protected void onStop() {
        Log.d("イベント", "onStop");

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("イベント", "onDestroy");

        super.onDestroy();
    }

    //OnClickListenerの実装
    @Override
    public void onClick(View v)
    {
        // Compares references with ==, so each branch matches only the exact button instance
        // stored in onCreate.
        if( v == Button戻る) {
            onButton戻る();
        }
        else if(v == Button更新) {
            onButton更新() ;
        }
        else if( v == Buttonリスト) {
            onButtonリスト();
        }
        else if( v == Buttonグリッド) {
            onButtonグリッド();
        }
        else if(v == Buttonファイルの削除){
            onButtonファイルの削除();
        }
        else if(v == Button名前の変更){
            onButton名前の変更();
        }
        else if(v == Button移動){
            onButton移動();
        }
        else if(v == Button全選択){
            onButton全選択();
        }
        else if(v == Button削除と名前の変更の終了){
            onButton削除と名前の変更の終了();
        }
    }

    private void onButton戻る() {
        // Ends selection mode first so the static flag is not left true for the next screen that
        // reads it.
        if (Hensu.flag_削除項目の選択) {
            onButton削除と名前の変更の終了();
        }
        Intent result = new Intent();
        // Replaces the RESULT_CANCELED set in onCreate, telling the caller this screen was left
        // through its own back button.
        setResult(RESULT_OK, result);
        finish();
    }

    private void onButton更新() {
        // Clears selection mode and hides the panel before the rebuild creates new FileData
        // objects.
        if (Hensu.flag_削除項目の選択) {
            onButton削除と名前の変更の終了();
        }

        //リスト作成
        if (EXTRAS_MIME_TYPE.equals("photo")) {
            リスト作成_写真();
        } else if (EXTRAS_MIME_TYPE.equals("video")) {
            リスト作成_ビデオ();
        } else if (EXTRAS_MIME_TYPE.equals("audio")) {
            リスト作成_オーディオ();
        }
    }

    public void onButtonファイルの削除(){
        // When every item is selected, an extra warning about deleting all of them comes first,
        // and OK leads on to the normal confirmation. For example, 10 items with select-all
        // pressed gives 削除項目数 = 10 = size, so two dialogs appear. An empty list with a count of 0
        // also matches.
        if(削除項目数 == fileDataList.size()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if(Hensu.使用国.equals(Locale.JAPAN)) {
                builder.setMessage(Html.fromHtml("<b><font color='red'>端末に保存されている写真がすべて削除されます。</b>元に戻せません</font>。よろしいか？"));
            }
            else {
                builder.setMessage(Html.fromHtml("<b><font color='red'>The all photos in this device will be deleted. They can't be restored again</font></b>?"));
            }
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonファイルの削除_実行();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel performs the end-of-selection steps inline: it hides the panel,
                    // re-enables 戻る and グリッド, clears every selected flag and the static flag, then
                    // redraws the current mode's adapter.
                    all_layout_ファイル操作.setVisibility(LinearLayout.GONE);

                    //ボタンの表示
                    allPicturesActivity.Button戻る.setEnabled(true);
                    allPicturesActivity.Buttonグリッド.setEnabled(true);

                    for (FileData fileData : allPicturesActivity.fileDataList) {
                        fileData.selected = false;
                    }
                    Hensu.flag_削除項目の選択 = false;

                    //アダプターのデータが変更されたことを通知
                    if (Hensu.AllListOrGrid.equals("List")) {
                        allPicturesActivity.listViewAdapter_all.notifyDataSetChanged();
                    } else if (Hensu.AllListOrGrid.equals("Grid")) {
                        allPicturesActivity.gridViewAdapter_all.notifyDataSetChanged();
                    }
                }
            });
            // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick OK
            // or Cancel, which guarantees one of the two handlers runs.
            builder.setCancelable(false);
            builder.show();
        }
        else{
            onButtonファイルの削除_実行();
        }
    }

    /**
     * Final confirmation; the deletion itself happens only when OK is pressed.
     */
    public void onButtonファイルの削除_実行(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if(Hensu.使用国.equals(Locale.JAPAN)) {
            builder.setMessage(Html.fromHtml("完全に削除します。<b><font color=red>元に戻せません</font></b>。よろしいか？"));
        }
        else{
            builder.setMessage(Html.fromHtml("The selected items will be deleted. <b><font color=red>They can't be restored again</font></b>?"));
        }
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //スレッドの準備
                AllDeleteThread allDeleteThread = new AllDeleteThread(allPicturesActivity);
                allDeleteThread.start();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same cleanup as the Cancel handler of the all-items warning, so either cancel
                // leaves the screen outside selection mode.
                all_layout_ファイル操作.setVisibility(LinearLayout.GONE);

                //ボタンの表示
                allPicturesActivity.Button戻る.setEnabled(true);
                allPicturesActivity.Buttonグリッド.setEnabled(true);

                for(FileData fileDataTemp : allPicturesActivity.fileDataList){
                    fileDataTemp.selected = false;
                }
                Hensu.flag_削除項目の選択 = false;

                //アダプターのデータが変更されたことを通知
                if(Hensu.AllListOrGrid.equals("List")) {
                    allPicturesActivity.listViewAdapter_all.notifyDataSetChanged();
                }
                else if(Hensu.AllListOrGrid.equals("Grid")){
                    allPicturesActivity.gridViewAdapter_all.notifyDataSetChanged();
                }
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    //名前を変更するボタンの処理
    public void onButton名前の変更(){

        // Picks the first selected item. For example, flags [false, true, true] stop the loop at
        // index 1, and with no selection the loop ends at size and the index is reset to 0.
        int index = 0 ;
        for(index = 0 ; index < fileDataList.size() ; index ++) {
            if (fileDataList.get(index).selected) {
                break;
            }
        }
        //選択された項目がないときは先頭の項目
        if(index >= fileDataList.size()) {
            index = 0 ;
        }

        if(fileDataList.get(index) != null) {
            AllRenameDialog allRenameDialog = new AllRenameDialog(this, fileDataList.get(index));  //カスタムダイアログの生成
            // A folder shows its full name, while a file shows its name without the extension via
            // Kansu. A path that is neither keeps the dialog's own initial text.
            if(fileDataList.get(index).getFile().isDirectory()) {   //フォルダのとき
                allRenameDialog.edit名前.setText(fileDataList.get(index).getFile().getName());
            }
            else if(fileDataList.get(index).getFile().isFile()){
                allRenameDialog.edit名前.setText(Kansu.ファイル名から拡張子を取り除く(fileDataList.get(index).getFile().getName()));
            }
            allRenameDialog.setCancelable(false);
            allRenameDialog.show();
        }
    }

    public void onButton移動(){
        // The dialog receives this activity, so it can reach its fields such as fileDataList.
        AllMoveDialog allMoveDialog = new AllMoveDialog(this) ;  //カスタムダイアログの生成
        allMoveDialog.setCancelable(false);
        allMoveDialog.show();
    }

    //削除と名前の変更を終了するボタンの処理
    public void onButton削除と名前の変更の終了()
    {
        for (FileData fileData : allPicturesActivity.fileDataList) {
            fileData.selected = false;
        }

        all_layout_ファイル操作.setVisibility(LinearLayout.GONE);

        //ボタンを表示する
        Button戻る.setEnabled(true);
        Buttonリスト.setEnabled(true);
        Buttonグリッド.setEnabled(true);

        //削除の動作終了をセットする
        Hensu.flag_削除項目の選択 = false;

        //アダプターのデータが変更されたことを通知
        if (Hensu.AllListOrGrid.equals("List")) {
            allPicturesActivity.listViewAdapter_all.notifyDataSetChanged();
        } else if (Hensu.AllListOrGrid.equals("Grid")) {
            allPicturesActivity.gridViewAdapter_all.notifyDataSetChanged();
        }
    }

    //ボタン「全選択」の処理
    public void onButton全選択(){
        if(!flag_全選択) {
            flag_全選択 = true ;

            // Renaming works on one FileData, so the rename button is hidden while everything is
            // selected and shown again when the selection is cleared.
            Button名前の変更.setVisibility(View.GONE) ;  //名前のボタンを消す

            // Setting the count to the full size makes the next delete take the all-items warning
            // path in onButtonファイルの削除.
            削除項目数 = fileDataList.size() ;
            for (FileData fileData : fileDataList) {
                fileData.selected = true;
            }
        }
        else{
            flag_全選択 = false ;

            Button名前の変更.setVisibility(View.VISIBLE) ;  //名前のボタンを見せる

            削除項目数 = 0 ;
            for (FileData fileData : fileDataList) {
                fileData.selected = false;
            }
        }
        // Only a visible view with an existing adapter is notified; the null checks cover the mode
        // whose adapter was never built.
        if(listViewAdapter_all != null && listview_all.getVisibility() == ListView.VISIBLE) {
            listViewAdapter_all.notifyDataSetChanged();
        }
        if(gridViewAdapter_all != null && gridview_all.getVisibility() == GridView.VISIBLE) {
            gridViewAdapter_all.notifyDataSetChanged();
        }
    }

    //画像ボタン「リスト」の処理
    public void onButtonリスト(){

        if(Hensu.flag_削除項目の選択){
            onButton削除と名前の変更の終了() ;
        }

        //フラグの変更
        Hensu.AllListOrGrid = "List" ;

        //共有設定にリストビューとグリッドビューの選択情報を保存する
        SharedPreferences pref = getSharedPreferences("ファイルマネージャー", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AllListOrGrid", Hensu.AllListOrGrid);
        editor.commit();

        listview_all.setVisibility(ListView.VISIBLE);
        gridview_all.setVisibility(GridView.GONE);

        //リストボタンの変更
        Buttonリスト.setImageResource(R.mipmap.ic_reorder_list_white_red);
        Buttonグリッド.setImageResource(R.mipmap.ic_reorder_grid_white_black);

        //アダプター準備
        listViewAdapter_all = new AllListViewAdapter(this, R.layout.all_pictures_list_view_adapter, fileDataList);
        listview_all.setAdapter(listViewAdapter_all);
    }

    //画像ボタン「グリッド」の処理
    public void onButtonグリッド(){

        if(Hensu.flag_削除項目の選択){
            onButton削除と名前の変更の終了() ;
        }

        //フラグの変更
        Hensu.AllListOrGrid = "Grid" ;

        //共有設定にリストビューとグリッドビューの選択情報を保存する
        SharedPreferences pref = getSharedPreferences("ファイルマネージャー", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("AllListOrGrid", Hensu.AllListOrGrid);
        editor.commit();

        listview_all.setVisibility(ListView.GONE);
        gridview_all.setVisibility(GridView.VISIBLE);

        //グリッドボタンの変更
        Buttonリスト.setImageResource(R.mipmap.ic_reorder_list_white_black);
        Buttonグリッド.setImageResource(R.mipmap.ic_reorder_grid_white_red);

        //アダプター準備
        gridViewAdapter_all = new AllGridViewAdapter(AllActivity.this, R.layout.all_pictures_grid_view_adapter, fileDataList);
        gridview_all.setAdapter(gridViewAdapter_all);
    }

    /**
     * Stores the display's pixel width and height in static Hensu fields for other classes. It
     * runs only in onCreate, so the values match the orientation at creation.
     */
    public void ディスプレーのサイズを取得(){
        Point disp = new Point();
        //スクリーンのサイズを取得
        getWindowManager().getDefaultDisplay().getSize(disp);
        Hensu.ディスプレーの幅 = disp.x ;
        Hensu.ディスプレーの高さ = disp.y ;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 外部ストレージへの保存を許可したときの処理
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // Checks the permission state directly instead of reading grantResults. When granted,
            // it repeats the build that requested it; otherwise alertFinish closes the activity.
            if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //書き込みが出来る
                //リスト作成
                if (EXTRAS_MIME_TYPE.equals("photo")) {
                    リスト作成_写真();
                } else if (EXTRAS_MIME_TYPE.equals("video")) {
                    リスト作成_ビデオ();
                } else if (EXTRAS_MIME_TYPE.equals("audio")) {
                    リスト作成_オーディオ();
                }
            } else {
            //書き込みが出来ないのでアプリを終了する
                alertFinish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // ダイアログ表示
    public void alert(String s) {
        // A plain message dialog whose OK button has a null listener, so pressing it only
        // dismisses the dialog.
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setMessage(s);
        ab.setNeutralButton("OK", null);
        ab.create().show();
    }

    // ダイアログ表示
    public void alertFinish() {
        // Not cancelable, so the only way out is OK, which finishes the activity because it cannot
        // work without storage permission.
        AlertDialog.Builder ab = new AlertDialog.Builder(this);

        if(Hensu.使用国.equals(Locale.JAPAN)) {
            ab.setMessage("許可がないと、このアプリは使用できません。");
        }
        else {
            ab.setMessage("This app will need Strage permission to save photos.");
        }
        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ボタンをクリックした時の処理.
                finish();
            }
        });
        ab.setCancelable(false);
        ab.show();
    }

    //AlertDialogのサンプル
    public void AlertDialogのサンプル(){
        AlertDialog.Builder alert_sample = new AlertDialog.Builder(this);

        alert_sample.setMessage("GPSログを読み込みます。");

        alert_sample.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ボタンをクリックした時の処理.
            }
        });

        alert_sample.setNeutralButton("中立", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ボタンをクリックした時の処理.
            }
        });

        alert_sample.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ボタンをクリックした時の処理.
            }
        });

        alert_sample.setCancelable(false);
        alert_sample.show();
    }
}
