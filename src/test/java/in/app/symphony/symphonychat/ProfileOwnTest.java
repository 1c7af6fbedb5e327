/*
 * Robolectric tests for the signed-in user's own profile screen. setUp seeds me with posts p1 and
 * p2 copied under User_Posts, posts, trending and UserFeed, plus one bookmark, one follower and
 * two followed users. The first test enters the profile from the main screen's toolbar icon, then
 * checks counts, the following list, deleting a post and opening a bookmark. The second checks
 * listener counts across stop and start and that both tabs reload after recreation. grid reaches a
 * tab's list through its fragment class.
 */
package in.app.symphony.symphonychat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.ProfileFeature.BookmarkFragment;
import in.app.symphony.symphonychat.ProfileFeature.FollowingActivity2;
import in.app.symphony.symphonychat.ProfileFeature.MyOwnProfile;
import in.app.symphony.symphonychat.ProfileFeature.ProfileFragment;
import in.app.symphony.symphonychat.StoriesFeature.StoriesActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** One's own profile: details, counts, the follow lists, own posts with delete, and bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class ProfileOwnTest {
    /**
     * One post JSON member whose post_key equals its key and whose uid is me. Every copy therefore
     * shares the key that the delete must remove.
     */
    static String post(String key) {
        return "\"" + key + "\":{\"post_key\":\"" + key + "\",\"track_name\":\"Song " + key + "\",\"artist_name\":\"A\",\"username\":\"Me Too\",\"uid\":\"me\","
                + "\"time\":1,\"track_image\":\"http://localhost/" + key + ".png\",\"user_thumbnail\":\"http://localhost/me_t.png\"}";
    }

    @Before
    public void setUp() {
        // The same two posts are reused under four parents, so the delete can be checked in each
        // of them.
        String both = "{" + post("p1") + "," + post("p2") + "}";
        // One Followed_By entry and two Following entries give the expected counts of "1" and "2".
        // Users "a" and "b" have no Users records.
        TestSupport.resetDb("{\"Users\":{\"me\":{\"name\":\"Me\",\"status\":\"Listening\",\"image\":\"http://localhost/me.png\",\"thumb_image\":\"http://localhost/me_t.png\",\"type\":\"0\"}},"
                + "\"User_Posts\":{\"me\":" + both + "},\"posts\":" + both + ",\"trending\":" + both + ",\"UserFeed\":{\"me\":" + both + "},"
                + "\"Bookmarks\":{\"me\":{" + post("b1") + "}},"
                + "\"Follow\":{\"me\":{\"Followed_By\":{\"a\":{\"date\":1}},\"Following\":{\"a\":{\"date\":1},\"b\":{\"date\":1}}}}}");
        TestSupport.signIn("me");
    }

    /**
     * Matches the exact fragment class with ==, so a subclass would not match. The fragment's view
     * must already exist. Its posts list is laid out at 720 by 2000 so that view holders are
     * bound, and the test fails if no such fragment is attached.
     */
    static RecyclerView grid(MyOwnProfile a, Class<?> fragment) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getClass() == fragment) {
                RecyclerView rv = f.getView().findViewById(R.id.posts_recycler_view);
                rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 720, 2000);
                return rv;
            }
        throw new AssertionError("no " + fragment);
    }

    @Test
    public void mainScreenIconOpensOwnProfileWithTabsAndDeletesOwnPost() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.startHost();
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        TestSupport.idle();
        main.findViewById(R.id.toolbar_profile_icon).performClick();
        // Builds MyOwnProfile from the intent that the toolbar icon click started.
        MyOwnProfile a = Robolectric.buildActivity(MyOwnProfile.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        assertEquals("Me", ProfileTest.text(a, R.id.profile_displayName));
        assertEquals("Listening", ProfileTest.text(a, R.id.profile_status));
        // Own profile counts are 1 follower, 2 following and 2 posts. The follow and decline
        // buttons are GONE rather than merely invisible.
        assertEquals("1", ProfileTest.text(a, R.id.otherprofile_followers));
        assertEquals("2", ProfileTest.text(a, R.id.otherprofile_following));
        assertEquals("2", ProfileTest.text(a, R.id.otherprofile_posts));
        assertEquals(View.GONE, a.findViewById(R.id.profile_send_req_btn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.profile_decline_btn).getVisibility());
        TabLayout tabs = a.findViewById(R.id.tlUserProfileTabs);
        // Two tabs: the posts grid (ProfileFragment) and bookmarks (BookmarkFragment), as selected
        // below.
        assertEquals(2, tabs.getTabCount());

        // Own following list opens with user_id_v "me", the signed-in id.
        ProfileTest.click(a, R.id.following_ll);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(FollowingActivity2.class.getName(), list.getComponent().getClassName());
        assertEquals("me", list.getStringExtra("user_id_v"));

        RecyclerView posts = grid(a, ProfileFragment.class);
        assertEquals(2, posts.getAdapter().getItemCount());
        // The post at layout position 0 is p2. Deleting it through the overflow dialog removes p2
        // from posts, User_Posts/me, UserFeed/me and trending and keeps p1. The adapter count and
        // the posts counter both drop from 2 to 1.
        posts.findViewHolderForLayoutPosition(0).itemView.findViewById(R.id.overflow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_post_btn).performClick();
        TestSupport.idle();
        assertNull(TestSupport.read("posts/p2"));
        assertNull(TestSupport.read("User_Posts/me/p2"));
        assertNull(TestSupport.read("UserFeed/me/p2"));
        assertNull(TestSupport.read("trending/p2"));
        assertNotNull(TestSupport.read("User_Posts/me/p1"));
        assertEquals(1, posts.getAdapter().getItemCount());
        assertEquals("1", ProfileTest.text(a, R.id.otherprofile_posts));

        // Selecting tab 1 moves the ViewPager to page 1, where the bookmarks grid lives.
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView marks = grid(a, BookmarkFragment.class);
        assertEquals(1, marks.getAdapter().getItemCount());
        // A bookmark opens StoriesActivity2 pointed at "Bookmarks/me" rather than at the posts
        // path.
        marks.findViewHolderForLayoutPosition(0).itemView.performClick();
        Intent story = shadowOf(a).getNextStartedActivity();
        assertEquals(StoriesActivity2.class.getName(), story.getComponent().getClassName());
        assertEquals("Bookmarks/me", story.getStringExtra("address"));
    }

    @Test
    public void tabsReleaseListenersOnStopAndSurviveRecreation() {
        // Built with no extras; the profile shown is the signed-in user's.
        ActivityController<MyOwnProfile> c = Robolectric.buildActivity(MyOwnProfile.class).setup();
        TestSupport.idle();
        int live = TestSupport.listeners();
        // A full stop and start must leave the listener count unchanged. After recreate, the
        // rebuilt tabs must again show 2 posts and 1 bookmark.
        c.pause().stop().start().resume();
        TestSupport.idle();
        assertEquals(live, TestSupport.listeners());
        c.recreate();
        TestSupport.idle();
        assertEquals(2, grid(c.get(), ProfileFragment.class).getAdapter().getItemCount());
        assertEquals(1, grid(c.get(), BookmarkFragment.class).getAdapter().getItemCount());
    }
}
