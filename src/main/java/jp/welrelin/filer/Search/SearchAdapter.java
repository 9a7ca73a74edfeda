/*
 * Renders each search result row with a background that marks selection, an icon or image
 * thumbnail loaded through Glide, and a caption. The caption holds the entry's title and, for
 * files, the size and the image dimensions. getItem and getView index the list given to the
 * constructor directly, so the activity's changes to that list appear after notifyDataSetChanged.
 * サムネイル取得 separately looks up a MediaStore micro thumbnail by file path.
 */
package jp.welrelin.filer.Search;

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

public class SearchAdapter extends ArrayAdapter<FileData> {
        private Context context;
        private int layoutId;
        /**
         * Same list handed to ArrayAdapter; getItem and getView read it by position rather than
         * through the superclass.
         */
        private List<FileData> listFileData;
        private LayoutInflater inflater;

        public SearchAdapter(Context context, int layoutId, List<FileData> objects) {
            super(context, layoutId, objects);
            this.context  = context;
            this.layoutId = layoutId;
            this.listFileData = objects;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public FileData getItem(int position) {
            return listFileData.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets the background, icon and text to
            // overwrite what the previous row left.
            View view = convertView;
            if (convertView == null) {
                view = inflater.inflate(layoutId, parent, false);
            }
            ImageView imageView = view.findViewById(R.id.search_adapter_image_view);
            TextView text = view.findViewById(R.id.search_adapter_text_filename);

            //==================================
            //選択項目
            //==================================
            FileData fd = listFileData.get(position);
            // Yellow only while selection mode is on and the row is selected; with the mode off
            // every row is white whatever its flag says.
            if(Hensu.flag_削除項目の選択){
                if(fd.selected) view.setBackgroundColor(Color.YELLOW);
                else            view.setBackgroundColor(Color.WHITE);
            }
            else {
                view.setBackgroundColor(Color.WHITE);
            }

            //※フォルダ
            if(fd.getFile().isDirectory()){
                //------------------
                //SDカード
                //------------------
                if(fd.getタイトル().equals("SD Card")){
                    Glide.with(context).load(R.mipmap.ic_sdcard_square).into(imageView);
                }
                //------------------
                //Phone
                //------------------
                else if(fd.getタイトル().equals("Device Storage")){
                    Glide.with(context).load(R.mipmap.ic_smart_phone_square).into(imageView);
                }
                //------------------
                //フォルダ
                //------------------
                else{
                    Glide.with(context).load(R.mipmap.ic_folder_android_yellow).into(imageView);
                }
                text.setText(fd.getタイトル()+"/");
            }
            else if(fd.getFile().isFile()) {
                // 3145728 bytes gives 3.00MB.
                double ファイルサイズ= fd.getFile().length();
                double megaByte = ファイルサイズ / 1024 / 1024;
                //MB(メガバイト)変換

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the header is read: decodeFile fills outWidth, outHeight and outMimeType
                // without building a bitmap, and a null MIME type means the file could not be read
                // as an image.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fd.getFile().getAbsolutePath(), options);
                int 幅 = options.outWidth;
                int 高 = options.outHeight;
                String mimeType = options.outMimeType;

                if(mimeType==null){
                    Glide.with(context).load(R.mipmap.ic_file).into(imageView);
                }else if(mimeType != null && mimeType.contains("image")){
                    Glide.with(context).load(listFileData.get(position).getFile()).centerCrop().into(imageView);
                }else {
                    Glide.with(context).load(R.mipmap.ic_file).into(imageView);
                }

                // Ratio of the smaller to the larger value, always at most 1: 600 and 800 give
                // 0.75. When the bounds cannot be decoded, only the size is shown.
                if(mimeType==null) text.setText(fd.getタイトル()+"\n"+String.format("%.2f",megaByte)+"MB");
                else if(幅<高) text.setText(fd.getタイトル()+"\n"+String.format("%.2f",(double)幅/高)+" "+幅+"-"+高+"  "+String.format("%.2f",megaByte)+"MB");
                else      text.setText(fd.getタイトル()+"\n"+String.format("%.2f",(double)高/幅)+" "+幅+"-"+高+"  "+String.format("%.2f",megaByte)+"MB");
            }
            else{
                // A path that is neither file nor folder, e.g. one removed since the search, is
                // still drawn as a folder.
                imageView.setImageResource(R.mipmap.ic_folder_android_yellow);//フォルダ
                text.setText(fd.getタイトル()+"/");
            }
            return view;
        }


    //サムネイル取得
    public Bitmap サムネイル取得(String path) {
        Bitmap bitmap = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Images.Media.DATA + " = ?",
                new String[]{path},
                null);
        if (cursor != null && cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        }
        if (cursor != null) cursor.close();
        return bitmap;
    }

    }
