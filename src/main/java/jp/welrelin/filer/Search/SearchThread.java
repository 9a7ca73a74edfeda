/*
 * Searches every root in Hensu.ストレージリスト on a background thread for files and folders whose names
 * contain a keyword, then shows the matches in the SearchActivity list. Creating the object is
 * enough to start it: the constructor stores the keyword, clears the cancel flag, shows a spinner
 * with a Cancel button, and calls start. run walks the tree and posts message 0 for a cancel or an
 * exception, or 1 for a finished walk, to a Handler. The handler either alerts the user or swaps
 * in the result list and a new adapter, and it closes the spinner in both cases.
 */
package jp.welrelin.filer.Search;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.File.StrageParent;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.R;

public class SearchThread extends Thread {
	/**
	 * The keyword is static, so it is shared by every instance, and each new search overwrites it.
	 */
	static String 検索キーワード = "";
	SearchActivity searchActivity = null;
	private ProgressDialog progressDialog = null;
	public boolean flag_finish = false;
	List<FileData> fileData検索結果 = new ArrayList<FileData>(); 
	/**
	 * The flag is volatile so the worker thread's walk sees the write made by the Cancel button's
	 * listener on the dialog's thread.
	 */
	static volatile boolean flag_中止;

	public SearchThread(SearchActivity act, String 検索キーワード) {
		this.searchActivity = act;
		SearchThread.検索キーワード = 検索キーワード;
        flag_中止 = false;
        
		this.progressDialog = new ProgressDialog(searchActivity);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// ボタンを押したときの処理
				flag_中止 = true;
				dialog.cancel();
			}
		};
		
		// プログレスダイアログボタンをセット
		this.progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", listener);// 「中止」ボタン
		progressDialog.setMessage("実行中・・・");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Back and outside taps cannot close the spinner, so it closes only through Cancel or the
		// handler.
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();

		this.start();

	}

	@Override
	public void run() {
		try {
		    // A null result means the search was cancelled. Any exception is reported in the same
		    // way as a cancel.
		    // 一覧は結果を表示するときに差し替える（キャンセルのときは表示中の一覧を残す）
		    
		    if(ファイル探索_再帰() == null)
		    	handler.sendEmptyMessage(0);  //途中でキャンセルされたとき用
		    else
		    	handler.sendEmptyMessage(1);				
		}
		catch (Exception e) {
		    handler.sendEmptyMessage(0);
		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that calls the constructor, so
	 * that thread needs a looper, and the UI work in handleMessage runs on it.
	 */
	final private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				searchActivity.alert("The search has been canceled！");
				progressDialog.dismiss();
			}
			else if(msg.what == 1){				
				searchActivity.fileDataList = fileData検索結果;
				searchActivity.searchAdapter= new SearchAdapter(searchActivity, R.layout.search_adapter, searchActivity.fileDataList);
				searchActivity.listview_file.setAdapter(searchActivity.searchAdapter);
				progressDialog.dismiss();
			}
		}
	};
	
    public List<FileData> ファイル探索_再帰() {
    	// The result list is replaced on each call, so matches from an earlier walk never carry
    	// over.
    	fileData検索結果 = new ArrayList<FileData>(); 

        for(StrageParent strageParent: Hensu.ストレージリスト){

        	// Cancel is checked before each storage root and in each folder walked, so a cancelled
        	// walk stops at the next folder.
        	if(flag_中止 == true){
        		return null;
        	}

            readFolder_再帰(new File(strageParent.dir));
        }
        
        // 最後のストレージの探索中にキャンセルされた場合もnull
        return flag_中止 ? null : fileData検索結果;

    }
    
    public void readFolder_再帰(File dir) {
    	if(flag_中止) return;//キャンセルされたら探索をやめる
    	File[] fileArray = dir.listFiles();
    	
    	if(fileArray == null){
    		return;
    	}
        
        for(File file:fileArray){
        	if(!file.exists()) 
        		continue;
        	
			// Anything whose path contains Android/data, Android/obb or Android/media is skipped
			// and not descended into; for example, /storage/emulated/0/Android/data/app is left
			// out entirely.
			if(file.getAbsolutePath().contains("Android/data") ||
					file.getAbsolutePath().contains("Android/obb") ||
					file.getAbsolutePath().contains("Android/media")
					){
				continue;
			}

			if(file.isDirectory()){
				// The match is case-sensitive, and an empty keyword matches every name. Folders
				// are descended into whether or not they match.
				if(file.getName().contains(検索キーワード)){
                    fileData検索結果.add(new FileData(file.getName(), file));
				}
				readFolder_再帰(file);
			}
			else if(file.isFile()){
				if(file.getName().contains(検索キーワード)){
                    fileData検索結果.add(new FileData(file.getName(), file));
                    Log.d("ファイル再帰検索サンプル", file.getAbsolutePath());
				}
			}
        }
        
    }
    
	/**
	 * Returns the text after the last dot: "a.tar.gz" gives "gz", ".nomedia" gives "nomedia", and
	 * "README" or null gives "".
	 */
	public String getExtension(String filename) {
		//拡張子だけ取得
		if(filename == null) return "";
		int lastDot = filename.lastIndexOf(".");
		if(lastDot != -1) {
			return filename.substring(lastDot + 1);
		}
		return "";
	}
	
}
