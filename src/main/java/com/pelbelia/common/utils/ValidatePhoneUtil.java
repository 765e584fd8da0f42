/*
 * Checks that text is a mainland-style mobile number.
 */
package com.pelbelia.common.utils;

import java.util.regex.Pattern;

public class ValidatePhoneUtil {

    /**
     * The pattern is anchored at both ends: "13812345678" matches, while "12345678901" fails on
     * its second digit.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland mobile number: 11 digits starting with 1 and 3-9.
     */
    public static boolean validateMobileNumber(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
