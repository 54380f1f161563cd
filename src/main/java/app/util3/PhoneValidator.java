/*
 * Validates phone numbers, rejecting null or empty input before any regex runs.
 */
package app.util3;

import androidx.collection.SimpleArrayMap;

import java.util.regex.Pattern;

public class PhoneValidator {
    private static final SimpleArrayMap<Integer, String> REGEX_MOBILE = new SimpleArrayMap<>();

    private static final String REGEX_MOBILE_DEFAULT = "^[1]\\d{10}$";

    public static boolean isValidPhone(CharSequence phone) {
        if (phone == null || phone.length() <= 0) {
            return false;
        }

        // The whole input must match: a leading 1 plus ten digits, for eleven characters in all.
        return Pattern.matches(REGEX_MOBILE_DEFAULT, phone);
    }

}
