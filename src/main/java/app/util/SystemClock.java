package app.util;

import java.util.Locale;

/**
 * Wall-clock time and the "time left" text.
 */
public class SystemClock {

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** E.g. "2d 03:04:05" with dayLabel "d"; "03:04:05" when less than a day is left. */
    public static String formatTimeLeft(long ms, String dayLabel) {
        // Negative input counts as zero. E.g. 183845000 ms gives "2d 03:04:05".
        long seconds = Math.max(ms, 0) / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + dayLabel + " " + time : time;
    }
}
