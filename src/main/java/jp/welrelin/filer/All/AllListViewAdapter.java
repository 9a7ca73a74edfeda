/*
 * Binds each FileData to a list row with an icon and a text block. Selected rows turn yellow while
 * selection mode is on. Directories show a folder icon. Files that BitmapFactory reads as images
 * show the picture itself, and other files show a file icon. Under the name of every regular file,
 * the text adds the short-to-long side ratio, the height and width, and the size in megabytes.
 * サムネイル取得 is a separate helper that looks up a MediaStore thumbnail for a path.
 */
package jp.welrelin.filer.All;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.R;

public class AllListViewAdapter extends ArrayAdapter<FileData> {
    private Context context;
    private LayoutInflater inflater;
    private int layoutId;
    private List<FileData> fileDataList;

    public AllListViewAdapter(Context context, int layoutId, List<FileData> fileDataList) {
        super(context, layoutId, fileDataList);
        this.context = context;
        this.layoutId = layoutId;
        this.fileDataList = fileDataList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public FileData getItem(int position) {
        return fileDataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Views are recycled, so the background is assigned on every path; a reused row would
        // otherwise keep the colour of its previous item.
        if (convertView == null) {
            view = this.inflater.inflate(this.layoutId, parent, false);
        } else {
            view = convertView;
        }

        ImageView listViewAdapterImage = view.findViewById(R.id.all_pictures_list_view_adapter_image);
        TextView listViewAdapterTextFilename = view.findViewById(R.id.all_pictures_list_view_adapter_filename);

        FileData fileData = fileDataList.get(position);

        if (Hensu.flag_削除項目の選択 == true) {
            if (fileData.selected == true) {
                view.setBackgroundColor(Color.YELLOW);
            } else {
                view.setBackgroundColor(Color.WHITE);
            }

        } else {
            view.setBackgroundColor(Color.WHITE);
        }


        // The last branch catches entries that are neither directory nor file, for example paths
        // deleted after the list was built, and shows them as folders.
        if(fileData.getFile().isDirectory()==true) {
            Glide.with(context)
                    .load(R.mipmap.ic_folder_android_yellow)
                    .centerCrop()
                    .into(listViewAdapterImage); //ImageViewに画像を表示する

            //タイトルを表示する
            listViewAdapterTextFilename.setText(fileData.getタイトル());

        } else if(fileData.getFile().isFile()==true) {
            // Bytes are divided by 1024 twice. Example: 3,145,728 bytes gives 3.00 MB.
            double ファイルサイズMB = (double) fileData.getFile().length() / 1024 / 1024;
            BitmapFactory.Options opts = new BitmapFactory.Options();

            opts.inJustDecodeBounds = true;	//opts.inJustDecodeBoundsをtrueにすると画像本体のデコードは行なわず画像サイズの取得のみを行うことができます。
            // With inJustDecodeBounds only the header is parsed. outHeight and outWidth are -1
            // when the file cannot be decoded. In that case the else branch below prints 1.00 and
            // "-1--1".
            BitmapFactory.decodeFile(fileData.getFile().getAbsolutePath(), opts);

            int srcHeight 	= opts.outHeight;//高さ
            int srcWidth 	= opts.outWidth;//幅
            String srcMimeType =opts.outMimeType;
            if(srcMimeType ==null){
                Glide.with(context).load(R.mipmap.ic_file).into(listViewAdapterImage);
            }else if(srcMimeType!=null && srcMimeType.contains("image")==true){
                Glide.with(context).load(fileDataList.get(position).getFile()).centerCrop().into(listViewAdapterImage);
            }else{
                Glide.with(context).load(R.mipmap.ic_file).into(listViewAdapterImage);

            }

            //タイトルを表示する
            if(srcHeight<srcWidth){
                // The shorter side is always the numerator, so the ratio never exceeds 1. Example:
                // height 1080 and width 1920 give "0.56 1080-1920". String.format uses the default
                // locale, so some locales print a decimal comma.
                listViewAdapterTextFilename.setText(fileData.getタイトル() + "\n"+String.format("%.2f",(double)srcHeight/srcWidth)+" "+srcHeight+"-"+srcWidth+"  "+ String.format("%.2f", ファイルサイズMB) + "MB");

            }else {
                // This covers portrait and square images. Example: height 1920 and width 1080 give
                // "0.56 1920-1080"; height is always printed first.
                listViewAdapterTextFilename.setText(fileData.getタイトル() + "\n"+String.format("%.2f",(double)srcWidth/srcHeight)+" "+srcHeight+"-"+srcWidth+"  "+ String.format("%.2f", ファイルサイズMB) + "MB");
            }

        }else{
            Glide.with(context)
                    .load(R.mipmap.ic_folder_android_yellow)
                    .centerCrop()
                    .into(listViewAdapterImage); //ImageViewに画像を表示する

            //タイトルを表示する
            listViewAdapterTextFilename.setText(fileData.getタイトル());
        }

        return view;
    }

    /**
     * Finds the MediaStore image row whose DATA column equals the exact path and returns its
     * MICRO_KIND thumbnail. It returns null when the query yields no cursor or no row. The cursor
     * is closed on both paths.
     */
    public Bitmap サムネイル取得(String filePath){
        ContentResolver cr = context.getContentResolver();
        //該当画像の情報を取得するCursor
        Cursor cursor = cr.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,//外部ストレージの画像が対象
                null, // projection
                MediaStore.Images.Media.DATA + " = ?", // where句
                new String[]{filePath}, // where句の条件の内の?に該当する値
                null); //sortOrder

        Bitmap bitmap = null;

        //該当画像の情報が無ければnullをセットする
        if(cursor == null || !cursor.moveToFirst()){
            bitmap = null;
            if(cursor != null) cursor.close();
        }else{
            //画像データのIDを取得
            long id = cursor.getLong( cursor.getColumnIndex( MediaStore.Images.ImageColumns._ID));
            //認識したIDの画像からその画像のサムネイルデータを所得
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            cursor.close();
        }
        return bitmap;
    }


}
