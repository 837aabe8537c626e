/*
 * Checks user input for phone, account, registration, nickname, real-name and ID-card forms, and
 * checks a LoginInfo. The String-returning validators test their conditions in a fixed order and
 * return the message constant of the first one that fails. They return an empty string when every
 * check passes, so callers treat an empty result as success. The boolean validators instead show
 * the message as a short Toast on the given Context. checkLogin reports its message through the
 * LoginListener with code 1004. Phone, password and ID-number format rules come from Utils.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.utils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检验提示
 */
public class VerifyDesc {

    /**
     * Message texts that the validators below return, pass to Toast or hand to LoginListener, so
     * editing one changes what the user sees.
     */
    public static final String VERIFY_CODE_NULL = "验证码不能为空";
    public static final String PHONE_NUMBER_FORMAT_ERROR = "手机号格式错误";
    public static final String PHONE_NUMBER_NULL = "手机号不能为空";
    public static final String ACCOUNT_NUMBER_AND_PASSWORD_NULL = "账号或密码不能为空";
    public static final String TWICE_INPUT_PASSWORD_ATYPISM = "两次输入密码不一致";
    public static final String NICK_NAME_NULL = "昵称不能为空";
    public static final String NICK_NAME_FORMAT_ERROR = "昵称不符合规范";
    public static final String LOGIN_PASSWORD_FORMAT_ERROR = "密码需为6-20位";
    public static final String CARD_ID_NULL = "身份证号码不能为空";
    public static final String REAL_NAME = "姓名不能为空";
    public static final String REAL_NAME_FORMAT_ERROR = "姓名格式错误";
    public static final String ACCOUNT_IS_NUMERIC = "账号不能为纯数字";
    public static final String LIMIT_LOGIN_USER_NO_BIND_PHONE = "限制登录，用户没有绑定手机";

    public static final String INIT_SUCCESS  = "初始化成功";
    public static final String INIT_FAILURE  = "初始化失败";
    public static final String INIT_PARAMETER_ERROR = "参数错误";

    public static final String LOGIN_SUCCESS = "登录成功";

    /**
     * An empty or null phone yields PHONE_NUMBER_NULL before Utils.phoneValidation runs, so the
     * format rule only sees non-empty input.
     */
    public static String phoneValidation(String phone) {
        String desc = "";
        if(TextUtils.isEmpty(phone)){
            desc = PHONE_NUMBER_NULL;
        }else if (!Utils.phoneValidation(phone)) {
            desc = PHONE_NUMBER_FORMAT_ERROR;
        }
        return desc;
    }

    /**
     * Both presence checks run before any format check. With an empty code and a malformed phone,
     * VERIFY_CODE_NULL is reported first. The password gets no separate emptiness test and goes
     * straight to Utils.passwordValidation.
     */
    public static String phoneAndCodePasswordValidation(String phone, String password, String autoCode) {
        String desc = "";
        if(TextUtils.isEmpty(phone)){
            desc = PHONE_NUMBER_NULL;
        }else if(TextUtils.isEmpty(autoCode)){
            desc = VERIFY_CODE_NULL;
        }else if (!Utils.phoneValidation(phone)) {
            desc = PHONE_NUMBER_FORMAT_ERROR;
        } else if (!Utils.passwordValidation(password)) {
            desc = LOGIN_PASSWORD_FORMAT_ERROR;
        }
        return desc;
    }

    /**
     * Same order as phoneAndCodePasswordValidation without the password step: phone empty, then
     * code empty, then phone format.
     */
    public static String phoneAndCodeValidation(String phone, String autoCode) {
        String desc = "";
        if(TextUtils.isEmpty(phone)){
            desc = PHONE_NUMBER_NULL;
        }else if(TextUtils.isEmpty(autoCode)){
            desc = VERIFY_CODE_NULL;
        }else if (!Utils.phoneValidation(phone)) {
            desc = PHONE_NUMBER_FORMAT_ERROR;
        }
        return desc;
    }

