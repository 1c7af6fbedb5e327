package in.app.symphony.symphonychat.LocalMusicPlayerFeature;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list of songs in place.
 */
public class SongsSorter {

    /** TITLE_FIRST_ASC: by title, then by artist, A to Z, ignoring case; a missing value counts as "". */
    public enum SongSortingOrder {
        TITLE_FIRST_ASC
    }

    public static void sortBy(List<Song> songs, SongSortingOrder order) {
        Collections.sort(songs, new Comparator<Song>() {
            @Override
            public int compare(Song a, Song b) {
                int byTitle = text(a.getTitle()).compareToIgnoreCase(text(b.getTitle()));
                return byTitle != 0 ? byTitle : text(a.getArtist()).compareToIgnoreCase(text(b.getArtist()));
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
