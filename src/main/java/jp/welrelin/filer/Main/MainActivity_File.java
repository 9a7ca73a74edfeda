/*
 * Builds the shared storage list in Hensu, with one StrageParent per internal or removable volume,
 * and decides whether card access still holds by comparing the card's identifier with the one last
 * saved in the ファイルマネージャー preferences. Two builders exist: one finds volumes by calling
 * StorageManager methods through reflection and checks card mounts against /proc/mounts, and the
 * other derives volume roots from the app's external files directories. Both reset the card count,
 * flag and directory before searching, and both set the access flag last, so an all-files-access
 * grant on Android 11 and later overrides the identifier check. Separate helpers search a tree for
 * names containing a keyword and delete files, removing their provider entries through MoveCommon
 * along the way.
 */
package jp.welrelin.filer.Main;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.File.StrageParent;
import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;

/**
 * Holds the owning activity, which supplies system services, preferences, the content resolver and
 * the flag_finish field that the provider-cleanup walk checks.
 */
public class MainActivity_File {
    MainActivity mainActivity = null;
    public MainActivity_File(MainActivity activity){
        mainActivity = activity;
    }


    //---------------------------------------------
    // ストレージのリストを作成
    //---------------------------------------------
    public void ストレージリストの作成(){
        // Cleared first so that repeated calls rebuild the list instead of appending to it; if
        // reflection throws part-way, the list keeps only the volumes added before the failure.
        Hensu.ストレージリスト.clear();

        List<String> volumes = new ArrayList<String>();
        StorageManager mStorageManager = (StorageManager) mainActivity.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumeList, getPathFile and isRemovable are looked up by name through reflection,
            // so a platform without them throws NoSuchMethodException, which the catch blocks
            // below only print.
            Method getVolumeList = mStorageManager.getClass().getDeclaredMethod("getVolumeList");
            final Object[] storageVolumes = (Object[]) getVolumeList.invoke(mStorageManager);

            // Counted afresh on every call and incremented once per mounted removable volume. The
            // card flag and directory are cleared once here, so a card found by any volume stays set.
            Hensu.外部ストレージの枚数 = 0;
            Hensu.flag_外部ストレージの有無 = false;
            Hensu.外部ストレージのディレクトリ = null;
            for (final Object volume : storageVolumes) {
                // getDeclaredMethod finds only methods declared on the volume object's own class,
                // not inherited ones.
                Method getPath = volume.getClass().getDeclaredMethod("getPathFile");
                File file = (File) getPath.invoke(volume);
                final String path = file.getAbsolutePath();

                Method isRemovableMethod = volume.getClass().getDeclaredMethod("isRemovable");
                Boolean result = (Boolean) isRemovableMethod.invoke(volume);

                // Removable volumes become 外部 entries only when mounted, while each non-removable
                // volume is stored as 内部 with no mount check; with several internal volumes,
                // 内部ストレージのディレクトリ ends up holding the last one's path.
                if (result) {
                    // Mount status comes from a substring search of /proc/mounts, so a volume is
                    // treated as mounted if any mount line contains its path.
                    if(isMountedBasePath(path)) {
                        if (!volumes.contains(path)) {
                            volumes.add("SD Card　" + path);
                            // ストレージ構造体に保存
                            StrageParent sp = new StrageParent("外部",path);
                            Hensu.ストレージリスト.add(sp);

                            Hensu.flag_外部ストレージの有無 = true;
                            Hensu.外部ストレージのディレクトリ = path;

                            // 前回のシリアルナンバーと比較
                            SharedPreferences pref = mainActivity.getSharedPreferences("ファイルマネージャー" , Context.MODE_PRIVATE);
                            String 前回のシリアルナンバー = pref.getString("前回のシリアルナンバー", "");
                            String sd_serial = "";
                            // The volume UUID serves as the card identifier, and a null UUID is
                            // kept as an empty string.
                            StorageVolume volum = mStorageManager.getStorageVolume(file);
                            String s = volum.getUuid();
                            if (s == null) {
                                Log.d("シリアル", "null");
                                sd_serial = "";
                            } else {
                                Log.d("シリアル", s);
                                sd_serial = s;
                            }
                            Log.d("シリアル", 前回のシリアルナンバー);

                            // データを保存する準備
                            SharedPreferences.Editor editor = mainActivity.getSharedPreferences("ファイルマネージャー" , Context.MODE_PRIVATE).edit();
                            // データを保存
                            editor.putString("前回のシリアルナンバー", sd_serial);
                            // The previous identifier was read before this write, so the
                            // comparison below still sees the old card, while the next call
                            // compares against this one; commit writes synchronously.
                            editor.commit();

                            // 前回のシリアルナンバーとシリアルナンバーが異なった場合はアクセス許可を取り直す。
                            if(!sd_serial.equals(前回のシリアルナンバー)) {
                                // 外部ストレージへのアクセス許可
                                Hensu.flag_外部ストレージへのアクセス許可 = false;
                            }
                            else{
                                // sd_card_uri が有効かどうか調べる。
                                if(Hensu.sd_card_uri != null && !Hensu.sd_card_uri.equals("")){
                                    Hensu.flag_外部ストレージへのアクセス許可 = true;
                                }
                                else{
                                    Hensu.flag_外部ストレージへのアクセス許可 = false;
                                }
                            }

                            // Incremented only for removable volumes that pass the mount check.
                            Hensu.外部ストレージの枚数++;
                        }
                    }
                }
                else{  // 内部ストレージの場合
                    volumes.add("Device Storage　" + path);

                    // ストレージ構造体に保存
                    StrageParent sp = new StrageParent("内部",path);
                    Hensu.ストレージリスト.add(sp);

                    Hensu.内部ストレージのディレクトリ = path;
                }
            }

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){     // 6未満の場合
            mainActivity.getExternalFilesDirs(null);
        }

