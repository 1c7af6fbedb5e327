package in.app.symphony.symphonychat;

import java.util.Locale;

/**
 * Time texts and seek bar arithmetic for the music player. The bar runs from 0 to 100.
 */
public class Utilities {

    /** 65000 gives "1:05"; from an hour on the hours are shown, so 3725000 gives "1:02:05". */
    public String milliSecondsToTimer(long milliseconds) {
        long s = milliseconds / 1000;
        if (s >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /** The share of the song played, 0 to 100; 0 while the length is not known (0). */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        return totalDuration <= 0 ? 0 : (int) (currentDuration * 100 / totalDuration);
    }

    /** The position in ms that a bar progress (0 to 100) stands for. */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
