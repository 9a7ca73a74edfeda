/*
 * Fills the main grid with one cell per FileData. Storage roots get a fixed icon, folders a folder
 * icon with the name and a trailing slash, images and videos a Glide thumbnail of the file itself,
 * and other files a generic icon with the name. At construction it reads the screen orientation,
 * sets the grid to two columns in portrait or four in landscape, and records the orientation in
 * shared Hensu state. From this it derives the square cell size that every Glide load uses. Cell
 * backgrounds follow the shared selection-mode flag and each item's selected field, which
 * GridViewListener toggles.
 */
package jp.welrelin.filer.Main;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu;
import jp.welrelin.filer.R;

public class GridViewAdapter extends ArrayAdapter<FileData> {
    public MainActivity mainActivity = null;
    private int layoutId;
    private List<FileData> listFileData; //フォルダなどのオブジェクト
    private LayoutInflater inflater;
    /**
     * Side in pixels of each square thumbnail: the screen width divided by the column count. It
     * stays 0 if no WindowManager is found or the stored orientation is neither "縦" nor "横".
     */
    private int ScreenWHalf = 0;

    public GridViewAdapter(MainActivity context, int layResId, List<FileData> objects) {
        // The same list object is handed to ArrayAdapter and kept in listFileData, so getView
        // reads the list the adapter counts.
        super(context, layResId, objects);
        mainActivity = context;
        inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = layResId;
        this.listFileData = objects;

        //画面の向きを調べる　１の場合縦、２の場合横
        int orientation = context.getResources().getConfiguration().orientation;
        // Only portrait and landscape are handled; for any other value the column count and
        // Hensu.端末の向き keep whatever they held before.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //縦
            context.gridview_main.setNumColumns(2);
            Hensu.端末の向き = "縦";

        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横
            context.gridview_main.setNumColumns(4);
            Hensu.端末の向き = "横";
        }
//        /////////////////////////////////////////////////////////////////////////////////////////////////////////////
//デバイスの幅を取得(定数としてピクセル）
//////////////////////////////////////////////////////////////////////////////////////////////////////////////

        WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
// デフォルトのディスプレイを取得.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int screenWidth = 0;
            // The branch follows the stored string, so the divisor matches the column count chosen
            // above. For example, a 1080-pixel-wide portrait screen gives 1080 / 2 = 540, and a
            // 2400-pixel landscape width gives 2400 / 4 = 600.
            if (Hensu.端末の向き.equals("縦")) {
                // 画面の幅
                screenWidth = size.x;
                ScreenWHalf = screenWidth / 2;
                Log.d("debug", "flag_縦==true ScreenWidthHalf=" + ScreenWHalf);
            } else if (Hensu.端末の向き.equals("横")) {
                // 画面の幅
                screenWidth = size.x;
                ScreenWHalf = screenWidth / 4;
                Log.d("debug", "flag_縦==false ScreenWidthHalf=" + ScreenWHalf);
            }
        }
    }

    // getViewからデーター（文字やイメージ）を取得して表示させていく
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is a recycled cell when the grid supplies one. Every visual property below
        // is therefore set on each call so that nothing carries over from another position.
        View view = convertView;
        Log.d("チックonButton戻る", "View getView(final int position, View convertView, ViewGroup parent)");

        if (view == null) {
            // 区画の中のレイアウトを読み込み
            // ほんとはpositionによって区画のレイアウトを変えることもできる
            view = inflater.inflate(layoutId, parent, false);
        }
//        /////////////////////////////////////////////////////////////////////////////////////////////////////////////
//レイアウトと表示画像の事前設定
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //レイアウトからImageView,TextViewを取得
        ImageView imageView = view.findViewById(R.id.list_view_grid_adapter_image_view);
        TextView textView = view.findViewById(R.id.list_view_grid_adapter_text_filename);
        // 再利用されたセルに前の項目の名前が残らないように、名前を表示しない項目のために空にしておく
        textView.setText("");

        //OjbectのFileDataを取得
        FileData data = listFileData.get(position);

        // 選択状態に応じて背景色を変える
        if (Hensu.flag_削除項目の選択) {
            // 削除項目が選ばれたなら
            if (data.selected) {
                // Yellow marks a selected item only while selection mode is on; outside that mode
                // every cell is white, whatever its selected field says.
                view.setBackgroundColor(Color.YELLOW);
            } else {
                view.setBackgroundColor(Color.WHITE);
            }

        } else {
            view.setBackgroundColor(Color.WHITE);
        }

        //////////////////////////////////////////////////////////////////////////////////////////////////////////////
//ファイル　or ファルダ　or　画像ファイルで表示変更
//////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // ファイルがディレクトリの場合（フォルダの場合)
        if (data.getFile().isDirectory()) {
            // SDカードの場合
            if (data.getタイトル().equals("SD Card")) {
                // Storage roots are recognised by their title text rather than their path, and
                // these two titles show an icon with no caption.
                Glide.with(mainActivity).load(R.mipmap.ic_sdcard_square).override(ScreenWHalf, ScreenWHalf).centerCrop().into(imageView);
            }
            // 端末の場合
            else if (data.getタイトル().equals("Device Storage")) {
                Glide.with(mainActivity).load(R.mipmap.ic_smart_phone_square).override(ScreenWHalf, ScreenWHalf).centerCrop().into(imageView);
            }
            // その他のディレクトリは（フォルダ）
            else {
                //画像をセット
                Glide.with(mainActivity).load(R.mipmap.ic_folder_android_yellow).override(ScreenWHalf, ScreenWHalf).centerCrop().into(imageView);
                //フォルダ名を表示させる
                textView.setText(data.getタイトル() + "/");

            }
        }
        // ファイルの場合 ファイルアイコンをセットさせる。
        else if (data.getFile().isFile()) {
            // The extension is compared case-insensitively, so both IMG.JPG and clip.Mp4 get a
            // thumbnail of their own content.
            String 拡張子 = Kansu.ファイル名から拡張子を取得(data.getFile().getName());
            //拡張子が画像・動画の場合はファイルそのものを表示
            if (拡張子.equalsIgnoreCase("gif") ||
                    拡張子.equalsIgnoreCase("png") ||
                    拡張子.equalsIgnoreCase("jpg") ||
                    拡張子.equalsIgnoreCase("jpeg") ||
                    拡張子.equalsIgnoreCase("mp4") ||
                    拡張子.equalsIgnoreCase("3gp")
            ) {
                // Glide is given the File directly and scales what it decodes to a ScreenWHalf
                // square with a centre crop.
                Glide.with(mainActivity).load(listFileData.get(position).getFile()).override(ScreenWHalf, ScreenWHalf).centerCrop().into(imageView);
            }
            // 拡張子が画像以外の場合はこっち
            else {
                Glide.with(mainActivity).load(R.drawable.ic_file_512).override(ScreenWHalf, ScreenWHalf).centerCrop().into(imageView);
                //ファイル名を表示させる
                textView.setText(data.getタイトル());

            }
        }
        return view;
    }
}
