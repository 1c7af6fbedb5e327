/*
 * Runs the two posting screens against a local music-site server and the test database. setUp
 * starts the server and points the search Url at it, and tearDown stops it after every test.
 * PostStep1's search and its handling of shared links finish off the main thread, so waitFor
 * sleeps and drains the main looper until a condition holds, and titles lays the result list out
 * so it can be read. The last test builds PostStep2 from one song's extras, tags a followed
 * person, picks a background and publishes, then compares the post under User_Posts with its three
 * copies.
 */
package in.app.symphony.symphonychat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import in.app.symphony.stubs.MusicSitesServer;
import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.PostFeature.PostStep1;
import in.app.symphony.symphonychat.PostFeature.PostStep2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a song: PostStep1's search as you type and shared links (local music-site server), PostStep2's publish. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    /**
     * The server's address with the port that start returned; every Url in the tests is built on
     * it.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = "http://127.0.0.1:" + MusicSitesServer.start(0);
        // Points the search Url at the local server's /search.
        System.setProperty("itunes.search.url", base + "/search");
        // The signed-in user's name and thumbnail, which the post is later expected to carry.
        TestSupport.resetDb("{\"Users\":{\"me\":{\"name\":\"Asha Rao\",\"thumb_image\":\"" + base + "/art/9/100x100bb.jpg\"}}}");
        TestSupport.signIn("me");
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp starts its own server.
        MusicSitesServer.stop();
    }

    /** Polls the main looper until done (the search waits for the one-second debounce on Rx's computation thread). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms, about 10 s. On time-out it returns quietly, and the assert
        // after it is what fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            // Real time has to pass for work on other threads; idle then runs what they posted
            // back.
            Thread.sleep(100);
            TestSupport.idle();
        }
    }

    private static List<String> titles(PostStep1 step1) {
        RecyclerView rv = step1.findViewById(R.id.recycler_view);
        // An exact 720 by 4000 pixel measure and layout make the list attach a child for each
        // result that fits.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void typingTwoWordsShowsTheMatchingSongsOnlyAndNoMatchShowsNone() throws Exception {
        final PostStep1 step1 = Robolectric.buildActivity(PostStep1.class).setup().get();
        final View spb = step1.findViewById(R.id.spb);
        EditText box = step1.findViewById(R.id.search_box);
        box.setText("blue sky");
        // The wait also needs the progress bar hidden, so a search still in progress is not read.
        waitFor(() -> step1.adapter.getItemCount() > 0 && spb.getVisibility() != View.VISIBLE);
        assertEquals(Arrays.asList("Blue Sky"), titles(step1));

        // Clears earlier toasts so the wait below ends only on a new one.
        ShadowToast.reset();
        box.setText("blue zebra");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && spb.getVisibility() != View.VISIBLE);
        assertEquals("Song not found", ShadowToast.getTextOfLatestToast());
        // The search with no match leaves none of the earlier Blue Sky rows.
        assertEquals(0, titles(step1).size());
    }

    @Test
    public void aSharedLinkFillsTheBoxWithItsTitleAndSearchesIt() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, base + "/song/1003?from=https://youtu.be");
        final PostStep1 step1 = Robolectric.buildActivity(PostStep1.class, share).setup().get();
        final EditText box = step1.findViewById(R.id.search_box);
        // The title comes from the server, so the box fills some time after the screen is set up.
        waitFor(() -> box.length() > 0);
        assertEquals("Sky High - Delta Crew", box.getText().toString());
        waitFor(() -> step1.adapter.getItemCount() > 0);
        assertEquals(Arrays.asList("Sky High"), titles(step1));
    }

    @Test
    public void sharesWithATitleBeforeTheLinkOrNoSaavnPhraseOrNoQueryFillTheBoxToo() throws Exception {
        String song = base + "/song/1003";
        // A title before the link with a gaana query, a title before a saavn query, and a link
        // with no query but a fragment; all three must give the same box text.
        for (String text : new String[]{"Sky High " + song + "?from=https://gaana.com", "Sky High " + song + "?from=https://www.saavn.com",
                song + "#https://itunes.apple.com"}) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            // A fresh PostStep1 for each share text.
            final EditText box = Robolectric.buildActivity(PostStep1.class, share).setup().get().findViewById(R.id.search_box);
            waitFor(() -> box.length() > 0);
            assertEquals("Sky High - Delta Crew", box.getText().toString());
        }
    }

    @Test
    public void step2TagsFollowedPeopleAndPublishesToTheFourPaths() throws Exception {
        // The followed people the description's tag list is built from, stored as JSON in the
        // "tag" prefs.
        RuntimeEnvironment.getApplication().getSharedPreferences("tag", Context.MODE_PRIVATE).edit()
                .putString("json", "[{\"name\":\"@Ravi Kumar\",\"id\":\"u2\"},{\"name\":\"@Meera\",\"id\":\"u3\"}]").commit();
        String preview = base + "/preview/1001.wav";
        // Tells the media player shadow the preview's length, 2 000 ms, so a player given the
        // preview Url can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent i = new Intent().putExtra("image", base + "/art/1001/200x200bb.jpg").putExtra("track_name", "Blue Sky")
                .putExtra("artist_name", "Alpha Beta").putExtra("preview_url", preview).putExtra("album_name", "Open Roads")
                .putExtra("itunes_music_url", "https://itunes.apple.com/in/album/blue-sky/2001?i=1001&uo=4")
                .putExtra("is_streamable", Boolean.TRUE);
        PostStep2 step2 = Robolectric.buildActivity(PostStep2.class, i).setup().get();
        TestSupport.idle();

        RlbMultiAutoCompleteTextView description = step2.findViewById(R.id.post2_description);
        final ArrayAdapter<?> tags = (ArrayAdapter<?>) description.getAdapter();
        assertEquals(Arrays.asList("@Ravi Kumar", "@Meera"), Arrays.asList(tags.getItem(0), tags.getItem(1)));
        // ArrayAdapter filters on a worker thread and publishes on the main looper, hence waitFor.
        tags.getFilter().filter("ra");
        waitFor(() -> tags.getCount() == 1);
        assertEquals("@Ravi Kumar", tags.getItem(0));

        description.setText("On repeat @Ravi Kumar ");
        GridView backgrounds = step2.findViewById(R.id.post2_backgrounds);
        // Background 3, which the post stores as frag_style "3".
        backgrounds.performItemClick(null, 3, 0);
        step2.findViewById(R.id.post2_publish).performClick();
        TestSupport.idle();

        // Exactly one post in the user's own list, keyed by its post key.
        Map<?, ?> mine = (Map<?, ?>) TestSupport.read("User_Posts/me");
        assertEquals(1, mine.size());
        String key = (String) mine.keySet().iterator().next();
        Map<?, ?> post = (Map<?, ?>) mine.get(key);
        assertEquals(key, post.get("post_key"));
        assertEquals("me", post.get("uid"));
        assertEquals("Asha Rao", post.get("username"));
        assertEquals(base + "/art/9/100x100bb.jpg", post.get("user_thumbnail"));
        assertEquals("Blue Sky", post.get("track_name"));
        assertEquals("Alpha Beta", post.get("artist_name"));
        assertEquals("Open Roads", post.get("album_name"));
        assertEquals(base + "/art/1001/200x200bb.jpg", post.get("track_image"));
        assertEquals("On repeat @Ravi Kumar ", post.get("description"));
        assertEquals("3", post.get("frag_style"));
        assertTrue(post.get("time") instanceof Long);
        assertEquals("https://itunes.apple.com/in/album/blue-sky/2001?i=1001&uo=4", post.get("itunes_music_url"));
        // Time is removed from both sides and only its type is checked, so each copy may carry its
        // own time.
        Map<Object, Object> fields = new HashMap<>(post);
        fields.remove("time");
        // The three other paths; with User_Posts/me that makes four in all.
        for (String path : new String[]{"posts/" + key, "UserFeed/me/" + key, "trending/" + key}) {
            Map<Object, Object> copy = new HashMap<>((Map<?, ?>) TestSupport.read(path));
            assertTrue(copy.remove("time") instanceof Long);
            assertEquals(fields, copy);
        }
        assertEquals(MyMainActivity.class.getName(), shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
        assertTrue(step2.isFinishing());
    }
}
