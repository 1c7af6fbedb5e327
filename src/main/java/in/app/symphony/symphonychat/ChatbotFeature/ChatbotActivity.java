package in.app.symphony.symphonychat.ChatbotFeature;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.ImageView;

import in.app.symphony.symphonychat.ChatFeature.ChatActivity;
import in.app.symphony.symphonychat.ChatFeature.Messages;
import in.app.symphony.symphonychat.R;

import java.util.List;

/**
 * The chat bot "Beat": ChatActivity's conversation, player panel and bottom sheet with the user id
 * "Chatbot" as the partner, its rows drawn by ChatbotMessageAdapter. The bot's answers are written
 * into the thread by the back end.
 */
public class ChatbotActivity extends ChatActivity implements ChatbotMessageAdapter.PostItemListener1 {

    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("user_id", "Chatbot").putExtra("user_name", getString(R.string.chat_beat_name));
        super.onCreate(savedInstanceState);
        ((ImageView) findViewById(R.id.custom_bar_image)).setImageResource(R.drawable.bot_new_face);
    }

    @Override
    protected RecyclerView.Adapter newAdapter(List<Messages> messages, List<String> keys, String userDp, String myUserDp) {
        return new ChatbotMessageAdapter(messages, keys, myUserDp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Settings.canDrawOverlays(this)) {
            Log.d("RLBNN", "granted");
        }
    }
}
