package us.zoom.androidlib.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Null-safe string checks and name formatting.
 */
public class StringUtil {

    /** Languages that write the family name first. */
    private static final List<String> FAMILY_NAME_FIRST = Arrays.asList("zh", "ja", "ko", "hu", "vi");

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    /** True when the string holds at least one character other than white space. */
    public static boolean isValid(String str) {
        return str != null && str.trim().length() > 0;
    }

    /** The string itself, or "" for null. */
    public static String safeString(String str) {
        return str == null ? "" : str;
    }

    /** Equal strings, where null and "" count as the same. */
    public static boolean isSameString(String str1, String str2) {
        return safeString(str1).equals(safeString(str2));
    }

    /**
     * Joins the given and the family name with one space, the family name first for languages
     * that write it first ("zh", "ja_JP", …). A missing part is left out.
     */
    public static String formatPersonName(String firstName, String lastName, String localeCode) {
        String first = safeString(firstName).trim();
        String last = safeString(lastName).trim();
        if (first.length() == 0) {
            return last;
        }
        if (last.length() == 0) {
            return first;
        }
        String language = safeString(localeCode).toLowerCase(Locale.US).split("[_-]")[0];
        if (FAMILY_NAME_FIRST.contains(language)) {
            return last + " " + first;
        }
        return first + " " + last;
    }

    /** The text cut to maxWidth pixels in the paint, ending with an ellipsis when cut. */
    public static String ellipsize(String text, int maxWidth, android.text.TextPaint paint) {
        return android.text.TextUtils.ellipsize(safeString(text), paint, Math.max(maxWidth, 0),
                android.text.TextUtils.TruncateAt.END).toString();
    }

    /**
     * A meeting number in groups for reading: 3 digits, then 3 (format type 0) or 4 (type 1, for
     * long ids), then the rest; "1234567890" becomes "123 456 7890", and with type 1
     * "12345678901" becomes "123 4567 8901". Up to 3 digits stay one group.
     */
    public static String formatConfNumber(String digits, int formatType) {
        int[] groups = {3, formatType == 1 ? 4 : 3};
        StringBuilder out = new StringBuilder();
        int start = 0;
        for (int size : groups) {
            if (digits.length() - start <= size) {
                break;
            }
            out.append(digits, start, start + size).append(' ');
            start += size;
        }
        return out.append(digits.substring(start)).toString();
    }

    public static String formatConfNumber(long number, int formatType) {
        return formatConfNumber(String.valueOf(number), formatType);
    }

    /** A meeting number in the default groups (format type 0). */
    public static String formatNumber(long number) {
        return formatConfNumber(number, 0);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }

    /** name@domain.tld, with no spaces and one @. */
    public static boolean isValidEmail(String text) {
        return text != null && text.matches("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");
    }

    /** The spans of this type in the text, ordered by where they start. */
    public static <T> T[] getSortedSpans(android.text.Spanned text, Class<T> type) {
        final android.text.Spanned spanned = text;
        T[] spans = text.getSpans(0, text.length(), type);
        java.util.Arrays.sort(spans, new java.util.Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return Integer.compare(spanned.getSpanStart(a), spanned.getSpanStart(b));
            }
        });
        return spans;
    }

    private static final java.util.regex.Pattern DOMAIN =
            java.util.regex.Pattern.compile("([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?\\.)+[A-Za-z]{2,}");

    /** A domain name of labels and a top-level part ("school.example.org"), no scheme or path. */
    public static boolean isValidDomain(String domain) {
        return domain != null && domain.length() <= 253 && DOMAIN.matcher(domain.trim()).matches();
    }
}
