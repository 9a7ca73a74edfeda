package jp.welrelin.filer;

import android.content.Context;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

/**
 * Static helpers for paths on the SD card, which is written through the tree grant in
 * Hensu.sd_card_uri.
 */
public class Kansu_File {

    /**
     * Tells whether the path is the SD card's root or lies below it. False when there is no card.
     */
    public static boolean 外部かどうかの判定(String path) {
        if (Hensu.外部ストレージのディレクトリ == null) return false;
        return path.equals(Hensu.外部ストレージのディレクトリ) || path.startsWith(Hensu.外部ストレージのディレクトリ + "/");
    }

    /**
     * Tells whether the folder is Hensu.現在のディレクトリ (the copy or move destination) or holds it,
     * so that copying or moving it there would put it inside itself.
     */
    public static boolean 現在のディレクトリを含むかどうか(File folder) {
        return (Hensu.現在のディレクトリ + "/").startsWith(folder.getAbsolutePath() + "/");
    }

    /**
     * Returns the tree-backed DocumentFile of a path on the SD card, found from the tree root in
     * Hensu.sd_card_uri one segment at a time. The card's root gives the tree root. Null without a
     * grant, for a path off the card, or when a segment does not exist.
     */
    public static DocumentFile get_documentFile(Context context, String path) {
        if (Hensu.sd_card_uri == null || !外部かどうかの判定(path)) return null;
        DocumentFile documentFile = DocumentFile.fromTreeUri(context, Hensu.sd_card_uri);
        // SDカードのルートより下の部分を一つずつたどる
        String 相対パス = path.substring(Hensu.外部ストレージのディレクトリ.length());
        for (String 名前 : 相対パス.split("/")) {
            if (名前.equals("")) continue;
            documentFile = documentFile.findFile(名前);
            if (documentFile == null) return null;
        }
        return documentFile;
    }
}
