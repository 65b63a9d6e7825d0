/*
 * Static helpers that write debug, info and error lines to the radio log under one fixed tag,
 * prefixing each message with a given string or the simple class name of a caller object.
 */
package com.mediatek.telephony;

import android.telephony.Rlog;

import java.util.IllegalFormatException;
import java.util.Locale;

public class MtkTelephonyAssistGlobal {

    public static boolean sServiceAlve;

    public static void logd(String prefix, String format, Object... args) {
        Rlog.d("MtkTelephonyAssist", buildMessage(prefix, format, args));
    }

    /**
     * An instance of a class named Foo logs as "Foo: ...".
     */
    public static void logd(Object from, String format, Object... args) {
        Rlog.d("MtkTelephonyAssist", buildMessage(getPrefixFormObject(from), format, args));
    }

    public static void logi(Object from, String format, Object... args) {
        Rlog.i("MtkTelephonyAssist", buildMessage(getPrefixFormObject(from), format, args));
    }

    public static void loge(String prefix, String format, Object... args) {
        Rlog.e("MtkTelephonyAssist", buildMessage(prefix, format, args));
    }

    public static void loge(Object from, String format, Object... args) {
        Rlog.e("MtkTelephonyAssist", buildMessage(getPrefixFormObject(from), format, args));
    }

    /**
     * A null object yields "<null>", so logging never calls getClass on null.
     */
    private static String getPrefixFormObject(Object object) {
        return (object == null) ? "<null>" : object.getClass().getSimpleName();
    }

    private static String buildMessage(String prefix, String format, Object... args) {
        try {
            // Formatting runs only when arguments are given, so a message without arguments that
            // contains '%' is printed unchanged.
            if (args != null && args.length > 0) {
                format = String.format(Locale.US, format, args);
            }
        } catch (IllegalFormatException ife) {
            // Still print the unformatted message
            format = format + " (An error occurred while formatting the message.)";
        }
        // With prefix "Foo", format "x=%d" and argument 5, this returns "Foo: x=5".
        return String.format(Locale.US, "%s: %s", prefix, format);
    }
}
