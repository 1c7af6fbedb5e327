/*
 * Robolectric tests for the followers and following list screens, run as the signed-in user me.
 * setUp seeds a database in which pub has five followers and follows two users, and each user
 * stands in a different relation to me. The button helper lays out the list and picks a row by its
 * displayed name. Each test then checks a row's label, clicks it, and reads back the database
 * paths the click wrote. One test compares listener counts across stop and start, and one removes
 * optional fields before following.
 */
package in.app.symphony.symphonychat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.app.symphony.symphonychat.ProfileFeature.FollowersActivity2;
import in.app.symphony.symphonychat.ProfileFeature.FollowingActivity2;
import in.app.symphony.symphonychat.ProfileFeature.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The followers and following lists reached from a profile, each row's button and its follow or request. */
@RunWith(RobolectricTestRunner.class)
public class ProfileListsTest {
    /**
     * Builds one JSON member of the Users node keyed by id. Both image URLs are derived from id,
     * type is always "0", and private_boolean comes from priv, which decides whether a click below
     * follows directly or only sends a request.
     */
    static String user(String id, String name, boolean priv) {
        return "\"" + id + "\":{\"name\":\"" + name + "\",\"status\":\"s\",\"image\":\"http://localhost/" + id + ".png\",\"thumb_image\":\"http://localhost/"
                + id + "_t.png\",\"type\":\"0\",\"private_boolean\":" + priv + "}";
    }

    /**
     * Builds one follow record keyed by id. The date, names and thumb are the same for every
     * entry, because the list tests rely only on the key.
     */
    static String entry(String id) {
        return "\"" + id + "\":{\"date\":1,\"name\":\"n\",\"name_x\":\"x\",\"thumb_image\":\"http://localhost/t.png\"}";
    }

    @Before
    public void setUp() {
        // Traced against pub's followers, the seed gives one expected label per row. me is the
        // viewer. fan follows me but me does not follow fan, giving "Follow Back". priv already
        // has a request from me under Follow_Relations, giving "Request Sent". pal is in me's
        // Following, giving "Following". shy is private with no relation, giving "Follow". lone
        // has no Follow node and serves as the empty case.
        TestSupport.resetDb("{\"Users\":{" + user("me", "Me", false) + "," + user("pub", "Pub", false) + "," + user("fan", "Fan", false) + ","
                + user("priv", "Priv", true) + "," + user("pal", "Pal", false) + "," + user("shy", "Shy", true) + "," + user("lone", "Lone", false) + "},"
                + "\"Follow\":{\"pub\":{\"Followed_By\":{" + entry("me") + "," + entry("fan") + "," + entry("priv") + "," + entry("pal") + "," + entry("shy") + "},"
                + "\"Following\":{" + entry("fan") + "," + entry("shy") + "}},"
                + "\"me\":{\"Followed_By\":{" + entry("fan") + "},\"Following\":{" + entry("pal") + "," + entry("pub") + "}}},"
                + "\"Follow_Relations\":{\"me\":{\"Follow_Request_Sent\":{" + entry("priv") + "}}}}");
        // Every row's button is judged against this signed-in user.
        TestSupport.signIn("me");
    }

    /**
     * Returns the follow button of the row whose name text equals name, or fails the test with an
     * AssertionError. It expects both list activities to use the followers_recycler_view id.
     */
    static Button button(Activity a, String name) {
        RecyclerView rv = a.findViewById(R.id.followers_recycler_view);
        // A RecyclerView binds no rows until it is measured and laid out. At 720 by 3000 pixels
        // there is room for every seeded row, so getChildCount sees the whole list; idle then lets
        // pending work settle before the search.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 3000);
        TestSupport.idle();
        // Only attached children are searched, so a row outside the laid-out area would not be
        // found and would raise the error below.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.comment_user_single_name)).getText().toString()))
                return row.findViewById(R.id.follow_btn);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void followersListFromProfileShowsEachButtonAndFollowsOrRequests() {
        // Enters the list from pub's profile. The started intent must name FollowersActivity2 and
        // carry user_id_v "pub".
        ProfileActivity profile = ProfileTest.open("pub");
        ProfileTest.click(profile, R.id.followers_ll);
        Intent i = shadowOf(profile).getNextStartedActivity();
        assertEquals(FollowersActivity2.class.getName(), i.getComponent().getClassName());
        assertEquals("pub", i.getStringExtra("user_id_v"));
        // The list activity is built from the very intent the profile started, so it receives the
        // same extra.
        FollowersActivity2 a = Robolectric.buildActivity(FollowersActivity2.class, i).setup().get();
        TestSupport.idle();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.no_follower_tv).getVisibility());
        // The viewer's own row hides its button instead of offering a follow.
        assertEquals(View.INVISIBLE, button(a, "Me").getVisibility());
        assertEquals("Follow Back", button(a, "Fan").getText().toString());
        assertEquals("Request Sent", button(a, "Priv").getText().toString());
        assertEquals("Following", button(a, "Pal").getText().toString());
        assertEquals("Follow", button(a, "Shy").getText().toString());

