package com.quicksdk.apiadapter.leidian;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AgeUtils {

    /**
     * Full years from the birthday up to today. The birthday is the 8 birth digits of an ID card
     * ("yyyyMMdd") or "yyyy-MM-dd". Null, empty or unparseable input throws, so the callers keep
     * their earlier age.
     */
    public static int getAgeFromBirthTime(String birthday) throws Exception {
        // Only eight digits or yyyy-MM-dd pass. Stripping the dashes lets both forms parse with
        // one pattern.
        if (birthday == null || !birthday.matches("\\d{8}|\\d{4}-\\d{2}-\\d{2}")) {
            throw new ParseException("bad birthday: " + birthday, 0);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // With lenient parsing off, an impossible day such as 0230 throws instead of rolling into
        // the next month.
        format.setLenient(false);
        Calendar birth = Calendar.getInstance();
        birth.setTime(format.parse(birthday.replace("-", "")));
        Calendar now = Calendar.getInstance();

        // If the birthday is in June and today is in May, this gives one year less than the year
        // difference.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // 今年的生日还没到，少算一岁
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