        // ALL_FILES権限が付与されている場合
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Placed after the loop so that an all-files-access grant forces the flag on; without
            // the grant, the flag keeps whatever the loop set, or its earlier value if no card was
            // found.
            if(Environment.isExternalStorageManager()) {
                // 外部ストレージのアクセス許可をONにする。
                Hensu.flag_外部ストレージへのアクセス許可 = true;
            }
        }
    }

    //---------------------------------------------
    // ストレージのリストを作成
    //---------------------------------------------
    public void ストレージリストの作成_R(){
        Hensu.ストレージリスト.clear();

        File dir;
        // The primary shared storage root is added before anything else, so after this method the
        // list always starts with its single 内部 entry.
        dir = Environment.getExternalStorageDirectory();

        // 内部ストレージ
        StrageParent sp = new StrageParent("内部",dir.getAbsolutePath());
        Hensu.ストレージリスト.add(sp);




        List<String> sdCardPathList = new ArrayList<String>();

        // getExternalFilesDirs returns one app-specific directory per shared volume, with null
        // entries for volumes that are not available, and those are skipped below.
        File[] externalDirs = mainActivity.getExternalFilesDirs(null);

        Hensu.外部ストレージの枚数 = 0;
        // 取り外されたカードを残さないように、カードの有無とディレクトリを消してから探す
        Hensu.flag_外部ストレージの有無 = false;
        Hensu.外部ストレージのディレクトリ = null;
        for (File dir1 : externalDirs) {
            if (dir1 == null) continue;

            // ディレクトリからSDカードのパスを抜き出す。
            String path = dir1.getAbsolutePath().replace("/Android/data/jp.welrelin.filer/files","");

            if (Environment.isExternalStorageRemovable(dir1)) {
                // SDカードが取り付けられていると判断

                Log.d("ディレクトリのリスト", "外部　" + path);

                // 外部ストレージ
                sp = new StrageParent("外部",path);
                Hensu.ストレージリスト.add(sp);
                Hensu.flag_外部ストレージの有無 = true;
                Hensu.外部ストレージのディレクトリ = path;

                // 前回のシリアルナンバーと比較
                SharedPreferences pref = mainActivity.getSharedPreferences("ファイルマネージャー" , Context.MODE_PRIVATE);
                String 前回のシリアルナンバー = pref.getString("前回のシリアルナンバー", "");
                // Here the card's root path, not a UUID, is the identifier that is saved and
                // compared, under the same preference key that the reflection-based builder fills
                // with a UUID.
                String 現在のシリアルナンバー = Hensu.外部ストレージのディレクトリ;
                String sd_serial = Hensu.外部ストレージのディレクトリ;
                if(Hensu.外部ストレージのディレクトリ == null){
                    sd_serial = "";
                    現在のシリアルナンバー = "";
                }
                Log.d("シリアル", 前回のシリアルナンバー);


                // データを保存する準備
                SharedPreferences.Editor editor = mainActivity.getSharedPreferences("ファイルマネージャー" , Context.MODE_PRIVATE).edit();
                // データを保存
                editor.putString("前回のシリアルナンバー", sd_serial);
                editor.commit();

                // 前回のシリアルナンバーとシリアルナンバーが異なった場合はアクセス許可を取り直す。
                if(!現在のシリアルナンバー.equals(前回のシリアルナンバー)) {
                    // 外部ストレージへのアクセス許可
                    Hensu.flag_外部ストレージへのアクセス許可 = false;
                }
                else{
                    // sd_card_uri が有効かどうか調べる。
                    if(Hensu.sd_card_uri != null && !Hensu.sd_card_uri.equals("")){
                        Hensu.flag_外部ストレージへのアクセス許可 = true;
                    }
                    else{
                        Hensu.flag_外部ストレージへのアクセス許可 = false;
                    }
                }

                Hensu.外部ストレージの枚数++;
            }
            else{
                // 内部ストレージ
                Hensu.内部ストレージのディレクトリ = path;
            }
        }

        // ALL_FILES権限が付与されている場合
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(Environment.isExternalStorageManager()) {
                // 外部ストレージのアクセス許可をONにする。
                Hensu.flag_外部ストレージへのアクセス許可 = true;
            }
        }

        return;
    }

    //---------------------------------------------
    // 引数に渡された path が マウントされているか調べる。
    //---------------------------------------------
    private boolean isMountedBasePath(final String path) {
        // Returns true at the first /proc/mounts line that contains path as a substring; a missing
        // file, or an I/O error before any match, yields false, and the finally block closes the
        // reader in every case.
        final File f = new File("/proc/mounts");
        if (f.exists() == false) {
            return false;
        }
        BufferedReader reader = null;
        String line = null;
        boolean isMounted = false;
        try {
            reader = new BufferedReader(new FileReader(f));
            while ((line = reader.readLine()) != null) {
                if (line.contains(path)) {
                    isMounted = true;
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isMounted;
    }


    //----------------------------------------------------------------------
    // ファイルを再帰的に探索
    // /Folder
    // /Folder/Images
    // /Folder/Images/2020_08
    // /Folder/Images/2020_08/jjj1111.jpg
    //
    // dir : 探索するディレクトリ
    // keyword : 探すファイル名に含まれるキーワード
    //----------------------------------------------------------------------
    public List<FileData> ファイルを再帰的に探索(String dir, String keyword){
        // Walks the tree depth-first with an explicit stack instead of recursion, and children pop
        // in reverse listFiles order, so results are not sorted. Directories, including the start
        // directory, match on the keyword alone. For example, keyword 2020 on the sample tree
        // returns /Folder/Images/2020_08 but not jjj1111.jpg. An empty keyword matches every
        // directory and every media file.
        List<FileData> ret = new ArrayList<FileData>();

        // 探すべきファイル/フォルダを保存するためのスタックの作成
        Stack<File> folder = new Stack<File>();

        // 初期位置の設定
        folder.add(new File(dir));

        // 現在のフォルダの保存
        File current_dir = null;

        // 探索開始
        while(!folder.isEmpty()){
            // フォルダ・ファイルの取得
            current_dir = folder.pop();

            // ファイルの場合
            if(current_dir.isFile()){
                // ファイルが目的のものかどうかを判断
                if(current_dir.getName().contains(keyword)) {
                    // Only all-lower or all-upper extensions match, so a name ending in .Jpg is
                    // skipped.
                    if (current_dir.getName().endsWith(".jpg") || current_dir.getName().endsWith(".jpeg")
                    || current_dir.getName().endsWith(".mp4") || current_dir.getName().endsWith(".3gp")
                    || current_dir.getName().endsWith(".JPG") || current_dir.getName().endsWith(".JPEG")
                    || current_dir.getName().endsWith(".MP4") || current_dir.getName().endsWith(".3GP")){
                        ret.add(new FileData(current_dir.getName(),current_dir));
                    }
                }
            }
            // フォルダの場合
            else if(current_dir.isDirectory()) {
                if(current_dir.getName().contains(keyword)){
                    ret.add(new FileData(current_dir.getName(),current_dir));
                }

                // listFiles returns null for an unreadable directory, and its contents are then
                // skipped without error.
                File[] children = current_dir.listFiles();
                if(children != null){
                    for(File tempFile : children){
                        folder.push(tempFile);
                    }
                }
            }
        }
        return ret;
    }

    //***********************************************************
    //
    // ファイルの削除
    //
    //
    //***********************************************************
    public void ファイルの削除(String to_filepath){
        // Paths on the external card have their provider entries removed first, while the files
        // can still be walked, and are then deleted through DocumentFile. Other paths are walked
        // and deleted with File.
        if(Kansu_File.外部かどうかの判定(to_filepath)){
            // When get_documentFile returns null, nothing is deleted and no provider entries are
            // removed.
            DocumentFile documentFile = Kansu_File.get_documentFile(mainActivity, to_filepath);
            if(documentFile != null){
                if (documentFile != null) {
                    データベースのみ削除_再帰(new File(to_filepath));
                    documentFile.delete();
                }
            }
        }
        else{
            // 通常の方法でディレクトリを再帰的に削除
            File dir = new File(to_filepath);
            if(dir.exists()){
                // Reached only for paths that exist, so a missing path is a silent no-op.
                ファイルの削除_再帰(dir);
            }
        }
    }


    /**
     * Post-order walk that passes each child, then the path itself, to MoveCommon.Providerから削除
     * without deleting anything on disk; every level returns at once when flag_finish is set, so
     * the walk stops early.
     */
    public void データベースのみ削除_再帰(File dir){
        // 削除ボタンを押さないで、アプリを閉じた場合
        if(mainActivity.flag_finish){
            return;
        }

        if(!dir.exists()){
            return;
        }

        if(dir.isDirectory()){
            File[] files = dir.listFiles();
            if(files != null){
                for(File file : files){
                    データベースのみ削除_再帰(file);
                }
            }
        }

        MoveCommon.Providerから削除(mainActivity, dir.getAbsolutePath());
    }


    /**
     * Deletes bottom-up because File.delete removes a directory only when it is already empty;
     * each entry's provider record is removed just before its own file.
     */
    private void ファイルの削除_再帰(File dir){
        if(!dir.exists()){
            return;
        }

        if(dir.isDirectory()){
            File[] files = dir.listFiles();
            if(files != null){
                for(File file : files){
                    ファイルの削除_再帰(file);
                }
            }
        }

        MoveCommon.Providerから削除(mainActivity, dir.getAbsolutePath());
        dir.delete();
    }

    /**
     * Queries the MediaStore DATA column for uri and returns the first row's value, or null when
     * the cursor has no rows.
     */
    public String getRealPathFromURI(Uri uri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        ContentResolver resolver = mainActivity.getContentResolver();
        Cursor cursor = resolver.query(uri, proj, null, null, null);
        String path = null;
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            path = cursor.getString(column_index);
        }
        cursor.close();
        return path;
    }


    //-----------------------------------------------------------------------
    // アンドロイド5以上でディレクトリ取得
    //-----------------------------------------------------------------------
    public static List<String> アンドロイド5以上でディレクトリ取得_サンプル(Context context) {
        // Collects the app-specific files directory on each removable volume, skipping null
        // entries and duplicates; unlike ストレージリストの作成_R it keeps the full app directory rather than
        // the volume root and changes no shared state.
        List<String> list = new ArrayList<String>();
        File[] externalDirs = context.getExternalFilesDirs(null);
        for (File dir : externalDirs) {
            if (dir == null) continue;
            String path = dir.getAbsolutePath();
            if (Environment.isExternalStorageRemovable(dir) && !list.contains(path))
                list.add(path);
        }

        return list;
    }

}
