package jp.welrelin.filer.File;

/**
 * One button of the breadcrumb bar: its label and the folder it opens.
 */
public class TitlePath {
    // ボタンの表示
    public String title;
    // 開くフォルダのパス
    public String path;

    public TitlePath(String title, String path) {
        this.title = title;
        this.path = path;
    }
}
