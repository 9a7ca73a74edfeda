/*
 * MoveAdapter turns a list of FileData into rows of name and icon for a move dialog's list.
 * getView reuses a recycled row when one is given and fills it from the entry at that position.
 * Directories get an icon loaded through Glide and a trailing "/", while other entries get no
 * icon.
 */
package jp.welrelin.filer.MainMove;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.R;

public class MoveAdapter extends ArrayAdapter<FileData> {
    private MoveDialog fileMoveDialog;
    private Context context;
    private LayoutInflater inflater;
    private int layoutId;
    private List<FileData> fileDataList;

    /**
     * getView and getItem read this list field directly, and it is the same list handed to the
     * ArrayAdapter superclass.
     */
    public MoveAdapter(MoveDialog fileMoveDialog, Context context, int layoutId, List<FileData> objects) {
        super(context, layoutId, objects);
        this.fileMoveDialog = fileMoveDialog;
        this.context = context;
        this.layoutId = layoutId;
        this.fileDataList = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null)
        {
            // Passing false takes layout params from parent without attaching the row, since the
            // list view adds the returned row itself.
            convertView = inflater.inflate(layoutId ,parent, false);
        }

        // サムネイル用のImageView
        ImageView imageView = convertView.findViewById(R.id.file_move_adapter_image_view);

        // テキスト用のTextView
        TextView tv = convertView.findViewById(R.id.file_move_adapter_text_filename);

        // 特定の行(position)のデータを得る
        FileData item = fileDataList.get(position);
        // Directories get an icon and a "/" after the name; anything else gets neither, which also
        // clears what a recycled row showed.
        if(item.getFile().isDirectory())
        {
            // Titles are matched exactly, so "SD Card" gets the card icon and any other directory
            // falls through to the yellow folder.
            if(item.getタイトル().equals("SD Card"))
            {
                Glide.with(context).load(R.mipmap.ic_sdcard_square).into(imageView);
            }
            else if(item.getタイトル().equals("Device Storage"))
            {
                Glide.with(context).load(R.mipmap.ic_smart_phone_square).into(imageView);
            }
            else
            {
                Glide.with(context).load(R.mipmap.ic_folder_android_yellow).into(imageView);
            }
            tv.setText(item.getタイトル() + "/");
        }
        else
        {
            // Clearing cancels any load still pending on a recycled view and removes the old icon.
            Glide.with(context).clear(imageView);
            tv.setText(item.getタイトル());
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and callers must use the position.
        return 0;
    }

    @Override
    public FileData getItem(int position) {
        return fileDataList.get(position);
    }
}
