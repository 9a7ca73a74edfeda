/*
 * Main screen of a file browser: it shows either the list of storage roots or one directory's
 * contents in one of three layouts ("List", "Grid", or "Scroll", which ListGrid draws). The
 * directory on screen lives in the static Hensu.現在のディレクトリ, where "" means the storage list; fill
 * and fill_ストレージ rebuild fileDataList, the adapter and the breadcrumb bar from it. Every button,
 * including the breadcrumb buttons made at runtime, goes through onClick, and Hensu.flag_削除項目の選択
 * marks selection mode, in which delete, rename, copy, move and select-all are shown. Permission
 * prompts and other activities report back through onRequestPermissionsResult and
 * onActivityResult, which redraw the current directory in whichever layout Hensu.MainListOrGrid
 * names. The layout choice is stored in the "ファイルマネージャー" preferences and read again in onCreate,
 * onStart and onResume.
 */
package jp.welrelin.filer.Main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.welrelin.filer.All.AllActivity;
import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.File.StrageParent;
import jp.welrelin.filer.File.TitlePath;
import jp.welrelin.filer.Help.HelpWebActivity;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.MainCopy.CopyDialog;
import jp.welrelin.filer.MainDelete.Delete内部;
import jp.welrelin.filer.MainDelete.Delete外部SD;
import jp.welrelin.filer.MainMove.MoveDialog;
import jp.welrelin.filer.MainMovePhoto.Main_From_DCIM_To_Directory;
import jp.welrelin.filer.MainSQLiteOpenHelper;
import jp.welrelin.filer.R;
import jp.welrelin.filer.Search.SearchActivity;

