/*
 * Binds each entry of the given FileData list to a grid cell. While selection mode is on, a
 * selected entry gets a yellow background. A directory gets a folder icon, a file whose header
 * BitmapFactory reads as an image MIME type is loaded by Glide from the file itself, and any other
 * file gets a generic file icon. Every image is requested at one square size worked out once in
 * the constructor from the display width. getCount and getItem read the stored list directly, so
 * edits made to that list elsewhere show after notifyDataSetChanged.
 */
package jp.welrelin.filer.All;

import android.content.Context;
import android.graphics.BitmapFactory;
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
import jp.welrelin.filer.R;

public class AllGridViewAdapter extends ArrayAdapter<FileData> {
    private Context context=null;
    private AllActivity allPicturesActivity=null;
    private LayoutInflater inflater;
    List<FileData> fileDataList=null;
    private int layoutId;
    private int ScreenWHalf = 0;

    public AllGridViewAdapter(Context context, int textViewResourceId, List<FileData> objects) {
        super(context, textViewResourceId, objects);
        this.context=context;

        // The context must be an AllActivity, because the cast throws ClassCastException otherwise
        // and flag_縦 is read from it just below.
        allPicturesActivity=(AllActivity)context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutId=textViewResourceId;
        fileDataList=objects;

        // ScreenWHalf becomes the square side passed to Glide's override for every cell, and it is
        // measured only here, so it keeps the value from construction. Example: a display 1080
        // pixels wide gives 540 when flag_縦 is true and 270 otherwise. If no WindowManager is
        // returned, the value stays 0.
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display disp = windowManager.getDefaultDisplay();
            Point size = new Point();
            disp.getSize(size);
            if(allPicturesActivity.flag_縦==true){
                ScreenWHalf = size.x/2;
                Log.d("debug", "ScreenWidthHalf="+ScreenWHalf);
            }else {
                ScreenWHalf = size.x / 4;
                Log.d("debug", "ScreenWidthHalf="+ScreenWHalf);
            }
        }
    }

    @Override
    public int getCount() {
        return fileDataList.size();
    }

    @Override
    public FileData getItem(int position) {
        return fileDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; the listeners work from the
        // position instead.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused and only a null convertView is inflated. For that reason the
        // background is set on every path below; otherwise a reused cell would keep the yellow of
        // the row it showed before.
        if ( convertView == null ){
            convertView = this.inflater.inflate(this.layoutId, parent, false);
        }

        ImageView gridViewAdapterImage=convertView.findViewById(R.id.all_pictures_grid_view_adapter_image);
        TextView gridViewAdapterTextFilename=convertView.findViewById(R.id.all_pictures_grid_view_text_filename);


        FileData data = fileDataList.get(position);
        if(Hensu.flag_削除項目の選択==true) {
            if(data.selected==true){
                convertView.setBackgroundColor(Color.YELLOW);
            }else{
                convertView.setBackgroundColor(Color.WHITE);
            }
        }else{
            convertView.setBackgroundColor(Color.WHITE);
        }



        // There are three cases: a directory, a regular file, and neither, such as a path that no
        // longer exists. The first and last cases both show the folder icon.
        if (data.getFile().isDirectory() == true) {
            Glide.with(context)
                    .load(R.mipmap.ic_folder_android_yellow)
                    .override(ScreenWHalf,ScreenWHalf)
                    .centerCrop()
                    .into(gridViewAdapterImage); //ImageViewに画像を表示する

            //タイトルを表示する
            gridViewAdapterTextFilename.setText(data.getタイトル() );

        } else if(data.getFile().isFile()==true){

            // Only the header is read here, so this check is cheap even for large files.
            // outMimeType stays null when BitmapFactory cannot decode the file, which sends
            // unreadable files and non-images to the generic icon.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;	//opts.inJustDecodeBoundsをtrueにすると画像本体のデコードは行なわず画像サイズの取得のみを行うことができます。

            BitmapFactory.decodeFile(data.getFile().getAbsolutePath(), opts);
            String srcMimeType 	= opts.outMimeType;//MIMEタイプ デコードできない場合はnullになる
            if(srcMimeType==null){
                Glide.with(context)
                        .load(R.drawable.ic_file_512)
                        .override(ScreenWHalf,ScreenWHalf)
                        .centerCrop()
                        .into(gridViewAdapterImage); //ImageViewに画像を表示する

            }else if(srcMimeType!=null && srcMimeType.contains("image")==true){
                // The match uses contains, so any type such as "image/jpeg" or "image/png"
                // qualifies. Glide decodes the File and crops it to fill the square.
                Glide.with(context)
                        .load(fileDataList.get(position).getFile())
                        .override(ScreenWHalf,ScreenWHalf)
                        .centerCrop()
                        .into(gridViewAdapterImage); //ImageViewに画像を表示する
            }else{
                Glide.with(context)
                        .load(R.drawable.ic_file_512)
                        .override(ScreenWHalf,ScreenWHalf)
                        .centerCrop()
                        .into(gridViewAdapterImage); //ImageViewに画像を表示する
            }

            //タイトルを表示する
            gridViewAdapterTextFilename.setText(data.getタイトル() );

        }else{
            Glide.with(context)
                    .load(R.mipmap.ic_folder_android_yellow)
                    .override(ScreenWHalf,ScreenWHalf)
                    .centerCrop()
                    .into(gridViewAdapterImage); //ImageViewに画像を表示する

            //タイトルを表示する
            gridViewAdapterTextFilename.setText(data.getタイトル());
        }
        return convertView;

    }
}
