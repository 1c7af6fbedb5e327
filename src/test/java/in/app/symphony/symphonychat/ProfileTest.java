/*
 * Robolectric tests for viewing another user's profile as the signed-in user me. SEED defines pub
 * (public, with two posts, two followers and one followed), priv (private), req (has sent me a
 * follow request) and bot (type "1"). open, text and click are helpers that ProfileListsTest and
 * ProfileOwnTest also call. Each test drives the follow or decline button through a state change.
 * It then reads back both sides of the relation under Follow or Follow_Relations, plus
 * Message_list where relevant. One test compares listener counts across stop and start and checks
 * the grid after recreation.
 */
package in.app.symphony.symphonychat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import in.app.symphony.symphonychat.ProfileFeature.FollowersActivity2;
import in.app.symphony.symphonychat.ProfileFeature.ProfileActivity;
import in.app.symphony.symphonychat.StoriesFeature.StoriesActivity3;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another person's profile: details, counts, the privacy gate, the posts grid and every state of the follow button. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * pub is followed by req and priv and follows req, which gives counts of "2" and "1". req's
     * request to me is stored on both sides, as me/Follow_Request_Received/req and
     * req/Follow_Request_Sent/me. me starts with no Follow node, and bot has no private_boolean.
     */
    static final String SEED = "{\"Users\":{"
            + "\"me\":{\"name\":\"Me\",\"status\":\"My status\",\"image\":\"http://localhost/me.png\",\"thumb_image\":\"http://localhost/me_t.png\",\"type\":\"0\",\"private_boolean\":false},"
            + "\"pub\":{\"name\":\"Pub\",\"status\":\"Open to all\",\"image\":\"http://localhost/pub.png\",\"thumb_image\":\"http://localhost/pub_t.png\",\"type\":\"0\",\"private_boolean\":false},"
            + "\"priv\":{\"name\":\"Priv\",\"status\":\"Hidden\",\"image\":\"http://localhost/priv.png\",\"thumb_image\":\"http://localhost/priv_t.png\",\"type\":\"0\",\"private_boolean\":true},"
            + "\"req\":{\"name\":\"Req\",\"status\":\"Asking\",\"image\":\"http://localhost/req.png\",\"thumb_image\":\"http://localhost/req_t.png\",\"type\":\"0\",\"private_boolean\":false},"
            + "\"bot\":{\"name\":\"Bot\",\"status\":\"Beep\",\"image\":\"http://localhost/bot.png\",\"thumb_image\":\"http://localhost/bot_t.png\",\"type\":\"1\"}},"
            + "\"Follow\":{\"pub\":{\"Followed_By\":{\"req\":{\"date\":1,\"name\":\"Req\",\"name_x\":\"Pub\",\"thumb_image\":\"http://localhost/req_t.png\"},"
            + "\"priv\":{\"date\":2,\"name\":\"Priv\",\"name_x\":\"Pub\",\"thumb_image\":\"http://localhost/priv_t.png\"}},"
            + "\"Following\":{\"req\":{\"date\":3,\"name\":\"Pub\",\"name_x\":\"Req\",\"thumb_image\":\"http://localhost/pub_t.png\"}}}},"
            + "\"Follow_Relations\":{\"me\":{\"Follow_Request_Received\":{\"req\":{\"date\":4,\"name\":\"Req\",\"name_x\":\"Me\",\"thumb_image\":\"http://localhost/req_t.png\"}}},"
            + "\"req\":{\"Follow_Request_Sent\":{\"me\":{\"date\":4,\"name\":\"Req\",\"name_x\":\"Me\",\"thumb_image\":\"http://localhost/req_t.png\"}}}},"
            + "\"User_Posts\":{\"pub\":{\"p1\":{\"post_key\":\"p1\",\"track_name\":\"Song 1\",\"artist_name\":\"A1\",\"username\":\"Pub\",\"uid\":\"pub\",\"time\":1},"
            + "\"p2\":{\"post_key\":\"p2\",\"track_name\":\"Song 2\",\"artist_name\":\"A2\",\"username\":\"Pub\",\"uid\":\"pub\",\"time\":2}}}}";

    @Before
    public void setUp() {
        TestSupport.resetDb(SEED);
        TestSupport.signIn("me");
    }

    /**
     * Passes the id as "user_id", while the list screens take "user_id_v". It idles after setup so
     * database callbacks have filled the views before the caller asserts.
     */
    static ProfileActivity open(String uid) {
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("user_id", uid)).setup().get();
        TestSupport.idle();
        return a;
    }

    /**
     * Also reads button labels, since Button extends TextView.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so writes triggered by it, and the view updates they cause, land
     * before the next assertion.
     */
    static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    @Test
    public void showsUserCountsPostsAndFollowsThenUnfollows() {
        ProfileActivity a = open("pub");
        assertEquals("Pub", text(a, R.id.profile_displayName));
        assertEquals("Open to all", text(a, R.id.profile_status));
        assertEquals("2", text(a, R.id.otherprofile_followers));
        assertEquals("1", text(a, R.id.otherprofile_following));
        assertEquals("2", text(a, R.id.otherprofile_posts));
        // The hidden-content notice is GONE for a public account; for priv below it is VISIBLE.
        assertEquals(View.GONE, a.findViewById(R.id.profile_show_tv).getVisibility());
        RecyclerView grid = a.findViewById(R.id.posts_recycler_view);
        // Lays out the grid so that a view holder exists at position 0 to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2000);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The row at layout position 0 starts StoriesActivity3 with feed_pos 1, so with two posts
        // the grid position and the feed position differ: 0 maps to 1.
        grid.findViewHolderForLayoutPosition(0).itemView.performClick();
        Intent story = shadowOf(a).getNextStartedActivity();
        assertEquals(StoriesActivity3.class.getName(), story.getComponent().getClassName());
        assertEquals("User_Posts/pub", story.getStringExtra("address"));
        assertEquals(1, story.getIntExtra("feed_pos", -1));

        assertEquals("Follow", text(a, R.id.profile_send_req_btn));
        // Following a public, type "0" user changes the label to "UnFollow" and writes both Follow
        // sides with name "Me" and name_x "Pub". It also writes Message_list/me/pub with a
        // priority, and the followers counter updates live from 2 to 3.
        click(a, R.id.profile_send_req_btn);
        assertEquals("UnFollow", text(a, R.id.profile_send_req_btn));
        Map following = (Map) TestSupport.read("Follow/me/Following/pub");
        assertEquals("Me", following.get("name"));
        assertEquals("Pub", following.get("name_x"));
        assertEquals("Me", ((Map) TestSupport.read("Follow/pub/Followed_By/me")).get("name"));
        assertNotNull(TestSupport.read("Message_list/me/pub/priority"));
        assertEquals("3", text(a, R.id.otherprofile_followers));

        // A second click undoes all three writes and returns the counter to 2.
        click(a, R.id.profile_send_req_btn);
        assertEquals("Follow", text(a, R.id.profile_send_req_btn));
        assertNull(TestSupport.read("Follow/me/Following/pub"));
        assertNull(TestSupport.read("Follow/pub/Followed_By/me"));
        assertNull(TestSupport.read("Message_list/me/pub"));
        assertEquals("2", text(a, R.id.otherprofile_followers));
    }

    @Test
    public void typeOneUserIsFollowedWithoutMessageList() {
        // bot has type "1". Following it writes both Follow sides, but no Message_list entry is
        // created.
        ProfileActivity a = open("bot");
        click(a, R.id.profile_send_req_btn);
        assertEquals("UnFollow", text(a, R.id.profile_send_req_btn));
        assertNotNull(TestSupport.read("Follow/me/Following/bot"));
        assertNotNull(TestSupport.read("Follow/bot/Followed_By/me"));
        assertNull(TestSupport.read("Message_list/me/bot"));
        // a user without a type is followed as an ordinary account
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("Users/pub/type").setValue(null);
        // open builds a new activity on pub after its type was cleared.
        click(open("pub"), R.id.profile_send_req_btn);
        assertNotNull(TestSupport.read("Message_list/me/pub"));
    }

    @Test
    public void privateAccountGetsRequestThenCancel() {
        // For a private account, the notice shows and the following list is refused with a toast.
        // Follow sends a request, changing the label to "Cancel Request" and writing both
        // Follow_Relations entries but no Follow entry. A second click removes both request
        // entries.
        ProfileActivity a = open("priv");
        assertEquals(View.VISIBLE, a.findViewById(R.id.profile_show_tv).getVisibility());
        click(a, R.id.following_ll);
        assertEquals("Follow this user to see whom they follow!", ShadowToast.getTextOfLatestToast());
        click(a, R.id.profile_send_req_btn);
        assertEquals("Cancel Request", text(a, R.id.profile_send_req_btn));
        assertEquals("Priv", ((Map) TestSupport.read("Follow_Relations/me/Follow_Request_Sent/priv")).get("name_x"));
        assertEquals("Me", ((Map) TestSupport.read("Follow_Relations/priv/Follow_Request_Received/me")).get("name"));
        assertNull(TestSupport.read("Follow/me/Following/priv"));

        click(a, R.id.profile_send_req_btn);
        assertEquals("Follow", text(a, R.id.profile_send_req_btn));
        assertNull(TestSupport.read("Follow_Relations/me/Follow_Request_Sent/priv"));
        assertNull(TestSupport.read("Follow_Relations/priv/Follow_Request_Received/me"));
    }

    @Test
    public void privateListsOpenOnlyToThoseWhoFollowIt() {
        // priv following me is not enough. The followers click shows a toast and starts nothing.
        FirebaseDatabase.getInstance().getReference("Follow/priv/Following/me/date").setValue(5L);
        ProfileActivity a = open("priv");
        click(a, R.id.followers_ll);
        assertEquals("Follow this user to see their followers!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Only once me follows priv does the same, still-open activity start FollowersActivity2
        // for priv. This shows it reacts to the database change without being reopened.
        FirebaseDatabase.getInstance().getReference("Follow/priv/Following/me").setValue(null);
        FirebaseDatabase.getInstance().getReference("Follow/me/Following/priv/date").setValue(6L);
        TestSupport.idle();
        click(a, R.id.followers_ll);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(FollowersActivity2.class.getName(), list.getComponent().getClassName());
        assertEquals("priv", list.getStringExtra("user_id_v"));
    }

    @Test
    public void acceptLetsRequesterFollowAndOffersFollowBack() {
        // With a pending request from req, the button reads "Accept" and decline is shown and
        // enabled. Accepting writes req/Following/me and me/Followed_By/req with req's name and
        // thumb and removes both request entries. It also hides decline and offers "Follow Back",
        // because me does not yet follow req. req's following count becomes "1".
        ProfileActivity a = open("req");
        Button decline = a.findViewById(R.id.profile_decline_btn);
        assertEquals("Accept", text(a, R.id.profile_send_req_btn));
        assertEquals(View.VISIBLE, decline.getVisibility());
        assertTrue(decline.isEnabled());
        click(a, R.id.profile_send_req_btn);
        assertEquals("Follow Back", text(a, R.id.profile_send_req_btn));
        assertEquals(View.INVISIBLE, decline.getVisibility());
        Map following = (Map) TestSupport.read("Follow/req/Following/me");
        assertEquals("Req", following.get("name"));
        assertEquals("Me", following.get("name_x"));
        assertEquals("http://localhost/req_t.png", following.get("thumb_image"));
        assertEquals("Req", ((Map) TestSupport.read("Follow/me/Followed_By/req")).get("name"));
        assertNull(TestSupport.read("Follow_Relations/me/Follow_Request_Received/req"));
        assertNull(TestSupport.read("Follow_Relations/req/Follow_Request_Sent/me"));
        assertNull(TestSupport.read("Follow/me/Following/req"));
        assertEquals("1", text(a, R.id.otherprofile_following));

        // Follow Back then writes me/Following/req, and the label becomes "UnFollow".
        click(a, R.id.profile_send_req_btn);
        assertEquals("UnFollow", text(a, R.id.profile_send_req_btn));
        assertNotNull(TestSupport.read("Follow/me/Following/req"));
    }

    @Test
    public void acceptWhenAlreadyFollowingOffersUnfollowThatUnfollows() {
        // If me already follows req, accepting goes straight to "UnFollow", and clicking that
        // removes me/Following/req.
        FirebaseDatabase.getInstance().getReference("Follow/me/Following/req/date").setValue(7L);
        ProfileActivity a = open("req");
        click(a, R.id.profile_send_req_btn);
        assertEquals("UnFollow", text(a, R.id.profile_send_req_btn));
        click(a, R.id.profile_send_req_btn);
        assertEquals("Follow", text(a, R.id.profile_send_req_btn));
        assertNull(TestSupport.read("Follow/me/Following/req"));
    }

    @Test
    public void stopReleasesListenersAndRecreationKeepsPosts() {
        // Listener count must match after stop and start. After recreate the grid adapter must
        // again hold pub's 2 posts; only the adapter is read, so no layout is needed.
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class, new Intent().putExtra("user_id", "pub")).setup();
        TestSupport.idle();
        int live = TestSupport.listeners();
        c.pause().stop().start().resume();
        TestSupport.idle();
        assertEquals(live, TestSupport.listeners());
        c.recreate();
        TestSupport.idle();
        assertEquals(2, ((RecyclerView) c.get().findViewById(R.id.posts_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void declineRemovesRequestAndNobodyFollows() {
        // Declining removes both request entries, writes no follow in either direction, resets the
        // label to "Follow" and hides decline.
        ProfileActivity a = open("req");
        click(a, R.id.profile_decline_btn);
        assertEquals("Follow", text(a, R.id.profile_send_req_btn));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.profile_decline_btn).getVisibility());
        assertNull(TestSupport.read("Follow_Relations/me/Follow_Request_Received/req"));
        assertNull(TestSupport.read("Follow_Relations/req/Follow_Request_Sent/me"));
        assertNull(TestSupport.read("Follow/req/Following/me"));
        assertNull(TestSupport.read("Follow/me/Followed_By/req"));
        assertNull(TestSupport.read("Follow/me/Following/req"));
    }
}