/**
 * Implements View.OnClickListener so that the fixed toolbar buttons and the breadcrumb buttons
 * created in ディレクトリ選択レイアウトの作成_Button all share one dispatcher.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Self-reference set in onCreate; anonymous listeners and dialogs use it where `this` would
	 * mean the inner object.
	 */
	MainActivity mainActivity=null;
	public ListGrid listGrid=null;

	public GridView gridview_main;
	public ScrollView scrollView_listGrid=null;
	public ListViewAdapter listViewAdapter=null;
	public GridViewAdapter gridViewAdapter=null;
	public MainActivity_Sub mainActivity_sub =null;
	public MainActivity_File mainActivity_file =null;
	public MainActivity_Permission mainActivity_permission =null;

	public ListView listview_main;
	
	public LinearLayout linearLayout横=null;
	public LinearLayout linearLayoutSubMenu=null;
	public HorizontalScrollView horizontalScrollView=null;

	public FileData fileData=null;
	/**
	 * Set by onButton全選択 to fileDataList.size() when selecting everything and to 0 when clearing.
	 */
	public int 削除項目数=0;
	/**
	 * Replaced with a new list, not cleared, by fill and fill_ストレージ; the List and Grid adapters
	 * are built over whichever list is current at that moment.
	 */
	public List<FileData> fileDataList=new ArrayList<FileData>();

	Button ButtonサブPhotos=null;
	Button ButtonサブVideos=null;
	Button ButtonサブAudio=null;
	
	public ImageButton Button内部ストレージ=null;
	public ImageButton Button外部ストレージ=null;
	public ImageButton Buttonリスト=null;
	public ImageButton Buttonグリッド=null;
	public ImageButton Buttonリストグリッド=null;
	public ImageButton Button検索=null;
	public ImageButton Buttonメニュー=null;
	public ImageButton Button戻る=null;
	public ImageButton Buttonフォルダ作成=null;
	public ImageButton Buttonカメラ=null;
	public Button Button削除=null;
	public Button Buttonファイル名の変更=null;
	public Button Buttonコピー=null;
	public Button Button移動=null;
	public Button Button全選択=null;
	public Button Buttonファイルの操作の終了=null;

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult;
	 * RESULT_LIST_GRID_ACTIVITY and RESULT_HAJIMENI refresh the view whatever the result code,
	 * while the codes from 10 upward are acted on only with RESULT_OK.
	 */
	public static final int RESULT_HAJIMENI = 1,
			RESULT_LIST_GRID_ACTIVITY = 5,
			RESULT_SEARCH = 10,
			RESULT_PICASSO = 102,
			RESULT_PHOTO = 103,
			RESULT_FROM_ALL_PICTURES = 106,
			RESULT_FILE_DELETE = 105;
	/**
	 * Toggled by onButton全選択, so the same button alternately selects every entry and clears every
	 * entry.
	 */
	public boolean flag_全選択=false;

	private Uri cameraUri;

	public static final int RESULT_CAMERA_SYSTEM=100;
	public static final int RESULT_VIDEO=104;
	/**
	 * Both SD-card request codes are handled in onActivityResult; the _23 variant accepts only a
	 * tree URI that points at the card's root.
	 */
	public static final int REQUEST_CREATE_FOLDER_SD_CARD_24_29=201;
	public static final int REQUEST_CREATE_FOLDER_SD_CARD_23=202;
	public static final int REQUEST_ALL_FILES_ACCESS_PERMISSION =501;
	public static final int REQUEST_ACTION_OPEN_DOCUMENT=510;
	public static final int REQUEST_PERMISSION_CAMERA_SYSTEM=303;
	public static final int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE=401;
	public static String コピー先="";
	public static String 移動先="";
	/**
	 * Set in fill from Kansu_File.外部かどうかの判定 for the directory being shown; it decides which
	 * storage button turns red.
	 */
	boolean 外部Strage=false;
	/**
	 * Filled from the root relative layout in onWindowFocusChanged, so both values stay 0 until
	 * the window first gains focus.
	 */
	public int screen_width=0;
	public int screen_height=0;
	public boolean flag_finish =false;
	/**
	 * Created and shown in onButton削除 just before Delete外部SD starts, and kept in this field so
	 * that code outside this method can reach it.
	 */
	public ProgressDialog progressDialog=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		mainActivity=this;
		// The helpers are built before setContentView because the storage-list and screen-size
		// steps below run before any view exists.
		mainActivity_sub =new MainActivity_Sub(this);
		mainActivity_file =new MainActivity_File(this);
		mainActivity_permission =new MainActivity_Permission(this);
		MainSQLiteOpenHelper helper = new MainSQLiteOpenHelper(this);
		// Hensu.DB is static and outlives an activity instance, so a connection left by an earlier
		// instance is closed before it is replaced.
		if (Hensu.DB != null) Hensu.DB.close();//前に開いた接続を閉じる
		Hensu.DB = helper.getWritableDatabase();

		Kansu.プリファレンスの読込(this);
		Hensu.dpi倍率=Kansu.DPI_計算(this);

		// API 30 and above use a separate storage-list builder; fill and the breadcrumb builder
		// later iterate Hensu.ストレージリスト.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
			mainActivity_file.ストレージリストの作成_R();
		}else{
			mainActivity_file.ストレージリストの作成();
		}

		mainActivity_sub.ディスプレーのサイズを取得();

		// A caller that started this activity for a result gets RESULT_CANCELED unless something
		// later sets another result.
		setResult(RESULT_CANCELED);

		setContentView(R.layout.activity_main);

		listview_main = findViewById(R.id.activity_main_list_view);
		listview_main.setScrollingCacheEnabled(false);
		listview_main.setPadding(0,0,0,0);
		// Click and long click each get their own ListViewListener instance; the grid below is
		// wired the same way with GridViewListener.
		listview_main.setOnItemClickListener(new ListViewListener(this));
		listview_main.setOnItemLongClickListener(new ListViewListener(this));

		gridview_main = findViewById(R.id.activity_main_grid_view);
		gridview_main.setScrollingCacheEnabled(false);
		gridview_main.setPadding(0,0,0,0);
		gridview_main.setOnItemClickListener(new GridViewListener(this));
		gridview_main.setOnItemLongClickListener(new GridViewListener(this));

		scrollView_listGrid=findViewById(R.id.activity_main_scrollview);

		SharedPreferences pref = mainActivity.getSharedPreferences("ファイルマネージャー", MODE_PRIVATE);
		// Layout mode is one of "List", "Grid" or "Scroll" and defaults to "List"; onStart and
		// onResume read it again because a started activity can change it.
		Hensu.MainListOrGrid = pref.getString("MainListOrGrid", "List");

		linearLayoutSubMenu=findViewById(R.id.activity_main_layout_sub_menu);
		layoutカメラ=findViewById(R.id.activity_main_レイアウト_カメラ);

		ButtonサブPhotos =findViewById(R.id.activity_main_button_photos);
		ButtonサブPhotos.setOnClickListener(this);
		ButtonサブVideos =findViewById(R.id.activity_main_button_videos);
		ButtonサブVideos.setOnClickListener(this);
		ButtonサブAudio =findViewById(R.id.activity_main_button_audio);
		ButtonサブAudio.setOnClickListener(this);

		Button内部ストレージ =findViewById(R.id.activity_main_button_内部ストレージ);
		Button内部ストレージ.setOnClickListener(this);
		Button外部ストレージ =findViewById(R.id.activity_main_button_外部ストレージ);
		Button外部ストレージ.setOnClickListener(this);
		Buttonリスト=findViewById(R.id.activity_main_button_list_view);
		Buttonリスト.setOnClickListener(this);
		Buttonグリッド=findViewById(R.id.activity_main_button_grid_view);
		Buttonグリッド.setOnClickListener(this);
		Buttonリストグリッド=findViewById(R.id.activity_main_button_list_grid);
		Buttonリストグリッド.setOnClickListener(this);
		Button検索=findViewById(R.id.activity_main_button_search);
		Button検索.setOnClickListener(this);
		Buttonメニュー=findViewById(R.id.activity_main_button_menu);
		Buttonメニュー.setOnClickListener(this);
		Button戻る=findViewById(R.id.activity_main_button_modoru);
		Button戻る.setOnClickListener(this);
		Button削除=findViewById(R.id.activity_main_button_delete);
		Button削除.setOnClickListener(this);
		Buttonファイル名の変更=findViewById(R.id.activity_main_button_rename);
		Buttonファイル名の変更.setOnClickListener(this);
		Buttonコピー=findViewById(R.id.activity_main_button_copy);
		Buttonコピー.setOnClickListener(this);
		Button移動=findViewById(R.id.activity_main_button_move);
		Button移動.setOnClickListener(this);
		Button全選択=findViewById(R.id.activity_main_button_select_all);
		Button全選択.setOnClickListener(this);
		Buttonファイルの操作の終了=findViewById(R.id.activity_main_button_end);
		Buttonファイルの操作の終了.setOnClickListener(this);
		Buttonフォルダ作成=findViewById(R.id.activity_main_button_add_folder);
		Buttonフォルダ作成.setOnClickListener(this);
		Buttonカメラ=findViewById(R.id.activity_main_button_カメラ);
		Buttonカメラ.setOnClickListener(this);

		horizontalScrollView=findViewById(R.id.activity_main_horizontal_scroll_view);
		linearLayout横=findViewById(R.id.activity_main_linear_layout_yoko);

		// Built here from whatever path is stored at this point; the fill call in onStart rebuilds
		// it for List and Grid.
		ディレクトリ選択レイアウトの作成_Button();

		// ファイル操作用のボタンを一時的に消す
		if(Hensu.flag_削除項目の選択 ==false){
			Button削除.setVisibility(View.GONE);
			Buttonファイル名の変更.setVisibility(View.GONE);
			Buttonコピー.setVisibility(View.GONE);
			Button移動.setVisibility(View.GONE);
			Button全選択.setVisibility(View.GONE);
			Buttonファイルの操作の終了.setVisibility(View.GONE);
			Hensu.flag_削除項目の選択 =false;
		}

		// The orientation is only logged; neither branch changes any layout.
		int orientation = this.getResources().getConfiguration().orientation;
		// 縦向きの場合
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.d("SurfaceView_photo", "縦向き");
		}
		// 横向きの場合
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d("SurfaceView_photo", "横向き");
		}

		// With more than one removable storage the process-killing dialog is shown; show() does
		// not block, so onCreate keeps running underneath it.
		if(Hensu.外部ストレージの枚数>1){
			メッセージを表示してアプリ終了("This app does not support devices with two or more removable storages installed.The app will be quit! ");
		}
		// A saved directory that no longer exists resets to the storage list and is written back
		// with commit(), which writes synchronously. new File("").exists() is false, so starting
		// from the storage list also rewrites "".
		if(new File(Hensu.現在のディレクトリ).exists()==false){
			Hensu.現在のディレクトリ="";
			SharedPreferences.Editor editor = mainActivity.getSharedPreferences( "ファイルマネージャー",mainActivity.MODE_PRIVATE ).edit();
			editor.putString("現在のディレクトリ", Hensu.現在のディレクトリ);
			editor.commit();
		}
	}

	/**
	 * The dialog cannot be cancelled, and its only button kills the whole process through
	 * killProcess rather than just finishing this activity.
	 */
	public void メッセージを表示してアプリ終了(String msg){

		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		builder.setTitle("確認");
		builder.setMessage(msg);
		builder.setPositiveButton("ＯＫ", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// All-files access was granted from settings: on API 30 and above a present SD card counts
		// as accessible from then on, and browsing restarts at the internal storage root.
		if(resultCode == RESULT_OK && requestCode ==REQUEST_ALL_FILES_ACCESS_PERMISSION){
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
				if (Hensu.flag_外部ストレージの有無) {
					Hensu.flag_外部ストレージへのアクセス許可 = true;
				}
			}

			// listGrid is only non-null once onStart or onButtonリストグリッド has run in Scroll mode;
			// every Scroll branch in this method depends on that.
			if(Hensu.MainListOrGrid.equals("Scroll")){
				Hensu.現在のディレクトリ = Hensu.内部ストレージのディレクトリ;
				listGrid.レイアウト垂直.removeAllViews();
				listGrid.写真の表示_LinearLayout();
			}else{
				fill(new File(Hensu.内部ストレージのディレクトリ));
			}
		}else if(requestCode==RESULT_LIST_GRID_ACTIVITY){
			if(Hensu.MainListOrGrid.equals("Scroll")){
				listGrid.レイアウト垂直.removeAllViews();
				listGrid.写真の表示_LinearLayout();
			}else{
				fill(new File(Hensu.現在のディレクトリ));
			}
		}else if(requestCode==RESULT_CAMERA_SYSTEM){
			// Runs whether or not a photo was taken; the DCIM step comes before the redraw so that
			// the refresh lists whatever that step leaves in the current directory.
			Log.d("最後に撮られた写真のIDを取得","RESULT_CAMERA_SYSTEM");

			Main_From_DCIM_To_Directory main_From_dcim_to_directory=new Main_From_DCIM_To_Directory();
			main_From_dcim_to_directory.カメラが保存した写真を移動(mainActivity);

			if(Hensu.MainListOrGrid.equals("Scroll")){
				listGrid.レイアウト垂直.removeAllViews();
				listGrid.写真の表示_LinearLayout();
			}else{
				fill(new File(Hensu.現在のディレクトリ));
			}
		}else if(requestCode==RESULT_HAJIMENI){
			if(Hensu.MainListOrGrid.equals("Scroll")){
				listGrid.レイアウト垂直.removeAllViews();
				listGrid.写真の表示_LinearLayout();
			}else{
				fill(new File(Hensu.現在のディレクトリ));
			}
		}else if (requestCode == REQUEST_CREATE_FOLDER_SD_CARD_24_29) {
			if(resultCode == RESULT_OK){
				if (intent != null) {
					Hensu.sd_card_uri = intent.getData();
					//権限取得
					getContentResolver().takePersistableUriPermission(Hensu.sd_card_uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//フラグがないとユーリの保存ができない

					//外部Strageの保存
					SharedPreferences pref = mainActivity.getSharedPreferences("ファイルマネージャー", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					if(Hensu.sd_card_uri !=null) {
						editor.putString("sd_card_uri", Hensu.sd_card_uri.toString());
					}
					editor.commit();
					Hensu.flag_外部ストレージへのアクセス許可 =true;

					if(Hensu.MainListOrGrid.equals("Scroll")){
						listGrid.レイアウト垂直.removeAllViews();
						listGrid.写真の表示_LinearLayout();
					}else{
						fill(new File(Hensu.現在のディレクトリ));
					}
				}
			}else{
				alert("Please allow this app to use external storage.");
				Hensu.sd_card_uri =null;
				Hensu.flag_外部ストレージへのアクセス許可 =false;
			}
			return;
		}else if (requestCode == REQUEST_CREATE_FOLDER_SD_CARD_23) {
			if(resultCode == RESULT_OK){
				if (intent != null) {
					Hensu.sd_card_uri = intent.getData();

					String[] temp_array= Hensu.sd_card_uri.getLastPathSegment().split(":");
					if(temp_array.length==1){
						//ルートを選択している
						//権限取得
						getContentResolver().takePersistableUriPermission(Hensu.sd_card_uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						//外部Strageの保存
						SharedPreferences pref = mainActivity.getSharedPreferences("ファイルマネージャー", MODE_PRIVATE);
						SharedPreferences.Editor editor = pref.edit();
						if(Hensu.sd_card_uri !=null) {
							editor.putString("sd_card_uri", Hensu.sd_card_uri.toString());
						}
						editor.commit();
						Hensu.flag_外部ストレージへのアクセス許可=true;

						if(Hensu.MainListOrGrid.equals("Scroll")){
							listGrid.レイアウト垂直.removeAllViews();
							listGrid.写真の表示_LinearLayout();
						}else{
							fill(new File(Hensu.現在のディレクトリ));
						}
					}else{
						Hensu.flag_外部ストレージへのアクセス許可=false;
						Hensu.sd_card_uri =null;
					}

				}
			}else{
				alert("Please allow this app to use external storage.");
				Hensu.sd_card_uri =null;
				Hensu.flag_外部ストレージへのアクセス許可=false;
			}
			return;
		}else if(resultCode == RESULT_OK  && requestCode== RESULT_SEARCH){
			if(intent.getExtras()!=null){
				String temp_文字列 = intent.getExtras().getString("full_folder_path");
				File file=new File(temp_文字列);
				if (file.exists() && (file.isDirectory() || file.isFile())) {
					Hensu.現在のディレクトリ = file.isFile() ? file.getParentFile().getAbsolutePath() : temp_文字列;

					if(Hensu.MainListOrGrid.equals("Scroll")){
						listGrid.レイアウト垂直.removeAllViews();
						listGrid.写真の表示_LinearLayout();
					}else{
						fill(new File(Hensu.現在のディレクトリ));
					}
				}
			}else{
				// With no extras the view goes to the storage list; new File("") resolves to the
				// working directory, not "", and fill shows the storage list only when that result
				// is "/" or "".
				Hensu.現在のディレクトリ="";

				if(Hensu.MainListOrGrid.equals("Scroll")){
					listGrid.レイアウト垂直.removeAllViews();
					listGrid.写真の表示_LinearLayout();
				}else{
					fill(new File(Hensu.現在のディレクトリ));
				}
			}
		}else if (resultCode == RESULT_OK  && requestCode== RESULT_FROM_ALL_PICTURES) {
			if(Hensu.MainListOrGrid.equals("Scroll")){
				if(Hensu.現在のディレクトリ.equals("")) {
					listGrid.fill_ストレージ();
				}else{
					listGrid.レイアウト垂直.removeAllViews();
					listGrid.写真の表示_LinearLayout();
				}
			}else{
				if(Hensu.現在のディレクトリ.equals("")) {
					fill_ストレージ();
				}else{
					fill(new File(Hensu.現在のディレクトリ));
				}
			}
		}else if (resultCode == RESULT_OK  && requestCode== RESULT_PHOTO) {
			if(Hensu.MainListOrGrid.equals("Scroll")){
				listGrid.レイアウト垂直.removeAllViews();
				listGrid.写真の表示_LinearLayout();
			}else{
				fill(new File(Hensu.現在のディレクトリ));
			}
		}else if (resultCode == RESULT_OK  && requestCode== RESULT_PICASSO) {
			if(Hensu.MainListOrGrid.equals("Scroll")){
				listGrid.レイアウト垂直.removeAllViews();
				listGrid.写真の表示_LinearLayout();
			}else{
				fill(new File(Hensu.現在のディレクトリ));
			}
		}else if (resultCode == RESULT_OK  && requestCode== RESULT_FILE_DELETE) {
			if(Hensu.MainListOrGrid.equals("Scroll")){
				listGrid.レイアウト垂直.removeAllViews();
				listGrid.写真の表示_LinearLayout();
			}else{
				fill(new File(Hensu.現在のディレクトリ));
			}
		}else if (resultCode == RESULT_OK  && requestCode== RESULT_VIDEO) {
			if(Hensu.MainListOrGrid.equals("Scroll")){
				listGrid.レイアウト垂直.removeAllViews();
				listGrid.写真の表示_LinearLayout();
			}else{
				fill(new File(Hensu.現在のディレクトリ));
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("イベント","onRestart");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("イベント","onStart");
		SharedPreferences pref = mainActivity.getSharedPreferences("ファイルマネージャー", MODE_PRIVATE);
		Hensu.MainListOrGrid = pref.getString("MainListOrGrid", "List");
		if(Hensu.MainListOrGrid.equals("Scroll")){
			listGrid=new ListGrid(this);
		}else {
			fill(new File(Hensu.現在のディレクトリ));
		}

		if(Hensu.flag_外部ストレージの有無 ==false){
			Button外部ストレージ.setVisibility(View.GONE);
			Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_red);
		}

		if(Hensu.MainListOrGrid.equals("List")){
			Buttonリスト.setImageResource(R.mipmap.ic_reorder_list_white_red);
			Buttonグリッド.setImageResource(R.mipmap.ic_reorder_grid_white_black);
			Buttonリストグリッド.setImageResource(R.mipmap.ic_action_photo_black);
		}else if(Hensu.MainListOrGrid.equals("Grid")){
			Buttonリスト.setImageResource(R.mipmap.ic_reorder_list_white_black);
			Buttonグリッド.setImageResource(R.mipmap.ic_reorder_grid_white_red);
			Buttonリストグリッド.setImageResource(R.mipmap.ic_action_photo_black);
		}else if(Hensu.MainListOrGrid.equals("Scroll")){
			Buttonリスト.setImageResource(R.mipmap.ic_reorder_list_white_black);
			Buttonグリッド.setImageResource(R.mipmap.ic_reorder_grid_white_black);
			Buttonリストグリッド.setImageResource(R.mipmap.ic_action_photo_red);
		}
	}

	@Override
	protected void onResume() {
		Log.d("イベント","onResume");
		super.onResume();
		SharedPreferences pref = mainActivity.getSharedPreferences("ファイルマネージャー", MODE_PRIVATE);
		Hensu.MainListOrGrid = pref.getString("MainListOrGrid", "List");
		if(Hensu.MainListOrGrid.equals("List")){
			listview_main.setVisibility(View.VISIBLE);
			gridview_main.setVisibility(View.GONE);
			scrollView_listGrid.setVisibility(View.GONE);
		}else if(Hensu.MainListOrGrid.equals("Grid")){
			listview_main.setVisibility(View.GONE);
			gridview_main.setVisibility(View.VISIBLE);
			scrollView_listGrid.setVisibility(View.GONE);
		}else if(Hensu.MainListOrGrid.equals("Scroll")){
			listview_main.setVisibility(View.GONE);
			gridview_main.setVisibility(View.GONE);
			scrollView_listGrid.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("イベント","onPause");
		Kansu.プリファレンスの保存(this);
	}
	

	@Override
	protected void onStop() {
		Log.d("イベント","onStop");
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		Log.d("イベント","onDestroy");

		//Navigationボタンを一時的に消す
		Button削除.setVisibility(View.GONE);
		Buttonファイル名の変更.setVisibility(View.GONE);
		Buttonコピー.setVisibility(View.GONE);
		Button移動.setVisibility(View.GONE);
		Button全選択.setVisibility(View.GONE);
		Buttonファイルの操作の終了.setVisibility(View.GONE);

		mainActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
		mainActivity.Buttonカメラ.setVisibility(View.VISIBLE);

		Hensu.flag_削除項目の選択 =false;

		for(FileData fd:mainActivity.fileDataList){
			fd.selected =false;
		}

		super.onDestroy();
	}
	
	public void fill(File f) {
		// The directory is recorded before any permission check. When a request below returns
		// early, the permission and activity-result handlers can refill from this value once
		// access is granted. A refused Android folder puts back the folder on screen.
		String 表示中のディレクトリ = Hensu.現在のディレクトリ;
		Hensu.現在のディレクトリ =f.getAbsolutePath();
		Hensu.flag_home=false;

		// The gates run in a fixed order: all-files access on API 30 and above, otherwise
		// WRITE_EXTERNAL_STORAGE, then tree access to the SD card below API 30, then the
		// Android-folder check; each gate that fails returns before anything is listed.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
			if (!Environment.isExternalStorageManager()) {
				mainActivity_permission.requestPermission_ALL_FILES();
				return;
			}
		}else{
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED){
				mainActivity_permission.requestPermissionストレージ();
				return;
			}
		}

		// Below API 30, a device with an SD card but no tree grant asks for SD access before
		// listing anything, internal directories included.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.R) {
			if (Hensu.flag_外部ストレージの有無 && !Hensu.flag_外部ストレージへのアクセス許可) {
				mainActivity_permission.requestPermission外部ストレージ();
				return;
			}
		}

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
			boolean flag=false;
			//Androidのファイルには無条件にアクセス禁止
			for(StrageParent sp:Hensu.ストレージリスト){
				// Only a path exactly equal to a storage root plus "/Android" is refused.
				String android_data_path=sp.dir+"/Android";
				if(Hensu.現在のディレクトリ.equals(android_data_path)){
					flag=true;
					break;
				}
			}
			if(flag){
				Hensu.現在のディレクトリ = 表示中のディレクトリ;
				alert("You have no permission!");
				return;
			}
		}

		// "/" and "" both lead to the storage list, which covers fill(new File("")) when the
		// working directory is "/".
		if(Hensu.現在のディレクトリ.equals("/")){
			fill_ストレージ();
		}else if(Hensu.現在のディレクトリ.equals("")){
			fill_ストレージ();
		}else{
			//ストレージボタンの画像を設定する
			外部Strage= Kansu_File.外部かどうかの判定(Hensu.現在のディレクトリ);
			if(外部Strage){
				if(Hensu.flag_外部ストレージの有無) {
					mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_blue);
					mainActivity.Button外部ストレージ.setImageResource(R.mipmap.ic_launcher_sd_card_red);
				}
			}else {
				if (Hensu.flag_外部ストレージの有無) {
					mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_red);
					mainActivity.Button外部ストレージ.setImageResource(R.mipmap.ic_launcher_sd_card_blue);
				} else {
					mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_red);
				}
			}

			File fArray[] =f.listFiles();
			// 一覧が取れないフォルダ（消えたフォルダなど）は空のフォルダとして表示する
			if(fArray==null){
				fArray=new File[0];
			}
			try{
				// Long.compare returns only the sign of the difference, so very distant timestamps
				// can't wrap the way an int cast of a subtraction could. If sorting throws, the
				// order from listFiles is kept.
				Arrays.sort(fArray, new Comparator<File>(){
					// 日付の比較
					public int compare(File s, File d){
						// Orders newest first by lastModified; equal times compare as equal.
						return Long.compare(d.lastModified(), s.lastModified());
					}
				});
			}catch(Exception e){
				e.printStackTrace();
			}

			// Directories and files are split into two lists, each keeping the date order; entries
			// that are neither are dropped. Files are added first, so [dirA newest, f1, dirB
			// oldest] becomes f1, dirA, dirB.
			List<File> subDirectory=new ArrayList<>();
			for(File file:fArray){
				if(file.isDirectory()){
					subDirectory.add(file);
				}
			}

			List<File> subfile=new ArrayList<>();
			for(File file:fArray){
				if(file.isFile()){
					subfile.add(file);
				}
			}

			fileDataList = new ArrayList<FileData>();
			for(File file : subfile) {
				fileDataList.add(new FileData(file.getName(), file));
			}

			for(File file : subDirectory) {
				fileDataList.add(new FileData(file.getName(), file));
			}
			// Scroll mode builds no adapter here, yet fileDataList has still been replaced.
			if(Hensu.MainListOrGrid.equals("List")){
				listViewAdapter = new ListViewAdapter(this, R.layout.main_list_view_adapter, fileDataList);
				listview_main.setAdapter(listViewAdapter);
			}else if(Hensu.MainListOrGrid.equals("Grid")){
				gridViewAdapter = new GridViewAdapter(this, R.layout.main_grid_view_adapter, fileDataList);
				gridview_main.setAdapter(gridViewAdapter);
			}
			ディレクトリ選択レイアウトの作成_Button();

			// Back and camera controls show only inside a directory; fill_ストレージ hides them on the
			// storage list.
			Button戻る.setVisibility(View.VISIBLE);
			layoutカメラ.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * One entry per storage root, labelled "Device Storage" or "SD Card" from 内部外部; any other
	 * value is skipped. Collections.sort needs FileData to be Comparable. A null storage list
	 * leaves fileDataList empty.
	 */
	public void fill_ストレージ() {
		Hensu.現在のディレクトリ ="";
		fileDataList=new ArrayList<FileData>();
		if(Hensu.ストレージリスト !=null){
			for(StrageParent txp:Hensu.ストレージリスト){
				if(txp.内部外部.equals("内部")){
					fileDataList.add(new FileData("Device Storage",txp.file));
				}else if(txp.内部外部.equals("外部")){
					fileDataList.add(new FileData("SD Card",txp.file));
				}
			}
			Collections.sort(fileDataList);
		}
		Log.d("チックonButton戻る","fileDataList 数"+fileDataList.size());
		if(Hensu.MainListOrGrid.equals("List")){
			listViewAdapter = new ListViewAdapter(this, R.layout.main_list_view_adapter, fileDataList);
			listview_main.setAdapter(listViewAdapter);
		}else if(Hensu.MainListOrGrid.equals("Grid")){
			gridViewAdapter = new GridViewAdapter(this, R.layout.main_grid_view_adapter, fileDataList);
			gridview_main.setAdapter(gridViewAdapter);
		}


		Button戻る.setVisibility(View.GONE);
		layoutカメラ.setVisibility(View.GONE);
		ディレクトリ選択レイアウトの作成_Button();

		// No storage is current on this screen, so both buttons are blue.
		if(Hensu.flag_外部ストレージの有無) {
			mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_blue);
			mainActivity.Button外部ストレージ.setImageResource(R.mipmap.ic_launcher_sd_card_blue);
		}
		else{
			mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_blue);
		}
		return;
	}
	
	//押されたボタンに応じて処理を振り分ける
	@Override
	public void onClick(View view) {
		// Any click closes the sub-menu first, including clicks that then act on one of its own
		// buttons.
		if(linearLayoutSubMenu.getVisibility()==LinearLayout.VISIBLE){
			linearLayoutSubMenu.setVisibility(LinearLayout.GONE);
		}

		if(view==Button内部ストレージ){
			onButton内部ストレージ();
		}else if(view==Button外部ストレージ){
			onButton外部ストレージ();
		}else if(view==Buttonリスト){
			onButtonリスト();
		}else if(view==Buttonグリッド){
			onButtonグリッド();
		}else if(view==Buttonリストグリッド){
			onButtonリストグリッド();

		}else if(view==Button検索){
			onButton検索();
		}else if(view==Buttonメニュー){
			onButtonメニュー();
		}else if(view==Button戻る){
			onButton戻る();
		}else if(view==Buttonフォルダ作成){
			onButtonフォルダ作成();
		}else if(view==Buttonカメラ){
			onButtonカメラ_System();
		}else if(view==Button削除){
			onButton削除();
		}else if(view==Buttonファイル名の変更){
			onButtonファイル名の変更();
		}else if(view==Buttonファイルの操作の終了){
			onButtonファイルの操作の終了();
		}else if(view==Button全選択){
			onButton全選択();
		}else if(view==Buttonコピー){
			onButtonコピー();
		}else if(view==Button移動){
			onButton移動();
		}else if(view==ButtonサブPhotos){
			onButtonサブPhotos();
		}else if(view==ButtonサブVideos){
			onButtonサブVideos();
		}else if(view==ButtonサブAudio){
			onButtonサブAudio();
		}else{
			if(Hensu.flag_削除項目の選択){
				onButtonファイルの操作の終了();
			}

			//どのディレクトリボタンが押されたかに従う
			String path=view.getTag().toString();

			if(Hensu.MainListOrGrid.equals("Scroll")){
				Hensu.現在のディレクトリ = path;
				mainActivity.listGrid.レイアウト垂直.removeAllViews();
				mainActivity.listGrid.写真の表示_LinearLayout();
			}else{
				fill(new File(path));
			}
		}
	}

	public void onButtonホーム(){
		if(Hensu.flag_削除項目の選択){
			onButtonファイルの操作の終了();
		}
		fill_ストレージ();
	}

	public void onButton内部ストレージ(){
		// The path is set before selection mode ends, so in Scroll mode the redraw inside
		// onButtonファイルの操作の終了 already uses the new directory.
		Hensu.現在のディレクトリ = Hensu.内部ストレージのディレクトリ;
		if(Hensu.flag_削除項目の選択){
			onButtonファイルの操作の終了();
		}
		if(Hensu.MainListOrGrid.equals("Scroll")){
			Hensu.現在のディレクトリ = Hensu.内部ストレージのディレクトリ;
			listGrid.レイアウト垂直.removeAllViews();
			listGrid.写真の表示_LinearLayout();
		}else{
			fill(new File(Hensu.内部ストレージのディレクトリ));
		}
	}

	public void onButton外部ストレージ(){
		Hensu.現在のディレクトリ = Hensu.外部ストレージのディレクトリ;
		if(Hensu.flag_削除項目の選択){
			onButtonファイルの操作の終了();
		}
		if(Hensu.MainListOrGrid.equals("Scroll")){
			listGrid.レイアウト垂直.removeAllViews();
			listGrid.写真の表示_LinearLayout();
		}else{
			fill(new File(Hensu.外部ストレージのディレクトリ));
		}
	}

	public void onButtonリスト(){
		if(Hensu.flag_削除項目の選択){
			onButtonファイルの操作の終了();
		}

		// In Scroll mode, navigation goes through ListGrid and never through fill, so fileDataList
		// may belong to another directory; switching from Scroll reloads with fill, while
		// switching from Grid reuses the current list under a new adapter.
		boolean flag=false;
		if(Hensu.MainListOrGrid.equals("Scroll")){
			flag=true;
		}

		Hensu.MainListOrGrid = "List";
		SharedPreferences.Editor editor = mainActivity.getSharedPreferences("ファイルマネージャー", MODE_PRIVATE).edit();
		editor.putString("MainListOrGrid", Hensu.MainListOrGrid);
		editor.commit();
		listview_main.setVisibility(View.VISIBLE);
		gridview_main.setVisibility(View.GONE);
		scrollView_listGrid.setVisibility(View.GONE);
		Buttonリスト.setImageResource(R.mipmap.ic_reorder_list_white_red);
		Buttonグリッド.setImageResource(R.mipmap.ic_reorder_grid_white_black);
		Buttonリストグリッド.setImageResource(R.mipmap.ic_action_photo_black);

		if(Hensu.現在のディレクトリ.equals("")) {
			fill_ストレージ();
		}else{
			if(flag){
				fill(new File(Hensu.現在のディレクトリ));
			}else{
				listViewAdapter = new ListViewAdapter(this, R.layout.main_list_view_adapter, fileDataList);
				listview_main.setAdapter(listViewAdapter);
			}
		}
	}

	public void onButtonグリッド(){
		if(Hensu.flag_削除項目の選択){
			onButtonファイルの操作の終了();
		}

		// Same rule as onButtonリスト: leaving Scroll forces a reload, while coming from List reuses
		// fileDataList.
		boolean flag=false;
		if(Hensu.MainListOrGrid.equals("Scroll")){
			flag=true;
		}

		Hensu.MainListOrGrid = "Grid";
		SharedPreferences.Editor editor = mainActivity.getSharedPreferences("ファイルマネージャー", MODE_PRIVATE).edit();
		editor.putString("MainListOrGrid", Hensu.MainListOrGrid);
		editor.commit();
		listview_main.setVisibility(View.GONE);
		gridview_main.setVisibility(View.VISIBLE);
		scrollView_listGrid.setVisibility(View.GONE);
		Buttonリスト.setImageResource(R.mipmap.ic_reorder_list_white_black);
		Buttonグリッド.setImageResource(R.mipmap.ic_reorder_grid_white_red);
		Buttonリストグリッド.setImageResource(R.mipmap.ic_action_photo_black);

		if(Hensu.現在のディレクトリ.equals("")) {
			fill_ストレージ();
		}else{
			if(flag){
				fill(new File(Hensu.現在のディレクトリ));
			}else{
				gridViewAdapter = new GridViewAdapter(this, R.layout.main_grid_view_adapter, fileDataList);
				gridview_main.setAdapter(gridViewAdapter);
			}
		}
	}

	public void onButtonリストグリッド(){
		if(Hensu.flag_削除項目の選択){
			onButtonファイルの操作の終了();
		}
		Hensu.MainListOrGrid = "Scroll";
		SharedPreferences.Editor editor = mainActivity.getSharedPreferences("ファイルマネージャー", MODE_PRIVATE).edit();
		editor.putString("MainListOrGrid", Hensu.MainListOrGrid);
		editor.commit();
		listview_main.setVisibility(View.GONE);
		gridview_main.setVisibility(View.GONE);
		scrollView_listGrid.setVisibility(View.VISIBLE);
		Buttonリスト.setImageResource(R.mipmap.ic_reorder_list_white_black);
		Buttonグリッド.setImageResource(R.mipmap.ic_reorder_grid_white_black);
		Buttonリストグリッド.setImageResource(R.mipmap.ic_action_photo_red);
		// A new ListGrid is built on every switch to Scroll, replacing any earlier one.
		listGrid=new ListGrid(mainActivity);
	}

	public void onButton検索(){
		if(Hensu.flag_削除項目の選択){
			onButtonファイルの操作の終了();
		}
		// The gates follow the order used elsewhere: storage permission first, then SD access, and
		// the search starts only when both pass.
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED){
			mainActivity_permission.requestPermissionストレージ();
		}else if(Hensu.flag_外部ストレージの有無 && !Hensu.flag_外部ストレージへのアクセス許可){
			mainActivity_permission.requestPermission外部ストレージ();
		}else {
			Intent i = new Intent(this, SearchActivity.class);
			startActivityForResult(i, RESULT_SEARCH);
		}
	}

	public void onButtonメニュー(){
		if(Hensu.flag_削除項目の選択){
			onButtonファイルの操作の終了();
		}
		linearLayoutSubMenu.setVisibility(LinearLayout.VISIBLE);
	}

	public void onButton戻る(){
		Log.d("チックonButton戻るaaa",Hensu.現在のディレクトリ);

		if(Hensu.flag_削除項目の選択){
			onButtonファイルの操作の終了();
		}

		// On the storage list, back does nothing; at a storage root it returns to the storage
		// list, and otherwise it moves to the parent.
		if(Hensu.現在のディレクトリ.equals("")){

		}else {
			if(Kansu.ルートかどうかの判定(Hensu.現在のディレクトリ)){
				if(Hensu.MainListOrGrid.equals("Scroll")){
					listGrid.fill_ストレージ();
				}else{
					fill_ストレージ();
				}
			}else{
				File file = new File(Hensu.現在のディレクトリ);
				file = file.getParentFile().getAbsoluteFile();

				if(Hensu.MainListOrGrid.equals("Scroll")){
					Hensu.現在のディレクトリ = file.getAbsolutePath();
					mainActivity.listGrid.レイアウト垂直.removeAllViews();
					mainActivity.listGrid.写真の表示_LinearLayout();
				}else{
					fill(file);
				}
			}
		}
	}

	public void onButtonフォルダ作成(){
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			mainActivity_permission.requestPermissionストレージ();
		}
		else if(Hensu.flag_外部ストレージの有無 && !Hensu.flag_外部ストレージへのアクセス許可){
			mainActivity_permission.requestPermission外部ストレージ();
		}
		else if(Hensu.現在のディレクトリ.equals("")){
			if(Hensu.使用国.equals(Locale.JAPAN))
				alert("ここにはディレクトリを作成できません。もう一段下層のディレクトリに移動してください。");
			else
				alert("You cannot create a directory here. Move to the directory one level below.");
		}else{
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
					PackageManager.PERMISSION_GRANTED) {
				final MainFolderAddDialog addDlg = new MainFolderAddDialog(mainActivity,Hensu.現在のディレクトリ);

				// The keyboard is requested in onShow, after the dialog window exists, so edit名前
				// can receive it.
				addDlg.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						//ソフトキーボードの強制表示
						InputMethodManager inputMethodManager =
								(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.showSoftInput(addDlg.edit名前, 0);
					}
				});

				//ダイアログの幅を画面幅の8割にする
				WindowManager.LayoutParams lp = addDlg.getWindow().getAttributes();
				// Dialog width is 80% of Hensu.ディスプレーの幅, e.g. 1080 px gives (int)864.0 = 864.
				lp.width = (int)(Hensu.ディスプレーの幅 * 0.8);
				addDlg.getWindow().setAttributes(lp);

				addDlg.show();
			}else{
				fill(new File(Hensu.現在のディレクトリ));
			}
		}
	}

	public void onButton削除(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		if(Hensu.使用国.equals(Locale.JAPAN)) {
			builder.setMessage(Html.fromHtml("完全に削除します。<font color=red>元に戻せません。</font>よろしいか？"));
		}
		else {
			builder.setMessage(Html.fromHtml("The selected items will be deleted. <font color=red>They can't be restored again</font>."));
		}
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//外部・内部で削除する処理をわける
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
					//AndroidR or 30
					Log.d("ファイルの削除","外部 Android 11");
					new Delete内部(mainActivity);
				}else{
					Log.d("ファイルの削除", "外部 Marshmallow SDK 23");
					if(Kansu_File.外部かどうかの判定(Hensu.現在のディレクトリ)){
						mainActivity.progressDialog=new ProgressDialog(mainActivity);
						mainActivity.progressDialog.setMessage("削除を実行中・・・");
						// プログレスダイアログのスタイルを設定 (ここでは円スタイル)
						mainActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

						mainActivity.progressDialog.setCancelable(false);
						mainActivity.progressDialog.setIndeterminate(false);
						mainActivity.progressDialog.show();

						new Delete外部SD(mainActivity);
					}else{
						new Delete内部(mainActivity);
					}
				}
			}
		});

		// Cancel leaves selection mode the way onButtonファイルの操作の終了 does, then reloads the directory
		// with fill; in List or Grid mode the matching adapter must already exist.
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//Navigationボタンを一時的に消す
				mainActivity.Button削除.setVisibility(View.GONE);
				mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
				mainActivity.Buttonコピー.setVisibility(View.GONE);
				mainActivity.Button移動.setVisibility(View.GONE);
				mainActivity.Button全選択.setVisibility(View.GONE);
				mainActivity.Buttonファイルの操作の終了.setVisibility(View.GONE);
				mainActivity.Buttonフォルダ作成.setVisibility(View.VISIBLE);
				mainActivity.Buttonカメラ.setVisibility(View.VISIBLE);
				Hensu.flag_削除項目の選択 =false;
				for(FileData fd : mainActivity.fileDataList){
					fd.selected =false;
				}

				//現在のディレクトリを再表示する
				if(Hensu.MainListOrGrid.equals("List")){
					mainActivity.listViewAdapter.notifyDataSetChanged();
					fill(new File(Hensu.現在のディレクトリ));
				}else if(Hensu.MainListOrGrid.equals("Grid")){
					mainActivity.gridViewAdapter.notifyDataSetChanged();
					fill(new File(Hensu.現在のディレクトリ));
				}else if(Hensu.MainListOrGrid.equals("Scroll")){
					listGrid.レイアウト垂直.removeAllViews();
					listGrid.写真の表示_LinearLayout();
				}
				return;
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	//最初に選択された項目の名前を変更する
	public void onButtonファイル名の変更(){

		// Only the first selected entry is renamed; with nothing selected the method does nothing.
		int index=-1;
		for(int i=0;i<fileDataList.size();i++){
			if(fileDataList.get(i).selected){
				index=i;
				break;
			}
		}
		if(index>-1) {
			MainFileRenameDialog fileRenameDialog = new MainFileRenameDialog(mainActivity, fileDataList.get(index));

			// A directory is prefilled with its full name, a file with the name returned by
			// Kansu.ファイル名から拡張子を取り除く.
			if(fileDataList.get(index).getFile().isDirectory()){
				fileRenameDialog.edit名前.setText(fileDataList.get(index).getFile().getName());
			}else if(fileDataList.get(index).getFile().isFile()) {
				fileRenameDialog.edit名前.setText(Kansu.ファイル名から拡張子を取り除く(fileDataList.get(index).getFile().getName()));
			}
			fileRenameDialog.setCancelable(false);
			fileRenameDialog.show();
		}
	}

	/**
	 * Leaves selection mode: the six selection buttons are hidden, folder and camera buttons
	 * return, and every entry is deselected. List and Grid only notify their adapter, which must
	 * not be null; Scroll redraws through ListGrid.
	 */
	public void onButtonファイルの操作の終了(){
		//Navigationボタンを一時的に消す
		Button削除.setVisibility(View.GONE);
		Buttonファイル名の変更.setVisibility(View.GONE);
		Buttonコピー.setVisibility(View.GONE);
		Button移動.setVisibility(View.GONE);
		Button全選択.setVisibility(View.GONE);
		Buttonファイルの操作の終了.setVisibility(View.GONE);
		Buttonフォルダ作成.setVisibility(View.VISIBLE);
		mainActivity.Buttonカメラ.setVisibility(View.VISIBLE);

		Hensu.flag_削除項目の選択 =false;
		for(FileData fd : mainActivity.fileDataList){
			fd.selected =false;
		}

		if(Hensu.MainListOrGrid.equals("List")){
			mainActivity.listViewAdapter.notifyDataSetChanged();
		}else if(Hensu.MainListOrGrid.equals("Grid")){
			mainActivity.gridViewAdapter.notifyDataSetChanged();
		}else if(Hensu.MainListOrGrid.equals("Scroll")){
			listGrid.レイアウト垂直.removeAllViews();
			listGrid.写真の表示_LinearLayout();
		}
	}

	public void onButton全選択(){

		// Rename acts on a single item, so its button is hidden while everything is selected and
		// shown again when the selection is cleared. With 5 entries, 削除項目数 becomes 5, then 0 on
		// the next press.
		if(flag_全選択 ==false){
			flag_全選択 =true;
			Buttonファイル名の変更.setVisibility(View.GONE);

			削除項目数=fileDataList.size();
			for(FileData fd:fileDataList){
				fd.selected =true;
			}
		}else{
			flag_全選択=false;
			Buttonファイル名の変更.setVisibility(View.VISIBLE);

			削除項目数=0;
			for(FileData fd:fileDataList){
				fd.selected =false;
			}
		}
		// Only the adapter whose view is visible gets notified; the hidden one is rebuilt anyway
		// the next time its layout is chosen.
		if(mainActivity.listViewAdapter!=null && listview_main.getVisibility()==View.VISIBLE)
			mainActivity.listViewAdapter.notifyDataSetChanged();

		if(mainActivity.gridViewAdapter!=null && gridview_main.getVisibility()==View.VISIBLE)
			mainActivity.gridViewAdapter.notifyDataSetChanged();

	}

	/**
	 * Camera controls container: shown inside a directory, hidden on the storage list.
	 */
	private LinearLayout layoutカメラ=null;

	public void onButtonカメラ_System(){
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
			mainActivity_permission.requestPermissionストレージ();
		}
		else if(Hensu.flag_外部ストレージの有無 && !Hensu.flag_外部ストレージへのアクセス許可){
			mainActivity_permission.requestPermission外部ストレージ();
		}
		else {
			// The time and last photo ID are recorded before the camera starts, so they describe
			// the state before any new shot.
			Hensu.最後に撮られた写真の日付 =new Date();
			Hensu.最後に撮られた写真のID = Kansu.最後に撮られた写真のIDを取得(mainActivity);
			Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);	//間接的にシステムカメラを起動(標準アプリ)
			startActivityForResult(intent, RESULT_CAMERA_SYSTEM);
		}
	}

	public void onButtonコピー(){
		// Copy and move dialogs cannot be cancelled, so they close only through their own buttons.
		CopyDialog copyDialog = new CopyDialog(this);
		copyDialog.setCancelable(false);
		copyDialog.show();
	}

	public void onButton移動(){
		Log.d("外部から外部", "else if(移動元の外部==true && 移動先の外部==true)");
		MoveDialog moveDialog = new MoveDialog(this);
		moveDialog.setCancelable(false);
		moveDialog.show();
	}


	public void onButtonサブInfo_No_Used(){
		Intent intent = new Intent(mainActivity, HelpWebActivity.class);
		intent.putExtra("filename", "hajimeni.html");
		mainActivity.startActivity(intent);
	}
	
	public void onButtonサブPhotos(){
		if(Hensu.flag_外部ストレージの有無 && !Hensu.flag_外部ストレージへのアクセス許可){
			mainActivity_permission.requestPermission外部ストレージ();
		}
		else {
			// Photos, videos and audio share RESULT_FROM_ALL_PICTURES and differ only in the
			// "mime_type" extra, so onActivityResult treats all three returns the same way.
			Intent intent = new Intent(mainActivity, AllActivity.class);
			intent.putExtra("mime_type", "photo");
			mainActivity.startActivityForResult(intent, RESULT_FROM_ALL_PICTURES);
		}
	}

	public void onButtonサブVideos(){
		if(Hensu.flag_外部ストレージの有無 && !Hensu.flag_外部ストレージへのアクセス許可){
			mainActivity_permission.requestPermission外部ストレージ();
		}
		else {
			Intent intent = new Intent(mainActivity, AllActivity.class);
			intent.putExtra("mime_type", "video");
			mainActivity.startActivityForResult(intent, RESULT_FROM_ALL_PICTURES);
		}
	}

	public void onButtonサブAudio(){
		if(Hensu.flag_外部ストレージの有無 && !Hensu.flag_外部ストレージへのアクセス許可){
			mainActivity_permission.requestPermission外部ストレージ();
		}
		else {
			Intent intent = new Intent(mainActivity, AllActivity.class);
			intent.putExtra("mime_type", "audio");
			mainActivity.startActivityForResult(intent, RESULT_FROM_ALL_PICTURES);
		}
	}

	public void alert(String message){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message is parsed as HTML, so '<' and '&' in the text act as markup.
		builder.setMessage(Html.fromHtml(message));
		builder.setNeutralButton("OK", null);

		Log.d("イベント", "Showing alert dialog: " + message);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Unlike メッセージを表示してアプリ終了, OK here finishes only this activity.
	 */
	public void alertFinish(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Can't access files");
		if(Hensu.使用国.equals(Locale.JAPAN))
			builder.setMessage("許可がないと、このアプリは使用できません。");
		else
			builder.setMessage("This app will need Strage permission to save photos.");

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.this.finish();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Sizes are read here because views have their measured sizes once the window has focus.
		// Status bar height is rect.top; title bar height is content top minus that, e.g. 210 − 63
		// = 147. Only screen_width and screen_height are kept.
		Rect rect = new Rect();
		Window window = getWindow();

		int statusBarHeight = 0;
		int titleBarHeight = 0;
		int contentViewTop = 0;
		int fileTextViewPath =0;

		/*
		 * ステータスバーの高さを計算する
		 * ステータスバーの高さは取得したrectの rect.top の値。
		 */
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		statusBarHeight = rect.top;
		/*
		 * タイトルバーの高さを取得する
		 */
		contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();

		titleBarHeight = contentViewTop - statusBarHeight;

		Log.d("ディスプレー","onWindowFocusChanged titleBarHeight=" + titleBarHeight + "");
		fileTextViewPath=window.findViewById(R.id.activity_main_list_view).getHeight();
		Log.d("ディスプレー","fileTextViewPath=" + fileTextViewPath + "");

		//activity_main_relative_layoutの幅高さを取得
		screen_width=window.findViewById(R.id.activity_main_relative_layout).getWidth();
		screen_height=window.findViewById(R.id.activity_main_relative_layout).getHeight();

	}

	public void ディレクトリ選択レイアウトの作成_Button() {
		Log.d("現在のディレクトリ","現在のディレクトリ="+Hensu.現在のディレクトリ);


		if(linearLayout横 !=null){
			linearLayout横.removeAllViews();
		}

		// The storage list has no breadcrumb; this early return also skips the auto-scroll below.
		if(Hensu.現在のディレクトリ.equals("")) {
			return;
		}
		else {
			List<TitlePath> titlePathList = new ArrayList<>();

			int index = -1;
			String path = "";
			String title = "";
			for (int i = 0; i < Hensu.ストレージリスト.size(); i++) {
				index = Hensu.現在のディレクトリ.indexOf(Hensu.ストレージリスト.get(i).dir);
				if (index == 0) {
					path = Hensu.ストレージリスト.get(i).dir;
					if(Hensu.ストレージリスト.get(i).内部外部.equals("外部")){
						title = "SD Card";
					}else{
						title = "Device Storage";
					}
					break;
				}
			}
			Log.d("現在のディレクトリ", "path=" + path);
			TitlePath titlePath = new TitlePath(title, path);
			titlePathList.add(titlePath);

			// replaceFirst treats path + "/" as a regex. At the root itself nothing matches, temp
			// equals the current path, and only the root button appears. If no storage matched,
			// path is "" and the leading "/" is stripped, so "/x/y" gives buttons "", "/x" and
			// "/x/y".
			String temp = Hensu.現在のディレクトリ.replaceFirst(path + "/", "");
			Log.d("現在のディレクトリ", "ホームを除いたパス=" + temp);
			if (!Hensu.現在のディレクトリ.equals(temp)) {
				String splitPath[] = temp.split("/");
				for (String sp : splitPath) {
					title = "　＞　" + sp;
					path += "/" + sp;

					titlePath = new TitlePath(title, path);
					titlePathList.add(titlePath);

					Log.d("現在のディレクトリ", "title=" + title);
					Log.d("現在のディレクトリ", "path=" + path);
				}
			}

			for (TitlePath tp : titlePathList) {
				Button b = new Button(mainActivity);

				b.setText(tp.title);
				b.setTag(tp.path);
				b.setTextSize(18);
				b.setTextColor(Color.BLACK);
				b.setBackgroundColor(Color.TRANSPARENT);
				b.setClickable(true);
				b.setOnClickListener(MainActivity.this);
				linearLayout横.addView(b);
			}
		}
		// The post delays the scroll until the new buttons are laid out, so fullScroll reaches the
		// deepest folder.
		horizontalScrollView.post(new Runnable() {                    //一番最後まで自動スクロール
			public void run() {
				horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
			}
		});

	}

	//権限要求の結果の処理
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE){
			// When storage permission is granted, SD access is requested next if needed, otherwise
			// the current directory is listed; a refusal only shows an alert.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				if(Hensu.flag_外部ストレージの有無 && !Hensu.flag_外部ストレージへのアクセス許可){
					mainActivity_permission.requestPermission外部ストレージ();
				}else{
					fill(new File(Hensu.現在のディレクトリ));
				}
			}
			else{
				if(Hensu.使用国.equals(Locale.JAPAN)){
					alert("このアプリは使用するには、、許可が必要です。");
				}else{
					alert("This app will need Strage permission to save photos.");
				}
			}
		}
		else if(requestCode == REQUEST_PERMISSION_CAMERA_SYSTEM){
			// Camera permission granted: the camera handler runs again, back through its own
			// storage gates.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				onButtonカメラ_System();
			}
		}
		else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onBackPressed() {
		if(Hensu.flag_削除項目の選択){
			onButtonファイルの操作の終了();
		}

		if(Hensu.現在のディレクトリ.equals("")){//ストレージ選択画面
			finish();
		}else if(Kansu.ルートかどうかの判定(Hensu.現在のディレクトリ)){
			if(Hensu.MainListOrGrid.equals("Scroll")){
				listGrid.fill_ストレージ();
			}else{
				fill_ストレージ();
			}
		}else{		//ストレージ選択画面以外の場合
			if(Hensu.MainListOrGrid.equals("Scroll")){
				Hensu.現在のディレクトリ = new File(Hensu.現在のディレクトリ).getParent();
				mainActivity.listGrid.レイアウト垂直.removeAllViews();
				mainActivity.listGrid.写真の表示_LinearLayout();
			}else{
				fill(new File(Hensu.現在のディレクトリ).getParentFile().getAbsoluteFile());
			}
		}
	}
}
