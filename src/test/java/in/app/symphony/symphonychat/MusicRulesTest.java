package in.app.symphony.symphonychat;

import in.app.symphony.symphonychat.LocalMusicPlayerFeature.MusicPlayService;
import in.app.symphony.symphonychat.LocalMusicPlayerFeature.Song;
import in.app.symphony.symphonychat.LocalMusicPlayerFeature.SongsSorter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The rules of the music player: sorting, the time texts, and which song comes next. */
@RunWith(RobolectricTestRunner.class)
public class MusicRulesTest {

    @Before
    public void setUp() {
        TestSupport.resetDb(null);
        TestSupport.signIn(null);
    }

    @Test
    public void sortsByTitleThenArtistIgnoringCase() {
        List<Song> songs = new ArrayList<>(Arrays.asList(new Song(1, "yesterday", "Beatles", "Help!", 1),
                new Song(2, "Angie", "Stones", "Goats Head Soup", 2), new Song(3, null, "X", "Y", 3),
                new Song(4, "angie", "Amos", "Z", 4)));
        SongsSorter.sortBy(songs, SongsSorter.SongSortingOrder.TITLE_FIRST_ASC);
        long[] ids = new long[4];
        for (int i = 0; i < 4; i++) ids[i] = songs.get(i).getId();
        assertEquals("[3, 4, 2, 1]", Arrays.toString(ids));
    }

    @Test
    public void timeTexts() {
        Utilities u = new Utilities();
        assertEquals("0:00", u.milliSecondsToTimer(0));
        assertEquals("1:05", u.milliSecondsToTimer(65_999));
        assertEquals("1:02:05", u.milliSecondsToTimer(3_725_000));
        assertEquals(25, u.getProgressPercentage(30_000, 120_000));
        assertEquals(0, u.getProgressPercentage(500, 0));
        assertEquals(91_500, u.progressToTimer(50, 183_000));
    }

    @Test
    public void nextAndPreviousAtTheEndsAndAtASongsEnd() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MusicPlayService s = Robolectric.setupService(MusicPlayService.class);
        s.setSongsList(Arrays.asList(new Song(1, "A", "a", "a", 1), new Song(2, "B", "b", "b", 2), new Song(3, "C", "c", "c", 3)));
        assertEquals(0, s.getDuration()); // nothing prepared yet

        // No loop: at the ends next and previous start the song again; at a song's end the next
        // plays, and after the last one playback stops.
        assertEquals(2, skip(s, 2, true));
        assertEquals(0, skip(s, 0, false));
        assertEquals(2, skip(s, 1, true));
        assertEquals(2, songEnd(s));
        assertFalse(s.isPlaying());

        s.toggleLoop(); // the playlist: round from the last to the first and back
        assertTrue(s.isLoopingPlaylist());
        assertEquals(0, skip(s, 2, true));
        assertEquals(2, skip(s, 0, false));
        assertEquals(0, songEnd(s));
        assertTrue(s.isPlaying());

        s.toggleLoop(); // the song: next and previous move as without loop, a song's end plays it again
        assertTrue(s.isLoopingSong());
        assertEquals(2, skip(s, 2, true));
        assertEquals(1, skip(s, 0, true));
        assertEquals(1, songEnd(s));
        assertTrue(s.isPlaying());

        s.toggleLoop();
        s.toggleShufflePlay(); // shuffle: always another song, also at the ends
        for (int i = 0; i < 10; i++) {
            int before = s.getPosofSongPlayed();
            s.playNext();
            assertNotEquals(before, s.getPosofSongPlayed());
        }
        assertNotEquals(2, skip(s, 2, true));
        int before = s.getPosofSongPlayed();
        assertNotEquals(before, songEnd(s));
    }

    private static int skip(MusicPlayService s, int from, boolean next) {
        s.setPosOfSongPlayed(from);
        if (next) s.playNext(); else s.playPrev();
        return s.getPosofSongPlayed();
    }

    /** Plays the current song to its end and returns the position played then. */
    private static int songEnd(MusicPlayService s) {
        s.navigateToNewSong();
        ShadowLooper.idleMainLooper(1050, TimeUnit.MILLISECONDS);
        return s.getPosofSongPlayed();
    }
}
