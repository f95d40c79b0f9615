/*
 * Checks phone numbers against one pattern: a 1 followed by exactly ten digits, after trimming
 * surrounding whitespace, with null rejected.
 */
package cc.ralnedor.gcw.utils.media;

import java.util.regex.Pattern;

/**
 * 手机号校验：1 开头的 11 位数字
 */
public class PhoneValidator {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * Gives the same result as isValidPhone, so both names run one check.
     */
    public static boolean isValid(String phone) {
        return isValidPhone(phone);
    }
}
