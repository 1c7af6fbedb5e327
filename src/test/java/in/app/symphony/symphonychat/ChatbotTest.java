/*
 * Robolectric tests of the chatbot screen against a seeded database. The user's copy of the bot's
 * thread holds four bot messages with stored types 1 to 4, and the bot's copy holds the playlist
 * for message -A3. Each test builds ChatbotActivity, runs the pending callbacks and lays the list
 * out. It then reads rows back through the adapter and checks what the activity wrote to the
 * database.
 */
package in.app.symphony.symphonychat;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import in.app.symphony.symphonychat.ChatbotFeature.ChatbotActivity;
import in.app.symphony.symphonychat.ChatbotFeature.ChatbotMessageAdapter;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The bot's conversation: the back end's texts, song cards, playlists and GIFs, and a text sent to it. */
@RunWith(RobolectricTestRunner.class)
public class ChatbotTest {

    @Before
    public void setUp() {
        // Track fields shared by the song card -A2 and the first playlist entry, spliced into both
        // as raw JSON.
        String song = "\"track_name\":\"Blue Sky\",\"artist_name\":\"Alpha Beta\",\"preview_url\":\"http://localhost/p.wav\"";
        // Keys -A1 to -A4 carry times 1 to 4, which is the row order the test expects; the
        // playlist lives under messages/Chatbot/me/-A3 with two songs keyed 0 and 1, and the
        // second has no preview_url.
        TestSupport.resetDb("{\"Users\":{\"me\":{\"name\":\"Me\",\"thumb_image\":\"http://localhost/me.png\"}},\"messages\":{"
                + "\"me\":{\"Chatbot\":{"
                + "\"-A1\":{\"type\":1,\"from\":\"Chatbot\",\"message\":\"Hi, I am Beat\",\"key\":\"-A1\",\"time\":1,\"seen\":false},"
                + "\"-A2\":{\"type\":2,\"from\":\"Chatbot\"," + song + ",\"image\":\"http://localhost/a.jpg\",\"key\":\"-A2\",\"time\":2,\"seen\":false},"
                + "\"-A3\":{\"type\":3,\"from\":\"Chatbot\",\"key\":\"-A3\",\"time\":3,\"seen\":false},"
                + "\"-A4\":{\"type\":4,\"from\":\"Chatbot\",\"gif\":\"http://localhost/x.gif\",\"key\":\"-A4\",\"time\":4,\"seen\":false}}},"
                + "\"Chatbot\":{\"me\":{\"-A3\":{\"playlist\":{\"0\":{" + song + ",\"track_image\":\"http://localhost/100.jpg\"},"
                + "\"1\":{\"track_name\":\"Sky High\",\"artist_name\":\"Delta Crew\",\"track_image\":\"http://localhost/100.jpg\"}}}}}}}");
        // Every seeded path uses me, so the signed-in uid has to match it.
        TestSupport.signIn("me");
    }

    @Test
    public void botThreadShowsEachKindAndTakesAText() {
        ChatbotActivity bot = Robolectric.buildActivity(ChatbotActivity.class).setup().get();
        TestSupport.idle();
        RecyclerView rv = ChatTest.layout(bot, R.id.messages_list);
        TestSupport.idle();
        RecyclerView.Adapter adapter = rv.getAdapter();
        assertTrue(adapter instanceof ChatbotMessageAdapter);
        // Stored types become different view types: 1, 2, 3 and 4 give 1, 3, 5 and 6, which leaves
        // 2 for the user's own text.
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(3, adapter.getItemViewType(1));
        assertEquals(5, adapter.getItemViewType(2));
        assertEquals(6, adapter.getItemViewType(3));
        // Position 2 is -A3; its nested list shows the two playlist entries seeded under the bot's
        // copy, hence the count of 2.
        RecyclerView playlist = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ho_rv);
        assertEquals(2, playlist.getAdapter().getItemCount());
        // The bot's messages are marked seen in the user's copy of the bot's thread.
        assertEquals(Boolean.TRUE, TestSupport.read("messages/me/Chatbot/-A2/seen"));
        assertEquals(Boolean.TRUE, TestSupport.read("messages/me/Chatbot/-A4/seen"));

        ((EditText) bot.findViewById(R.id.chat_message_view)).setText("play something");
        bot.findViewById(R.id.chat_send_btn).performClick();
        TestSupport.idle();
        // Sending appends the user's text as a fifth row, at position 4.
        assertEquals(5, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(4));
        // The sent message's key is not known here, so every entry of the bot's copy is scanned;
        // the seeded -A3 entry has no message field and never matches.
        Map<?, ?> botCopy = (Map<?, ?>) TestSupport.read("messages/Chatbot/me");
        boolean sent = false;
        for (Object m : botCopy.values()) sent |= "play something".equals(((Map<?, ?>) m).get("message"));
        assertTrue(sent);
    }

    /** Without the text row the song card first is still marked seen, and binding the playlist row again keeps one
     *  listener on its songs. */
    @Test
    public void threadWithoutTextIsSeenAndPlaylistRebindKeepsOneListener() {
        FirebaseDatabase.getInstance().getReference("messages/me/Chatbot/-A1").setValue(null);
        ChatbotActivity bot = Robolectric.buildActivity(ChatbotActivity.class).setup().get();
        TestSupport.idle();
        RecyclerView rv = ChatTest.layout(bot, R.id.messages_list);
        TestSupport.idle();
        assertEquals(Boolean.TRUE, TestSupport.read("messages/me/Chatbot/-A2/seen"));

        // With -A1 gone, position 1 is the playlist -A3, so a fresh holder of view type 5 is bound
        // to it.
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, 5);
        rv.getAdapter().bindViewHolder(row, 1);
        // This is the count after the first bind; two more binds of the same holder must not add
        // to it.
        int listeners = TestSupport.listeners();
        rv.getAdapter().bindViewHolder(row, 1);
        rv.getAdapter().bindViewHolder(row, 1);
        assertEquals(listeners, TestSupport.listeners());
    }
}
