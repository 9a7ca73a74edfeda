package jp.welrelin.filer.File;

import java.io.File;

/**
 * One storage root of Hensu.ストレージリスト: internal ("内部") or the SD card ("外部"), with its
 * path.
 */
public class StrageParent {
    // "内部" または "外部"
    public String 内部外部;
    // ルートのパス
    public String dir;
    // ルートのフォルダ
    public File file;

    public StrageParent(String 内部外部, String path) {
        this.内部外部 = 内部外部;
        this.dir = path;
        this.file = new File(path);
    }
}