    /**
     * One message covers either field being empty; after that only the password's format is
     * checked, not the account's.
     */
    public static String AccountAndPasswordValidation(String account, String password) {
        String desc = "";
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
            desc = ACCOUNT_NUMBER_AND_PASSWORD_NULL;
        } else if (!Utils.passwordValidation(password)) {
            desc = LOGIN_PASSWORD_FORMAT_ERROR;
        }
        return desc;
    }

    /**
     * Checks run in this order: any of the three fields empty, then an all-digit account, then
     * password format, then a mismatch. Example: account "123456" with valid, matching passwords
     * returns ACCOUNT_IS_NUMERIC. A mismatch is reported only after every earlier check passes.
     */
    public static String accountRegister(String account, String password, String confirmPassword) {
        String desc = "";
        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)){
            desc = ACCOUNT_NUMBER_AND_PASSWORD_NULL;
        } else if (isNumeric(account)) {
            desc = ACCOUNT_IS_NUMERIC;
        } else if (!Utils.passwordValidation(password)) {
            desc = LOGIN_PASSWORD_FORMAT_ERROR;
        } else if (!password.equals(confirmPassword)) {
            desc = TWICE_INPUT_PASSWORD_ATYPISM;
        }
        return desc;
    }

    // 检测在注册界面输入密码和确认密码
    public static boolean passwordValidation(Context context, String oldPassword, String password, String confirmPassword) {
        // Returns true only when password equals confirmPassword, case-sensitive. On a mismatch it
        // shows a Toast and returns false. A null password throws NullPointerException.
        boolean isSuccess = false;
        if (password.equals(confirmPassword)) {
            isSuccess = true;
        } else {
            Toast.makeText(context, TWICE_INPUT_PASSWORD_ATYPISM, Toast.LENGTH_SHORT).show();
        }
        return isSuccess;
    }

    // 验证昵称格式
    public static boolean nickNameValidation(Context context, String nickName) {
        boolean isFormat = false;
        // Rejects the exact empty string first; a null nickname throws. It then rejects any space,
        // any tab, any of / \ : * ? " < > |, and any character in Unicode category So ("Symbol,
        // other"). For example "a b" and "a<b" fail, while "abc" passes.
        if (nickName.equals("")) {
            Toast.makeText(context, NICK_NAME_NULL, Toast.LENGTH_SHORT).show();
        } else if (nickName.contains(" ") || nickName.matches(".*[/\\\\:*?\"<>|\t].*") || nickName.matches(".*\\p{So}.*")) {
            // 有空格 或者 特殊符号以及emoij 不符合规范
            Toast.makeText(context, NICK_NAME_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
        } else {
            isFormat = true;
        }
        return isFormat;
    }

    // 验证姓名和身份证
    public static String verifyIdCard(String id, String name) {
        String desc = "";
        // The name is checked before the id and a bad name returns early, so an empty id is
        // reported only once the name is accepted. A null argument throws NullPointerException.
        if (name.equals("")) {
            desc = REAL_NAME;
        } else {
            // A name with a middle dot (· or •) must be Han characters, exactly one dot, then Han
            // characters, so "甲乙·丙丁" passes. Any other name must be only Han characters and at
            // least two long, so "张三" passes while "张" and "Zhang" fail.
            String regEx = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
            String regEx2 = "^[\\u4e00-\\u9fa5]+$";
            if (name.contains("·") || name.contains("•")) {
                if (!name.matches(regEx)) {
                    desc = REAL_NAME_FORMAT_ERROR;
                    return desc;
                }
            } else if (!name.matches(regEx2) || name.length() <= 1) { // 汉字最少两个字符
                desc = REAL_NAME_FORMAT_ERROR;
                return desc;
            }
            if (id.equals("")) {
                desc = CARD_ID_NULL;
            } else {
                // If IDCardValidate returns the id unchanged, the id is valid; any other result is
                // treated as the error message. In that case validateIdCard10 is tried. A null
                // array keeps the first message. A non-null element [2] equal to the id means
                // valid, and a different one becomes the message. A null element [2] falls back to
                // the first message.
                String idCard = Utils.IDCardValidate(id);
                if (!idCard.equals(id)) {
                    String[] verifyState = Utils.validateIdCard10(id);
                    if (verifyState == null) {
                        return idCard;
                    }
                    if (verifyState[2] != null) {
                        idCard = verifyState[2];
                        if (idCard.equals(id)) {
                            desc = "";
                        } else {
                            desc = idCard;
                        }
                    } else {
                        desc = idCard;
                    }
                } else {
                    desc = "";
                }
            }
        }
        return desc;
    }

    public static boolean isNumeric(String str) {
        // Matches the whole string against [0-9]*. So "123" is true, "12a" is false, and the empty
        // string is true. Only ASCII digits count, and a null argument throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static boolean checkLogin(LoginInfo info, LoginListener loginListener) {
        // Each failure calls loginListener.callback with 1004, the message and null, then returns
        // false, so only the first failing check is reported. A loginmode other than "phone" or
        // "username" skips every check and returns true. A null loginmode throws.
        if (info.loginmode.equals("phone")) {
            if (TextUtils.isEmpty(info.phone)) {
                loginListener.callback(1004, PHONE_NUMBER_NULL, null);
                return false;
            }
            if (TextUtils.isEmpty(info.auth)) {
                loginListener.callback(1004, VERIFY_CODE_NULL, null);
                return false;
            }

        } else if (info.loginmode.equals("username")) {
            if (TextUtils.isEmpty(info.username) || TextUtils.isEmpty(info.password)) {
                loginListener.callback(1004, ACCOUNT_NUMBER_AND_PASSWORD_NULL, null);
                return false;
            }
            if (!Utils.passwordValidation(info.username)) {
                loginListener.callback(1004, "账号需为6-20位字符", null);
                return false;
            }
            // A numeric username passes this step when isAccountReg is false.
            if (info.isAccountReg) {
                if (isNumeric(info.username)) {
                    loginListener.callback(1004, ACCOUNT_IS_NUMERIC, null);
                    return false;
                }
            }
            if (!Utils.passwordValidation(info.password)) {
                loginListener.callback(1004, LOGIN_PASSWORD_FORMAT_ERROR, null);
                return false;
            }
        }
        return true;
    }
}
