package jp.welrelin.filer.Video;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import jp.welrelin.filer.R;

/**
 * Plays the video named by the extra "full_file_name". It always returns RESULT_OK, so the main
 * screen reloads its folder when this closes.
 */
public class VideoActivity extends AppCompatActivity {

    VideoView videoView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 閉じたときにメイン画面を更新させる
        setResult(RESULT_OK);

        setContentView(R.layout.video_activity);

        //動画の再生
        String フルファイル名 = getIntent().getStringExtra("full_file_name");
        videoView = findViewById(R.id.video_activity_video_view);
        videoView.setVideoPath(フルファイル名);
        videoView.start();
    }
}
