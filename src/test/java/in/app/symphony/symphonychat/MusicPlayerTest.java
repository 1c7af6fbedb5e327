/*
 * Runs the main screen's music page against a fake MediaStore audio table and a running
 * MusicPlayService, then checks what the page shows and whether the service plays. Songs serves
 * the rows. addSong inserts each row through the content resolver and gives the media player
 * shadow its length, so a player can prepare the song and time it. Each test registers the
 * provider before adding songs, and adds songs before the host and the main screen start. The
 * helpers read the page through the field that musicPage sets, so musicPage must run before text,
 * rows or tapRow; settle moves the main looper's clock, which drives playback and the page's
 * progress loop.
 */
package in.app.symphony.symphonychat;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import in.app.symphony.symphonychat.HomeScreen.MusicPlayerFragment;
import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.LocalMusicPlayerFeature.MusicPlayService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's music page with three songs in MediaStore (MusicPlayerFragment, SongsListAdapter, MusicPlayService). */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    /** The phone's MediaStore audio table, as the host would serve it. */
    public static class Songs extends ContentProvider {
        /**
         * Rows in insertion order, each holding id, title, artist, album and album id; insert
         * fills them and query serves them.
         */
        final List<Object[]> rows = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection, arguments and order are all ignored: every query gets these
            // five columns and every row in insertion order, so any sorting the page shows is the
            // page's own.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "title", "artist", "album", "album_id"});
            for (Object[] row : rows) c.addRow(row);
            return c;
        }
        public Uri insert(Uri uri, ContentValues v) {
            // Ids count from 1 (the first insert gets 1L, the third 3L) and every row gets album
            // id 7.
            rows.add(new Object[]{rows.size() + 1L, v.get("title"), v.get("artist"), v.get("album"), 7L});
            // The returned Uri ends in the same number as the new row's id, e.g. the second insert
            // gives .../2.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Puts a song into MediaStore and tells the media player shadow its length. */
    private static void addSong(Context context, String title, String artist, String album, int ms) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("artist", artist);
        v.put("album", album);
        // The Uri that Songs.insert returns, ending in the new row's id.
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        // The length in ms with no preparing delay, keyed to that content Uri, so a player given
        // this Uri reports e.g. 30 000 ms for Imagine.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /**
     * The music fragment's view, set by musicPage and read by text, rows and tapRow.
     */
    private View page;
    /**
     * Song titles from SongChangedIntent broadcasts in the order they arrive; cleared before each
     * step that counts them.
     */
    private final List<String> changed = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.resetDb(null);
        TestSupport.signIn("u1");
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("material_showcaseview_prefs", 0).edit().putInt("Welcome12345990777!", 3).commit();
        // Granted before any screen is built, so the app's checks for reading and writing external
        // storage pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void listFilterPlayPauseNextSeekRestoreAndLoop() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered under MediaStore's authority, so the resolver calls in addSong and the page's
        // audio queries reach Songs; this has to come before the first addSong.
        Robolectric.setupContentProvider(Songs.class, "media");
        addSong(app, "Yesterday", "Beatles", "Help!", 20_000);
        addSong(app, "Imagine", "Lennon", "Imagine", 30_000);
        addSong(app, "Angie", "Stones", "Goats Head Soup", 40_000);
        // The instance the asserts read isPlaying from.
        MusicPlayService service = TestSupport.startHost();
        // Records each song change's title into changed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { changed.add(i.getStringExtra("songTitle")); }
        }, new IntentFilter("SongChangedIntent"));

        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        ((BottomNavigationViewEx) controller.get().findViewById(R.id.bnve)).setCurrentItem(4);
        MusicPlayerFragment music = musicPage(controller.get());
        // settle(0) still runs 50 ms of the looper, which is enough for the list to load and lay
        // out.
        settle(0);
        assertTrue(page.isShown());
        // The songs were inserted as Yesterday, Imagine, Angie, and Songs returns them in that
        // order, so the title order comes from the page.
        assertEquals("[Angie, Imagine, Yesterday]", rows());
        assertEquals("Angie", text(R.id.collapse_song_name)); // the first song waits, paused
        assertFalse(service.isPlaying());

        TextView search = page.findViewById(R.id.search_box);
        // Only Yesterday has a y in its title, artist or album.
        search.append("y");
        settle(0);
        assertEquals("[Yesterday]", rows());
        page.findViewById(R.id.close_btn).performClick();
        // After the close button the box is empty again: it reads "le", and deleting index 1 to 2
        // leaves "l". Neither remaining title has an l, so Imagine and Yesterday match through
        // Lennon, Beatles and Help!, and nothing of Angie's matches.
        search.append("l");
        search.append("e");
        search.getEditableText().delete(1, 2);
        settle(0);
        assertEquals("[Imagine, Yesterday]", rows());

        changed.clear();
        // Row 0 of the filtered list is Imagine.
        tapRow(0);
        settle(1); // the times come with the progress loop's next tick, 100 ms after the change
        assertEquals("[Imagine]", changed.toString()); // one tap, one song
        assertTrue(service.isPlaying());
        assertEquals("Imagine", text(R.id.currentSong));
        // The 30 000 ms that addSong gave Imagine.
        assertEquals("0:30", text(R.id.timeEnd));

        page.findViewById(R.id.play).performClick();
        assertFalse(service.isPlaying());
        // Next goes from Imagine to Yesterday and plays it even though the song was paused.
        page.findViewById(R.id.next).performClick();
        settle(0);
        assertEquals("Yesterday", text(R.id.collapse_song_name));
        assertTrue(service.isPlaying());
        assertEquals(1, pendingProgressUpdates(music)); // one progress loop after three song changes

        SeekBar seek = page.findViewById(R.id.musicSeek);
        // Half of Yesterday's 20 000 ms is 10 000 ms; with the 1 050 ms of settle(1) playing on,
        // the start time reads 0:11.
        seek.setProgress(50);
        music.onStopTrackingTouch(seek);
        settle(1);
        assertEquals("0:11", text(R.id.timeStart));

        page.findViewById(R.id.play).performClick(); // pause; the main screen starts again and gives the song back
        // Ends the first main screen; the service keeps Yesterday at 0:11 for the screen built
        // next.
        controller.pause().stop().destroy();
        // musicPage points page at the new screen's fragment, so the texts below are read from it.
        musicPage(Robolectric.buildActivity(MyMainActivity.class).setup().get());
        settle(1);
        assertEquals("Yesterday", text(R.id.collapse_song_name));
        assertEquals("0:11", text(R.id.timeStart));
        assertFalse(service.isPlaying());
        page.findViewById(R.id.play).performClick();

        changed.clear();
        page.findViewById(R.id.loopButton).performClick(); // loop the playlist: after the last song the first
        // Yesterday has 9 s left from 0:11. It ends within these 11.05 s, and the playlist loop
        // then starts Angie, the first song, which is the first Angie in changed.
        settle(11);
        page.findViewById(R.id.loopButton).performClick(); // loop the song
        // Angie is about 2 s in, ends about 38 s later, and the song loop starts it again: the
        // second Angie.
        settle(41);
        assertEquals("[Angie, Angie]", changed.toString());

        page.findViewById(R.id.loopButton).performClick(); // no loop
        // Shuffle is on only for the one next below, so the song moves away from Angie.
        page.findViewById(R.id.shuffleButton).performClick();
        page.findViewById(R.id.next).performClick();
        page.findViewById(R.id.shuffleButton).performClick();
        settle(1);
        assertTrue(service.isPlaying());
        assertFalse(text(R.id.collapse_song_name).equals("Angie"));
        // If Imagine plays, it runs 30 s and then Yesterday 20 s; if Yesterday plays, it runs 20
        // s. Either way playback has ended within 80 s, and with no loop nothing follows the last
        // song.
        settle(80); // to the end of the last song, where it stops
        assertFalse(service.isPlaying());
        assertEquals("", text(R.id.collapse_song_name));
    }

    @Test
    public void aClosedMainScreenLetsGoOfTheServiceAndThePlayersBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Songs.class, "media");
        addSong(app, "Angie", "Stones", "Goats Head Soup", 40_000);
        TestSupport.startHost();
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        musicPage(controller.get());
        settle(0);
        // The screen is destroyed first and the broadcast is then delivered synchronously, so any
        // receiver the screen left registered would run right here.
        controller.pause().stop().destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("PlaybackStoppedIntent"));
        assertEquals("Angie", text(R.id.collapse_song_name)); // the closed page's title stays as it was
        // Nothing stays bound to the service once the screen is gone.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    /**
     * Looks through the activity's fragments for the music page, keeps its view in page and
     * returns it; returns null and leaves page unchanged if there is none.
     */
    private MusicPlayerFragment musicPage(MyMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MusicPlayerFragment) {
                page = f.getView();
                return (MusicPlayerFragment) f;
            }
        return null;
    }

    /** How many runs of the page's progress updater wait in the main looper's queue. */
    private static int pendingProgressUpdates(MusicPlayerFragment music) {
        // Read from the fragment by reflection; the count compares each message's callback with
        // this exact instance.
        Runnable task = ReflectionHelpers.getField(music, "mUpdateTimeTask");
        int n = 0;
        // Walks the main MessageQueue's private linked list of pending messages, from the head
        // through each message's next field.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next"))
            if (m.getCallback() == task) n++;
        return n;
    }

    private void settle(int seconds) {
        // The extra 50 ms lets tasks due exactly on the whole-second mark run, so settle(1) moves
        // the clock 1 050 ms.
        ShadowLooper.idleMainLooper(seconds * 1000L + 50, TimeUnit.MILLISECONDS);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private String rows() {
        RecyclerView list = page.findViewById(R.id.songList);
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so this lists the rows laid out on screen, not all of
        // the adapter's data.
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.songTitleView)).getText().toString());
        return titles.toString();
    }

    private void tapRow(int position) {
        RecyclerView list = page.findViewById(R.id.songList);
        View row = list.getChildAt(position);
        // The middle of the row in the list's coordinates, since the row's x and y are relative to
        // its parent.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and, 50 ms later, an up at the same point, fed to the list so its own touch
        // handling sees a tap on that row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
