/*
 * Returns the absolute path from Context.getExternalFilesDir(null). When asked, it first creates
 * that directory if it does not exist yet.
 */
package jp.co.obraria.android.lib.social.file;

import android.content.Context;

import java.io.File;

/**
 * 外部ストレージ上のアプリ専用フォルダ.
 */
public class FileUtil {

    /**
     * アプリ専用フォルダのパスを返す（末尾の区切り文字なし）.
     * @param isCreate true の場合、フォルダが無ければ作成する
     */
    public static String getExternalStoragePackageDataDir(Context context, boolean isCreate) {
        File dir = context.getExternalFilesDir(null);
        if (isCreate && !dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
