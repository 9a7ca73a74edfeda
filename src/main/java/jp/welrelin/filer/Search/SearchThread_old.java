/*
 * Searches every root in Hensu.ストレージリスト on a background thread for photos and videos, then shows
 * them in the SearchActivity list. Only files with a jpg, jpeg, mp4 or 3gp extension and a name
 * containing the keyword are collected. A folder is collected if its name contains the keyword and
 * it directly holds at least one such file. The constructor shows a spinner with a Cancel button
 * and starts the thread. run posts message 0 for a cancel or an exception, or 1 for a finished
 * walk, to a Handler on the constructing thread, which either alerts the user or installs the
 * results and then closes the spinner.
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

public class SearchThread_old extends Thread {
	/**
	 * The keyword is static and shared by every instance; each new search overwrites it.
	 */
	static String 検索キーワード = "";
	SearchActivity searchActivity = null;
	private ProgressDialog progressDialog = null;
	public boolean flag_finish = false;
	List<FileData> fileData検索結果 = new ArrayList<FileData>(); 
	/**
	 * The flag is volatile so the walking thread sees a cancel set from the dialog button.
	 */
	static volatile boolean flag_中止;

	public SearchThread_old(SearchActivity act, String 検索キーワード) {
		this.searchActivity = act;
		SearchThread_old.検索キーワード = 検索キーワード;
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
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();

		this.start();

	}

	@Override
	public void run() {
		try {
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
	 * The Handler is bound to the looper of the thread that runs the constructor, so the list and
	 * adapter are changed on that thread and not on the worker.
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
    	// A fresh list is made for each walk, so the handler only ever sees this walk's matches.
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
        	
			// Paths containing Android/data, Android/obb or Android/media are neither matched nor
			// walked into.
			if(file.getAbsolutePath().contains("Android/data") ||
					file.getAbsolutePath().contains("Android/obb") ||
					file.getAbsolutePath().contains("Android/media")
					){
				continue;
			}

			if(file.isDirectory()){
				if(file.getName().contains(検索キーワード)){
					// Only the folder's direct children are checked, and break stops at the first
					// media file, so the folder is added once. For example, a folder "trip"
					// holding a.txt and b.JPG is added once.
					File[] photoArray = file.listFiles();
					// A folder whose listing fails is treated as empty and is not added, but it is
					// still passed to readFolder_再帰, which returns when its own listing is null.
					if(photoArray == null) photoArray = new File[0];//中身の一覧が取れないフォルダ
					for(File photo:photoArray){
						if(getExtension(photo.getName()).equalsIgnoreCase("jpg") || 
								getExtension(photo.getName()).equalsIgnoreCase("jpeg") ||
								getExtension(photo.getName()).equalsIgnoreCase("mp4") ||
								getExtension(photo.getName()).equalsIgnoreCase("3gp")
								) {
		                    fileData検索結果.add(new FileData(file.getName(), file));
							break;
						}
					}
				}
				// Every folder is walked into, whether its name matched or not.
				readFolder_再帰(file);
			}
			else if(file.isFile()){
				if(file.getName().contains(検索キーワード)){
					// Because equalsIgnoreCase is used, "IMG.JPG" counts, but "clip.mp4.bak" gives
					// "bak" and does not.
					if(getExtension(file.getName()).equalsIgnoreCase("jpg") || 
							getExtension(file.getName()).equalsIgnoreCase("jpeg") ||
							getExtension(file.getName()).equalsIgnoreCase("mp4") ||
							getExtension(file.getName()).equalsIgnoreCase("3gp")
							) {
						
	                    fileData検索結果.add(new FileData(file.getName(), file));
	                    Log.d("ファイル再帰検索サンプル", file.getAbsolutePath());
					}
				}
			}
        }
        
    }
    
	/**
	 * Returns the text after the last dot, or "" when there is no dot or the name is null; for
	 * example, "a.tar.gz" gives "gz".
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
