/*
 * Copies each file listed under one asset directory to the app's package folder on external
 * storage and unzips it there, once per version number. doInBackground returns at once when the
 * preference keyed by the directory already holds the given version. Otherwise it compares each
 * stored copy with its asset by SHA-1, copies when the copy is absent or differs, checks the fresh
 * copy's hash, and unzips. onPostExecute stores the version only when every file succeeded, so a
 * failed run starts over on the next execution. The sharedPreferences field is filled in the
 * background and read in onPostExecute.
 */
package jp.co.obraria.android.lib.social.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.File;

import jp.co.obraria.android.lib.social.Utilities;

public class AsyncAssetsExtractorTask extends AsyncTask<String, Integer, Boolean> {
    private Context mContext;
    private String mDefaultFileDirectory;
    /**
     * Preference key, "lib_social_" followed by the asset directory, under which the last fully
     * extracted version is kept, so each directory is tracked apart.
     */
    private String mIsInitialized;
    private int mVersion = 0;
    SharedPreferences sharedPreferences;

    public AsyncAssetsExtractorTask(Context context , String fileDirectory , int version){
        mContext = context;
        mDefaultFileDirectory = fileDirectory;
        mIsInitialized = Utilities.appendStrings("lib_social_" , mDefaultFileDirectory);
        mVersion = version;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        boolean result = false;
        // A null or empty directory fails without touching storage or preferences.
        if(mDefaultFileDirectory==null || mDefaultFileDirectory.length()==0) return false;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        // 既にassetsの内容を展開済みだったらtrue
        if (sharedPreferences.getInt(mIsInitialized , -1) == mVersion) {
            return true;
        }
        //assetsに指定のファイルがある一覧の取得
        String[] initialSoundFileList = Utils.getAssetsFiles(mContext , mDefaultFileDirectory);
        // A directory with no listed files counts as a failure, so no version is stored for it.
        if(initialSoundFileList == null || initialSoundFileList.length < 1) return false;

        // Destination folder with a trailing separator, so file names can be appended directly.
        String fileDirPath = Utilities.appendStrings(FileUtil.getExternalStoragePackageDataDir(mContext, true) , File.separator);
        // Starts true and is cleared by any failing file; the loop still processes the remaining
        // files after a failure.
        result = true;
        AssetManager assetManager = mContext.getResources().getAssets();
        for(int i = 0 ; i < initialSoundFileList.length ; i++){
            String filePath = Utilities.appendStrings(fileDirPath,initialSoundFileList[i]);         // 保存先または展開先のファイルパス
            String filePathFromAssets = Utilities.appendStrings(mDefaultFileDirectory , File.separator , initialSoundFileList[i]); // Assets内のファイルパス
            boolean needFileExtract = false;
            File fileInSD = new File(filePath);
            if(fileInSD.exists()){    // すでにsdcardのファイルが存在する場合  アセットとSDカードのHashが異なっていたらtrue
                String hash_SDcard  = Utils.getSha1Hash(filePath); //sdカードファイルとアセットzipファイルのhash値チェック
                String hash_Assets = Utils.getSha1HashFromAssets( assetManager , filePathFromAssets); //アセットのzipファイルのハッシュを取る。
                // A hash that cannot be computed counts as a mismatch, which forces a fresh copy.
                if(hash_SDcard == null || hash_Assets == null ||  !hash_SDcard.equalsIgnoreCase(hash_Assets)){
                    needFileExtract = true;
                }
            }else {     // sdカード上に対象のファイルが存在しない場合
                needFileExtract = true;
            }
            if(needFileExtract) {
                // assetフォルダ中のzipファイルをコピーして
                if(Utils.copyAssetsFile(mContext , assetManager , mDefaultFileDirectory , initialSoundFileList[i] ,fileDirPath)) {
                    // コピー後ファイルのhash値チェック　assetのzipファイル自体のハッシュ値
                    String hash_first = Utils.getSha1Hash(filePath);//sdカードファイルのハッシュ値
                    String hash_second = Utils.getSha1HashFromAssets(assetManager, filePathFromAssets);//アセットzipファイルのハッシュ値
                    // The copy is checked against the asset again so that an incomplete write is
                    // not unzipped.
                    if (hash_first == null || hash_second == null || !hash_first.equalsIgnoreCase(hash_second)) {
                        result = false;
                    }else if (!Utils.unZip(initialSoundFileList[i] , fileDirPath)) {
                        //解凍に失敗した場合のみfalseにする
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else if (!Utils.unZip(initialSoundFileList[i] , fileDirPath)) {
                // A kept copy is unzipped again, since an earlier run may have failed after copying it.
                result = false;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if(result){
            // Storing the version makes the next run with the same version return early; commit
            // writes synchronously on the main thread.
            sharedPreferences.edit().putInt(mIsInitialized, mVersion).commit();
        }
    }

}
