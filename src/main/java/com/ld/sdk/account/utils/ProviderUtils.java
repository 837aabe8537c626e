/*
 * Exchanges data with other installed apps through ContentResolver.call on fixed content
 * authorities, passing one of the method-name constants and reading results from the returned
 * Bundle. The shared account list travels as AES-encrypted JSON: getUserInfo decrypts and parses
 * it, while updateUserInfo and deleteUserInfo read the current list, change it and send the whole
 * re-encrypted list with WRITE. The existence checks treat any non-null Bundle as presence and any
 * exception, such as no matching provider, as absence. getNewAccountList builds the ordered list,
 * with duplicate usernames removed and the given account first.
 */
package com.ld.sdk.account.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.PublicUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ProviderUtils {
    /**
     * Values passed as the method argument of ContentResolver.call; EINDEX, VERSION and "imei"
     * double as result keys in the returned Bundle.
     */
    public static final String WRITE = "write";
    public static final String READ = "read";
    public static final String EXIST = "exist";
    public static final String EINDEX = "eindex";
    public static final String VERSION = "version";
    public static final String IMEI = "imei";

    public static final String LD_APP_STORE_PROVIDER_NAME = "com.ld.phonestore.app.shared";

    public static final String LD_STORE_PROVIDER_NAME = "com.android.flysilkworm.app.shared";

    public static final String LD_YUNPHONE_PROVIDER_NAME = "com.ld.dianquan.app.shared";

    public static List<PublicUserInfo> getUserInfo(Context context) {
        List<PublicUserInfo> publicUserInfos = null;
        try {
            // The READ call sends no argument; the encrypted list is expected under "user_info",
            // and null is returned when the provider is absent, the key is empty, or decryption or
            // parsing throws.
            Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(), READ, null, null);
            if (bundle != null) {
                String json = bundle.getString("user_info");
                if (!TextUtils.isEmpty(json)) {
                    json = new AesUtil().getDesString(json);
                    publicUserInfos = AccountFileSystem.parserJson(json);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicUserInfos;
    }


    /**
     * Class-level synchronization keeps the read-modify-write sequences of this process from
     * interleaving; callers in other processes are not covered by it.
     */
    public static synchronized boolean updateUserInfo(Context context, PublicUserInfo publicUserInfo) {
        try {
            List<PublicUserInfo> list = getUserInfo(context);
            if (list == null) {
                list = new ArrayList<PublicUserInfo>();
            }
            // The read list is deduplicated and the given account is moved to the front before it
            // is encrypted and sent.
            String json = AccountFileSystem.getInstance().toJson(getNewAccountList(list, publicUserInfo));
            String enc = new AesUtil().getEncString(json);
            Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(), WRITE, enc, null);
            // Success means only that a Bundle came back; its contents are not inspected.
            if (bundle != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 删除用户信息
     */
    public static synchronized boolean deleteUserInfo(Context context, String username) {
        try {
            List<PublicUserInfo> list = getUserInfo(context);
            // Only the first entry with a matching username is handled; the local database rows
            // are deleted before the WRITE call, so they are gone even when the provider returns
            // null.
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    PublicUserInfo publicUserInfo = list.get(i);
                    if (publicUserInfo.username.equals(username)) {
                        list.remove(i);
                        //删除数据库里的属性
                        UserDataBase.getInstance(context).deleteByUserName(username);
                        String json = AccountFileSystem.getInstance().toJson(list);
                        String enc = new AesUtil().getEncString(json);
                        Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(), WRITE, enc, null);
                        if (bundle != null) {
                            return true;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean existLdAppStore(Context context) {
        try {
            // Probes the provider behind getLdStoreAuthority with EXIST; any returned Bundle
            // counts as present.
            Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(), EXIST, "", null);
            if (bundle != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean existLdPhoneStore(Context context) {
        try {
            // Same probe as existLdAppStore, but against getLdAppStoreAuthority.
            Bundle bundle = context.getContentResolver().call(getLdAppStoreAuthority(), EXIST, "", null);
            if (bundle != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getImei(Context context) {
        try {
            // Returns "" when the call fails or yields no Bundle, and null when the Bundle lacks
            // the "imei" key.
            Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(), IMEI, "", null);
            if (bundle != null) {
                return bundle.getString("imei");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getOaid(Context context) {
        try {
            // Sends the same IMEI request as getImei, to the other authority, and reads the same
            // "imei" key.
            Bundle bundle = context.getContentResolver().call(getLdAppStoreAuthority(), IMEI, "", null);
            if (bundle != null) {
                return bundle.getString("imei");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Uri getLdStoreAuthority() {
        return Uri.parse("content://" + LD_STORE_PROVIDER_NAME);
    }

    public static Uri getLdAppStoreAuthority() {
        return Uri.parse("content://" + LD_APP_STORE_PROVIDER_NAME);
    }

    public static Uri getLdYunPhoneAuthority() {
        return Uri.parse("content://" + LD_YUNPHONE_PROVIDER_NAME);
    }


    /**
     * 更新账号的位置
     */
    public static List<PublicUserInfo> getNewAccountList(List<PublicUserInfo> list, PublicUserInfo publicUserInfo) {
        // Example: list [a, b, a, c] with new account b; the dedup keeps first occurrences, giving
        // [a, b, c]; the old b is removed, giving [a, c]; the new b is inserted at 0, giving [b,
        // a, c]. An empty list gives just [b]; list must not be null.
        List<PublicUserInfo> tempList = new ArrayList<>();
        if (list.size() != 0) {
            for (PublicUserInfo userInfo : list) {
                boolean notYetListed = true;
                for (PublicUserInfo temp : tempList) {
                    if (temp.username.equals(userInfo.username)) {
                        notYetListed = false;
                        break;
                    }
                }
                if (notYetListed) {
                    tempList.add(userInfo);
                }
            }
            // Removing the first match is enough because the pass above leaves at most one entry
            // per username.
            for (int i = 0; i < tempList.size(); i++) {
                PublicUserInfo temp = tempList.get(i);
                if (publicUserInfo.username.equals(temp.username)) {
                    tempList.remove(temp);
                    break;
                }
            }
            tempList.add(0, publicUserInfo);

        } else {
            tempList.add(publicUserInfo);
        }

        return tempList;
    }

    public static String getEindex(Context context, Uri authority) {
        try {
            // The caller's own package name is sent as the argument; "" comes back on failure,
            // null if the Bundle lacks the EINDEX key.
            Bundle bundle = context.getContentResolver().call(authority, EINDEX, context.getPackageName(), null);
            if (bundle != null) {
                return bundle.getString(EINDEX);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getLdStoreVersion(Context context) {
        try {
            Bundle bundle = context.getContentResolver().call(getLdStoreAuthority(), VERSION, context.getPackageName(), null);
            if (bundle != null) {
                // Bundle.getInt also gives 0 for a missing key, so 0 means unreachable and unknown
                // alike.
                return bundle.getInt(VERSION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
