package jp.welrelin.filer.AllMove;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.List;
import java.util.Locale;

import jp.welrelin.filer.All.AllActivity;
import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.FileCommon.MoveCommon;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.MainMove.MoveDialog;
import jp.welrelin.filer.R;

/**
 * Folder picker of the All screen. It starts at the storage list, a tap on a row opens that
 * folder, and OK moves the selected entries of the All screen's list into the folder shown.
 * Hensu.現在のディレクトリ always holds the folder shown, so AllMoveFolderAddDialog and the main
 * screen (after the All screen returns) see the destination; Cancel puts the previous value back.
 */
public class AllMoveDialog extends Dialog implements View.OnClickListener
{
    //クラスの変数
    AllActivity allPicturesActivity = null; // 呼び出し側のアクティビティ

    // 最後にタップした行（AllMoveListViewListenerが書き込む）
    static int selected_position = 0;

    // 表示中のフォルダの一覧
    List<FileData> fileDataList = null;
    AllMoveAdapter allMoveAdapter = null;

    // ダイアログを開く前のディレクトリ（キャンセルで元に戻す）
    String 元のディレクトリ = "";

    //ＵＩのセット
    TextView textパス = null;
    ListView listView = null;
    Button Buttonフォルダ作成 = null;
    Button ButtonＯＫ = null;
    Button Buttonキャンセル = null;

    //コンストラクタ
    public AllMoveDialog(AllActivity allPicturesActivity)
    {
        super(allPicturesActivity);
        this.allPicturesActivity = allPicturesActivity;
        元のディレクトリ = Hensu.現在のディレクトリ;

        //フィールドを作成
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.all_file_move_dialog);

