/* Stand-in for the old API client's string helpers (outside code). */
package android.taobao.chardet;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
