package jp.welrelin.filer.FileCommon;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import jp.welrelin.filer.Kansu_File;

/**
 * Copies a file into a destination folder and registers the copy with the MediaStore. Unlike the
 * move versions in MoveCommon, the source and its MediaStore row are left as they are.
 */
public class CopyCommon {

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//Nio Fileクラスでコピー
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static boolean Copy_NIO(final Context context, File sourcePath, File destPath) {
        //newPathのフルパス
        String newPathName = destPath + "/" + sourcePath.getName();

        try {
            // An existing target throws, so this returns false. COPY_ATTRIBUTES keeps the last
            // modified date, as a move does.
            Files.copy(Paths.get(sourcePath.getAbsolutePath()), Paths.get(newPathName), StandardCopyOption.COPY_ATTRIBUTES);
            MoveCommon.Providerに登録(context, newPathName);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//Channelで DocumentFile へファイルをコピー
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
    static public Boolean Copy_Channel_DocumentFile(final Context context, File fIn, File fOut) {
        File dir_new = new File(fOut.getPath() + "/" + fIn.getName());

        // コピー先が既に存在すれば何もしない
        if (dir_new.exists()) {
            return true;
        }

        try {
            // 親フォルダのDocumentFileにコピー先のファイルを作成
            DocumentFile documentFile = Kansu_File.get_documentFile(context, fOut.getAbsolutePath());
            DocumentFile destDocument = documentFile.createFile(MoveCommon.getMIME(fIn.getAbsolutePath()), fIn.getName());
            // 作成を断られたらコピーできない
            if (destDocument == null) {
                return false;
            }

            // Every channel and the descriptor are closed before the MediaStore update, so the
            // scanner sees the finished file.
            try (FileChannel ic = new FileInputStream(fIn).getChannel();
                 ParcelFileDescriptor destFile = context.getContentResolver().openFileDescriptor(destDocument.getUri(), "w");
                 FileChannel oc = new FileOutputStream(destFile.getFileDescriptor()).getChannel()) {
                // transferTo may move fewer bytes than asked, so it is called until the whole
                // source is written.
                for (long 位置 = 0; 位置 < ic.size(); ) {
                    位置 += ic.transferTo(位置, ic.size() - 位置, oc);
                }
            }

            //コピー先の最終更新日を、コピー元の最終更新日と同じにする
            dir_new.setLastModified(fIn.lastModified());

            MoveCommon.Providerに登録(context, dir_new.getAbsolutePath());
        } catch (IOException e) {
            return false;
        }

        return true;
    }
}
