/*
 * Wraps Android and AndroidX calls behind static methods, many under several names that call one
 * another. The logging helpers turn a null message into the text "null" and hand it to Log at
 * debug, info, warn or error level. The Room helpers all lead to performBlocking, which runs on
 * the calling thread. The screen helpers read the default display each call, and dpToPx uses the
 * system density.
 */
package util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.util.Preconditions;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteConnection;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

/**
 * The app's shared static helpers: tagged logging to logcat, null-safe equality, Room's blocking
 * runner, argument checks and screen sizes.
 */
public final class Logger2 {

    private Logger2() {
    }

    /**
     * Every debug-level name below ends here, so a change to debug output is made in one place.
     */
    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        log(tag, message);
    }

    public static void debug(String tag, String message) {
        log(tag, message);
    }

    public static void logDebug(String tag, String message) {
        log(tag, message);
    }

    public static void logFormat(String tag, String message) {
        log(tag, message);
    }

    public static void logLine(String tag, String message) {
        log(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        info(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void logError(String tag, String message) {
        error(tag, message);
    }

    /**
     * A null throwable logs the message "null" with no trace attached. Otherwise its message is
     * logged, or "null" when it has none, together with its trace.
     */
    public static void logError(String tag, Throwable throwable) {
        Log.e(tag, throwable == null ? "null" : String.valueOf(throwable.getMessage()), throwable);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /**
     * True when both are null or a.equals(b) holds. A single null side gives false.
     */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean objectsEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Runs the block on one of the database's connections and returns its result, blocking the caller. */
    public static <R> R performBlocking(RoomDatabase db, boolean isReadOnly, boolean inTransaction, Function1<? super SQLiteConnection, ? extends R> block) {
        return DBUtil.performBlocking(db, isReadOnly, inTransaction, block);
    }

    public static <R> R runInDatabase(RoomDatabase db, boolean isReadOnly, boolean inTransaction, Function1<? super SQLiteConnection, ? extends R> block) {
        // runInDatabase, runQuery and performQuery pass their arguments unchanged to
        // performBlocking, so the read-only and transaction flags mean the same in each.
        return performBlocking(db, isReadOnly, inTransaction, block);
    }

    public static <R> R runQuery(RoomDatabase db, boolean isReadOnly, boolean inTransaction, Function1<? super SQLiteConnection, ? extends R> block) {
        return performBlocking(db, isReadOnly, inTransaction, block);
    }

    public static <R> R performQuery(RoomDatabase db, boolean isReadOnly, boolean inTransaction, Function1<? super SQLiteConnection, ? extends R> block) {
        return performBlocking(db, isReadOnly, inTransaction, block);
    }

    public static void checkArgument(boolean expression, Object message) {
        // A false expression throws IllegalArgumentException whose message is
        // String.valueOf(message).
        Preconditions.checkArgument(expression, message);
    }

    /**
     * Returns the value itself when it is zero or more, so it can be used inline. A negative value
     * throws IllegalArgumentException.
     */
    public static int checkArgumentNonnegative(int value) {
        return Preconditions.checkArgumentNonnegative(value);
    }

    /** Density-independent pixels to whole pixels, rounded, on the system's display density. */
    public static int dpToPx(float dp) {
        // Example: 24dp at density 2.75 gives 66px, and 10.5dp at density 1.5 gives 15.75, which
        // rounds to 16.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @SuppressWarnings("deprecation")
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getScreenWidthPx(Context context) {
        // The size is read again on each call, so the width follows rotation. getScreenWidth and
        // screenWidth return this same value.
        return getScreenSize(context).x;
    }

    public static int getScreenWidth(Context context) {
        return getScreenWidthPx(context);
    }

    public static int screenWidth(Context context) {
        return getScreenWidthPx(context);
    }
}
