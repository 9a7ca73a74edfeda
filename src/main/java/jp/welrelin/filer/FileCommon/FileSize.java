package jp.welrelin.filer.FileCommon;

import java.io.File;
import java.util.List;

import jp.welrelin.filer.File.FileData;

/**
 * Counts the regular files under the selected entries of a list, recursively. The threads use the
 * count as the maximum of their progress bars.
 */
public class FileSize {

    // 選択された項目の下にある通常のファイルの数
    public int ファイル数 = 0;

    /**
     * Counts afresh on every call, because each thread keeps one static instance for all its runs.
     */
    public void ファイルサイズの取得(List<FileData> fileDataList) {
        ファイル数 = 0;
        for (FileData fileData : fileDataList) {
            //選択されたものだけ数える
            if (fileData.selected) {
                ファイル数_再帰(fileData.getFile());
            }
        }
    }

    /**
     * Adds one per regular file at or below file; folders add nothing themselves.
     */
    private void ファイル数_再帰(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles() returns null for unreadable directories
            if (files != null) {
                for (File child : files) {
                    ファイル数_再帰(child);
                }
            }
        } else if (file.isFile()) {
            ファイル数++;
        }
    }
}
