/*
 * Static file helpers for an Android app. unZip flattens a ZIP archive into a directory, skipping
 * macOS metadata entries and deleting the files it wrote if it fails. The getHash family streams a
 * local file, an asset or any InputStream through a MessageDigest and returns lowercase hex. Other
 * helpers list assets, copy one asset to disk and read a UTF-8 text file. Failures are logged with
 * MynetDebugLog and passed to Consts.saveException, so callers get false, null or an empty string
 * instead of an exception.
 */
package jp.co.obraria.android.lib.social.file;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.obraria.android.lib.social.Consts;
import jp.co.obraria.android.lib.social.Utilities;
import jp.co.mynet.android.lib.MynetDebugLog;

/**
 * 
 * ファイル処理共通ユーティリティ.<br>
 * 
 */
public class Utils {

    /**
     * ZIPファイルを解凍して保存します.<br>
     * 
     * @return true 成功、false 失敗
     **/
    public static boolean unZip(String saveFileName, String unzipDirPath) {
        // Each output path is recorded before its file is opened, so an exception can remove every
        // file written so far, including a partial one.
        List<String> deleteList = new ArrayList<String>();
        boolean result = false;
        ZipInputStream zis = null;
        BufferedOutputStream bos = null;
        try {
            // The archive path is unzipDirPath and saveFileName joined with no separator, so the
            // directory string must already end with one.
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(
                    Utilities.appendStrings(unzipDirPath, saveFileName))));
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                // Entries whose names contain __MACOSX or .DS_Store anywhere are skipped, along
                // with their contents.
                if (ze.getName().matches(".*__MACOSX.*") || ze.getName().matches(".*.DS_Store.*")) {
                    continue;
                }

