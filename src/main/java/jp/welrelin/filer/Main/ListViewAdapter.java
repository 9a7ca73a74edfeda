/*
 * Renders each FileData row of the main file list. getView reuses or inflates the row layout,
 * colors it from the selection-mode flag, and picks an icon and label depending on whether the
 * File is a directory or a regular file. Images and videos get a Glide thumbnail loaded from the
 * file itself. Other files get a generic icon. A file's label also shows its side ratio,
 * height-width in pixels and size in MB, read from disk on every bind. The list given to the
 * constructor is the same one the superclass counts and getView and getItem index.
 */
package jp.welrelin.filer.Main;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu;
import jp.welrelin.filer.R;

/*******************************************************************************
 * ListViewAdapter
 * リストビューに表示する情報が処理される。
 ******************************************************************************/

public class ListViewAdapter extends ArrayAdapter<FileData>
{
    private Context context = null;
    private LayoutInflater inflater;
    private int layoutId;
    private List<FileData> listFileData;
    public MainActivity mainActivity = null;

    // コンストラクタ
    public ListViewAdapter(final Context context ,int リソースレイアウト,   List<FileData> objects)
    {
        super(context , リソースレイアウト, objects);
        this.context = context;
        // The cast means the adapter can only be built with a MainActivity context; any other
        // Context throws ClassCastException here.
        mainActivity = (MainActivity) context ;

        this.layoutId = リソースレイアウト;
        // The caller's list is kept by reference, so row lookups here and the superclass's item
        // count always refer to the same entries.
        this.listFileData = objects;
        inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup 親Ｇ)
    {
        View view = convertView;
        // A recycled row is reused as is; only a fresh one is inflated, with attachToRoot false
        // because the ListView adds the row itself.
        if (view == null )
        {
            // 特定のレイアウト（list_view_line_adapter）を使う。
            view = inflater.inflate( layoutId, 親Ｇ,false);
        }
        ImageView imageView = view.findViewById(R.id.list_view_line_adapter_image_view);
        TextView TextViewファイル名 = view.findViewById(R.id.list_view_line_adapter_text_filename);
        FileData item = listFileData.get(position);


        // The background is set in every branch because a recycled row keeps its previous color;
        // without the white cases a yellow highlight would carry over to unselected rows.
        if(Hensu.flag_削除項目の選択) {
            if(item.selected == true) {
                view.setBackgroundColor(Color.YELLOW);
            } else {
                view.setBackgroundColor(Color.WHITE);
            }
        }
        else {
            view.setBackgroundColor(Color.WHITE);
        }



        if (item.getFile().isDirectory())
        {
            // The two storage roots are recognized by their display titles, not by path, so a
            // folder that is really named "SD Card" also gets the card icon.
            if(item.getタイトル().equals("SD Card") == true) {
                Glide.with(context).load(R.mipmap.ic_sdcard_square).into(imageView);
            }
            else if(item.getタイトル().equals("Device Storage") == true) {
                Glide.with(context).load(R.mipmap.ic_smart_phone_square).into(imageView);
            }
            else {
                Glide.with(context).load(R.mipmap.ic_folder_android_yellow).into(imageView);
            }
            TextViewファイル名.setText(item.getタイトル() + "/");
        }
        else if (item.getFile().isFile())
        {
            String 拡張子;

            /////////////////////////////////////////////////////////
            // ファイル名を取得する。
            File file_obj = this.listFileData.get(position).getFile();
            // Extension matching below ignores case, so "PNG" and "png" both get a thumbnail.
            拡張子 = Kansu.ファイル名から拡張子を取得(file_obj.getName());



            // 画像・動画の場合に、サムネイル画像表示
            if (拡張子.equalsIgnoreCase("gif") || 拡張子.equalsIgnoreCase("png") || 拡張子.equalsIgnoreCase("jpg") || 拡張子.equalsIgnoreCase("jpeg")||拡張子.equalsIgnoreCase("mp4")||拡張子.equalsIgnoreCase("3gp"))
            {
                //とりあえず、using Glide
                Glide
                        .with(context)
                        .load(listFileData.get(position).getFile())
                        .centerCrop()
                        .into(imageView);
            }
            else
            {
                Glide.with(context).load(R.mipmap.ic_file).into(imageView);
            }





            // ファイルのサイズ
            double file_size =  ( item.getFile().length() / 1024.0 ) / 1024.0;



            // 画像に情報を取得する。
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
            // and outHeight. For a file it cannot decode, such as a video, both stay -1, so the
            // branch below yields ratio 1.00 and "-1--1".
            options.inJustDecodeBounds=true;
            BitmapFactory.decodeFile(item.getFile().getAbsolutePath(), options);           // 画像のサイズだけを読み込む
            int gazo_height = options.outHeight;                                             // 画像の高さを取得する。
            int gazo_width = options.outWidth;                                              // 画像の幅を取得する。



            //ファイル名
            TextViewファイル名.setText(item.getタイトル() + "\n" );


            // The ratio is always short side over long side, so it is at most 1. Example: height
            // 1080 and width 1920 take the first branch, 1080/1920 = 0.5625, and the label reads
            // "0.56 1080-1920  2.35MB". Equal sides go to the else branch and give 1.00. Height is
            // printed before width in both branches.
            double 縦横比; //縦横比（短辺÷長辺）を保存する変数

            if(gazo_height < gazo_width)
            {
                縦横比 = 	((double)gazo_height ) / (double)gazo_width;

                TextViewファイル名.append(String.format("%.2f", 縦横比)+ " " + gazo_height + "-" + gazo_width + "  "+String.format("%.2f", file_size) + "MB");
            }
            else
            {
                縦横比 = 	((double)gazo_width ) / (double)gazo_height;

                TextViewファイル名.append(String.format("%.2f", 縦横比)+ " " + gazo_height + "-" + gazo_width + "  "+String.format("%.2f", file_size) + "MB");
            }
        }
        else
        {
            // Entries that are neither directory nor regular file, such as a path that no longer
            // exists, get the folder icon set directly instead of through Glide.
            imageView.setImageResource(R.mipmap.ic_folder_android_yellow);
            TextViewファイル名.setText(item.getタイトル() + "/");
        }
        return view;
    }



    @Override
    public FileData getItem(int position)
  {
    return listFileData.get(position);
  }



    /**
     * Looks up a MediaStore image row whose DATA column equals the given full path, then fetches
     * the MICRO_KIND thumbnail for that row's _ID. It returns null when the query yields no cursor
     * or no rows.
     */
    public Bitmap サムネイル取得(String file_name) {
        // 引数として受け取ったファイルのサムネイルを取得。取得できない場合はnullを返却
        Bitmap bitmap_l = null;
        Cursor cursor = null;
        ContentResolver cr = context.getContentResolver();

        //フルパス渡して画像IDを取得
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selW = MediaStore.Images.Media.DATA + " = ?";

        // クエリ
        cursor = cr.query (uri, null, selW, new String [] {file_name} , null) ;
        long thumbId ;

        // moveToFirst is false for an empty result, leaving bitmap_l null; the cursor is still
        // closed below in both cases.
        if (cursor != null && cursor.moveToFirst()) {
            thumbId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));

            //画像をBitmapで取り出す
            bitmap_l = MediaStore.Images.Thumbnails.getThumbnail(cr, thumbId, MediaStore.Images.Thumbnails.MICRO_KIND,null);
        }
        if (cursor != null) {
            cursor.close();
        }
        return bitmap_l;
    }



}
