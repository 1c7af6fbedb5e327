/*
 * Robolectric tests of the main screen and its home feed, run in native graphics mode so
 * drawsSomething can read real pixels. setUp seeds users u1 and u2, notifications for u1, u1's
 * follow list and a two-post feed, then signs in u1. It also keeps the first-run tour from showing
 * and grants storage access. start builds the activity and advances the main looper one second.
 * Tests cover bar and pager, online state, the badge, permissions, intent routing, feed order and
 * clicks, and listener counts.
 */
package in.app.symphony.symphonychat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import in.app.symphony.symphonychat.HomeScreen.HomeFragment;
import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.Notifications.Notifications;
import in.app.symphony.symphonychat.PostFeature.PostStep1;
import in.app.symphony.symphonychat.ProfileFeature.MyOwnProfile;
import in.app.symphony.symphonychat.ProfileFeature.ProfileActivity;
import in.app.symphony.symphonychat.StoriesFeature.StoriesActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its home feed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * n1 and n2 are unread, with read as the string false, and n3 is read; u1 follows u2 and
     * itself; feed posts p1 by u2 and p2 by u1 both have time 1.
     */
    static final String SEED = "{\"Users\":{\"u1\":{\"name\":\"Ann Lee\",\"thumb_image\":\"http://localhost/a.png\"},"
            + "\"u2\":{\"name\":\"Bob Ray\",\"thumb_image\":\"http://localhost/b.png\"}},"
            + "\"notifs\":{\"u1\":{\"n1\":{\"read\":\"false\",\"time\":1},\"n2\":{\"read\":\"false\",\"time\":2},\"n3\":{\"read\":\"true\",\"time\":3}}},"
            + "\"Follow\":{\"u1\":{\"Following\":{\"u2\":{\"name_x\":\"Bob Ray\"},\"u1\":{\"name_x\":\"Ann Lee\"}}}},"
            + "\"UserFeed\":{\"u1\":{\"p1\":" + post("u2", "Bob Ray", "One") + ",\"p2\":" + post("u1", "Ann Lee", "Two") + "}}}";

    /**
     * Builds one feed post's JSON, with the time fixed at 1.
     */
    static String post(String uid, String name, String track) {
        return "{\"uid\":\"" + uid + "\",\"username\":\"" + name + "\",\"track_name\":\"" + track + "\",\"time\":1}";
    }

    Application app;

    @Before
    public void setUp() {
        TestSupport.startHost();
        TestSupport.resetDb(SEED);
        TestSupport.signIn("u1");
        app = RuntimeEnvironment.getApplication();
        // An entry under the tour's key keeps the first-run tour from covering the screen;
        // firstRunTourShows clears it.
        app.getSharedPreferences("material_showcaseview_prefs", 0).edit().putInt("Welcome12345990777!", 3).commit();
        // Storage access is granted so the pager gets its adapter during start-up;
        // storagePermissionGate denies it instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static MyMainActivity start(Intent intent) {
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class, intent).setup().get();
        // One second of main-looper time lets delayed posts from start-up run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    @Test
    public void barAndPagesFollowEachOtherAndBackGoesHome() {
        MyMainActivity main = start(null);
        BottomNavigationViewEx bar = main.findViewById(R.id.bnve);
        ViewPager pager = main.findViewById(R.id.home_screen_viewpager);

        // Bar and pager indices differ. Bar 3 shows page 2, page 3 selects bar 4, bar 2 shows page
        // 3, and bar 1 shows page 1. The action bar is hidden on page 2 and shown on page 1.
        bar.setCurrentItem(3);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(main.getSupportActionBar().isShowing());
        pager.setCurrentItem(3);
        assertEquals(4, bar.getCurrentItem());
        bar.setCurrentItem(2);
        assertEquals(3, pager.getCurrentItem());
        bar.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.getSupportActionBar().isShowing());

        // The first back goes to item 0 of both and keeps the activity; a second back, already at
        // home, finishes it.
        main.onBackPressed();
        assertEquals(0, bar.getCurrentItem());
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void onlineStateTokenBadgeAndTags() {
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // While resumed, online holds the string true; after pause it becomes a number.
        assertEquals("true", TestSupport.read("Users/u1/online"));
        assertNotNull(TestSupport.read("Users/u1/device_token"));
        // Only u2 is saved as a tag, as @ plus the name, even though u1 also follows itself.
        assertEquals("[{\"name\":\"@Bob Ray\",\"id\":\"u2\"}]", app.getSharedPreferences("tag", 0).getString("json", null));

        ImageView bell = controller.get().findViewById(R.id.toolbar_notif_icon);
        // With n1 and n2 unread, the badge layer draws pixels.
        assertTrue(drawsSomething(((LayerDrawable) bell.getDrawable()).findDrawableByLayerId(R.id.ic_badge)));
        controller.pause();
        assertTrue(TestSupport.read("Users/u1/online") instanceof Long);
    }

    @Test
    public void badgeFollowsReadNotifications() {
        MyMainActivity main = start(null);
        // Marking both unread notifications read leaves the badge blank.
        FirebaseDatabase.getInstance().getReference("notifs/u1/n1/read").setValue("true");
        FirebaseDatabase.getInstance().getReference("notifs/u1/n2/read").setValue("true");
        TestSupport.idle();
        ImageView bell = main.findViewById(R.id.toolbar_notif_icon);
        assertFalse(drawsSomething(((LayerDrawable) bell.getDrawable()).findDrawableByLayerId(R.id.ic_badge)));
    }

    @Test
    public void firstRunTourShows() {
        // Clearing the tour's preferences lets the tour show, once.
        app.getSharedPreferences("material_showcaseview_prefs", 0).edit().clear().commit();
        MyMainActivity main = start(null);
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, "You can search and post songs from here!", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void buttonsOpenPostProfileAndNotifications() {
        MyMainActivity main = start(null);
        ((FloatingActionButton) main.findViewById(R.id.fab)).performClick();
        assertEquals(PostStep1.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.toolbar_profile_icon).performClick();
        assertEquals(MyOwnProfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.toolbar_notif_icon).performClick();
        assertEquals(Notifications.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storagePermissionGate() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        shadowOf(app).denyPermissions(perms);
        MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.home_screen_viewpager);
        // While denied, the activity asks with code 101 and leaves the pager without an adapter;
        // granting then builds the four pages.
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(null, pager.getAdapter());
        main.onRequestPermissionsResult(101, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(4, pager.getAdapter().getCount());

        shadowOf(app).grantPermissions(perms);
        main = start(null);
        // Denied while a rationale is due gives a toast and a new request; denied without one
        // gives a dialog.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
        main.onRequestPermissionsResult(101, perms, denied);
        assertEquals("This Permission is essential for the app to function!", ShadowToast.getTextOfLatestToast());
        assertEquals(101, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], false);
        main.onRequestPermissionsResult(101, perms, denied);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notificationIntentsAreRouted() {
        // Action Message_fragment opens bar item 1, extra var=Music opens item 4, and
        // click_action_console names the activity to start.
        BottomNavigationViewEx bar = start(new Intent("Message_fragment")).findViewById(R.id.bnve);
        assertEquals(1, bar.getCurrentItem());
        bar = start(new Intent().putExtra("var", "Music")).findViewById(R.id.bnve);
        assertEquals(4, bar.getCurrentItem());
        MyMainActivity main = start(new Intent().putExtra("click_action_console", Notifications.class.getName()));
        assertEquals(Notifications.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeFeedShowsPostsNewestFirstAndOpensThem() {
        MyMainActivity main = start(null);
        RecyclerView feed = main.findViewById(R.id.posts_recycler_view);
        layout(feed);
        assertEquals(2, feed.getAdapter().getItemCount());
        // The card shows the first name only; with both posts at time 1, Ann's p2 is on top.
        assertEquals("Ann", ((TextView) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.symcard5_user_name)).getText());

        Map<String, Object> post = new HashMap<>();
        post.put("uid", "u2");
        post.put("username", "Bob Ray");
        post.put("time", 3L);
        // A post with time 3 becomes the new top card.
        FirebaseDatabase.getInstance().getReference("UserFeed/u1/p3").setValue(post);
        layout(feed);
        assertEquals(3, feed.getAdapter().getItemCount());
        assertEquals("Bob", ((TextView) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.symcard5_user_name)).getText());

        View card = feed.findViewHolderForAdapterPosition(0).itemView;
        card.performClick();
        Intent story = shadowOf(main).getNextStartedActivity();
        assertEquals(StoriesActivity2.class.getName(), story.getComponent().getClassName());
        // feed_pos for the top of three cards is 2, which is 3 − 1 − 0.
        assertEquals(2, story.getIntExtra("feed_pos", -1));
        assertEquals("UserFeed/u1", story.getStringExtra("address"));
        assertEquals(100, story.getIntExtra("no_of_items", -1));

        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) ((HomeFragment) page).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        }
        // A bottom refresh with no older posts ends, after one second, in this toast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("No More Posts To Show", ShadowToast.getTextOfLatestToast());

        card = feed.findViewHolderForAdapterPosition(0).itemView;
        // Another user's avatar opens ProfileActivity with that uid; the signed-in user's own
        // avatar at position 1 opens MyOwnProfile.
        card.findViewById(R.id.symcard2_user_dp).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2", profile.getStringExtra("user_id"));
        feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.symcard2_user_dp).performClick();
        assertEquals(MyOwnProfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingAndComingBackKeepsOneSetOfListeners() {
        ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.pause().stop().restart().resume();
        // This is the count after one leave-and-return; a second cycle must not change it.
        int live = TestSupport.listeners();
        controller.pause().stop().restart().resume();
        assertEquals(live, TestSupport.listeners());
    }

    @Test
    public void feedRefreshesAndLeavingReleaseItsListeners() {
        MyMainActivity main = start(null);
        HomeFragment home = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) if (page instanceof HomeFragment) home = (HomeFragment) page;
        int live = TestSupport.listeners();
        // Two refreshes must add no listeners, and removing the page must release two.
        home.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        home.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(live, TestSupport.listeners());
        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        assertEquals(live - 2, TestSupport.listeners());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the refreshes' delayed checks find the page gone
    }

    @Test
    public void aCardReboundBeforeItsAvatarArrivesGetsNoOtherUsersAvatar() {
        // Bob has no thumbnail, so only Ann's avatar lookup can answer.
        FirebaseDatabase.getInstance().getReference("Users/u2/thumb_image").setValue(null);
        RecyclerView feed = start(null).findViewById(R.id.posts_recycler_view);
        layout(feed);
        RecyclerView.Adapter adapter = feed.getAdapter();
        RecyclerView.ViewHolder card = feed.findViewHolderForAdapterPosition(1);
        adapter.bindViewHolder(card, 0); // Ann's post, whose avatar is looked up
        adapter.bindViewHolder(card, 1); // back to Bob's, who has none, before the answer comes
        ImageView avatar = card.itemView.findViewById(R.id.symcard2_user_dp);
        // The avatar is cleared so any image that lands during idle, such as Ann's late answer,
        // would show up.
        avatar.setImageDrawable(null);
        TestSupport.idle();
        assertEquals(null, avatar.getDrawable());
    }

    /**
     * Runs the callbacks, then lays the view out at exactly 720 by 1280 so its rows are created.
     */
    static void layout(View view) {
        TestSupport.idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /**
     * Draws the drawable onto a transparent 48 by 48 bitmap; any non-zero pixel counts as drawn.
     */
    static boolean drawsSomething(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) if (bitmap.getPixel(x, y) != 0) return true;
        return false;
    }
}
