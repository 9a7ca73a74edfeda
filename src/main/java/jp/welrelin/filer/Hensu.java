package jp.welrelin.filer;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.welrelin.filer.File.StrageParent;

/**
 * The app's shared state, kept in static fields that every screen reads and writes.
 */
public class Hensu {
    // 表示中のディレクトリ（""はストレージの一覧）。Kansu.プリファレンスの読込で前回の値に戻す
    public static String 現在のディレクトリ = "";
    // メイン画面の表示方法 "List" / "Grid" / "Scroll"
    public static String MainListOrGrid = "List";
    // All画面の表示方法 "List" / "Grid"
    public static String AllListOrGrid = "List";
    // 選択モード中かどうか
    public static boolean flag_削除項目の選択 = false;
    // 言語の判定用。どこからも設定されないので端末の既定のロケール
    public static Locale 使用国 = Locale.getDefault();
    // ストレージの一覧（内部と外部）。MainActivity_Fileが作り直す
    public static List<StrageParent> ストレージリスト = new ArrayList<StrageParent>();
    // SDカードへの書き込みが許可されているかどうか
    public static boolean flag_外部ストレージへのアクセス許可 = false;
    // SDカードのツリーURI（許可がなければnull）
    public static Uri sd_card_uri = null;
    // SDカードが入っているかどうか
    public static boolean flag_外部ストレージの有無 = false;
    // ビューアーに渡す写真・動画のフルパス
    public static String 表示中の写真のフルファイル名;
    // SDカードのルートのパス（カードがなければnull）
    public static String 外部ストレージのディレクトリ = null;
    // 内部ストレージのルートのパス
    public static String 内部ストレージのディレクトリ;
    // 端末の向き "縦" / "横"
    public static String 端末の向き = "縦";
    // SDカードの枚数
    public static int 外部ストレージの枚数 = 0;
    // ディスプレーの幅と高さ（ピクセル）
    public static int ディスプレーの幅 = 0;
    public static int ディスプレーの高さ = 0;
    // アプリのデータベース
    public static SQLiteDatabase DB;
    // 検索画面のキーワード
    public static String 検索キーワード = "";
    // 写真ビューアーの呼び出し元
    public static String Photoの呼び出し元;
    // 画面の密度（Kansu.DPI_計算）
    public static float dpi倍率;
    public static boolean flag_home = false;
    // カメラを起動した日時
    public static Date 最後に撮られた写真の日付;
    // カメラを起動する前の一番新しい写真の_ID（Kansu.最後に撮られた写真のIDを取得）
    public static long 最後に撮られた写真のID;
}
