package com.ali.user.mobile.utils;

/** Shows an account name with its middle masked. */
public class AccountUtil {
    /**
     * A mobile number keeps its first 3 and last 4 digits, an e-mail address the first character
     * of the name, anything else its first and last character: 138****5678, s***@x.com, s***1.
     */
    public static String hideAccount(String account) {
        // Fewer than 3 characters leave nothing to mask, so null, "" and "ab" come back as given.
        if (account == null || account.length() < 3) {
            return account;
        }
        // Only exactly 11 digits counts as a mobile number; 10 or 12 digits take the last rule.
        if (account.matches("\\d{11}")) {
            return account.substring(0, 3) + "****" + account.substring(7);
        }
        int at = account.indexOf('@');
        if (at > 0) {
            return account.charAt(0) + "***" + account.substring(at);
        }
        return account.charAt(0) + "***" + account.charAt(account.length() - 1);
    }
}
