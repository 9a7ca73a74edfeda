package jp.welrelin.filer.MainCopy;

import android.os.Build;

import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.Main.MainActivity;
import jp.welrelin.filer.MainMove.MoveDialog;

/**
 * The move dialog's folder picker, whose OK copies the selected entries instead of moving them.
 */
public class CopyDialog extends MoveDialog {

    public CopyDialog(MainActivity mainActivity) {
        super(mainActivity);
    }

    /**
     * Only the destination picks the thread, since a copy only reads its sources: the SD card below
     * Android 11 (R) goes through DocumentFile, everything else through File.
     */
    @Override
    protected void スレッドの開始() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Kansu_File.外部かどうかの判定(Hensu.現在のディレクトリ)) {
            new Copy外部再帰10以下(mainActivity);
        } else {
            new Copy内部再帰(mainActivity);
        }
    }
}
