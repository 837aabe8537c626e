/*
 * Stateless validation and small helpers. The helpers check phone numbers, password length and ID
 * numbers, read file extensions, file sizes and timestamps, detect Chinese characters, read system
 * properties and check storage permission. None keep state between calls.
 */
package com.ld.sdk.account.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 11位手机号
     */
    public static boolean phoneValidation(String phone) {
        // Exactly 11 digits starting with 1; for example, "13800138000" passes and
        // "+8613800138000" fails.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * 6-20位字符
     */
    public static boolean passwordValidation(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    /**
     * 身份证校验，通过返回原号码，否则返回错误信息
     */
    public static String IDCardValidate(String id) {
        // Accepts 15 digits, or 17 digits plus a final digit or X/x.
        if (id == null || !(id.matches("^\\d{15}$") || id.matches("^\\d{17}[\\dXx]$"))) {
            return "身份证号码长度或格式错误";
        }
        // A 15-digit number holds a two-digit year, so "19" is prefixed; for example, "850712"
        // becomes "19850712".
        String birth = id.length() == 15 ? "19" + id.substring(6, 12) : id.substring(6, 14);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Non-lenient parsing rejects impossible dates such as "19990230" instead of rolling
            // them over.
            format.setLenient(false);
            Date date = format.parse(birth);
            if (date == null || date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
                return "身份证生日无效";
            }
        } catch (Exception e) {
            return "身份证生日无效";
        }
        if (id.length() == 18) {
            int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            String codes = "10X98765432";
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * weight[i];
            }
            // The weighted sum mod 11 indexes into codes; for example, a remainder of 2 requires a
            // final X or x.
            if (codes.charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return id;
    }

    /**
     * 港澳台身份证校验：不是该格式返回null，[2] 通过时为原号码，否则为错误信息
     */
    public static String[] validateIdCard10(String id) {
        if (id == null) {
            return null;
        }
        // Brackets are stripped only for matching; a valid result returns the original id,
        // brackets included.
        String card = id.replaceAll("[()（）]", "");
        String[] info = new String[3];
        if (card.matches("^[A-Za-z][12]\\d{8}$")) {
            info[0] = "台湾";
            info[1] = card.charAt(1) == '1' ? "M" : "F";
            String letters = "ABCDEFGHJKLMNPQRSTUVXYWZIO";
            // The letter's index in letters plus 10 gives a two-digit code. Its tens digit gets
            // weight 1 and its units digit weight 9; for example, A gives 10, so 1 + 0×9 = 1.
            int code = letters.indexOf(Character.toUpperCase(card.charAt(0))) + 10;
            int sum = code / 10 + (code % 10) * 9;
            // Digits at positions 1–8 get weights 8 down to 1. The last digit is added unweighted,
            // and the total must be divisible by 10.
            for (int i = 1; i < 9; i++) {
                sum += (card.charAt(i) - '0') * (9 - i);
            }
            sum += card.charAt(9) - '0';
            info[2] = sum % 10 == 0 ? id : "身份证无效，不是合法的身份证号码";
        } else if (card.matches("^[157]\\d{7}$")) {
            info[0] = "澳门";
            info[1] = "N";
            // Macau numbers are checked by format only, with no checksum.
            info[2] = id;
        } else if (card.matches("^[A-Za-z]{1,2}\\d{6}[\\dAa]$")) {
            info[0] = "香港";
            info[1] = "N";
            String upper = card.toUpperCase(Locale.US);
            int sum = 0;
            // Weights count down from the card length; for example, an 8-character card weights
            // its letter 8, its digits 7 down to 2, and the check character 1.
            int weight = upper.length();
            for (int i = 0; i < upper.length() - 1; i++, weight--) {
                char c = upper.charAt(i);
                sum += (Character.isLetter(c) ? c - 'A' + 10 : c - '0') * weight;
            }
            if (upper.length() == 8) {
                // A one-letter card is scored as if a ninth leading position held 36 with weight
                // 9.
                sum += 36 * 9;
            }
            char last = upper.charAt(upper.length() - 1);
            // A check character of A counts as 10; the total must be divisible by 11.
            sum += last == 'A' ? 10 : last - '0';
            info[2] = sum % 11 == 0 ? id : "身份证无效，不是合法的身份证号码";
        } else {
            return null;
        }
        return info;
    }

    /**
     * 文件扩展名（带点），没有则返回""
     */
    public static String splitVideoName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only the file name is searched, so dots in directory names are ignored. For example,
        // "a.b/c" gives "" and "x/y.mp4" gives ".mp4".
        String name = new File(path).getName();
        int index = name.lastIndexOf('.');
        return index >= 0 ? name.substring(index) : "";
    }

    public static String getDateTimeFromMillisecond() {
        // A 17-digit local timestamp down to milliseconds, for example "20240101093005123".
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    public static long getFileSizeByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.exists() ? file.length() : 0;
    }

    public static boolean isChinese(String str) {
        // find() makes one character in the U+4E00–U+9FA5 range enough for a true result.
        return str != null && Pattern.compile("[\\u4e00-\\u9fa5]").matcher(str).find();
    }

    /**
     * 读取系统属性，没有返回""
     */
    public static String getProperty(Context context, String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // Calls the hidden SystemProperties.get(key, "") by reflection; any failure in that
            // lookup yields "".
            Object value = clazz.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkPermission(Context context) {
        // Checks WRITE_EXTERNAL_STORAGE for the calling process or this app itself; a null context
        // gives false.
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
