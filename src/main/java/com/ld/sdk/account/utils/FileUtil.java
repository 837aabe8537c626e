/*
 * Handles files on external storage: it checks the mount state, builds cache paths under a root
 * directory, writes and reads strings encrypted through AesUtil, and starts a package install for
 * an .apk. writeString and readString both check the mount state first, then call init to create
 * any missing directories and the file, so reading a path that did not exist yields an empty
 * string rather than null. mRootDir is static state that initDirector sets lazily, and
 * getAccountPhotoPath triggers it on first use. getUserInfo builds the account file path from
 * ApiConfig and hands the parsing to UserFileUtil.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.entry.info.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class FileUtil {

    public static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Returns true only when the reported state is MEDIA_MOUNTED; an exception from the state
     * query is printed and treated as unavailable.
     */
    private static boolean sdcardAvailable() {
        boolean status = false;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                status = true;
            } else {
                Logger.d(TAG, "SDCard无法正常使用...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    private static boolean init(String fileName) {
        try {
            Logger.d(TAG, "fileName =" + fileName);
            // The directory part is everything up to and including the last '/', e.g. "/a/b/c.txt"
            // gives "/a/b/"; mkdirs then creates every missing level.
            String dirName = fileName.substring(0, fileName.lastIndexOf("/") + 1);
            File fileDir = new File(dirName);
            if (!(fileDir.exists() && fileDir.isDirectory())) {
                fileDir.mkdirs();
            }

            File targetFile = new File(fileName);
            // Creates an empty file only when nothing exists at the path; exceptions are printed
            // and swallowed, so callers go on to open the file regardless.
            if (!targetFile.exists() && !targetFile.isFile()) {
                targetFile.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断文件是否存在
     */
    public boolean exists(String fileName) {
        boolean status = false;
        try {
            File file = new File(fileName);
            // Directories report false; only an existing regular file counts.
            if (file.exists() && file.isFile()) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * 更改文件名
     */
    public String rename(String name) {
        try {
            File oldFile = new File(name);
            if (oldFile.exists() && oldFile.isFile()) {
                Logger.d(TAG, "修改前文件名称是：" + oldFile.getName());
                // Every "_temp" in the whole path is removed, not just in the file name, e.g.
                // "/dl/app_temp.apk" becomes "/dl/app.apk"; null comes back when the file is
                // missing, the rename fails or anything throws.
                String newPath = name.replace("_temp", "");
                Logger.d(TAG, "newPath=" + newPath);
                File newFile = new File(newPath);
                Logger.d(TAG, "修改后文件名称是：" + newFile.getName());
                if (!oldFile.renameTo(newFile)) {
                    Logger.d(TAG, "修改失败!");
                } else {
                    Logger.d(TAG, "修改成功!");
                    return newFile.getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 安装包
     */
    public static void installPackage(Context context, File file) {
        Logger.d("安装包 ---> " + file);
        if (context == null || file == null)
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file URI to the system installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the given context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 判断SD卡是否已挂载
     */
    public static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取Authority
     */
    private static String getAuthority(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Searches the providers declared by this app itself; if there are none the array is
            // null, the loop throws, and the catch leads to the "" result.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            for (ProviderInfo info : providers) {
                if (info.name.equals("com.ld.sdk.ApkFileProvider")) {
                    return info.authority;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断文件是否是apk文件并且存在
     */
    public static boolean isApkFileexists(File file) {
        // The suffix check is case-sensitive, so "game.APK" is rejected.
        if (file == null || !file.exists() || !file.isFile() || !file.getName().endsWith(".apk")) {
            return false;
        }
        return true;
    }

    /**
     * Set by initDirector once storage is mounted; stays null until then, which
     * getAccountPhotoPath uses as its cue to initialise.
     */
    private static File mRootDir = null;

    public static void initDirector() {
        Logger.d("init director");
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Logger.d("sdcard not mounted---------------");
            Log.d("wy", "sdcard not mounted -----------");
            return;
        }
        mRootDir = new File(Environment.getExternalStorageDirectory(), "ld");
        // mkdir runs only when the directory is missing or a plain file holds the name; in the
        // latter case mkdir fails and the cache directory is skipped, yet mRootDir stays assigned.
        if ((!mRootDir.exists() || mRootDir.isFile())
                && !mRootDir.mkdir()) {
            Logger.d("创建douwan目录失败");
        } else {
            // A single-level mkdir is enough here because the root is known to exist on this
            // branch.
            File cacheDir = new File(mRootDir, "cache");
            if ((!cacheDir.exists() || cacheDir.isFile())
                    && !cacheDir.mkdir()) {
                Logger.d("创建cache目录失败");
            }
        }
    }


    public static String getAccountPhotoPath(String url) {
        String outFile = null;
        if (!isMounted() || url == null) {
            return null;
        }
        if (mRootDir == null) {
            initDirector();
            if (mRootDir == null) {
                return null;
            }
        }
        outFile = mRootDir + "/cache/" + url.substring(url.lastIndexOf("/") + 1);
        return outFile;
    }


    public static boolean writeString(String value, String fileName) {
        boolean status = false;
        if (sdcardAvailable()) {
            init(fileName);

            // append=false truncates, so each call replaces the whole content; true is returned
            // only if encryption and writing finished without an exception.
            try (FileWriter writer = new FileWriter(new File(fileName), false)) {
                AesUtil aes = new AesUtil();
                writer.write(aes.getEncString(value));
                writer.flush();
                writer.close();
                status = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return status;
    }

    /**
     * 通过文件名称读取内容
     */
    public static String readString(String fileName) {
        String result = null;
        if (sdcardAvailable()) {
            init(fileName);

            try (BufferedReader reader = new BufferedReader(new FileReader(new File(fileName)))) {
                StringBuffer sb = new StringBuffer();
                String line = null;
                // Lines are joined without separators, so line breaks in the stored text are
                // dropped before decryption.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                result = sb.toString();
                // An empty file skips decryption and returns "", which differs from the null
                // returned for unmounted storage.
                if (result != null && !result.equals("")) {
                    AesUtil aes = new AesUtil();
                    result = aes.getDesString(result);
                }
            } catch (Exception e) {
                // Content that does not decrypt is not handed back as the value.
                result = null;
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 根据路径读取账号信息
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo info = null;
        // The configured relative path is appended straight to the storage root, so it needs its
        // own leading separator.
        String accountFilePath = Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getAccountFilePath();
        boolean sdcardAvailable = sdcardAvailable();
        if (sdcardAvailable && new File(accountFilePath).exists()) {
            // Reading goes through the UserFileUtil singleton for this path and returns the first
            // stored record, or null.
            UserFileUtil util = UserFileUtil.getInstance(accountFilePath);
            info = util.getUser(context);
        }
        return info;
    }


    public static String getCmid(Context context) {
        String mechineid = Utils.getProperty(context, "ro.product.cmid");
        // Falls back to the second property when the first is null or empty; the fallback value is
        // returned unchecked.
        if (mechineid == null || mechineid.equals("")) {
            mechineid = Utils.getProperty(context, "phone.mechineid");
        }
        return mechineid;
    }

}