        //ダイアログの大きさを画面の8割にする（リストは残りの高さを使う）
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int)(Hensu.ディスプレーの幅 * 0.8);
        params.height = (int)(Hensu.ディスプレーの高さ * 0.8);
        getWindow().setAttributes(params);

        //表示中のフォルダ
        textパス = findViewById(R.id.all_file_move_dialog_text_path);

        //リスト
        listView = findViewById(R.id.all_file_move_dialog_list_view);
        listView.setOnItemClickListener(new AllMoveListViewListener(this));

        //ボタン
        Buttonフォルダ作成 = findViewById(R.id.all_file_move_dialog_button_folder_add);
        Buttonフォルダ作成.setOnClickListener(this);
        ButtonＯＫ = findViewById(R.id.all_file_move_dialog_button_ok);
        ButtonＯＫ.setOnClickListener(this);
        Buttonキャンセル = findViewById(R.id.all_file_move_dialog_button_cancel);
        Buttonキャンセル.setOnClickListener(this);

        // 行に「上へ」がないので、どこへでも行けるようにストレージの一覧から始める
        fill(new File(""));
    }

    /**
     * Shows the folders under f, or the storage list for "" (which resolves to "/"), and makes
     * Hensu.現在のディレクトリ that folder ("" for the storage list).
     */
    public void fill(File f)
    {
        //主画面の移動ダイアログと同じ一覧
        fileDataList = MoveDialog.フォルダの一覧(f);

        textパス.setText(Hensu.現在のディレクトリ);

        allMoveAdapter = new AllMoveAdapter(this, allPicturesActivity, R.layout.all_file_move_adapter, fileDataList);
        listView.setAdapter(allMoveAdapter);
    }

    //新規フォルダ、ＯＫ、キャンセルボタンを押した
    @Override
    public void onClick(View v)
    {
        if(v == Buttonフォルダ作成)
        {
            if(Hensu.現在のディレクトリ.equals("")){
                ストレージの一覧では不可();
            }else{
                AllMoveFolderAddDialog addDlg = new AllMoveFolderAddDialog(allPicturesActivity, this, Hensu.現在のディレクトリ);
                WindowManager.LayoutParams lp = addDlg.getWindow().getAttributes();
                lp.width = (int)(Hensu.ディスプレーの幅 * 0.8);
                addDlg.getWindow().setAttributes(lp);
                addDlg.show();
            }
        }
        else if(v == ButtonＯＫ)
        {
            if(Hensu.現在のディレクトリ.equals("")){
                ストレージの一覧では不可();
            }else{
                移動();
            }
        }
        else if(v == Buttonキャンセル)
        {
            Hensu.現在のディレクトリ = 元のディレクトリ;
            allPicturesActivity.onButton削除と名前の変更の終了();
            dismiss();
        }
    }

    // メイン画面のフォルダ作成と同じ断り
    private void ストレージの一覧では不可()
    {
        if(Hensu.使用国.equals(Locale.JAPAN))
            allPicturesActivity.alert("ここにはディレクトリを作成できません。もう一段下層のディレクトリに移動してください。");
        else
            allPicturesActivity.alert("You cannot create a directory here. Move to the directory one level below.");
    }

    /**
     * Moves every selected entry into Hensu.現在のディレクトリ on the UI thread, then rebuilds the
     * list for the screen's mime type and ends selection mode. A name already in the folder stops
     * the whole move, as on the main screen; an entry that could not be moved stays and the failure
     * is shown.
     */
    private void 移動()
    {
        File 移動先 = new File(Hensu.現在のディレクトリ);

        //移動先に同じ名前のファイルがあれば中止
        for(FileData fd : allPicturesActivity.fileDataList){
            if(fd.selected && new File(移動先, fd.getFile().getName()).exists()){
                if(Hensu.使用国.equals(Locale.JAPAN))
                    allPicturesActivity.alert("同じ名前のファイルがあります。移動を中止します。");
                else
                    allPicturesActivity.alert("A file with the same name already exists.");
                allPicturesActivity.onButton削除と名前の変更の終了();
                dismiss();
                return;
            }
        }

        boolean is外部 = Build.VERSION.SDK_INT < Build.VERSION_CODES.R && Kansu_File.外部かどうかの判定(Hensu.現在のディレクトリ);
        boolean 失敗 = false;   // 移動できなかったものがある
        for(FileData fd : allPicturesActivity.fileDataList){
            if(!fd.selected) continue;
            File 移動元 = fd.getFile();
            if(is外部){
                // アンドロイド１０以下でＳＤカードへはDocumentFileでコピーしてから元を削除する
                if(MoveCommon.Copy_Channel_DocumentFile(allPicturesActivity, 移動元, 移動先)){
                    元のファイルの削除(移動元);
                }else{
                    失敗 = true;
                }
            }else{
                if(!MoveCommon.Move_NIO(allPicturesActivity, 移動元, 移動先)) 失敗 = true;
            }
        }

        //リスト作成
        if (AllActivity.EXTRAS_MIME_TYPE.equals("photo")) {
            allPicturesActivity.リスト作成_写真();
        } else if (AllActivity.EXTRAS_MIME_TYPE.equals("video")) {
            allPicturesActivity.リスト作成_ビデオ();
        } else if (AllActivity.EXTRAS_MIME_TYPE.equals("audio")) {
            allPicturesActivity.リスト作成_オーディオ();
        }

        allPicturesActivity.onButton削除と名前の変更の終了();
        if(失敗) allPicturesActivity.alert("移動に失敗しました。");
        dismiss();
    }

    // コピー元の削除。ＳＤカードの上ならDocumentFile（AllDeleteThreadと同じ分け方）
    private void 元のファイルの削除(File 移動元)
    {
        if(Kansu_File.外部かどうかの判定(移動元.getAbsolutePath())){
            DocumentFile fileDocument = Kansu_File.get_documentFile(allPicturesActivity, 移動元.getAbsolutePath());
            if(fileDocument != null) fileDocument.delete();
        }else{
            try {
                MoveCommon.ファイルの削除_再帰(移動元);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