                if (!ze.isDirectory()) {
                    String strFileName = null;
                    // Folder parts are dropped, so "img/a/b.png" is written as "b.png" directly in
                    // unzipDirPath. Two entries with the same base name in different folders
                    // overwrite each other, and the later entry wins.
                    if (ze.getName().matches(".*/.*")) {
                        String[] strPath = ze.getName().split("/");
                        strFileName = strPath[strPath.length - 1];
                    } else {
                        strFileName = ze.getName();
                    }

                    // ファイルを書き出す
                    String outPath = Utilities.appendStrings(unzipDirPath, File.separator, strFileName);
                    deleteList.add(outPath);
                    bos = new BufferedOutputStream(new FileOutputStream(outPath));
                    int size;
                    byte[] buffer = new byte[8 * 1024];

                    // On a ZipInputStream, read returns -1 at the end of the current entry, not at
                    // the end of the archive.
                    while ((size = zis.read(buffer)) != -1) {
                        bos.write(buffer, 0, size);
                    }

                    bos.flush();
                    bos.close();
                    // Clearing the reference keeps the finally block from closing a stream that is
                    // already closed.
                    bos = null;
                }
                zis.closeEntry();
            }
            zis.close();

            // This is reached only after every entry has been written. Any exception leaves result
            // false.
            result = true;
        } catch (FileNotFoundException e) {
            MynetDebugLog.e(Consts.TAG, "Utils#unZip() FileNotFoundException");
            Consts.saveException(e);
            // Cleanup runs only on the exception paths. A successful run keeps all extracted
            // files.
            deleteFiles(deleteList);
        } catch (IOException e) {
            MynetDebugLog.e(Consts.TAG, "Utils#unZip() IOException");
            Consts.saveException(e);
            deleteFiles(deleteList);
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                MynetDebugLog.e(Consts.TAG, "Utils#unZip() IOException 2");
                Consts.saveException(e);
            }
        }
        return result;
    }

    /** ファイル削除 **/
    private static void deleteFiles(List<String> listToDelete) {
        // The result of File.delete is ignored, so paths that were never created are passed over
        // without error.
        Iterator<String> itr = listToDelete.iterator();
        while (itr.hasNext()) {
            String path = itr.next();
            File file = new File(path);
            file.delete();
        }
    }

    /**
     * Sha1ハッシュチェック チェックサムチェック用
     */
    public static String getSha1Hash(String filename) {
        // SHA-1 yields 20 bytes, which is a 40-character hex string. The result is null if the
        // file cannot be opened or read.
        return Utils.getHash(filename, "SHA-1");
    }

    public static String getSha1HashFromAssets(AssetManager assetManager, String assetsFileName) {

        return Utils.getHashFromAssets(assetManager, assetsFileName, "SHA-1");
    }

    /**
     * ハッシュチェック チェックサムチェック用
     */
    public static String getHashFromAssets(AssetManager assetManager, String assetsFileName,
            String algorithm) {
        // If the asset cannot be opened, the method returns null here. Otherwise the stream is
        // handed to getHash, which closes it.
        InputStream is;
        try {
            is = assetManager.open(assetsFileName);
        } catch (IOException e) {
            MynetDebugLog.e(Consts.TAG, "Utils#getHashFromAssets() IOException");
            Consts.saveException(e);
            return null;
        }

        return Utils.getHash(is, algorithm);
    }

    /**
     * ハッシュチェック チェックサムチェック用
     */
    public static String getHash(String filename, String algorithm) {
        InputStream is;
        try {
            is = new FileInputStream(filename);
        } catch (IOException e) {
            MynetDebugLog.e(Consts.TAG, "Utils#getHash() IOException");
            Consts.saveException(e);
            return null;
        }
        return Utils.getHash(is, algorithm);
    }

    /**
     * ハッシュチェック チェックサムチェック用
     */
    public static String getHash(InputStream is, String algorithm) {
        DigestInputStream dis = null;
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            dis = new DigestInputStream(new BufferedInputStream(is), md);
            byte[] buffer = new byte[8 * 1024];
            // The loop body is empty on purpose. Reading is what feeds every byte into the digest.
            while (dis.read(buffer) != -1) {
            }
            byte[] digest = md.digest();

            StringBuilder hx = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // Java bytes are signed. For example, 0xAB reads as -85, and adding 256 gives 171,
                // which becomes "ab".
                int value = digest[i];
                if (value < 0) {
                    value += 256;
                }
                String hexString = Integer.toHexString(value);
                // This keeps two characters per byte. For example, 10 becomes "a" and is padded to
                // "0a".
                if (value < 16) {
                    hexString = Utilities.appendStrings("0", hexString);
                }
                hx.append(hexString);
            }

            // result stays null if any exception is caught, so callers must check for null.
            result = hx.toString();

        } catch (NoSuchAlgorithmException e) {
            MynetDebugLog.e(Consts.TAG, "Utils#getHash() NoSuchAlgorithmException");
            Consts.saveException(e);
        } catch (FileNotFoundException e) {
            MynetDebugLog.e(Consts.TAG, "Utils#getHash() FileNotFoundException");
            Consts.saveException(e);
        } catch (IOException e) {
            MynetDebugLog.e(Consts.TAG, "Utils#getHash() IOException");
            Consts.saveException(e);
        } finally {
            // Closing the DigestInputStream also closes the wrapped stream, so the caller's
            // InputStream is consumed and closed.
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    MynetDebugLog.e(Consts.TAG, "Utils#getHash() IOException 2");
                    Consts.saveException(e);
                }
            }
        }

        return result;
    }

    /**
     * assetsフォルダ内ファイル一覧を取得
     */
    static String[] getAssetsFiles(Context context, String fileName) {
        AssetManager manager;
        String[] strArray = null;
        // list returns the names directly under the given asset path. On IOException the method
        // returns null.
        manager = context.getResources().getAssets();

        try {
            strArray = manager.list(fileName);
        } catch (IOException e) {
            MynetDebugLog.e(Consts.TAG, "Utils#getAssetsFiles() IOException");
            Consts.saveException(e);
        }

        return strArray;
    }

    /**
     * assets内ファイルを指定したディレクトリにコピー
     */
    static boolean copyAssetsFile(Context context, AssetManager mAssets, String dirPath,
            String copyFile, String extractDirPath) {

        boolean bRet = true;

        InputStream input = null;
        OutputStream output = null;

        try {
            // The asset path puts a separator between dirPath and copyFile. The output path does
            // not, so extractDirPath must end with a separator.
            input = mAssets.open(Utilities.appendStrings(dirPath, File.separator, copyFile));
            output = new FileOutputStream(Utilities.appendStrings(extractDirPath, copyFile));

            byte[] buf = new byte[2 * 1024];
            int len;
            // The copy streams through a 2 KB buffer, so large assets are never held in memory at
            // once.
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            MynetDebugLog.e(Consts.TAG, "Utils#copyAssetsFile() FileNotFoundException");
            Consts.saveException(e);
            bRet = false;
        } catch (IOException e) {
            MynetDebugLog.e(Consts.TAG, "Utils#copyAssetsFile() IOException");
            Consts.saveException(e);
            bRet = false;
        } finally {
            try {
                if (null != input) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                MynetDebugLog.e(Consts.TAG, "Utils#copyAssetsFile() IOException 2");
                Consts.saveException(e);
            }
        }

        // On failure this returns false, but the partly written output file is left on disk.
        return bRet;
    }

    /**
     * 引数で指定したパスのファイルパスを読み込んでString型で返す.
     * 
     * <pre>
     * ファイルが存在しない場合は空（""）を返す。
     * また、ファイルの読み込みに失敗した場合も例外は投げず 空（""）を返すようにする。
     * </pre>
     * 
     * @param filePath ファイルパス
     * @return ファイルパスの中身
     */
    public static String getFileContents(final String filePath) {
        // A missing file returns this empty string. If a read fails partway, the lines read so far
        // are returned.
        String filecontents = "";
        File resultFile = new File(filePath);
        if (resultFile.exists()) {
            FileInputStream fi = null;
            try {
                fi = new FileInputStream(filePath);
                InputStreamReader isr = new InputStreamReader(fi, "UTF-8");
                BufferedReader br = new BufferedReader(isr);

                for (;;) {
                    String s = br.readLine();
                    if (s == null)
                        break;
                    // Every line is followed by CRLF, whatever the original ending was. For
                    // example, "a\nb" becomes "a\r\nb\r\n".
                    filecontents = Utilities.appendStrings(filecontents, s, "\r\n");
                }
                br.close();
                isr.close();
                fi.close();
                // Clearing fi lets the finally block skip a second close after a normal read.
                fi = null;
            } catch (FileNotFoundException e) {
                MynetDebugLog.e(Consts.TAG, "Utils#getFileContents() FileNotFoundException");
                Consts.saveException(e);
            } catch (UnsupportedEncodingException e) {
                MynetDebugLog
                        .e(Consts.TAG, "Utils#getFileContents() UnsupportedEncodingException");
                Consts.saveException(e);
            } catch (IOException e) {
                MynetDebugLog.e(Consts.TAG, "Utils#getFileContents() IOException");
                Consts.saveException(e);
            } finally {
                try {
                    if (fi != null) {
                        fi.close();
                    }
                } catch (IOException e) {
                    MynetDebugLog.e(Consts.TAG, "Utils#getFileContents() IOException 2");
                    Consts.saveException(e);
                }
            }
        }
        return filecontents;
    }

}
