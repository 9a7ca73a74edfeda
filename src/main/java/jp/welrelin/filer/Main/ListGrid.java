/*
 * Builds MainActivity's scrolling file view inside one vertical LinearLayout. When Hensu.現在のディレクトリ
 * is empty it shows a list of storage roots. Otherwise it shows the current directory's
 * non-directory entries as a two-column thumbnail grid, then one button per subdirectory, each
 * followed by a grid of that subdirectory's image and video files. Every shown entry is appended
 * to mainActivity.fileDataList, and its view gets the static counter DATA_NO as its id, so click
 * handlers find the FileData with fileDataList.get(view.getId()). A tap either navigates and
 * rebuilds the view, opens PhotoActivity or VideoActivity, or, after a long press has set
 * Hensu.flag_削除項目の選択, toggles selection and keeps mainActivity.削除項目数 in step.
 */
package jp.welrelin.filer.Main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import jp.welrelin.filer.File.FileData;
import jp.welrelin.filer.File.StrageParent;
import jp.welrelin.filer.Hensu;
import jp.welrelin.filer.Kansu;
import jp.welrelin.filer.Kansu_File;
import jp.welrelin.filer.Photo.PhotoActivity;
import jp.welrelin.filer.R;
import jp.welrelin.filer.Video.VideoActivity;

public class ListGrid {
    //クラスの変数
    MainActivity mainActivity = null;

    /**
     * Set by 写真の表示_LinearLayout from Kansu_File.外部かどうかの判定 on the current directory; true selects
     * the colour scheme in which the SD card button is red.
     */
    boolean 外部Strage = false;
    /**
     * The default of 3 is replaced in the constructor by 3dp converted to pixels.
     */
    int padding = 3;
    /**
     * Built by 写真の表示_ファイルフィルター作成 before any directory listing; only the subdirectory grids use it,
     * so it must be set before 写真の表示_LinearLayout_ファイル_下層 runs.
     */
    FilenameFilter filter = null;
    /**
     * Side length in pixels of one grid cell, half the screen width; it stays 0 if no
     * WindowManager is available.
     */
    private int PhotoSize = 0;
    /**
     * Starts true and is not changed in this class, so the constructor takes the half-width
     * branch.
     */
    boolean flag_縦 = true;
    /**
     * Static running id, reset to 0 with each rebuild of fileDataList and incremented once per
     * added entry, so it equals the index the next FileData will get.
     */
    static int DATA_NO = 0;

    /**
     * メインスレッドからActivityを受け取る
     */
    public ListGrid(MainActivity m) {

        // Measures the screen, converts the padding, resets the id counter, then builds the view
        // at once, so MainActivity's buttons, fileDataList and Hensu's state must already be set
        // when this is constructed. Example: a screen width of 1080 gives PhotoSize 540.
        mainActivity = m;
        WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            Display disp = wm.getDefaultDisplay();
            Point point = new Point();

            disp.getSize(point);
            if(flag_縦 == true) {
                PhotoSize = (point.x / 2);
                Log.d("debug", "ScreenWidthHalf=" + ((point.x / 2)));
            }else{
                PhotoSize = (point.x / 4);
                Log.d("debug", "ScreenWidthHalf=" + ((point.x / 4)));
            }
        }
        //3dp -> px に変換するためscaleを間に挟む
        final float scale = mainActivity.getResources().getDisplayMetrics().density;

