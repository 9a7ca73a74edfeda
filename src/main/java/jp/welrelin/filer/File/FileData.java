package jp.welrelin.filer.File;

import java.io.File;

/**
 * One entry of a file list: the title shown, the file, and whether it is selected. Entries sort
 * by title.
 */
public class FileData implements Comparable<FileData> {
    // 表示する名前
    public String title;
    // ファイル
    public File file;
    // 選択されているかどうか（新しい項目は選択されていない）
    public boolean selected = false;

    public FileData(String title, File file) {
        this.title = title;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getタイトル() {
        return title;
    }

    public void setタイトル(String title) {
        this.title = title;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Orders by title, so "Device Storage" comes before "SD Card".
     */
    @Override
    public int compareTo(FileData other) {
        return title.compareTo(other.title);
    }
}
