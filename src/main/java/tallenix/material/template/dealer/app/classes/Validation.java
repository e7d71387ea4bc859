package tallenix.material.template.dealer.app.classes;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Validation Class
 * This class contains several methods to validate data in the app prior to
 * allowing a user to submit information to the server.
 */
public abstract class Validation {

    /**
     * This method returns true if the string is not empty, false if it is.
     *
     * @param sString input string
     *
     * @return true if the string is not empty.
     */
    public static boolean isValidString(String sString) {
        if (sString == null) return false;
        // Lowercasing first lets the "null" check below catch any letter case, such as "NULL" or
        // "Null".
        sString = sString.toLowerCase();
        sString = sString.trim();

        // The literal text "null" counts as empty, since it can arrive as a string value from
        // serialized data.
        if (sString.equals("null")) return false;
        if (sString.equals("")) return false;

        // After the two checks above this is always true; whitespace-only input was already
        // rejected by the trim and the "" check.
        return !sString.isEmpty();
    }

    /**
     * This method returns true if the string is formatted like an email address,
     * else returns false.
     *
     * @param pString Input string
     *
     * @return true if the string is formatted like an email address.
     */
    public static final boolean isValidEmail(CharSequence pString) {
        // Null and zero-length input are rejected here before the pattern is applied.
        if (TextUtils.isEmpty(pString)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(pString).matches();
        }
    }

    /**
     * This method returns true if the string is numeric and
     * is between the parameters passed in.
     *
     * @param pString the string to check.
     * @param nLow    lowest value the string is allowed to be.
     * @param nHigh   highest value the string is allowed to be.
     *
     * @return true if the string is numeric and between the low and high range.
     */
    public static final boolean isValidNumeric(String pString, int nLow, int nHigh) {
        int nNum = 0;

        try {
            // The value is parsed as a double then cut toward zero, so "9.9" tests as 9 and passes
            // a range of 0 to 9; a null or non-numeric string lands in the catch.
            nNum = (int) Double.parseDouble(pString);
            return nNum >= nLow && nNum <= nHigh;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This method returns true if the string is numeric.
     *
     * @param pString the string to check.
     *
     * @return true if the string is numeric.
     */
    public static final boolean isValidNumeric(String pString) {
        try {
            // Also accepts forms Double allows, such as "1e3", "NaN" and "Infinity"; null or
            // malformed input returns false.
            Double.parseDouble(pString);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This method returns true if the regex string matches the
     * compiled regular expression.
     *
     * @param sContent the string to check.
     * @param sRegex  The regular expression to check.
     *
     * @return true if the string matches the regex.
     */
    public static final boolean isMatch(String sContent, String sRegex) {
        // find() succeeds on a match anywhere in the content, not only the whole string; the
        // pattern is compiled anew on each call.
        return Pattern.compile(sRegex).matcher(sContent).find();
    }
}