        // Adding 0.5 before truncating rounds to the nearest pixel; with density 2.75, 3 * 2.75 +
        // 0.5 = 8.75 becomes 8.
        padding = (int) (3 * scale + 0.5f);
        DATA_NO = 0;
        写真の表示_LinearLayout();
    }

    /**
     * 写真の表示_LinearLayout
     */
    public LinearLayout レイアウト垂直 = null;
    /**
     * Rebuilds the whole view for Hensu.現在のディレクトリ: recolours the storage buttons, clears the
     * vertical layout, then shows either the storage list (empty path) or the directory listing.
     * Navigation taps call this after changing the current directory, so any other change of
     * directory should also be followed by a call here.
     */
    public void 写真の表示_LinearLayout() {
        外部Strage = Kansu_File.外部かどうかの判定(Hensu.現在のディレクトリ);

        // The button for the storage that holds the current directory is drawn red and the other
        // blue; without an SD card only the internal button is changed.
        if (外部Strage == true) {
            if (Hensu.flag_外部ストレージの有無 == true) {
                mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_blue);
                mainActivity.Button外部ストレージ.setImageResource(R.mipmap.ic_launcher_sd_card_red);
            }
        } else {
            if (Hensu.flag_外部ストレージの有無 == true) {
                mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_red);
                mainActivity.Button外部ストレージ.setImageResource(R.mipmap.ic_launcher_sd_card_blue);
            } else {
                mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_red);
            }
        }

        //レイヤの作成_レイズ
        if(レイアウト垂直 == null) {
            レイアウト垂直 = mainActivity.findViewById(R.id.activity_main_linear_layout_vertical);
            レイアウト垂直.removeAllViews();
        }else{
            レイアウト垂直.removeAllViews();
        }

        //ストレージの一覧表示
        if (Hensu.現在のディレクトリ.equals("")) {
            fill_ストレージ();      //ストレージの表示
            return;
        }

        //画像ファイルの一覧表示
        外部Strage = Kansu_File.外部かどうかの判定(Hensu.現在のディレクトリ);
        // The filter must exist before 写真の表示_LinearLayout_ディレクトリ, which passes it to listFiles for
        // each subdirectory.
        写真の表示_ファイルフィルター作成();
        mainActivity.ディレクトリ選択レイアウトの作成_Button();
        File allFile = new File(Hensu.現在のディレクトリ);
        File[] dirFile = allFile.listFiles();

        // listFiles returns null when the path is not a readable directory; the view is then left
        // empty and the back button is not changed.
        if (dirFile == null) {
            return;
        }

        // Sorts newest first by modification time. Equal times compare as equal, so those entries
        // keep their listing order.
        Arrays.sort(dirFile, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {

                return Long.compare(file2.lastModified(), file1.lastModified());
            }
        });

        // Clearing the list and resetting DATA_NO together keeps view ids equal to list indexes
        // for everything added below.
        mainActivity.fileDataList.clear();
        DATA_NO = 0;

        // Files are added before directories, so the first ids belong to the top-level grid, and
        // later ids interleave each subdirectory button with its own images.
        写真の表示_LinearLayout_ファイル(dirFile);
        写真の表示_LinearLayout_ディレクトリ(dirFile);
        mainActivity.Button戻る.setVisibility(View.VISIBLE);
    }
    /**
     * 写真の表示_LinearLayout_ファイル
     */
    public void 写真の表示_LinearLayout_ファイル(File[] dirFile) {
        // Lays out every non-directory entry of the current directory two per row, with no
        // extension filter. The counter i resets at 2, so a new horizontal row starts at the
        // first, third, fifth entry and so on; with three files the rows hold [1, 2] and [3].
        // layout stays null until i is 0, which the first entry always reaches.
        LinearLayout layout = null;
        int i = 0;
        for (File f : dirFile) {
            if (f.isDirectory() == false) {
                // The FileData is added before DATA_NO is used as the id, so get(id) in the
                // listeners returns this entry.
                mainActivity.fileDataList.add(new FileData(f.getName(), f));

                if (i == 2) {
                    i = 0;
                }

                //横方向のレイアウトの作成
                if (i == 0) {
                    layout = new LinearLayout(mainActivity);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);        //左寄せ
                    レイアウト垂直.addView(layout);
                }

                //アイコンの作成
                ImageView icon = new ImageView(mainActivity);
                // This id is the key into fileDataList used by both listeners below.
                icon.setId(DATA_NO);
                icon.setPadding(padding, padding, padding, padding);
                layout.addView(icon);

                //アイコン画像の表示
                // Subtracts the padding from both sides so two cells fill the screen width. With
                // PhotoSize 540 and padding 8, images are cropped to 524 x 524.
                Glide.with(mainActivity).load(f).override(PhotoSize - (padding * 2), PhotoSize - (padding * 2)).centerCrop().into(icon);

                //クリックリスナーの設定
                //画像に対するClickListener（ファイルの場合）
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickImageView(mainActivity.fileDataList.get(view.getId()), (ImageView) view);
                    }
                });

                //画像に対するLongClickListener（ファイルの場合）
                icon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        onLongClickImageView(mainActivity.fileDataList.get(view.getId()), (ImageView) view);
                        // Returning true consumes the long press, so the click listener does not
                        // also fire.
                        return true;
                    }
                });

                i++;
                DATA_NO++;
            }
        }
    }

    /**
     * 写真の表示_LinearLayout_ディレクトリ
     */
    public void 写真の表示_LinearLayout_ディレクトリ(File[] dirFile) {
        // Anything that is not a regular file is treated as a directory here, in listing order
        // (newest first), and each one gets a button followed by its own thumbnail grid.
        for (File f : dirFile) {
            if (f.isFile() == false) {
                写真の表示_LinearLayout_ボタン(f);
                写真の表示_LinearLayout_ファイル_下層(f);
            }
        }
    }

    /**
     * 写真の表示_LinearLayout_ボタン
     */
    public void 写真の表示_LinearLayout_ボタン (File f) {
        // Adds a full-width button for directory f; a tap enters the directory and a long press
        // starts selection, both through the FileData found by the button's id.
        mainActivity.fileDataList.add(new FileData(f.getName(), f));

        //ボタン
        Button button = new Button(mainActivity);
        button.setId(DATA_NO);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.my_button_green_1);
        button.setText(f.getName());
        レイアウト垂直.addView(button);

        //サブディレクトリがある場合は右向き矢印を表示
        File[] dirFile = f.listFiles();
        int flag_サブディレクトリ = 0;
        if (dirFile != null) {
            for (File file : dirFile) {
                if (file.isDirectory() == true) {
                    flag_サブディレクトリ = 1;
                    break;
                }
            }
        }

        if (flag_サブディレクトリ == 1) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_list_grid_button_arrow, 0);
        }

        //クリックイベント　→　LongClickListener（ボタンに対する）
        button.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onLongClickButton(mainActivity.fileDataList.get(view.getId()), (Button) view);
                return true;
            }
        });

        //クリックイベント　→　ClickListener（ボタンに対する）
        button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickButton(mainActivity.fileDataList.get(view.getId()), (Button) view);
            }
        });

        // Incremented after the button's id is set, so the grid that follows starts at the next
        // index.
        DATA_NO++;
    }

    /**
     * 写真の表示_LinearLayout_ファイル_下層
     */
    public void 写真の表示_LinearLayout_ファイル_下層(File f) {        //上で 写真の表示_LinearLayout_ディレクトリ のLoopを回しているので、現在のディレクトリにあるディレクトリの分、実行することになる
        // Shows the filtered image and video files of subdirectory f as a two-column grid under
        // its button, with the same row and id rules as the top-level grid. Filtered entries that
        // are directories are skipped.
        File[] dirFile = f.listFiles(filter);
        int flag_ファイル = 0;
        // A null listing, or one with no regular file, returns before any row is added, so the
        // directory shows only its button.
        if (dirFile != null) {
            for (File file : dirFile) {
                if (file.isFile() == true) {
                    flag_ファイル = 1;
                    break;
                }
            }
        }
        if (flag_ファイル == 0) {
            return;
        }

        //画像を表示
        if (dirFile.length > 0) {
            LinearLayout layout = null;
            int i = 0;
            for (File f2 : dirFile) {
                if (f2.isFile() == true) {

                    // Id and list index stay aligned: add first, set the id from DATA_NO, then
                    // increment.
                    mainActivity.fileDataList.add(new FileData(f2.getName(), f2));

                    if (i == 2) {
                        i = 0;
                    }

                    //横方向のレイアウトの作成
                    if (i == 0) {
                        layout = new LinearLayout(mainActivity);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

                        //LAYの上にLinearLayoutを追加
                        レイアウト垂直.addView(layout);
                    }

                    //アイコンの作成
                    ImageView icon = new ImageView(mainActivity);
                    icon.setId(DATA_NO);
                    icon.setPadding(padding, padding, padding, padding);
                    layout.addView(icon);

                    //アイコン画像の表示
                    Glide.with(mainActivity).load(f2).override(PhotoSize - (padding * 2), PhotoSize - (padding * 2)).centerCrop().into(icon);

                    icon.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Same lookup as the top-level grid; a long press enters selection
                            // mode only if it is not already active.
                            onLongClickImageView(mainActivity.fileDataList.get(view.getId()), (ImageView) view);
                            return true;
                        }
                    });

                    //画像に対するClickListener（ファイルの場合）
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onClickImageView(mainActivity.fileDataList.get(view.getId()), (ImageView) view);
                        }
                    });

                    i++;
                    DATA_NO++;
                }
            }
        }
    }


    /**
     * 写真の表示_ファイルフィルター作成
     */
    public void 写真の表示_ファイルフィルター作成() {
        // Accepts a name when its extension, as returned by Kansu.ファイル名から拡張子を取得, is gif, png, jpg,
        // jpeg, mp4 or 3gp; the directory argument is ignored.
        filter = new FilenameFilter() {
            public boolean accept(File f, String s) {
                if (Kansu.ファイル名から拡張子を取得(s).equalsIgnoreCase("gif") || Kansu.ファイル名から拡張子を取得(s).equalsIgnoreCase("png") || Kansu.ファイル名から拡張子を取得(s).equalsIgnoreCase("jpg") || Kansu.ファイル名から拡張子を取得(s).equalsIgnoreCase("jpeg") || Kansu.ファイル名から拡張子を取得(s).equalsIgnoreCase("mp4") || Kansu.ファイル名から拡張子を取得(s).equalsIgnoreCase("3gp")) {    //大文字・小文字を区別しない
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * 長押し時の処理（ボタンの場合）
     */
    public void onLongClickButton(FileData fileData, Button item) {

        // Starts selection mode from a directory button. It clears every selected flag, sets the
        // count to 1, shows the file operation buttons, hides folder creation and camera, and
        // marks this button red. When selection mode is already on, only the submenu is hidden.
        if (mainActivity.linearLayoutSubMenu.getVisibility() == View.VISIBLE) {
            //追加サブメニューが出ている場合はそれを消す
            mainActivity.linearLayoutSubMenu.setVisibility(View.GONE);
        }

        if (Hensu.flag_削除項目の選択 == false) {
            for (FileData fd : mainActivity.fileDataList) {
                fd.selected = false;
            }

            mainActivity.削除項目数 = 1;
            Hensu.flag_削除項目の選択 = true;
            mainActivity.Button削除.setVisibility(View.VISIBLE);
            mainActivity.Buttonファイル名の変更.setVisibility(View.VISIBLE);
            mainActivity.Buttonコピー.setVisibility(View.VISIBLE);
            mainActivity.Button移動.setVisibility(View.VISIBLE);
            mainActivity.Buttonファイルの操作の終了.setVisibility(View.VISIBLE);
            mainActivity.Buttonフォルダ作成.setVisibility(View.GONE);
            mainActivity.Buttonカメラ.setVisibility(View.GONE);

            fileData.selected = true;
            item.setTextColor(Color.WHITE);
            item.setBackgroundResource(R.drawable.my_button_red_1);
        }
    }

    /**
     * クリック時の処理（ボタンの場合）
     */
    public void onClickButton(FileData fileData, Button item) {
        // In selection mode this toggles the directory's selected flag, its green or red
        // background and the count; otherwise it makes the directory current and rebuilds the
        // view.
        try {
            if (mainActivity.linearLayoutSubMenu.getVisibility() == View.VISIBLE) {
                //追加サブメニューが出ている場合はそれを消す
                mainActivity.linearLayoutSubMenu.setVisibility(View.GONE);
            }

            if (Hensu.flag_削除項目の選択 == true) {

                if (fileData.selected) {
                    fileData.selected = false;
                    item.setTextColor(Color.WHITE);
                    item.setBackgroundResource(R.drawable.my_button_green_1);
                    mainActivity.削除項目数--;
                } else {
                    fileData.selected = true;
                    item.setTextColor(Color.WHITE);
                    item.setBackgroundResource(R.drawable.my_button_red_1);
                    mainActivity.削除項目数++;
                }

                // Rename is offered only while exactly one item is selected.
                if (mainActivity.削除項目数 != 1) {
                    mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                } else {
                    mainActivity.Buttonファイル名の変更.setVisibility(View.VISIBLE);
                }
            } else {
                // Entering the directory; the rebuild below resets fileDataList and DATA_NO for
                // the new listing.
                Hensu.現在のディレクトリ = fileData.getFile().getAbsolutePath();
                レイアウト垂直.removeAllViews();
                写真の表示_LinearLayout();
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * 長押し時の処理（ファイルの場合）
     */
    public void onLongClickImageView(FileData fileData, ImageView item) {

        // Same as onLongClickButton, but marks an image cell with a red background colour instead
        // of a drawable.
        if (mainActivity.linearLayoutSubMenu.getVisibility() == View.VISIBLE) {
            //追加サブメニューが出ている場合はそれを消す
            mainActivity.linearLayoutSubMenu.setVisibility(View.GONE);
        }

        if (Hensu.flag_削除項目の選択 == false) {
            for (FileData fd : mainActivity.fileDataList) {
                fd.selected = false;
            }

            //選択をONにする
            mainActivity.削除項目数 = 1;
            Hensu.flag_削除項目の選択 = true;
            mainActivity.Button削除.setVisibility(View.VISIBLE);
            mainActivity.Buttonファイル名の変更.setVisibility(View.VISIBLE);
            mainActivity.Buttonコピー.setVisibility(View.VISIBLE);
            mainActivity.Button移動.setVisibility(View.VISIBLE);
            mainActivity.Buttonファイルの操作の終了.setVisibility(View.VISIBLE);
            mainActivity.Buttonフォルダ作成.setVisibility(View.GONE);
            mainActivity.Buttonカメラ.setVisibility(View.GONE);

            fileData.selected = true; //さっきタッチした画像を選択状態にする
            item.setBackgroundColor(Color.RED);
        }

    }

    /**
     * クリック時の処理（ファイルの場合）
     */
    public void onClickImageView(FileData fileData, ImageView item) {
        // In selection mode this toggles the image's selected flag and background colour.
        // Otherwise it opens the file: mp4 or 3gp as a video, and every other extension as a
        // photo.
        try {
            if (mainActivity.linearLayoutSubMenu.getVisibility() == View.VISIBLE) {
                //追加サブメニューが出ている場合はそれを消す
                mainActivity.linearLayoutSubMenu.setVisibility(View.GONE);
            }

            if (Hensu.flag_削除項目の選択 == true) {
                if (fileData.selected) {
                    fileData.selected = false;
                    item.setBackgroundColor(Color.WHITE);
                    mainActivity.削除項目数--;
                } else {
                    fileData.selected = true;
                    item.setBackgroundColor(Color.RED);
                    mainActivity.削除項目数++;
                }

                // Example: with one item selected, tapping a second gives 2 and hides rename;
                // tapping it again returns the count to 1 and shows rename.
                if (mainActivity.削除項目数 != 1) {
                    mainActivity.Buttonファイル名の変更.setVisibility(View.GONE);
                } else {
                    mainActivity.Buttonファイル名の変更.setVisibility(View.VISIBLE);
                }
            } else {
                String extension = Kansu.ファイル名から拡張子を取得(fileData.getFile().getAbsolutePath());
                // Like the filter, this compare ignores case, so a file ending in ".MP4" is
                // opened by VideoActivity.
                if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("3gp")) {
                    // The video path leaves Hensu.現在のディレクトリ unchanged, unlike the photo path
                    // below.
                    Intent intent = new Intent(mainActivity, VideoActivity.class);
                    Hensu.表示中の写真のフルファイル名 = fileData.getFile().getAbsolutePath();
                    intent.putExtra("full_file_name", Hensu.表示中の写真のフルファイル名);
                    // The path is sent as the "full_file_name" extra and also stored in Hensu. The
                    // result comes back under RESULT_VIDEO.
                    mainActivity.startActivityForResult(intent, MainActivity.RESULT_VIDEO);
                } else {
                    //現在のディレクトリの更新
                    Hensu.現在のディレクトリ = fileData.getFile().getParentFile().getAbsolutePath();
                    // The current directory was just set to the file's parent, so a photo from a
                    // subdirectory grid makes that subdirectory current; for example,
                    // DCIM/Camera/a.jpg opened while viewing DCIM makes DCIM/Camera current.
                    // PhotoActivity gets the path only through Hensu, with Photoの呼び出し元 set to
                    // "file".
                    Intent intent = new Intent(mainActivity, PhotoActivity.class);
                    Hensu.表示中の写真のフルファイル名 = fileData.getFile().getAbsolutePath();        //Hensuに渡す
                    Hensu.Photoの呼び出し元 = "file";

                    mainActivity.startActivityForResult(intent, MainActivity.RESULT_PHOTO);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }














    /**
     * ストレージの一覧を表示する（旧版）
     */
    public void fill_ストレージ_old() {
        // Builds the storage root list like fill_ストレージ, except that it does not clear the layout
        // itself, its row taps do not show the back button, and it hides the back button at the
        // end.
        Hensu.現在のディレクトリ = "";
        mainActivity.fileDataList = new ArrayList<FileData>();
        if (Hensu.ストレージリスト != null) {
            for (StrageParent sp : Hensu.ストレージリスト) {
                if (sp.内部外部.equals("内部")) {
                    mainActivity.fileDataList.add(new FileData("Device Strage", sp.file));
                } else {
                    mainActivity.fileDataList.add(new FileData("SD Card", sp.file));
                }
            }
            // Orders the roots by FileData's own comparison.
            Collections.sort(mainActivity.fileDataList);
        }

        for (final FileData fileData : mainActivity.fileDataList) {
            if (fileData.getタイトル().equals("SD Card")) {
                //レイアウトの作成
                LinearLayout layout = new LinearLayout(mainActivity);
                layout.setOrientation(LinearLayout.HORIZONTAL);  //横に配置する場合
                layout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                レイアウト垂直.addView(layout);

                //場所の作成
                ImageView icon = new ImageView(mainActivity);
                icon.setId(DATA_NO);
                icon.setPadding(padding, padding, padding, padding);
                layout.addView(icon);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Hensu.現在のディレクトリ = fileData.getFile().getAbsolutePath();
                        レイアウト垂直.removeAllViews();
                        写真の表示_LinearLayout();
                    }
                });

                // Storage icons are 40% of a grid cell; with PhotoSize 540 that is 216 pixels.
                Glide.with(mainActivity).load(R.mipmap.ic_sdcard_square).override((int) (PhotoSize * 0.4), (int) (PhotoSize * 0.4)).centerCrop().into(icon);

                TextView textView = new TextView(mainActivity);
                textView.setText(fileData.getタイトル());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                layout.addView(textView);
            } else if (fileData.getタイトル().equals("Device Strage")) {
                //レイアウトの作成
                LinearLayout layout = new LinearLayout(mainActivity);
                layout.setOrientation(LinearLayout.HORIZONTAL);  //横に配置する場合
                layout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                レイアウト垂直.addView(layout);

                //場所の作成
                ImageView icon = new ImageView(mainActivity);
                icon.setId(DATA_NO);
                icon.setPadding(padding, padding, padding, padding);
                layout.addView(icon);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Hensu.現在のディレクトリ = fileData.getFile().getAbsolutePath();
                        レイアウト垂直.removeAllViews();
                        写真の表示_LinearLayout();
                    }
                });

                Glide.with(mainActivity).load(R.mipmap.ic_smart_phone_square).override((int) (PhotoSize * 0.4), (int) (PhotoSize * 0.4)).centerCrop().into(icon);

                TextView textView = new TextView(mainActivity);
                textView.setText(fileData.getタイトル());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                layout.addView(textView);
            }
        }

        //外部及び内部ボタンの色の設定
        if (Hensu.flag_外部ストレージの有無 == true) {
            //両方ある場合
            mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_blue);
            mainActivity.Button外部ストレージ.setImageResource(R.mipmap.ic_launcher_sd_card_blue);
        } else {
            //内部ストレージのみの場合
            mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_blue);
        }

        mainActivity.ディレクトリ選択レイアウトの作成_Button();
        mainActivity.Button戻る.setVisibility(View.GONE);
    }

    /**
     * ストレージの一覧を表示する
     */
    public void fill_ストレージ() {
        // Shows one row per storage root. It sets the current directory to empty and replaces
        // fileDataList with a fresh list. Each root is named "Device Strage" for 内部 entries and
        // "SD Card" otherwise, the list is sorted, and an icon and title are drawn per root. Rows
        // navigate through a closure over their FileData rather than by view id.
        レイアウト垂直.removeAllViews();
        Hensu.現在のディレクトリ = "";
        mainActivity.Button戻る.setVisibility(View.GONE);

        // A null Hensu.ストレージリスト leaves the list empty, so no rows are drawn.
        mainActivity.fileDataList = new ArrayList<FileData>();
        if (Hensu.ストレージリスト != null) {
            for (StrageParent sp : Hensu.ストレージリスト) {
                if (sp.内部外部.equals("内部")) {
                    mainActivity.fileDataList.add(new FileData("Device Strage", sp.file));
                } else {
                    mainActivity.fileDataList.add(new FileData("SD Card", sp.file));
                }
            }
            Collections.sort(mainActivity.fileDataList);
        }

        // The titles set above are matched again here to choose the icon, so the two strings must
        // stay identical in both places.
        for (final FileData fileData : mainActivity.fileDataList) {
            if (fileData.getタイトル().equals("SD Card")) {
                //レイアウトの作成
                LinearLayout layout = new LinearLayout(mainActivity);
                layout.setOrientation(LinearLayout.HORIZONTAL);  //横に配置する場合
                layout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                レイアウト垂直.addView(layout);

                //場所の作成
                ImageView icon = new ImageView(mainActivity);
                icon.setId(DATA_NO);
                icon.setPadding(padding, padding, padding, padding);
                layout.addView(icon);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row makes its root current, shows the back button, and
                        // rebuilds through 写真の表示_LinearLayout.
                        Hensu.現在のディレクトリ = fileData.getFile().getAbsolutePath();
                        レイアウト垂直.removeAllViews();
                        mainActivity.Button戻る.setVisibility(View.VISIBLE);
                        写真の表示_LinearLayout();
                    }
                });

                Glide.with(mainActivity).load(R.mipmap.ic_sdcard_square).override((int) (PhotoSize * 0.4), (int) (PhotoSize * 0.4)).centerCrop().into(icon);

                TextView textView = new TextView(mainActivity);
                textView.setText(fileData.getタイトル());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                layout.addView(textView);
            } else if (fileData.getタイトル().equals("Device Strage")) {
                //レイアウトの作成
                LinearLayout layout = new LinearLayout(mainActivity);
                layout.setOrientation(LinearLayout.HORIZONTAL);  //横に配置する場合
                layout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                レイアウト垂直.addView(layout);

                //場所の作成
                ImageView icon = new ImageView(mainActivity);
                icon.setId(DATA_NO);
                icon.setPadding(padding, padding, padding, padding);
                layout.addView(icon);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Hensu.現在のディレクトリ = fileData.getFile().getAbsolutePath();
                        レイアウト垂直.removeAllViews();
                        mainActivity.Button戻る.setVisibility(View.VISIBLE);
                        写真の表示_LinearLayout();
                    }
                });

                Glide.with(mainActivity).load(R.mipmap.ic_smart_phone_square).override((int) (PhotoSize * 0.4), (int) (PhotoSize * 0.4)).centerCrop().into(icon);

                TextView textView = new TextView(mainActivity);
                textView.setText(fileData.getタイトル());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                layout.addView(textView);
            }
        }

        //外部及び内部ボタンの色の設定
        if (Hensu.flag_外部ストレージの有無 == true) {
            //両方ある場合
            mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_blue);
            // On the root list no storage is current, so both buttons are drawn blue.
            mainActivity.Button外部ストレージ.setImageResource(R.mipmap.ic_launcher_sd_card_blue);
        } else {
            //内部ストレージのみの場合
            mainActivity.Button内部ストレージ.setImageResource(R.mipmap.ic_phone_android_round_blue);
        }

        // Rebuilds MainActivity's directory selection buttons for the now empty path.
        mainActivity.ディレクトリ選択レイアウトの作成_Button();
    }
}
