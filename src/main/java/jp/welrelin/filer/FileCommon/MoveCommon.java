/*
 * Static helpers that move and copy files while keeping the Android media index in step with the
 * disk. They look up a MIME type from a name's extension, delete a folder tree depth first, move a
 * file with java.nio, and copy a file through FileChannels either to a plain path or into a
 * DocumentFile folder. After each move or copy has put the data in place, the source path's row is
 * removed from the MediaStore files table and the media scanner is asked to index the new path.
 * The destination is built as the target folder path plus "/" plus the source file's name.
 */
package jp.welrelin.filer.FileCommon;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import jp.welrelin.filer.Kansu_File;

public class MoveCommon {

    static public boolean flag_finish;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//MIMETYPEの取得　フルパスから
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    static public String getMIME(String url) {
        // MimeTypeMap reads the extension from the URL form of the name and looks up its
        // registered type. For an extension it has no entry for, the lookup gives null, so callers
        // can receive null rather than the empty default.
        String result = "";
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (ext != null) {
            result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return result;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//MIMETYPEの取得　FILEから
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    static public String getMIME(File file) {
        // The File is turned into a file: URI string before the extension is read, which
        // percent-encodes characters such as spaces in the name.
        String strUri = file.toURI().toString();
        String result = "";
        String ext = MimeTypeMap.getFileExtensionFromUrl(strUri);
        if (ext != null) {
            result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return result;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//フォルダ ファイルの削除 再帰
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    static public void ファイルの削除_再帰(File file) throws Exception {
        // A path that is already gone ends the call quietly, so a tree that changes during the
        // walk does not throw at this point.
        if (!file.exists())
            return;

        // Children are removed before their folder because File.delete only removes an empty
        // directory. This depth-first order is what lets the final delete succeed for folders.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File temp : files)
                ファイルの削除_再帰(temp);
        }

        file.delete();
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//Nio Fileクラスの移動のみ。同一デバイスの中のみ使える
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static boolean Move_NIO(final Context context, File sourcePath, File destPath) {
        // oldPathのフルパス file.getAbsolutePath()
        String oldPathName = sourcePath.getAbsolutePath();

        //oldPathのファイル名を取得
        String oldFileName = sourcePath.getName();

        //newPathのフルパス
        String newPathName = destPath + "/" + oldFileName;

        // oldPathNameのPathクラスを作成
        Path oldFileFPath = Paths.get(oldPathName);

        // newPathNameのPathクラスを作成
        Path newPath = Paths.get(newPathName);

        // 移動処理
        try {
            // Files.move is called without copy options, so it throws an IOException if the target
            // folder already holds a file of that name, and the method then returns false. For
            // example, source /sdcard/DCIM/a.jpg with dest /sdcard/Pictures moves to
            // /sdcard/Pictures/a.jpg.
            Files.move(oldFileFPath, newPath);
            // The media index is updated only after the move has succeeded. A failure there is
            // printed and the method still returns true, because the file is already at its new
            // place.
            try {
                Providerから削除(context, oldPathName);
                Providerに登録(context, newPathName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//Channelでファイルをコピー
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    static public Boolean Copy_Channel(final Context context, File fIn, File fOut) {
        // Starts as true, so an already existing target counts as success; only an IOException
        // during the copy turns it to false.
        Boolean 結果 = true;
        // For example, fIn /sdcard/a.txt with fOut /sdcard/Backup gives the target
        // /sdcard/Backup/a.txt.
        File dir_new = new File(fOut.getPath() + "/" + fIn.getName());
        Log.d("Copy_Folder_再帰", "" + dir_new.getName());

        // コピー先が既に存在すれば何もしない
        if (dir_new.exists()) {
            return 結果;
        }

        FileChannel ic = null, oc = null;
        // ↓のような例外処理を行う場合、必ずfinallyで元ストリームをクローズする！
        try {
            dir_new.createNewFile();
            ic = new FileInputStream(fIn).getChannel();
            oc = new FileOutputStream(dir_new).getChannel();
            // transferTo may move fewer bytes than asked, so it is called until the whole source
            // is written.
            for (long 位置 = 0; 位置 < ic.size(); ) {
                位置 += ic.transferTo(位置, ic.size() - 位置, oc);
            }

            // oldPathのフルパス file.getAbsolutePath()
            String oldPathName = fIn.getAbsolutePath();
            //newPathのフルパス file.getAbsolutePath()
            String newPathName = dir_new.getAbsolutePath();
            // The source's row is removed from MediaStore and the copy is scanned, even though the
            // source file stays on disk.
            Providerから削除(context, oldPathName);
            Providerに登録(context, newPathName);

        } catch (IOException e) {
            // A failed read or write yields false, which is returned after the finally block has
            // closed the channels.
            結果 = false;
        } finally {
            // チャンネルのクローズ
            try {
                // Each channel is closed only if it was opened, since an exception can come before
                // either assignment.
                if (ic != null) {
                    ic.close();
                }
                if (oc != null) {
                    oc.close();
                }

                //コピー先の最終更新日を、コピー元の最終更新日と同じにする
                dir_new.setLastModified(fIn.lastModified());
            } catch (IOException e) {
                // A return inside finally replaces the result from the try block, so a failure
                // while closing turns even a finished copy into false.
                return false;
            }
        }
        return 結果;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//Channelで DocumentFile へファイルをコピー
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    static public Boolean Copy_Channel_DocumentFile(final Context context, File fIn, File fOut) {
        Boolean 結果 = true;
        // Here dir_new is used only for the existence check, the media scan and the timestamp; the
        // bytes themselves are written through the DocumentFile created below.
        File dir_new = new File(fOut.getPath() + "/" + fIn.getName());
        Log.d("Copy_File_Chanenl", "" + dir_new.getName());

        // コピー先が既に存在すれば何もしない
        if (dir_new.exists()) {
            return 結果;
        }

        FileChannel ic = null, oc = null;
        ParcelFileDescriptor destFile = null;
        // ↓のような例外処理を行う場合、必ずfinallyで元ストリームをクローズする！
        try {
            // 親フォルダを取得
            DocumentFile documentFile = Kansu_File.get_documentFile(context, fOut.getAbsolutePath());
            // The new document takes the source's name and a MIME type guessed from the source's
            // extension.
            DocumentFile destDocument = documentFile.createFile(getMIME(fIn.getAbsolutePath()), fIn.getName());
            // 作成を断られたらコピーできない
            if (destDocument == null) {
                // This early return still runs the finally block, which sets the timestamp on
                // dir_new while both channels are still null.
                return false;
            }

            // 元ファイルのチャンネル
            ic = new FileInputStream(fIn).getChannel();

            // コピー先のチャンネル
            destFile = context.getContentResolver().openFileDescriptor(destDocument.getUri(), "w");
            // The "w" descriptor from the content resolver is wrapped in a FileOutputStream, so
            // the same transferTo loop used for plain paths can write into the document.
            FileOutputStream outFile = new FileOutputStream(destFile.getFileDescriptor());
            oc = outFile.getChannel();

            // コピー　一度で全部を送るとは限らないので、送り終わるまで繰り返す
            for (long 位置 = 0; 位置 < ic.size(); ) {
                位置 += ic.transferTo(位置, ic.size() - 位置, oc);
            }

            // FileChannelのクローズ
            ic.close();
            // The streams and the descriptor are closed here, before the index update, and the
            // finally block closes them again.
            outFile.close();
            destFile.close();

            // oldPathのフルパス file.getAbsolutePath()
            String oldPathName = fIn.getAbsolutePath();

            //newPathのフルパス file.getAbsolutePath()
            String newPathName = dir_new.getAbsolutePath();

            // The new document is scanned by the path built from fOut and the source name, not by
            // its content URI.
            Providerから削除(context, oldPathName);
            Providerに登録(context, newPathName);

        } catch (IOException e) {
            // Unlike the plain copy, an IOException returns false at once; the finally block still
            // runs before the method leaves.
            return false;
        } finally {
            // チャンネルのクローズ
            try {
                if (ic != null) {
                    ic.close();
                }
                if (oc != null) {
                    oc.close();
                }
                if (destFile != null) {
                    destFile.close();
                }

                //コピー先の最終更新日を、コピー元の最終更新日と同じにする
                dir_new.setLastModified(fIn.lastModified());
            } catch (IOException e) {
                return false;
            }
        }

        return 結果;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//コンテントプロバイダーからファイルを削除
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //コンテントプロバイダーから削除
    static public void Providerから削除(final Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        Uri externalUri = MediaStore.Files.getContentUri("external");
        // Images.Media.DATA is the _data column shared by all MediaStore tables, so rows for any
        // file type in the external files table match the given absolute path.
        String where = MediaStore.Images.Media.DATA + "=?";

        // The count of deleted rows is not used, so a path that has no row passes without error.
        resolver.delete(externalUri, where, new String[]{path});
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//コンテントプロバイダーにファイル登録
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    static public void Providerに登録(final Context context, String path) {
        // scanFile works asynchronously and returns before indexing ends. The null MIME array lets
        // the scanner infer the type from the file, and the empty callback means the caller is
        // never told when the scan finished.
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        //MediaScanが終わったら呼ばれる
                    }
                });
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//何もしない
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    static public void Providerから削除_エラー(final Context context, String path) {
    }

}
