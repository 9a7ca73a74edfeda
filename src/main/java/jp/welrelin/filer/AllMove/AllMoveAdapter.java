/*
 * Supplies the rows of the move dialog's folder list from a List of FileData, inflating the given
 * layout for each row and reusing the recycled view when one is passed in.
 */
package jp.welrelin.filer.AllMove;

import android.content.Context;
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
import jp.welrelin.filer.R;

public class AllMoveAdapter extends ArrayAdapter<FileData>
{
    //クラスの変数
    private Context                 context;
    private LayoutInflater          inflater;
    private int                     layoutId;
    private List<FileData>          fileDataList;
    private AllMoveDialog allMoveDialog;


    /*-----------コンストラクタ-------------*/
    public AllMoveAdapter(AllMoveDialog allMoveDialog, Context context, int resource, List<FileData> objects)
    {
        super(context, resource, objects);
        this.allMoveDialog = allMoveDialog;
        this.context = context;
        this.layoutId = resource;
        this.fileDataList = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //表示
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
            if((view==null))
            {view = inflater.inflate(layoutId, parent, false);}

            ImageView imageView     = view.findViewById(R.id.all_file_move_adapter_image_view);
            TextView  textViewTitle = view.findViewById(R.id.all_file_move_adapter_text_filename);

            //ファイル・フォルダーの表示
            FileData fileData = fileDataList.get(position);       //FileDataを取得する
            File file = fileData.getFile();               //ファイルを取得する

            //画像をセットする
            if(file.isDirectory())
            {
                // Directories get an icon picked by exact title: SD Card and Device Storage have
                // their own icons, and any other folder gets the folder icon, loaded through
                // Glide. The title is shown with a trailing slash, so DCIM shows as DCIM/. Other
                // entries are returned without setting image or text.
                if(fileData.getタイトル().equals("SD Card")){Glide.with(context).load(R.mipmap.ic_sdcard_square).into(imageView);}
                else if(fileData.getタイトル().equals("Device Storage")){Glide.with(context).load(R.mipmap.ic_smart_phone_square).into(imageView);}
                else{Glide.with(context).load(R.mipmap.ic_folder_android_yellow).into(imageView);}
                textViewTitle.setText(fileData.getタイトル()+"/");
            }


            return view;
        }

    /**
     * Every row reports id 0, and getItem reads straight from the list given to the constructor,
     * which the list listener uses to find the tapped entry.
     */
    @Override
    public long getItemId(int i) {return 0;}
    @Override
    public FileData getItem(int i) { return fileDataList.get(i);}
}
