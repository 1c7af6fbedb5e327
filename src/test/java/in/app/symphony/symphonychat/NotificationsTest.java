/*
 * Opens the notifications screen over a test database of four notifications for u1, then checks
 * the list, marking as read, where each tap leads, loading older rows and the listeners left
 * behind. notif builds one notification's JSON with a time relative to NOW, and setUp stores four
 * of them, from three minutes to one second old. open waits until the screen has written read=true
 * to notification a, then lays the list out so rows can be read by position. The last two tests
 * check GetTimeAgo's phrases and that a push starting LaunchScreen passes its extra on.
 */
package in.app.symphony.symphonychat;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import in.app.symphony.symphonychat.HomeScreen.LaunchScreen;
import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.Notifications.NotifStory;
import in.app.symphony.symphonychat.Notifications.Notifications;
import in.app.symphony.symphonychat.ProfileFeature.MyOwnProfile;
import in.app.symphony.symphonychat.ProfileFeature.ProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notifications screen, its taps, the time phrases and the push routing. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Taken once when the class loads, so every notif time counts from the same instant.
     */
    static final long NOW = System.currentTimeMillis();

    /**
     * ago is in milliseconds before NOW; for example, ago 180 000 gives a time of NOW - 180 000,
     * shown as 3 minutes ago.
     */
    static String notif(String name, long ago, String type, String user, String post) {
        return "{\"name\":\"" + name + "\",\"time\":" + (NOW - ago) + ",\"type\":\"" + type + "\",\"text\":\"did " + type
                + "\",\"user_id\":\"" + user + "\",\"post_id\":\"" + post + "\",\"thumb_image\":\"http://localhost/t.png\",\"read\":\"false\"}";
    }

    @Before
    public void setUp() {
        // b points at p1, which exists under u1; c points at post "gone", which does not exist; d
        // comes from u1, the user signed in below.
        TestSupport.resetDb("{\"User_Posts\":{\"u1\":{\"p1\":{\"uid\":\"u1\",\"username\":\"Ann\"}}},\"notifs\":{\"u1\":{"
                + "\"a\":" + notif("Bob", 3 * 60000, "Following", "u2", "") + ","
                + "\"b\":" + notif("Cy", 2 * 60000, "Like", "u3", "p1") + ","
                + "\"c\":" + notif("Dee", 60000 / 2, "FriendPost", "u2", "gone") + ","
                + "\"d\":" + notif("Ann", 1000, "Follow Request Accepted", "u1", "") + "}}}");
        TestSupport.signIn("u1");
    }

    private static Notifications open() {
        return open(Robolectric.buildActivity(Notifications.class).setup());
    }

    private static Notifications open(ActivityController<Notifications> controller) {
        Notifications screen = controller.get();
        // At most 40 rounds of 50 ms, which is 2 s of looper time. The loop stops as soon as a's
        // read flag is "true"; when there is no a at all, it runs every round.
        for (int i = 0; i < 40 && !"true".equals(TestSupport.read("notifs/u1/a/read")); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        RecyclerView list = screen.findViewById(R.id.notif_recycler);
        // Laid out so that row's findViewHolderForAdapterPosition can find holders.
        MainScreenTest.layout(list);
        return screen;
    }

    private static View row(Notifications screen, int position) {
        // Only rows that open has laid out have a holder here.
        return ((RecyclerView) screen.findViewById(R.id.notif_recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsNewestFirstMarksReadAndShowsTimes() {
        Notifications screen = open();
        RecyclerView list = screen.findViewById(R.id.notif_recycler);
        assertEquals(4, list.getAdapter().getItemCount());
        // Reverse layout puts position 0, the oldest row (Bob, 3 minutes), at the bottom, so the
        // newest row is at the top.
        assertTrue(((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).getReverseLayout());
        for (String key : new String[]{"a", "b", "c", "d"}) assertEquals("true", TestSupport.read("notifs/u1/" + key + "/read"));

        TextView body = row(screen, 0).findViewById(R.id.notif_body);
        assertEquals("Bob did Following", body.getText().toString());
        StyleSpan[] bold = ((Spanned) body.getText()).getSpans(0, 4, StyleSpan.class);
        // The bold span ends at 4, just past "Bob" and its space.
        assertEquals(4, ((Spanned) body.getText()).getSpanEnd(bold[0]));
        assertEquals("3 minutes ago", ((TextView) row(screen, 0).findViewById(R.id.notif_time)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.no_notifs_tv).getVisibility());
    }

    @Test
    public void tapsOpenProfilesOrThePost() {
        Notifications screen = open();
        // Row 0 is Bob's Following from u2, so u2's profile opens.
        row(screen, 0).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2", profile.getStringExtra("user_id"));
        // Row 3 comes from u1, the signed-in user, so the user's own profile opens instead.
        row(screen, 3).performClick();
        assertEquals(MyOwnProfile.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Row 1 is Cy's Like on p1. The post has to be read from the database first, hence the
        // idle; the expected user_id u1 is both p1's uid and the signed-in user.
        row(screen, 1).performClick();
        TestSupport.idle();
        Intent story = shadowOf(screen).getNextStartedActivity();
        assertEquals(NotifStory.class.getName(), story.getComponent().getClassName());
        assertEquals("p1", story.getStringExtra("post_key"));
        assertEquals("u1", story.getStringExtra("user_id"));
        // Row 2 points at post "gone", which is not in the database, so nothing starts.
        row(screen, 2).performClick();
        TestSupport.idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pullSaysWhenThereAreNoMoreAndBackGoesHome() {
        Notifications screen = open();
        // All four rows are already loaded, so pulling from the bottom finds nothing older.
        screen.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("No More Notifications To Show", ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        assertEquals(MyMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pullsAndLeavingLeaveNoListeners() {
        ActivityController<Notifications> controller = Robolectric.buildActivity(Notifications.class).setup();
        Notifications screen = open(controller);
        // The listener count, as TestSupport keeps it, while the list is shown.
        int shown = TestSupport.listeners();
        screen.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        screen.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(shown + 1, TestSupport.listeners()); // the newest list's and one refresh listener
        controller.pause().stop().destroy();
        // Destroying the screen removes every listener it added.
        assertEquals(0, TestSupport.listeners());
    }

    @Test
    public void loadMoreKeepsThePreviouslyOldestRowInView() {
        StringBuilder notifs = new StringBuilder();
        for (int i = 0; i < 58; i++) {
            // Keys n100 to n157 sort as text in age order because each has three digits; N0 is 58
            // minutes old and N57 one minute.
            notifs.append(i == 0 ? "" : ",").append("\"n").append(100 + i).append("\":").append(notif("N" + i, (58 - i) * 60000L, "Following", "u2", ""));
        }
        TestSupport.resetDb("{\"notifs\":{\"u1\":{" + notifs + "}}}");
        Notifications screen = open();
        RecyclerView list = screen.findViewById(R.id.notif_recycler);
        // The first load stops at 50 rows, N8 to N57, the newest ones.
        assertEquals(50, list.getAdapter().getItemCount());
        screen.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainScreenTest.layout(list);
        // The pull adds the 8 older ones, N0 to N7.
        assertEquals(58, list.getAdapter().getItemCount());
        // N8 was the oldest of the first 50; it is at position 8 once the 8 older ones are above it.
        android.support.v7.widget.LinearLayoutManager llm = (android.support.v7.widget.LinearLayoutManager) list.getLayoutManager();
        assertTrue(llm.findFirstVisibleItemPosition() <= 8 && 8 <= llm.findLastVisibleItemPosition());
        assertEquals("N8 did Following", ((TextView) row(screen, 8).findViewById(R.id.notif_body)).getText().toString());
    }

    @Test
    public void emptyTextWhenThereAreNone() {
        // Replaces setUp's data with an empty database, so open waits its full 2 s.
        TestSupport.resetDb(null);
        Notifications screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_notifs_tv).getVisibility());
    }

    @Test
    public void timeAgoRanges() {
        // Each case sits inside a range, away from its edges: 30 s is under a minute, 90 s past
        // one, 61 minutes past the hour and 25 hours past a day.
        GetTimeAgo ago = new GetTimeAgo();
        long now = System.currentTimeMillis();
        assertEquals("just now", ago.getTimeAgo(now - 30000));
        assertEquals("a minute ago", ago.getTimeAgo(now - 90000));
        assertEquals("59 minutes ago", ago.getTimeAgo(now - 59 * 60000));
        assertEquals("an hour ago", ago.getTimeAgo(now - 61 * 60000));
        assertEquals("23 hours ago", ago.getTimeAgo(now - 23 * 3600000L));
        assertEquals("yesterday", ago.getTimeAgo(now - 25 * 3600000L));
        assertEquals("4 days ago", ago.getTimeAgo(now - 4 * 86400000L));
    }

    @Test
    public void pushOpensTheAppAndReachesItsRouting() {
        // The extra a push would carry; it is checked on the activity that LaunchScreen starts
        // within 2 s.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), LaunchScreen.class).putExtra("var", "Music");
        LaunchScreen splash = Robolectric.buildActivity(LaunchScreen.class, push).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Music", shadowOf(splash).getNextStartedActivity().getStringExtra("var"));
        // The app's manifest declares a service in its own package for Firebase Cloud Messaging's
        // event action.
        assertFalse(RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage("in.app.symphony.symphonychat"), 0).isEmpty());
    }
}
