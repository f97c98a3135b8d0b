package us.zoom.androidlib.util;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Makes keys that sort names the way a reader expects: without case, accents or surrounding
 * blanks ("  Émile" sorts as "emile").
 */
public class SortKeyUtil {

    /** Null gives "". */
    public static String getSortKey(String name, Locale locale) {
        if (name == null) {
            return "";
        }
        String decomposed = Normalizer.normalize(name.trim(), Normalizer.Form.NFD);
        String plain = decomposed.replaceAll("\\p{M}+", "");
        return plain.toLowerCase(locale == null ? Locale.getDefault() : locale);
    }
}
