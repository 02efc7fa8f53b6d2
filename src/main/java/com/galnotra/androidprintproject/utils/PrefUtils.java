/*
 * Static helpers with no instance state: int settings kept in one private shared-preferences file,
 * readers that turn bundled assets into text, chars or bytes, a launcher for one fixed external
 * app, and a copier that brings a file from one fixed content provider into app-private storage.
 * readAsset hands its open stream to readAllBytes, which drains it through copyAllBytes, while
 * uriToFile copies through write.
 */
package com.galnotra.androidprintproject.utils;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class PrefUtils {

    /**
     * getInt and setInt both open the preferences file with this name, so they share the same
     * keys.
     */
    public final static String FILE_NAME = "PrefUtils";
    public final static String FILE_PATH = "/myfiles";
    public static String APP_ROOT;

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously before returning, and its success flag is dropped.
        sp.edit().putInt(key, value).commit();
    }

    //读取asset中的bin文件内容
    public static String getBinToString(Context context, String myPath) {
        AssetManager assetManager = context.getResources().getAssets();//获得assets资源管理器
        String resultString = "";
        try (InputStream inputStream = assetManager.open(myPath)) {
            if (inputStream != null) {
                // This uses the platform default charset. Every line gets a trailing newline,
                // including a last line that had none, so "a\nb" yields "a\nb\n" and an empty
                // asset yields "".
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    line += "\n";
                    resultString += line;
                }
            }
        } catch (IOException e) {
            // After an IOException the text gathered so far is returned.
            e.printStackTrace();
        }

        return resultString;
    }

    //读取asset中的bin文件内容
    public static int getBinToChar(Context context, char resultBinBytes[], String myPath) {
        AssetManager assetManager = context.getResources().getAssets();//获得assets资源管理器
        try {
            InputStream inputStream = assetManager.open(myPath);
            // ISO-8859-1 maps each byte to the one char of equal value.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "ISO-8859-1");
            BufferedReader reader = new BufferedReader(inputStreamReader);
            // This is a single read of up to 32 MiB chars. resultBinBytes must hold at least
            // 1024*1024*32 chars or read throws, the count may be shorter than the asset, and an
            // empty asset gives -1.
            int readCount = reader.read(resultBinBytes, 0, 1024 * 1024 *32);
            reader.close();
            inputStreamReader.close();
            inputStream.close();
            return readCount;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }


    public static byte[] readAsset(Context context, String assetName) throws IOException {
        AssetManager assets = context.getResources().getAssets();
        InputStream in = assets.open(assetName);
        try {
            return readAllBytes(in);
        } finally {
            // The asset stream is closed even when reading throws.
            in.close();
        }
    }

    public static byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream readBytes = new ByteArrayOutputStream();
        copyAllBytes(in, readBytes);
        return readBytes.toByteArray();
    }

    public static int copyAllBytes(InputStream in, OutputStream out) throws IOException
    {
        int byteCount = 0;
        // The copy runs in 4096-byte chunks until read returns -1. A 10000-byte stream read in
        // full chunks goes 4096 + 4096 + 1808 = 10000. Neither stream is closed here.
        byte[] buffer = new byte[4096];
        while (true) {
            int read = in.read(buffer);
            if (read == -1)
                break;
            out.write(buffer, 0, read);
            byteCount += read;
        }
        return byteCount;
    }

    //打开微信
    public static void startWeiXinApp(Context context){
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets a Context that is not an activity start it, and NO_HISTORY drops the
            // launched screen from the back stack once the user leaves it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure, including the app being absent, only shows a short toast.
            Toast.makeText(context, "手机未安装该应用", Toast.LENGTH_SHORT).show();
        }
    }

    //获取文件Uri对应的真实的path
    public static String uriToFile(Context context , Uri uri){
        ContentResolver contentResolver = context.getContentResolver();
        String toPath;
        if (uri != null) {
            // The path is lowercased, so the copied file's name ends up lowercase.
            toPath = uri.getPath().toLowerCase();
            //判断是否是微信的文件，不是微信的文件直接不处理
            if (uri.toString().toLowerCase().startsWith("content://com.tencent.mm.external.fileprovider/external/")){
                //如果是微信文件需要转path
                toPath = context.getFilesDir() + FILE_PATH + toPath.substring(toPath.lastIndexOf("/"));
                // This creates the myfiles directory so that FileOutputStream can open the target.
                new File(toPath).getParentFile().mkdirs();
                // A file that could not be copied gives null, not its path.
                try (InputStream in = contentResolver.openInputStream(uri)) {
                    if (write(in, new FileOutputStream(toPath))) return toPath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Copies in to out and closes both, whether or not the copy succeeds; false when it failed.
     */
    public static boolean write(InputStream in , OutputStream out){
        int count;
        byte[] buffer = new byte[1024*1024];
        try (in; out) {
            // A zero-length read keeps the loop going, and only -1 ends it.
            while ((count = in.read(buffer)) >= 0) {
                out.write(buffer,0,count);
            }
            // The flush runs before the streams close, so buffered bytes reach the target.
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
