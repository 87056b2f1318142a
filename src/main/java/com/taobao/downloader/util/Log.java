/*
 * Wraps android.util.Log, putting "Downloader." in front of each tag and filling the placeholders
 * through format.
 */
package com.taobao.downloader.util;

/**
 * Logging with "{}" placeholders; a Throwable as the last argument is logged with its trace.
 */
public class Log {
    private static final String PREFIX = "Downloader.";

    public static void debug(String tag, String msg, Object... args) {
        android.util.Log.d(PREFIX + tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        // The trailing Throwable still counts as an argument, so it also fills a placeholder if
        // one is left.
        Throwable t = args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        android.util.Log.e(PREFIX + tag, format(msg, args), t);
    }

    static String format(String msg, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            // Each argument takes the next placeholder; extra arguments are dropped and unfilled
            // placeholders stay in the text. For example, format("a {} b {}", 1) gives "a 1 b {}".
            int at = msg == null ? -1 : msg.indexOf("{}", from);
            if (at < 0) {
                break;
            }
            sb.append(msg, from, at).append(arg);
            from = at + 2;
        }
        return msg == null ? "null" : sb.append(msg.substring(from)).toString();
    }
}
