/*
 * Robolectric tests for the chat screens against a database reset from JSON before each test.
 * setUp seeds user "me" with two friends and a thread with "a" of eleven texts and a song card,
 * then signs in as "me". openChat opens that thread and idles so the database answers land, layout
 * forces a RecyclerView to lay out its rows, and assertRows checks each shown row against the
 * seeded numbering. Tests that start the local music-site server point the app at it through
 * system properties, and tearDown stops it.
 */
package in.app.symphony.symphonychat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.app.symphony.symphonychat.ChatFeature.ChatActivity;
import in.app.symphony.symphonychat.ChatFeature.ChatMusicAdd;
import in.app.symphony.symphonychat.ChatbotFeature.ChatbotActivity;
import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.stubs.MusicSitesServer;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat tab on the main screen, a conversation (sides, older page, sending, a song's preview) and sharing a song. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final String SONG = "http://localhost/preview/k12.wav";

    @Before
    public void setUp() {
        // Builds eleven text messages keyed "-A01" to "-A11" with time 1 to 11. Odd numbers come
        // from "a" and even ones from "me", so i = 4 gives "m4" from "me".
        StringBuilder thread = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            String k = String.format("-A%02d", i);
            thread.append("\"").append(k).append("\":{\"message\":\"m").append(i).append("\",\"type\":1,\"seen\":false,\"time\":")
                    .append(i).append(",\"key\":\"").append(k).append("\",\"from\":\"").append(i % 2 == 1 ? "a" : "me").append("\"},");
        }
        // The twelfth entry is a song card (type 2) from "a" whose preview URL is SONG, used later
        // by the preview tests.
        thread.append("\"-A12\":{\"type\":2,\"seen\":false,\"time\":12,\"key\":\"-A12\",\"from\":\"a\",\"track_name\":\"Blue Sky\","
                + "\"artist_name\":\"Alpha Beta\",\"image\":\"http://localhost/art/200x200bb.jpg\",\"preview_url\":\"" + SONG + "\"}");
        // Bob's Message_list priority 9 is above Alice's 5, which the chat tab test expects to
        // list Bob first.
        TestSupport.resetDb("{\"Users\":{\"me\":{\"name\":\"Me\",\"thumb_image\":\"http://localhost/me.png\"},"
                + "\"a\":{\"name\":\"Alice\",\"thumb_image\":\"http://localhost/a.png\"},\"b\":{\"name\":\"Bob\",\"thumb_image\":\"http://localhost/b.png\"}},"
                + "\"Message_list\":{\"me\":{\"a\":{\"date\":1,\"priority\":5},\"b\":{\"date\":2,\"priority\":9}}},"
                + "\"messages\":{\"me\":{\"a\":{" + thread + "}}}}");
        TestSupport.signIn("me");
    }

    @After
    public void tearDown() {
        MusicSitesServer.stop();
    }

    static RecyclerView layout(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        // Exact 720×4000 px specs make the list lay out its rows under Robolectric, so tests can
        // reach them by child index or adapter position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv;
    }

    static ActivityController<ChatActivity> openChat() {
        Intent i = new Intent().putExtra("user_id", "a").putExtra("user_name", "Alice").putExtra("user_dp", "http://localhost/a.png");
        // setup() runs create, start, resume and visible, and the idle after it lets the database
        // reads for the thread deliver.
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, i).setup();
        TestSupport.idle();
        return chat;
    }

    /** Every row on screen shows message number first + position ("m<n>"; 12 the song card, 13 "hello") on its
     *  sender's side: view type 1 or 3 for the other person (odd numbers and the song), 2 for one's own. */
    static void assertRows(RecyclerView rv, int first) {
        assertTrue(rv.getChildCount() > 0);
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView.ViewHolder h = rv.getChildViewHolder(rv.getChildAt(i));
            // The seeded number of the row: with first 3, adapter position 9 is 12, the song card.
            int n = first + h.getAdapterPosition();
            TextView text = h.itemView.findViewById(R.id.message_text_layout);
            if (n == 12) assertEquals(3, h.getItemViewType());
            else assertEquals(n == 13 ? "hello" : "m" + n, text.getText().toString());
            // 13 is odd but is "hello" sent by "me", so it is expected on one's own side, type 2.
            if (n != 12) assertEquals(n % 2 == 1 && n != 13 ? 1 : 2, h.getItemViewType());
        }
    }

    @Test
    public void chatTabListsByPriorityAndOpensTheChat() {
        TestSupport.startHost();
        // Stored before the main screen is built, together with the storage grant below, so both
        // are in place when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("material_showcaseview_prefs", 0).edit().putInt("Welcome12345990777!", 3).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyMainActivity host = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        ((BottomNavigationViewEx) host.findViewById(R.id.bnve)).setCurrentItem(1);
        // Lets the friend list's database reads deliver before the list is laid out.
        TestSupport.idle();
        RecyclerView list = layout(host, R.id.friends_list);
        // Bob (priority 9) comes above Alice (priority 5), so the higher priority is listed first.
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.friends_row_name)).getText().toString());
        assertEquals("Alice", ((TextView) list.getChildAt(1).findViewById(R.id.friends_row_name)).getText().toString());

        // The tapped row's friend id, name and picture URL travel as extras to the chat.
        list.getChildAt(0).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("b", chat.getStringExtra("user_id"));
        assertEquals("Bob", chat.getStringExtra("user_name"));
        assertEquals("http://localhost/b.png", chat.getStringExtra("user_dp"));
        // The separate beat row opens the chatbot instead of a chat.
        host.findViewById(R.id.friends_beat_row).performClick();
        assertEquals(ChatbotActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void conversationSidesOlderPageSendAndPreview() throws Exception {
        ActivityController<ChatActivity> controller = openChat();
        ChatActivity chat = controller.get();
        RecyclerView rv = chat.findViewById(R.id.messages_list);
        // The last ten, -A03 .. -A12 (the song card), each on its sender's side, also after coming back to the chat.
        assertEquals(10, rv.getAdapter().getItemCount());
        // Also checks view types: with first 3, "m3" from "a" is type 1 and "m4" from "me" is type
        // 2.
        assertRows(rv, 3);
        // Going away and coming back must not duplicate or reorder the rows.
        controller.pause().stop().start().resume();
        TestSupport.idle();
        assertRows(rv, 3);
        // Opening the chat marks the last incoming message, the song card, as seen in one's own
        // copy.
        assertEquals(Boolean.TRUE, TestSupport.read("messages/me/a/-A12/seen"));

        // Pulling down loads the older page: -A01 and -A02 above, also in the rows already laid out.
        SwipeRefreshLayout swipe = chat.findViewById(R.id.message_swipe_layout);
        // The refresh listener is private, so it is read by reflection and called directly instead
        // of simulating a pull gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Laying out first gives rows that already show -A03 onward, and these must be rebound
        // after the older page is put in front.
        layout(chat, R.id.messages_list);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        TestSupport.idle();
        assertEquals(12, rv.getAdapter().getItemCount());
        assertRows(layout(chat, R.id.messages_list), 1);
        // A pull with nothing older left adds nothing, and the message sent next does not become the page's end.
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        TestSupport.idle();
        assertEquals(12, rv.getAdapter().getItemCount());

        // Sending writes both copies and both Message_list entries.
        ((EditText) chat.findViewById(R.id.chat_message_view)).setText("hello");
        chat.findViewById(R.id.chat_send_btn).performClick();
        TestSupport.idle();
        assertEquals(13, rv.getAdapter().getItemCount());
        assertRows(rv, 1);
        // The new message's key is found by its text, since its push key is not known in advance.
        Map<?, ?> mine = (Map<?, ?>) TestSupport.read("messages/me/a");
        String key = null;
        for (Object k : mine.keySet()) if ("hello".equals(((Map<?, ?>) mine.get(k)).get("message"))) key = (String) k;
        assertNotNull(key);
        // One's own copy is stored as seen and the other person's as unseen, and both name "me" as
        // sender.
        assertEquals(Boolean.TRUE, TestSupport.read("messages/me/a/" + key + "/seen"));
        assertEquals(Boolean.FALSE, TestSupport.read("messages/a/me/" + key + "/seen"));
        assertEquals("me", TestSupport.read("messages/a/me/" + key + "/from"));
        // Sending sets both sides' priority above the current time.
        assertTrue((Long) TestSupport.read("Message_list/me/a/priority") > System.currentTimeMillis());
        assertTrue((Long) TestSupport.read("Message_list/a/me/priority") > System.currentTimeMillis());
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        TestSupport.idle();
        assertEquals(13, rv.getAdapter().getItemCount());
        assertRows(rv, 1);

        // A tap on the song card plays its preview in the panel; a tap on the art pauses it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(30000, 0));
        rv = layout(chat, R.id.messages_list);
        // Adapter position 11 is the song card, number 12 with first 1.
        rv.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.rl_1).performClick();
        TestSupport.idle();
        assertEquals("Blue Sky", ((TextView) chat.findViewById(R.id.collapse_song_name)).getText().toString());
        View alpha = chat.findViewById(R.id.alpha_rl);
        assertEquals(0x00000000, ((ColorDrawable) alpha.getBackground()).getColor());
        chat.findViewById(R.id.image_rl).performClick();
        assertEquals(0x40000000, ((ColorDrawable) alpha.getBackground()).getColor());
    }

    /** Closing the chat after a pull and two preview taps removes its database listeners, stops the position poll and
     *  gives back audio focus; a focus loss that still comes in does not crash. */
    @Test
    public void closedChatLeavesNoListenerPollOrAudioFocus() throws Exception {
        ActivityController<ChatActivity> controller = openChat();
        ChatActivity chat = controller.get();
        // Same reflection as in the previous test, to trigger a refresh whose listener must also
        // be removed on close.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(chat.findViewById(R.id.message_swipe_layout))).onRefresh();
        TestSupport.idle();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(30000, 0));
        View card = layout(chat, R.id.messages_list).findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.rl_1);
        card.performClick();
        card.performClick();
        TestSupport.idle();
        ShadowAudioManager audio = shadowOf((AudioManager) chat.getSystemService(Context.AUDIO_SERVICE));
        // The focus listener is taken before destroy so that a late focus change can be fed to it
        // afterwards.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;

        controller.pause().stop().destroy();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs 3 s of the main looper, so any delayed task from the closed chat would either run
        // or stay queued.
        looper.idleFor(Duration.ofSeconds(3));
        // The database holds no listener after the chat is destroyed.
        assertEquals(0, TestSupport.listeners());
        // Zero means no task is left on the main looper's queue, so the position poll has stopped.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        // The chat activity itself is the focus listener that was abandoned.
        assertEquals(chat, audio.getLastAbandonedAudioFocusListener());
        // Must return without throwing even though the activity is destroyed.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
    }

    /** A playlist row, here the first row, shows its songs, and binding it again keeps one listener on them. */
    @Test
    public void playlistRowShowsItsSongsAndRebindKeepsOneListener() {
        // A thread with one playlist message (type 3) holding one song.
        TestSupport.resetDb("{\"Users\":{\"me\":{\"name\":\"Me\",\"thumb_image\":\"http://localhost/me.png\"}},\"messages\":{\"me\":{\"a\":{"
                + "\"-A1\":{\"type\":3,\"from\":\"a\",\"key\":\"-A1\",\"time\":1,\"playlist\":{\"0\":{\"track_name\":\"Blue Sky\","
                + "\"artist_name\":\"Alpha Beta\",\"track_image\":\"http://localhost/100.jpg\"}}}}}}}");
        RecyclerView rv = openChat().get().findViewById(R.id.messages_list);
        // Builds a row of view type 5 directly, outside the list's own layout, and binds it to the
        // playlist message.
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 5);
        rv.getAdapter().bindViewHolder(row, 0);
        // Counted after the first bind, so later binds of the same row must not add listeners.
        int listeners = TestSupport.listeners();
        rv.getAdapter().bindViewHolder(row, 0);
        rv.getAdapter().bindViewHolder(row, 0);
        TestSupport.idle();
        assertEquals(listeners, TestSupport.listeners());
        // The inner list shows the playlist's one song.
        assertEquals(1, ((RecyclerView) row.itemView.findViewById(R.id.ho_rv)).getAdapter().getItemCount());
    }

    /** Sends an "@" text and a plain one, then binds the plain one into the row that showed the "@" text:
     *  it looks like a freshly drawn plain row and takes no click. */
    static void assertPlainTextAfterSongRequest(Activity chat) {
        // "@Believer" is sent before "hi", so "hi" is the last item and "@Believer" the one before
        // it.
        for (String text : new String[]{"@Believer", "hi"}) {
            ((EditText) chat.findViewById(R.id.chat_message_view)).setText(text);
            chat.findViewById(R.id.chat_send_btn).performClick();
            TestSupport.idle();
        }
        RecyclerView rv = chat.findViewById(R.id.messages_list);
        RecyclerView.Adapter adapter = rv.getAdapter();
        int last = adapter.getItemCount() - 1;
        // Type 2 is one's own message. One holder is bound only to "hi", the other first to the
        // "@" text.
        RecyclerView.ViewHolder fresh = adapter.createViewHolder(rv, 2), recycled = adapter.createViewHolder(rv, 2);
        adapter.bindViewHolder(fresh, last);
        adapter.bindViewHolder(recycled, last - 1);
        TextView plain = fresh.itemView.findViewById(R.id.message_text_layout), row = recycled.itemView.findViewById(R.id.message_text_layout);
        // The "@" text row takes clicks, which rebinding must undo.
        assertTrue(row.isClickable());
        adapter.bindViewHolder(recycled, last);
        assertEquals("hi", row.getText().toString());
        assertFalse(row.isClickable());
        // Background, text colour, size and typeface must all match the fresh row, so the "@"
        // styling is fully reset.
        assertEquals(((ColorDrawable) plain.getBackground()).getColor(), ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(plain.getCurrentTextColor(), row.getCurrentTextColor());
        assertEquals(plain.getTextSize(), row.getTextSize(), 0f);
        assertEquals(plain.getTypeface(), row.getTypeface());
    }

    @Test
    public void plainTextInARecycledSongRequestRowIsPlain() {
        assertPlainTextAfterSongRequest(openChat().get());
        // The chatbot screen must pass the same check, using the same view ids.
        assertPlainTextAfterSongRequest(Robolectric.buildActivity(ChatbotActivity.class).setup().get());
    }

    @Test
    public void sharedSongComesBackAsSevenExtrasAndBackSendsNothing() throws Exception {
        // Port 0 lets the server take a free port, and its search address replaces the music
        // search URL the app reads.
        System.setProperty("itunes.search.url", "http://127.0.0.1:" + MusicSitesServer.start(0) + "/search");
        ChatActivity chat = openChat().get();
        chat.findViewById(R.id.music_add_btn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChatMusicAdd.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);

        // The picker is built with the intent the chat started, as Android would start it.
        ChatMusicAdd pick = Robolectric.buildActivity(ChatMusicAdd.class, started.intent).setup().get();
        ((EditText) pick.findViewById(R.id.chat_music_search)).setText("blue sky");
        RecyclerView results = pick.findViewById(R.id.chat_music_results);
        // Polls up to 200 × 50 ms, 10 s in all, idling the main looper each time so results from
        // the background search get delivered.
        for (int i = 0; i < 200 && results.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            TestSupport.idle();
        }
        layout(pick, R.id.chat_music_results).getChildAt(0).performClick();
        // The seven extras of a picked song; MESSAGE only has to be present.
        Intent data = shadowOf(pick).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals("Blue Sky", data.getStringExtra("track_name"));
        assertEquals("Alpha Beta", data.getStringExtra("artist_name"));
        assertTrue(data.getStringExtra("image").endsWith("200x200bb.jpg"));
        assertTrue(data.getStringExtra("preview_url").endsWith("/preview/1001.wav"));
        assertTrue(data.getStringExtra("itunes_music_url").startsWith("https://itunes.apple.com/"));
        assertEquals("true", data.getStringExtra("is_streamable"));
        assertNotNull(data.getStringExtra("MESSAGE"));

        // A second picker, closed with back.
        ChatMusicAdd back = Robolectric.buildActivity(ChatMusicAdd.class, started.intent).setup().get();
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertNull(shadowOf(back).getResultIntent());
        // A cancelled result must write nothing, so the thread keeps its twelve seeded messages.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle();
        assertEquals(12, ((Map<?, ?>) TestSupport.read("messages/me/a")).size());

        // The picked song is written to the other person's copy. That thread was empty before, so
        // its only entry is the song.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, data);
        TestSupport.idle();
        Map<?, ?> thread = (Map<?, ?>) TestSupport.read("messages/a/me");
        Map<?, ?> song = (Map<?, ?>) thread.values().iterator().next();
        assertEquals("Blue Sky", song.get("track_name"));
        // Type 2, the same song card type as the seeded -A12.
        assertEquals(2L, ((Number) song.get("type")).longValue());
    }

    @Test
    public void saavnAndGaanaFindTheSongOffTheUiThreadAndOpenIt() throws Exception {
        String base = "http://127.0.0.1:" + MusicSitesServer.start(0);
        System.setProperty("saavn.search.url", base + "/saavn/search/");
        System.setProperty("gaana.search.url", base + "/gaana/search/songs/");
        Application app = RuntimeEnvironment.getApplication();
        // Each row holds the site name, the app package, and the page address the opening intent
        // must carry.
        for (String[] a : new String[][]{{"Saavn", "com.saavn.android", "https://www.saavn.com/p/song/blue-sky/1001"},
                {"Gaana", "com.gaana", "https://gaana.com/song/blue-sky"}}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = a[1];
            // Installs the site's app package in the shadow package manager, so the intent can
            // target it.
            shadowOf(app.getPackageManager()).installPackage(installed);
            new MusicPortability("Blue Sky", "Alpha Beta", "Open Roads", a[0], "", app).lets_port();
            assertNull(shadowOf(app).getNextStartedActivity()); // the tap returns while the page loads
            Intent open = null;
            // The same 10 s poll as above, with the found intent started from the application
            // context.
            for (int i = 0; i < 200 && open == null; i++) {
                Thread.sleep(50);
                TestSupport.idle();
                open = shadowOf(app).getNextStartedActivity();
            }
            // The intent targets the site's app package and carries the song's page address.
            assertEquals(a[1], open.getPackage());
            assertEquals(a[2], open.getDataString());
        }
    }
}
