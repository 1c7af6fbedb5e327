/*
 * Drives MyMainActivity's SearchFragment under Robolectric against data seeded in setUp. It covers
 * a name search with its progress bar and clear button, suggestions drawn from the people that
 * followed users follow, and the trending grid with its tap-through and bottom pull. The helpers
 * lay lists out so their rows have holders, and search types a query and waits for its results.
 */
package in.app.symphony.symphonychat;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.HomeScreen.SearchFragment;
import in.app.symphony.symphonychat.ProfileFeature.ProfileActivity;
import in.app.symphony.symphonychat.StoriesFeature.StoriesActivity2;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search tab of the main screen: people by name, friend suggestions, the trending grid. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private MyMainActivity main;
    private SearchFragment fragment;
    private View page;

    @Before
    public void setUp() {
        // me follows f0..f5; each fi follows five new people, me and f0: 30 candidates for at most 20 suggestions.
        StringBuilder follow = new StringBuilder("\"me\":{\"Following\":{");
        // i > 0 puts a comma before every entry but the first, so i=1 appends
        // ,"f1":{"name_x":"F1"}.
        for (int i = 0; i < 6; i++) follow.append(i > 0 ? "," : "").append("\"f").append(i).append("\":{\"name_x\":\"F").append(i).append("\"}");
        follow.append("}}");
        for (int i = 0; i < 6; i++) {
            // Each fi also follows me and f0, whom the suggestions must leave out, and then five
            // people of its own, s{i}0..s{i}4.
            follow.append(",\"f").append(i).append("\":{\"Following\":{\"me\":{\"name_x\":\"Me\"},\"f0\":{\"name_x\":\"F0\"}");
            for (int k = 0; k < 5; k++) follow.append(",\"s").append(i).append(k).append("\":{\"name_x\":\"S").append(i).append(k).append("\"}");
            follow.append("}}");
        }
        StringBuilder trending = new StringBuilder(); // 101 posts: one more than a page
        // %1$s is the separator and %2$03d pads the index, so i=7 gives key t007, username "P007
        // x" and time 7.
        for (int i = 0; i <= 100; i++) trending.append(String.format("%1$s\"t%2$03d\":{\"username\":\"P%2$03d x\",\"uid\":\"c\",\"time\":%2$d}", i > 0 ? "," : "", i));
        String json = "{\"Users\":{\"me\":{\"name\":\"Me\",\"l_name\":\"me\"},"
                + "\"a\":{\"name\":\"Alice Smith\",\"l_name\":\"alice smith\",\"status\":\"Hi\",\"thumb_image\":\"http://localhost/a.png\",\"online\":5},"
                + "\"b\":{\"name\":\"Alicia Keys\",\"l_name\":\"alicia keys\",\"status\":\"Yo\",\"thumb_image\":\"http://localhost/b.png\",\"online\":\"true\"},"
                + "\"c\":{\"name\":\"Bob\",\"l_name\":\"bob\"}},"
                + "\"Follow\":{" + follow + "},"
                + "\"trending\":{" + trending + "}}";
        // The database is static, so it is reset before signing in and before any screen adds
        // listeners.
        TestSupport.resetDb(json);
        TestSupport.signIn("me");
        // Needed before the activity is built: it creates the manifest's providers and lets
        // bindService reach the music service.
        TestSupport.startHost();
        RuntimeEnvironment.getApplication().getSharedPreferences("material_showcaseview_prefs", 0).edit().putInt("Welcome12345990777!", 3).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        TestSupport.idle();
        // With no SearchFragment, fragment stays null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof SearchFragment) fragment = (SearchFragment) f;
        page = fragment.getView();
    }

    private RecyclerView list(int id) {
        RecyclerView rv = page.findViewById(id);
        // Layout makes the list bind holders for the rows that fit in 720 by 4000 px; without it
        // findViewHolderForAdapterPosition gives null and text() throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    private RecyclerView search(String text) throws InterruptedException {
        ((EditText) page.findViewById(R.id.search_box)).setText(text);
        assertEquals(View.VISIBLE, page.findViewById(R.id.spb).getVisibility());
        // Real time passes here but the looper's clock does not; idle then runs whatever has been
        // posted to the main looper by now.
        Thread.sleep(1200);
        TestSupport.idle();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.spb).getVisibility());
        return list(R.id.searchResult);
    }

    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void searchFindsTwoThenNoneThenClearBringsTrendingBack() throws Exception {
        // Upper-case ALI matches only the lower-cased l_name values alice smith and alicia keys;
        // row 1 is Alicia, so its status is Yo and its click opens profile b.
        RecyclerView found = search("ALI");
        assertEquals(2, found.getAdapter().getItemCount());
        assertEquals("Alice Smith", text(found, 0, R.id.comment_user_single_name));
        assertEquals("Yo", text(found, 1, R.id.comment));
        found.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("b", profile.getStringExtra("user_id"));

        // A query with no match empties the list; the cross then clears the box and shows the
        // trending grid again in place of the results.
        assertEquals(0, search("zed").getAdapter().getItemCount());
        page.findViewById(R.id.cross_icon).performClick();
        assertEquals("", ((EditText) page.findViewById(R.id.search_box)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.posts_recycler_view).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.searchResult).getVisibility());
    }

    @Test
    public void suggestionsAreFollowedPeoplesFollowsUpToTwenty() {
        page.findViewById(R.id.search_box).requestFocus();
        assertEquals(View.VISIBLE, page.findViewById(R.id.friend_sugg_rl).getVisibility());
        RecyclerView sugg = list(R.id.friend_sugg_rl);
        // Of the 30 S people only 20 show, all different, with no Me or F name among them.
        assertEquals(20, sugg.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 20; i++) names.add(text(sugg, i, R.id.friend_sugg_name));
        assertEquals(20, names.size());
        for (String n : names) assertTrue(n, n.matches("S[0-5][0-4]"));
        sugg.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertFalse(profile.getStringExtra("user_id").startsWith("f"));
    }

    @Test
    public void trendingNewestFirstTapOpensThePostAndPullAtTheEndLoadsMore() {
        RecyclerView grid = page.findViewById(R.id.posts_recycler_view);
        // There are 101 posts but a page holds 100, newest first, so P100 leads and P000 waits for
        // the pull; the card shows only the first word of "P100 x".
        assertEquals(100, grid.getAdapter().getItemCount());
        assertEquals("P100", text(grid, 0, R.id.symcard5_user_name));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StoriesActivity2.class.getName(), open.getComponent().getClassName());
        assertEquals("trending", open.getStringExtra("address"));
        // feed_pos counts from the oldest loaded post, so tapped position 1 (P099) gives 100 - 1 -
        // 1 = 98.
        assertEquals(98, open.getIntExtra("feed_pos", -1));
        assertEquals(100, open.getIntExtra("no_of_items", -1));

        // onRefresh is called directly once the last row is in view; 3 s of looper time runs
        // anything it posted with a delay, which appends P000 at position 100.
        grid.scrollToPosition(99);
        TestSupport.idle();
        fragment.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(101, grid.getAdapter().getItemCount());
        assertEquals("P000", text(grid, 100, R.id.symcard5_user_name));
    }

    @Test
    public void leavingDuringAPullReleasesTheGrid() {
        fragment.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        fragment.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        int live = TestSupport.listeners();
        main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Removing the fragment must drop exactly two registrations from the count taken after
        // both pulls.
        assertEquals(live - 2, TestSupport.listeners());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the pulls' delayed checks find the page gone
    }
}
