/*
 * Input checks that both return false for null input.
 */
package com.jaltetix.utils;

import java.util.regex.Pattern;

public final class ValidationUtils {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    public static boolean isPasswordEqual(String password, String retyped) {
        return password != null && password.equals(retyped);
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
