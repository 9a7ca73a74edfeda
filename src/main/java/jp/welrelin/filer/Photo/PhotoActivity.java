package jp.welrelin.filer.Photo;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.R;

/**
 * Shows the image whose path is in Hensu.表示中の写真のフルファイル名. It always returns
 * RESULT_OK, so the main screen reloads its folder when this closes.
 */
public class PhotoActivity extends AppCompatActivity {

    ImageView imageView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 閉じたときにメイン画面を更新させる
        setResult(RESULT_OK);

        setContentView(R.layout.photo_activity);

        //写真の表示
        imageView = findViewById(R.id.photo_activity_image_view);
        Glide.with(this).load(new File(Hensu.表示中の写真のフルファイル名)).into(imageView);
    }
}
