/*
 * Search screen of the filer: it lists results for a keyword, lets the user mark rows in a
 * selection mode to delete or rename them, and returns a chosen path to its caller. The activity
 * owns fileDataList and searchAdapter, which SearchListViewListener and FileDeleteThread read and
 * change through the activity reference. Selection mode is the static Hensu.flag_削除項目の選択, so the
 * adapter, listener and delete thread all see one flag. fileDataList is null until a list is in
 * place, and every button handler checks for that before touching rows. Searching is handed to
 * SearchThread; deletion runs in FileDeleteThread after a confirmation dialog.
 */
package jp.welrelin.filer.Search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;
import java.util.Locale;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu;
import jp.welrelin.filer.MainSQLiteOpenHelper;
import jp.welrelin.filer.R;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Self-reference used inside the anonymous dialog listeners and by methods that reach fields
     * as searchActivity.x; set in onCreate.
     */
    SearchActivity searchActivity = null;
    /**
     * Row last tapped or long-pressed, set by SearchListViewListener.
     */
    public FileData fileData = null;
    /**
     * Row passed to the rename dialog: the first selected entry in list order, or null when none
     * is selected.
     */
    public FileData fileData名前の変更 = null;
    /**
     * Count of selected rows kept by the row listener and onButton全選択; the listener shows rename
     * only while it is 1 or less, and select-all compares it with the list size.
     */
    public int 削除項目数 = 0;

    public List<FileData> fileDataList = null;
    public ListView listview_file;
    public SearchAdapter searchAdapter;
    public TextView textview_path;
    public ImageButton Buttonホーム = null, Button検索 = null;
    public Button Button削除 = null, Buttonファイルの操作の終了 = null, Button名前の変更 = null, Button全選択 = null;
    public EditText EditText検索 = null;

    /**
     * Pixel size of the root layout, refreshed on each focus change; zero until the window first
     * gains focus.
     */
    public int screen_width = 0;
    public int screen_height = 0;

    //=======================================
    //■起動時
    //=======================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The writable database is opened into the static Hensu.DB before any view is set up,
        // and the handle held there before is closed.
        if (Hensu.DB != null) Hensu.DB.close();
        Hensu.DB = new MainSQLiteOpenHelper(this).getWritableDatabase();

        //========================================
        //ＵＩのカスタマイズ
        //========================================
        searchActivity = this;
        // The result stays cancelled, for example on Back, unless a path is later returned with
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.search_activity);

        //========================================
        //画面の各パーツのインスタンス取得
        //========================================
        textview_path = findViewById(R.id.search_activity_text_view_path);
        textview_path.setGravity(Gravity.LEFT);
        textview_path.setText("Search");

        listview_file = findViewById(R.id.search_activity_list_view_file);
        listview_file.setScrollingCacheEnabled(false);
        listview_file.setPadding(0, 0, 0, 0);
        listview_file.setOnItemClickListener(new SearchListViewListener(this));
        listview_file.setOnItemLongClickListener(new SearchListViewListener(this));

        Buttonホーム = findViewById(R.id.search_activity_button_modoru);
        Buttonホーム.setOnClickListener(this);

        EditText検索 = findViewById(R.id.search_activity_edit_search);
        // The last keyword lives in Hensu, so the box is prefilled when the screen is opened again
        // within the same process.
        EditText検索.setText(Hensu.検索キーワード);

        Button検索 = findViewById(R.id.search_activity_button_search);
        Button検索.setOnClickListener(this);

        Button削除 = findViewById(R.id.search_activity_button_delete);
        Button削除.setOnClickListener(this);
        Buttonファイルの操作の終了 = findViewById(R.id.search_activity_button_delete_end);
        Buttonファイルの操作の終了.setOnClickListener(this);
        Button名前の変更 = findViewById(R.id.search_activity_button_rename);
        Button名前の変更.setOnClickListener(this);
        Button全選択 = findViewById(R.id.search_activity_button_select_all);
        Button全選択.setOnClickListener(this);
        // The flag is static and can still be on when the screen is created; only when it is off
        // are the four action buttons hidden here.
        if (Hensu.flag_削除項目の選択 == false) {
            Button削除.setVisibility(View.GONE);
            Button名前の変更.setVisibility(View.GONE);
            Button全選択.setVisibility(View.GONE);
            Buttonファイルの操作の終了.setVisibility(View.GONE);
        }
    }

    //=======================================
    //■ライフサイクルのログ
    //=======================================
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("\u30a4\u30d9\u30f3\u30c8", "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("\u30a4\u30d9\u30f3\u30c8", "onStart");
    }

    @Override
    protected void onResume() {
        Log.d("\u30a4\u30d9\u30f3\u30c8", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("\u30a4\u30d9\u30f3\u30c8", "onPause");
    }

    @Override
    protected void onStop() {
        Log.d("\u30a4\u30d9\u30f3\u30c8", "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d("\u30a4\u30d9\u30f3\u30c8", "onDestroy");
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //=====================
    //■OK、戻るボタンを押したとき
    //=====================
    @Override
    public void onClick(View v) {
        //------------------
        //各ボタンの処理
        //------------------
        //【フルパス】を転送する
        if (v == Buttonホーム) {
            // Leaving in selection mode first ends it, so the static flag and selected rows are
            // not carried to the next screen.
            if (Hensu.flag_削除項目の選択) onButtonファイルの操作の終了();
            Intent intent = new Intent();
            // Returns the current directory from Hensu under the same extra key the row tap uses
            // for a chosen path.
            intent.putExtra("full_folder_path", Hensu.現在のディレクトリ);
            setResult(RESULT_OK, intent);
            finish();
        }
        //------------------
        //削除ボタン
        //------------------
        else if (v == Button削除) {
            onButton削除();
        }
        //------------------
        //名前の変更ボタン
        //------------------
        else if (v == Button名前の変更) {
            onButton名前の変更();
        }
        //------------------
        //ファイルの操作の終了ボタン
        //------------------
        else if (v == Buttonファイルの操作の終了) {
            onButtonファイルの操作の終了();
        }
        //------------------
        //全選択ボタン
        //------------------
        else if (v == Button全選択) {
            onButton全選択();
        }
        //------------------
        //検索ボタン
        //------------------
        else if (v == Button検索) {
            // The keyword is stored in Hensu even when empty, so an empty box also clears the
            // remembered keyword.
            Hensu.検索キーワード = EditText検索.getText().toString();
            // An empty keyword starts no search and leaves the keyboard open.
            if (!Hensu.検索キーワード.equals("")) {
                //------------------
                //入力メソッド(IME)を閉じる
                //------------------
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                //------------------
                //検索実行
                //------------------
                onButton検索_Thread();
            }
        }
    }


    //=======================================
    //■削除ボタン
    //=======================================
    public void onButton削除() {
        if (fileDataList == null) return;//検索前は一覧がない
        //================
        // アラートダイアログを生成
        //================
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //================
        // メッセージを設定
        //================
        if (Hensu.使用国.equals(Locale.JAPAN)) {
            builder.setMessage(Html.fromHtml("\u5b8c\u5168\u306b\u524a\u9664\u3057\u307e\u3059\u3002<font color=red>\u5143\u306b\u623b\u305b\u307e\u305b\u3093\u3002</font>\u3088\u308d\u3057\u3044\u304b\uff1f"));
        } else {
            builder.setMessage(Html.fromHtml("The selected items will be deleted. <font color=red>They can't be restored again</font>."));
        }

        //================
        // OK
        //================
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                // Deletion starts only on OK; the thread's handler then ends selection mode and
                // refreshes the list itself.
                FileDeleteThread thread = new FileDeleteThread(searchActivity);
                thread.start();
            }
        });

        //================
        //キャンセルボタン
        //================
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                //==================
                //表示の変更
                //==================
                searchActivity.Button削除.setVisibility(View.GONE);
                searchActivity.Button名前の変更.setVisibility(View.GONE);
                searchActivity.Button全選択.setVisibility(View.GONE);
                searchActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
                Hensu.flag_削除項目の選択 = false;
                //==================
                //選択状態の解除
                //==================
                for (FileData fd : searchActivity.fileDataList) fd.selected = false;
                searchActivity.searchAdapter.notifyDataSetChanged();
            }
        });

        //================
        // アラートダイアログのキャンセルが可能かどうかを設定
        //================
        builder.setCancelable(false);

        //================
        // アラートダイアログを表示
        //================
        builder.show();
    }


    //=======================================
    //■名前の変更ボタン
    //=======================================
    public void onButton名前の変更() {
        //============================
        //ダイヤログ用
        //============================
        fileData名前の変更 = null;
        if (fileDataList == null) return;//検索前は一覧がない
        // Only the first selected row in list order is renamed; any further selected rows are
        // ignored.
        for (FileData fd : fileDataList) {
            if (fd.selected) {
                fileData名前の変更 = fd;
                break;
            }
        }
        if (fileData名前の変更 != null) {
            SearchRenameDialog dialog = new SearchRenameDialog(this, fileData名前の変更);
            //-------------------------
            //名前の変更
            //-------------------------
            if (fileData名前の変更.getFile().isDirectory()) {
                dialog.edit名前.setText(fileData名前の変更.getFile().getName());
            }
            //拡張子の除去
            else if (fileData名前の変更.getFile().isFile()) {
                dialog.edit名前.setText(Kansu.ファイル名から拡張子を取り除く(fileData名前の変更.getFile().getName()));
            }

            // Not cancelable, so only the dialog's own buttons close it.
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    //=======================================
    //■ファイルの操作の終了ボタン
    //=======================================
    public void onButtonファイルの操作の終了() {
        //==================
        //表示の変更
        //==================
        Button削除.setVisibility(View.GONE);
        Button名前の変更.setVisibility(View.GONE);
        Button全選択.setVisibility(View.GONE);
        Buttonファイルの操作の終了.setVisibility(View.GONE);
        Hensu.flag_削除項目の選択 = false;
        //==================
        //選択状態の解除
        //==================
        if (fileDataList == null) return;//検索前は一覧がない
        for (FileData fd : searchActivity.fileDataList) fd.selected = false;
        searchActivity.searchAdapter.notifyDataSetChanged();
    }


    //=======================================
    //■全選択又は、全解除
    //=======================================
    public void onButton全選択() {
        if (fileDataList == null) return;//検索前は一覧がない
        //--------------------------
        //全解除
        //--------------------------
        if (fileDataList.size() == 削除項目数) {
            Button名前の変更.setVisibility(View.GONE);
            削除項目数 = 0;
            for (FileData fd : fileDataList) {
                fd.selected = false;
            }
        }
        //--------------------------
        //全選択
        //--------------------------
        else {
            // Rename is hidden in both branches; a later row tap that leaves the count at 1 or
            // less shows it again.
            Button名前の変更.setVisibility(View.GONE);
            削除項目数 = fileDataList.size();
            for (FileData fd : fileDataList) {
                fd.selected = true;
            }
        }
        searchActivity.searchAdapter.notifyDataSetChanged();
    }


    //=======================================
    //■検索
    //=======================================
    public void onButton検索_Thread() {
        String 検索キーワード = EditText検索.getText().toString();
        // The SearchThread object is not kept; it receives the activity and the keyword read again
        // from the box.
        new SearchThread(this, 検索キーワード);
    }


    //=======================================
    //■アラート表示
    //=======================================
    public void alert(String メッセージ) {
        //============================
        //メッセージの生成
        //============================
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message is parsed as HTML, so markup such as font colour in it is rendered.
        builder.setMessage(Html.fromHtml(メッセージ));
        builder.setNeutralButton("OK", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    //=======================================
    //■パーミッション未許可の確認
    //=======================================
    public void alertFinish() {
        //============================
        //メッセージの生成
        //============================
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (Hensu.使用国.equals(Locale.JAPAN)) {
            builder.setMessage("\u8a31\u53ef\u304c\u306a\u3044\u3068\u3001\u3053\u306e\u30a2\u30d7\u30ea\u306f\u4f7f\u7528\u3067\u304d\u307e\u305b\u3093\u3002");
        } else {
            builder.setMessage("This app will need Strage permission to save photos.");
        }

        //=======================================
        //ＯＫボタン
        //=======================================
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK is the only way out of this dialog, and it closes the search screen.
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }


    //=====================
    //■画面サイズの取得
    //=====================
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        //-----------------------
        //画面の横サイズ、縦サイズの取得
        //-----------------------
        int statusBarHeight = rectangle.top;
        // The title bar height is only logged: content top minus visible frame top, e.g. 144 and
        // 72 log 72.
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        Log.d("\u30c7\u30a3\u30b9\u30d7\u30ec\u30fc", "onWindowFocusChanged titleBarHeight=" + (contentViewTop - statusBarHeight));
        Log.d("\u30c7\u30a3\u30b9\u30d7\u30ec\u30fc", "fileTextViewPath=" + window.findViewById(R.id.search_activity_list_view_file).getHeight());

        // Read here rather than in onCreate because views report a size of 0 until they have been
        // laid out.
        screen_width = window.findViewById(R.id.search_activity_relative_layout).getWidth();
        screen_height = window.findViewById(R.id.search_activity_relative_layout).getHeight();
    }


    //=====================
    //■パス→アブソリュートパスへ変換(写真用)
    //=====================
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String path = null;
        // The DATA column is read from the first row only; with no row the method returns null.
        if (cursor.moveToFirst()) { // false なら null
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }


    //=====================
    //■拡張子の取得
    //=====================
    public String getExtension(String 名前) {
        // Returns the text after the last dot: a.tar.gz gives gz, while a name with no dot or
        // ending in a dot gives an empty string.
        if (名前 == null) return "";
        int point = 名前.lastIndexOf(".");
        if (point != -1) {
            return 名前.substring(point + 1);
        }
        return "";
    }

}
