package br.com.normerio.revplacarnoandroid3.debug.log;

import android.util.Log;

import br.com.normerio.revplacarnoandroid3.model.Entity;

/**
 * Logs through android.util.Log with the category as tag. Messages with arguments are formatted
 * with String.format; a message without arguments is logged as it is, so a '%' in it is kept.
 */
public class DpsLog {

    public static void v(DpsLogCategory category, String format, Object... args) {
        Log.v(category.name(), format(format, args));
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        Log.d(category.name(), format(format, args));
    }

    public static void i(DpsLogCategory category, String format, Object... args) {
        Log.i(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        Log.w(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        Log.e(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable throwable, String format, Object... args) {
        Log.e(category.name(), format(format, args), throwable);
    }

    /**
     * An entity is named by its class and id, e.g. "Article abc"; anything else by toString.
     */
    public static String getName(Object object) {
        if (object instanceof Entity) {
            return object.getClass().getSimpleName() + " " + ((Entity) object).getId();
        }
        return String.valueOf(object);
    }

    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        return String.format(format, args);
    }
}
