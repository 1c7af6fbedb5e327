/*
 * Checks StoriesActivity2 and its neighbours against five seeded posts. Opened from a HomeFragment
 * card, the viewer shows the tapped post, steps to the next one and hands a post to YoutubePlayer.
 * Its share button writes a JPEG and sends a FileProvider content URI, and NotifStory shows one
 * post named by key and owner. Each test builds the next screen from the intent that the last one
 * started.
 */
package in.app.symphony.symphonychat;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import in.app.symphony.symphonychat.HomeScreen.HomeFragment;
import in.app.symphony.symphonychat.Notifications.NotifStory;
import in.app.symphony.symphonychat.PostFeature.CustomLayout;
import in.app.symphony.symphonychat.StoriesFeature.StoriesActivity2;
import in.app.symphony.symphonychat.YouTubeFeature.YoutubePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post viewer from the home feed, its way on to YouTube, sharing a post as a picture, and NotifStory. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoriesTest {

    @Before
    public void setUp() {
        StringBuilder posts = new StringBuilder();
        for (int i = 1; i <= 5; i++)
            posts.append(String.format("%2$s\"p%1$d\":{\"post_key\":\"p%1$d\",\"track_name\":\"Track %1$d\",\"artist_name\":\"Artist %1$d\","
                    + "\"username\":\"Poster %1$d\",\"uid\":\"u%1$d\",\"description\":\"Desc %1$d\",\"frag_style\":\"%1$d\",\"time\":%1$d}", i, i > 1 ? "," : ""));
        // The same posts fill me's feed and u4's own posts; only u4's Users entry has a thumbnail.
        TestSupport.resetDb("{\"UserFeed\":{\"me\":{" + posts + "}},\"User_Posts\":{\"u4\":{" + posts + "}},"
                + "\"Users\":{\"me\":{\"name\":\"Me\"},\"u4\":{\"name\":\"Poster 4\",\"thumb_image\":\"http://localhost/u4.png\"}}}");
        TestSupport.signIn("me");
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeCardOpensThirdPostThenNextAndYoutube() {
        // Overlay drawing is granted only in this test, the one that goes on to YouTube.
        ShadowSettings.setCanDrawOverlays(true);
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // HomeFragment sits in a plain AppCompatActivity, not the main screen.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        TestSupport.idle();
        RecyclerView feed = main.findViewById(R.id.posts_recycler_view);
        feed.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 720, 4000);
        feed.findViewHolderForLayoutPosition(2).itemView.performClick(); // the third card (newest first: p5 p4 p3)
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StoriesActivity2.class.getName(), open.getComponent().getClassName());

        // Built from the very intent the tapped card started, so its extras choose the post.
        StoriesActivity2 stories = Robolectric.buildActivity(StoriesActivity2.class, open).setup().get();
        TestSupport.idle();
        // These checks show the viewer in oldest-first order: the third card opens p3, and next
        // moves to the newer p4.
        assertEquals("Track 3", text(stories, R.id.stories_track_name));
        stories.findViewById(R.id.stories_next).performClick();
        TestSupport.idle();
        assertEquals("Track 4", text(stories, R.id.stories_track_name));
        assertEquals("Artist 4", text(stories, R.id.stories_artist_name));

        stories.findViewById(R.id.stories_youtube).performClick();
        Intent yt = shadowOf(stories).getNextStartedActivity();
        // user_dp comes from u4's Users entry and frag_style from the post, still as the string 4.
        assertEquals("http://localhost/u4.png", yt.getStringExtra("user_dp"));
        assertEquals("4", yt.getStringExtra("frag_style"));
        YoutubePlayer player = Robolectric.buildActivity(YoutubePlayer.class, yt).setup().get();
        assertEquals("Track 4", text(player, R.id.youtube_track_name));
        // Spaces in the query Track 4 by Artist 4 become +.
        assertEquals("https://www.youtube.com/results?search_query=Track+4+by+Artist+4",
                shadowOf((WebView) player.findViewById(R.id.youtube_web_view)).getLastLoadedUrl());
    }

    @Test
    public void shareWritesJpegAndSendsItsContentUri() throws Exception {
        // A device whose shared Pictures folder lies in its external storage (FileProvider's external-path root).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoriesActivity2.class)
                .putExtra("address", "UserFeed/me").putExtra("feed_pos", 3).putExtra("no_of_items", 100);
        // feed_pos 3 and no_of_items 100 are given directly, as a feed screen would pass them.
        StoriesActivity2 stories = Robolectric.buildActivity(StoriesActivity2.class, open).setup().get();
        TestSupport.idle();
        stories.findViewById(R.id.stories_share).performClick();

        // The started activity is a chooser; the send intent travels in its EXTRA_INTENT.
        Intent send = shadowOf(stories).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The regex strips the generated file name, so only the authority and the folder are
        // compared.
        assertEquals("content://in.app.symphony.symphonychat.fileprovider/pictures/Symphony/", uri.toString().replaceAll("[^/]*$", ""));
        // Maps the URI's file name back to Pictures/Symphony under the public directory set above.
        File jpeg = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Symphony/" + uri.getLastPathSegment());
        byte[] bytes = Files.readAllBytes(jpeg.toPath());
        // FF D8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        // The file URI that CustomLayout.save gives deletes the picture.
        assertTrue(((CustomLayout) stories.findViewById(R.id.stories_card)).delete(Uri.fromFile(jpeg)));
        assertFalse(jpeg.exists());
    }

    @Test
    public void notifStoryShowsTheSinglePost() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NotifStory.class).putExtra("post_key", "p2").putExtra("user_id", "u4");
        NotifStory story = Robolectric.buildActivity(NotifStory.class, open).setup().get();
        TestSupport.idle();
        assertEquals("Track 2", text(story, R.id.stories_track_name));
        // The name comes from the post's username, Poster 2, not from u4's profile name, Poster 4.
        assertEquals("Posted by Poster 2", text(story, R.id.stories_user_name));
    }
}
