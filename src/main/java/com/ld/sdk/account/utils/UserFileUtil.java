/*
 * Stores a list of UserInfo records as AES-encrypted JSON in one file, whose path lives in the
 * static fileName. getInstance swaps the singleton when a different path is requested, so the last
 * call decides which file every method uses. Each operation reads the whole file, parses it with
 * UserInfoListParser, changes the list and writes it all back while holding a lock on the current
 * fileName string. saveUser keeps the most-used account first and caps the list at five entries,
 * saveUser2 replaces a record in place, and getUser returns the first entry.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.ThreadManager;
import com.ld.sdk.account.entry.info.UserInfo;
import com.ld.sdk.account.entry.info.UserInfoList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class UserFileUtil {
    public static final String TAG = "UserFileUtil";
    /**
     * Static, so every constructor call overwrites it for the whole class.
     */
    private static String fileName = "";
    private static UserFileUtil instance;

    /**
     * 这里变成私有
     */
    private UserFileUtil(String name) {
        fileName = name;
    }

    /**
     * 这里传一个文件
     */
    public static UserFileUtil getInstance(String name) {
        try {
            // Reuse depends on a suffix match: with "/sd/a/users.txt" current, a request for
            // "users.txt" keeps the instance, while "/sd/b/users.txt" builds a new one.
            if (instance == null || !fileName.endsWith(name)) {
                synchronized (UserFileUtil.class) {
                    instance = new UserFileUtil(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public synchronized void saveUser(UserInfo user, Context context) {
        if (user != null) {
            try {
                synchronized (fileName) {
                    String content = read();
                    UserInfoList list = UserInfoListParser.parse(content);
                    ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
                    if (list != null && list.getUserInfos().size() != 0) {
                        // Finds the entry with the highest login count; on ties the earliest one
                        // wins.
                        long times = list.getUserInfos().get(0).getLoginTimes();
                        UserInfo record_user = list.getUserInfos().get(0);
                        for (int i = 1; i < list.getUserInfos().size(); i++) {
                            long ltime = list.getUserInfos().get(i).getLoginTimes();
                            if (ltime > times) {
                                times = ltime;
                                record_user = list.getUserInfos().get(i);
                            }
                        }
                        // When every stored count is 0, the saved user becomes the leading record,
                        // and the check below then increments its own count.
                        if (times == 0) {
                            record_user = user;
                        }
                        boolean isRecordUser = false;
                        if (record_user.getUserName().equals(user.getUserName())) {
                            record_user.setLoginTimes(record_user.getLoginTimes() + 1);
                            isRecordUser = true;
                        }
                        // The leading record always comes first; the saved user, if different,
                        // goes second.
                        userInfos.add(record_user);
                        int count = 0;
                        if (!isRecordUser) {
                            userInfos.add(user);
                            count = 1;
                        }
                        for (int i = 0; i < list.getUserInfos().size(); i++) {
                            // count starts at 1 when the saved user was added, else 0, and others
                            // are added while it is at most 3, so the list holds at most five
                            // entries: for example record, user and three others.
                            if (count > 3) {
                                break;
                            }
                            String nameString = list.getUserInfos().get(i).getUserName();
                            if (record_user.getUserName().equals(nameString)) {
                                continue;
                            }
                            UserInfo record = list.getUserInfos().get(i);
                            if (user.getUserName().equals(nameString)) {
                                // The saved user's count continues from its stored value; user is
                                // already in userInfos by reference, so the change is written.
                                // Example: stored [a(3), b(5), c(1)] and saving c gives [b, c(2),
                                // a].
                                user.setLoginTimes(record.getLoginTimes() + 1);
                            } else {
                                userInfos.add(record);
                                count++;
                            }
                        }
                    } else {
                        list = new UserInfoList();
                        // With no readable list, the user starts a new list with a count of 1.
                        user.setLoginTimes(1);
                        userInfos.add(user);
                    }

                    list.setUserInfos(userInfos);
                    String json = list.toJson();
                    write(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void saveUser2(UserInfo user, Context context) {
        if (user != null) {
            try {
                synchronized (fileName) {
                    String content = read();

                    UserInfoList list = UserInfoListParser.parse(content);

                    ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();
                    if (list != null && list.getUserInfos().size() != 0) {
                        boolean save = false;
                        // Each record with the same name is replaced by the given user in its
                        // original position, and the user is appended when there is no match;
                        // counts are left as the caller set them.
                        for (int i = 0; i < list.getUserInfos().size(); i++) {
                            UserInfo record = list.getUserInfos().get(i);
                            if (user.getUserName().equals(record.getUserName())) {
                                userInfos.add(user);
                                save = true;
                            } else {
                                userInfos.add(record);
                            }
                        }

                        if (!save) {
                            userInfos.add(user);
                        }
                    } else {
                        list = new UserInfoList();
                        user.setLoginTimes(1);
                        userInfos.add(user);
                    }
                    list.setUserInfos(userInfos);

                    String json = list.toJson();
                    write(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void deleteUser(UserInfo user, Context context) {
        if (user != null) {
            try {
                synchronized (fileName) {

                    String content = read();

                    UserInfoList list = UserInfoListParser.parse(content);

                    if (list != null && list.getUserInfos().size() != 0) {
                        for (int i = 0; i < list.getUserInfos().size(); i++) {
                            UserInfo record = list.getUserInfos().get(i);
                            if (user.getUserName().equals(record.getUserName())) {
                                // The file is rewritten after each removal; when no name matches,
                                // it is not written at all.
                                list.getUserInfos().remove(i);
                                String json = list.toJson();
                                write(json);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public UserInfo getUser(Context context) {
        UserInfo result = null;
        try {
            synchronized (fileName) {
                String content = read();
                UserInfoList list = UserInfoListParser.parse(content);
                if (list != null) {
                    // An empty list makes get(0) throw, which the catch turns into the same null
                    // result as an unparseable file.
                    result = list.getUserInfos().get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public UserInfo getUserNew(Context context) {
        UserInfo result = null;
        try {
            synchronized (fileName) {
                String content = read();
                UserInfoList list = UserInfoListParser.parse(content);
                if (list != null) {
                    // The copy to the account path is queued before the first entry is returned,
                    // and it runs asynchronously.
                    saveToPackageUser(list, context);
                    result = list.getUserInfos().get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void saveToPackageUser(final UserInfoList userInfoList, final Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The copy is skipped once the default preference "first" is true.
        boolean first = sharedPreferences.getBoolean("first", false);
        if (!first) {
            Logger.d("用户迁移中到独立系统..");
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    String json = userInfoList.toJson();
                    try {
                        // The target is the fixed ApiConfig account path, independent of this
                        // instance's fileName.
                        String path = Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getAccountFilePath();
                        File fileTemp = new File(path);
                        // The parent directory is created before the file, because FileWriter
                        // cannot create missing directories.
                        String parent = fileTemp.getParentFile().getAbsolutePath();
                        File fileDir = new File(parent);
                        if (!(fileDir.exists() && fileDir.isDirectory())) {
                            fileDir.mkdirs();
                        }
                        if (!(fileTemp.exists() && fileTemp.isFile())) {
                            fileTemp.createNewFile();
                        }

                        FileWriter writer = new FileWriter(fileTemp, false);
                        AesUtil aes = new AesUtil();
                        writer.write(aes.getEncString(json));
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public ArrayList<UserInfo> getUsers() {
        ArrayList<UserInfo> result = null;
        try {
            synchronized (fileName) {
                String content = read();

                UserInfoList list = UserInfoListParser.parse(content);

                if (list != null) {
                    // Returns the parsed list object itself, so changing it does not touch the
                    // file until another save writes it.
                    result = list.getUserInfos();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String read() {
        String result = "";
        try {
            File file = new File(fileName);
            BufferedReader reader;
            // A missing file yields "", which is handed to the parser as-is; decryption runs only
            // for non-empty content.
            if (file.exists() && file.isFile()) {
                reader = new BufferedReader(new FileReader(file));

                String line = "";
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                reader.close();

                if (!TextUtils.isEmpty(result)) {
                    AesUtil aes = new AesUtil();
                    result = aes.getDesString(result);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void write(String json) {
        try {
            File file = new File(fileName);
            String dirName = fileName.substring(0, fileName.lastIndexOf("/") + 1);
            File fileDir = new File(dirName);
            if (!(fileDir.exists() && fileDir.isDirectory())) {
                fileDir.mkdirs();
            }

            if (!(file.exists() && file.isFile())) {
                file.createNewFile();
            }

            // append=false truncates, so each save replaces the whole encrypted list.
            FileWriter writer = new FileWriter(file, false);
            AesUtil aes = new AesUtil();
            writer.write(aes.getEncString(json));
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean sdcardState() {
        boolean status = false;
        status = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        return status;
    }
}
