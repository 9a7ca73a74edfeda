/*
 * Help screen: onCreate takes the asset name from the launching intent and has the layout's
 * WebView open it from the app's assets folder.
 */
package jp.welrelin.filer.Help;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import jp.welrelin.filer.R;

/**
 * Shows, in a WebView, the HTML asset named by the extra "filename".
 */
public class HelpWebActivity extends AppCompatActivity {

    WebView webView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_web_activity);

        // assetsフォルダのHTMLを表示する
        String ファイル名 = getIntent().getStringExtra("filename");
        webView = findViewById(R.id.help_web_activity_web_view);
        webView.loadUrl("file:///android_asset/" + ファイル名);
    }
}