        // Following fan, a public user, writes both sides of the relation. me/Following/fan holds
        // name "Me" (the follower) and name_x "Fan" (the followed). The click also writes
        // fan/Followed_By/me and a Message_list entry for the pair.
        button(a, "Fan").performClick();
        TestSupport.idle();
        assertEquals("Following", button(a, "Fan").getText().toString());
        Map following = (Map) TestSupport.read("Follow/me/Following/fan");
        assertEquals("Me", following.get("name"));
        assertEquals("Fan", following.get("name_x"));
        assertNotNull(TestSupport.read("Follow/fan/Followed_By/me"));
        assertNotNull(TestSupport.read("Message_list/me/fan"));

        // shy is private, so the click writes only the request pair under Follow_Relations and no
        // Follow/me/Following entry.
        button(a, "Shy").performClick();
        TestSupport.idle();
        assertEquals("Request Sent", button(a, "Shy").getText().toString());
        assertEquals("Me", ((Map) TestSupport.read("Follow_Relations/shy/Follow_Request_Received/me")).get("name"));
        assertNotNull(TestSupport.read("Follow_Relations/me/Follow_Request_Sent/shy"));
        assertNull(TestSupport.read("Follow/me/Following/shy"));
    }

    @Test
    public void followingListShowsButtonsAndEmptyText() {
        // Built straight from an intent, without a profile. pub follows fan and shy, so those are
        // the rows checked.
        FollowingActivity2 a = Robolectric.buildActivity(FollowingActivity2.class, new Intent().putExtra("user_id_v", "pub")).setup().get();
        TestSupport.idle();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.no_following_tv).getVisibility());
        assertEquals("Follow Back", button(a, "Fan").getText().toString());
        assertEquals("Follow", button(a, "Shy").getText().toString());
        button(a, "Fan").performClick();
        TestSupport.idle();
        assertEquals("Following", button(a, "Fan").getText().toString());
        // This path checks the date child on both sides of the new follow.
        assertNotNull(TestSupport.read("Follow/me/Following/fan/date"));
        assertNotNull(TestSupport.read("Follow/fan/Followed_By/me/date"));
        button(a, "Shy").performClick();
        TestSupport.idle();
        assertEquals("Request Sent", button(a, "Shy").getText().toString());
        assertNotNull(TestSupport.read("Follow_Relations/shy/Follow_Request_Received/me/date"));

        // lone has no Following entries, so the empty text becomes VISIBLE and the list INVISIBLE,
        // the opposite of the populated case above.
        FollowingActivity2 empty = Robolectric.buildActivity(FollowingActivity2.class, new Intent().putExtra("user_id_v", "lone")).setup().get();
        TestSupport.idle();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_following_tv).getVisibility());
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.followers_recycler_view).getVisibility());
    }

    @Test
    public void listsReleaseTheirListenersOnStopAndStartAgainWithoutMore() {
        // Runs the same lifecycle check on both list classes with the same seed.
        for (Class<? extends Activity> cls : Arrays.asList(FollowersActivity2.class, FollowingActivity2.class)) {
            int before = TestSupport.listeners();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, new Intent().putExtra("user_id_v", "pub")).setup();
            // Laying out and idling binds the rows first, so any per-row listeners are included in
            // the open count.
            button(c.get(), "Fan");
            int open = TestSupport.listeners();
            // After pause and stop, the count must fall back to the value before the activity
            // existed. After start and resume, it must reach exactly the open count again, with no
            // extra listeners.
            c.pause().stop();
            assertEquals(before, TestSupport.listeners());
            c.start().resume();
            assertEquals("Follow Back", button(c.get(), "Fan").getText().toString());
            assertEquals(open, TestSupport.listeners());
        }
    }

    @Test
    public void listsShowUserWithoutTypeAndFollowWhenOwnProfileLacksThumb() {
        // Removes fan's type and me's thumb_image. The follow must still succeed, and name must
        // still come from Users/me/name.
        FirebaseDatabase.getInstance().getReference("Users/fan/type").setValue(null);
        FirebaseDatabase.getInstance().getReference("Users/me/thumb_image").setValue(null);
        for (Class<? extends Activity> cls : Arrays.asList(FollowersActivity2.class, FollowingActivity2.class)) {
            // Clears both sides of the me–fan follow before each class. The first pass's click
            // writes them, and without this reset Fan would already show "Following" in the second
            // pass.
            FirebaseDatabase.getInstance().getReference("Follow/me/Following/fan").setValue(null);
            FirebaseDatabase.getInstance().getReference("Follow/fan/Followed_By/me").setValue(null);
            Activity a = Robolectric.buildActivity(cls, new Intent().putExtra("user_id_v", "pub")).setup().get();
            button(a, "Fan").performClick();
            TestSupport.idle();
            assertEquals("Following", button(a, "Fan").getText().toString());
            assertEquals("Me", TestSupport.read("Follow/fan/Followed_By/me/name"));
        }
    }
}
