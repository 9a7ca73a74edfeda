package jp.welrelin.filer.FileCommon;

import android.content.Context;

import java.util.List;

import jp.welrelin.filer.File.FileData;

/**
 * Removes from the media store (the "database" in this code) the rows of listed entries whose files
 * are gone.
 */
public class DeleteDatabase {

    Context context = null;

    public DeleteDatabase(Context context) {
        this.context = context;
    }

    /**
     * Entries whose file still exists keep their rows.
     */
    public void データベースから削除(List<FileData> fileDataList) {
        for (FileData fileData : fileDataList) {
            //無くなったファイルをProviderから削除
            if (!fileData.getFile().exists()) {
                MoveCommon.Providerから削除(context, fileData.getFile().getAbsolutePath());
            }
        }
    }
}
