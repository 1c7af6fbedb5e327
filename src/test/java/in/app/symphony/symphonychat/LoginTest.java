/*
 * Robolectric tests of sign-in with Facebook, genre choice in Register3 and following Facebook
 * friends. Facebook data comes from a JSON file named by the facebook.data system property, which
 * facebookData writes. The database is seeded with two users linked to Facebook ids 2 and 3, one
 * public and one private, plus one language and one genre. Tests drive the screens by clicks, let
 * the callbacks run, then check the started activity, the labels and the records written.
 */
package in.app.symphony.symphonychat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.LoginandRegister.FollowfbFriends;
import in.app.symphony.symphonychat.LoginandRegister.LoginActivity;
import in.app.symphony.symphonychat.LoginandRegister.Register3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in with Facebook, registration step 3 and following one's Facebook friends. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The device's account is 1, named Asha Rao, with friends 2 and 3; single quotes are turned
     * into double quotes before the file is written.
     */
    private static final String FACEBOOK = "{'device_account':'1','accounts':{'1':{'name':'Asha Rao','picture':'http://pics/1.png','friends':['2','3']},"
            + "'2':{'name':'Ben Carter'},'3':{'name':'Chloe Martin'}}}";
    /**
     * u2 is public and u3 private, which gives the Following and Requested outcomes; g1 is of type
     * language and g2 of type genre, which decides selected_lang versus selected_genres.
     */
    private static final String DB = "{'Users':{"
            + "'u2':{'name':'Ben Carter','l_name':'ben carter','status':'hi','image':'http://pics/2.png','thumb_image':'http://pics/2.png','Fb_Id':'2','type':'0','private_boolean':false},"
            + "'u3':{'name':'Chloe Martin','l_name':'chloe martin','status':'yo','image':'http://pics/3.png','thumb_image':'http://pics/3.png','Fb_Id':'3','type':'0','private_boolean':true}},"
            + "'Genres':{'g1':{'uid':'g1','name':'English','type':'language','url':'http://pics/g1.png'},"
            + "'g2':{'uid':'g2','name':'Rock','type':'genre','url':'http://pics/g2.png'}}}";

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDb(DB.replace('\'', '"'));
        TestSupport.signIn(null);
        // Each test starts signed out with the default Facebook data; a test may overwrite that
        // data before logging in.
        facebookData(FACEBOOK);
    }

    @Test
    public void newAccountGetsItsRecordAndGoesToRegister3() {
        LoginActivity login = logIn();
        // The uid is read from FirebaseAuth because the sign-in creates it; the record copies the
        // Facebook name, its lower-case form, the account key and the picture.
        Map<?, ?> user = (Map<?, ?>) TestSupport.read("Users/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("Asha Rao", user.get("name"));
        assertEquals("asha rao", user.get("l_name"));
        assertEquals("1", user.get("Fb_Id"));
        assertEquals("http://pics/1.png", user.get("thumb_image"));
        assertEquals("0", user.get("type"));
        assertEquals(false, user.get("private_boolean"));
        assertNotNull(user.get("status"));
        assertEquals(Register3.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void knownAccountGoesToMainScreen() {
        logIn();
        // The first call creates the record; the second finds it and skips Register3.
        LoginActivity again = logIn();
        assertEquals(MyMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noFacebookAccountSaysSoAndStays() throws Exception {
        // An accounts map with no entries and no device_account at all.
        facebookData("{'accounts':{}}");
        LoginActivity login = logIn();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No Facebook account"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void register3KeepsTheChoiceAndOpensFollowfbFriends() throws Exception {
        TestSupport.startHost();
        TestSupport.signIn("me");
        Register3 register = Robolectric.buildActivity(Register3.class).setup().get();
        RecyclerView grid = shown(register, R.id.genre_recycler_view);
        // Before any tap, English's icon already carries the accent colour in LIGHTEN mode.
        assertEquals(new PorterDuffColorFilter(register.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.LIGHTEN),
                ((ImageView) row(grid, "English").findViewById(R.id.image_icon)).getColorFilter());
        // English is tapped once and Rock twice, so Rock ends unselected and only g1 is saved.
        tap(grid, "English");
        tap(grid, "Rock");
        tap(grid, "Rock");
        register.findViewById(R.id.genre_next_btn).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("g1"), TestSupport.read("Users/me/selected_lang"));
        // With no genre left chosen, selected_genres is not written at all.
        assertNull(TestSupport.read("Users/me/selected_genres"));
        assertEquals(FollowfbFriends.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followfbFriendsFollowsAndRequests() {
        logIn();
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FollowfbFriends friends = Robolectric.buildActivity(FollowfbFriends.class).setup().get();
        TestSupport.idle();
        RecyclerView list = shown(friends, R.id.fb_recycler_view);
        // Both friends match seeded users by Fb_Id, which gives two rows and two FbFriends
        // entries.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((Map<?, ?>) TestSupport.read("FbFriends")).size());

        FirebaseDatabase.getInstance().getReference("Users/u2/type").setValue(null); // followed as an ordinary account
        row(list, "Ben Carter").findViewById(R.id.follow_btn).performClick();
        row(list, "Chloe Martin").findViewById(R.id.follow_btn).performClick();
        TestSupport.idle();
        // Public u2 is followed at once, while private u3 only gets a request.
        assertEquals("Following", ((TextView) row(list, "Ben Carter").findViewById(R.id.follow_btn)).getText().toString());
        assertEquals("Requested", ((TextView) row(list, "Chloe Martin").findViewById(R.id.follow_btn)).getText().toString());
        // A follow writes both sides: the follower's Following and the followed user's
        // Followed_By. It also adds a Message_list entry with a priority.
        assertEquals("Ben Carter", TestSupport.read("Follow/" + me + "/Following/u2/name_x"));
        assertEquals("Asha Rao", TestSupport.read("Follow/u2/Followed_By/" + me + "/name"));
        assertNotNull(TestSupport.read("Message_list/" + me + "/u2/priority"));
        assertEquals("Chloe Martin", TestSupport.read("Follow_Relations/" + me + "/Follow_Request_Sent/u3/name_x"));
        assertEquals("Asha Rao", TestSupport.read("Follow_Relations/u3/Follow_Request_Received/" + me + "/name"));
        // The request alone creates no Following entry for u3.
        assertNull(TestSupport.read("Follow/" + me + "/Following/u3"));

        friends.findViewById(R.id.next_activity).performClick();
        Intent next = shadowOf(friends).getNextStartedActivity();
        assertEquals(MyMainActivity.class.getName(), next.getComponent().getClassName());
        // The extra from=yes travels with the hand-over to the main screen.
        assertEquals("yes", next.getStringExtra("from"));
    }

    @Test
    public void register3ChoiceStaysWithItsGenrePastThirtyAndWhenOneIsAdded() throws Exception {
        TestSupport.startHost();
        TestSupport.signIn("me");
        // Adds genres a01 to a29, which come ahead of g1 and g2 in key order; that makes 31 items,
        // with English and Rock last.
        for (int i = 1; i < 30; i++) genre(String.format("a%02d", i));
        // Not drawn: the grid is laid out here only, as a phone would show it after scrolling down.
        Register3 register = Robolectric.buildActivity(Register3.class).create().start().resume().get();
        // Scrolls so the last rows are laid out, since row only searches laid-out children.
        shown(register, R.id.genre_recycler_view).scrollToPosition(30);
        tap(shown(register, R.id.genre_recycler_view), "Rock"); // the 31st item
        genre("a00"); // English and Rock move on to 30 and 31
        // Rock's two taps, one before the shift and one after, must cancel out, and English's tap
        // must reach g1, so the choice has to follow the genre rather than its position.
        tap(shown(register, R.id.genre_recycler_view), "English");
        tap(shown(register, R.id.genre_recycler_view), "Rock");
        register.findViewById(R.id.genre_next_btn).performClick();
        TestSupport.idle();
        assertEquals(Arrays.asList("g1"), TestSupport.read("Users/me/selected_lang"));
        assertNull(TestSupport.read("Users/me/selected_genres"));
    }

    @Test
    public void followfbFriendsRowBoundToAnotherFriendShowsThatFriendsLabel() {
        logIn();
        FollowfbFriends friends = Robolectric.buildActivity(FollowfbFriends.class).setup().get();
        RecyclerView list = shown(friends, R.id.fb_recycler_view);
        RecyclerView.ViewHolder ben = list.getChildViewHolder(row(list, "Ben Carter"));
        // Both adapter positions are taken while the two rows are on screen.
        int benAt = ben.getAdapterPosition(), chloeAt = list.getChildViewHolder(row(list, "Chloe Martin")).getAdapterPosition();
        TextView button = ben.itemView.findViewById(R.id.follow_btn);
        button.performClick();
        TestSupport.idle();
        list.getAdapter().bindViewHolder(ben, chloeAt); // Ben's row scrolled away and came back showing Chloe
        // The label comes from the friend the row shows, not from the click made on that row.
        assertEquals("Follow", button.getText().toString());
        list.getAdapter().bindViewHolder(ben, benAt);
        assertEquals("Following", button.getText().toString());
    }

    @Test
    public void followfbFriendsLetsOneGoOnWhenTheFriendsCannotBeRead() {
        TestSupport.signIn("me");
        AccessToken.setCurrentAccessToken(null); // the Graph request fails
        FollowfbFriends friends = Robolectric.buildActivity(FollowfbFriends.class).setup().get();
        TestSupport.idle();
        // With the Graph request failing, the button to go on is still visible.
        assertEquals(View.VISIBLE, friends.findViewById(R.id.next_activity).getVisibility());
    }

    /** Opens the sign-in screen and taps its button; the device's Facebook account is the data file's. */
    private static LoginActivity logIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn).performClick();
        // Runs the callbacks so the sign-in and its database writes are done before the caller
        // checks them.
        TestSupport.idle();
        return login;
    }

    /**
     * Writes the JSON to a temp file that is deleted when the JVM exits, and points facebook.data
     * at it; a later call simply points it at a new file.
     */
    private static void facebookData(String json) throws Exception {
        File file = File.createTempFile("facebook", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes("UTF-8"));
        System.setProperty("facebook.data", file.getPath());
    }

    /** The list, laid out on a phone-sized screen, after the database callbacks ran. */
    private static RecyclerView shown(Activity activity, int id) {
        TestSupport.idle();
        RecyclerView list = activity.findViewById(id);
        // Exact 1080 by 1920 specs, so the list creates and places the rows a phone screen would
        // hold.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View row(RecyclerView list, String text) {
        // findViewsWithText matches a substring ignoring case, and only children currently laid
        // out are searched; a row that is off screen ends in the AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static void genre(String key) {
        // Each added genre is named Jazz plus its key and typed genre, so it never matches English
        // or Rock.
        FirebaseDatabase.getInstance().getReference().child("Genres").child(key)
                .setValue(Map.of("uid", key, "name", "Jazz " + key, "type", "genre", "url", "http://pics/a.png"));
    }

    private static void tap(RecyclerView grid, String name) {
        row(grid, name).performClick();
    }
}
