/*
 * Help dialog on MainActivity for SD card access. OK launches the system folder-tree picker, whose
 * result MainActivity receives, then closes the dialog; cancel only closes it. The layout and
 * listeners are set up in the constructor, so onCreate is left empty.
 */
package jp.welrelin.filer.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import jp.welrelin.filer.R;

public class LollipopSdCardHelpDialog extends Dialog implements View.OnClickListener{

    MainActivity mainActivity = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    public LollipopSdCardHelpDialog(Context context)
    {
        super(context);
        // Only a MainActivity context works, since OK starts the picker through it.
        mainActivity = (MainActivity) context;

        // The title feature must be requested before setContentView; requesting it after content
        // is added throws an AndroidRuntimeException.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lollipop_sd_card_help_dialog);

        ButtonＯＫ = findViewById(R.id.lollipop_sd_card_help_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);

        Buttonキャンセル = findViewById(R.id.lollipop_sd_card_help_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // レイアウトはコンストラクタで設定済み
    }

    @Override
    public void onClick(View v)
    {
        if (v == ButtonＯＫ) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // The chosen tree comes back to MainActivity with REQUEST_CREATE_FOLDER_SD_CARD_23, and the dialog
            // closes right after launching the picker.
            mainActivity.startActivityForResult(intent, MainActivity.REQUEST_CREATE_FOLDER_SD_CARD_23);
            dismiss();
        }
        else if (v == Buttonキャンセル){
            dismiss();
        }
    }
}
