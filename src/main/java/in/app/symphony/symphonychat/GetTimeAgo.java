package in.app.symphony.symphonychat;

/**
 * Turns an epoch-ms time into a relative phrase such as "5 minutes ago". A time slightly ahead of
 * this clock reads "just now"; an unset time (0 or less) gives null.
 */
public class GetTimeAgo {

    private static final long MINUTE = 60 * 1000, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    public String getTimeAgo(long time) {
        if (time <= 0) return null;
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) return "just now";
        if (diff < 2 * MINUTE) return "a minute ago";
        if (diff < HOUR) return diff / MINUTE + " minutes ago";
        if (diff < 2 * HOUR) return "an hour ago";
        if (diff < DAY) return diff / HOUR + " hours ago";
        if (diff < 2 * DAY) return "yesterday";
        return diff / DAY + " days ago";
    }
}
