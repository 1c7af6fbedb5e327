/*
 * Shows a shared track. onCreate fills the header from the intent's extras, picks the header
 * background through fragStyle, and loads a YouTube search for "track_name_for_search" in the
 * embedded web view. The post viewer uses fragStyle too, so both screens map a post's style to the
 * same background.
 */
package in.app.symphony.symphonychat.YouTubeFeature;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import in.app.symphony.symphonychat.PostFeature.ImageAdapter;
import in.app.symphony.symphonychat.R;

/**
 * A track on YouTube: the track and who shared it above a web view with YouTube's results for
 * "track_name_for_search". The system property youtube.url (the search address) lets a run point
 * it elsewhere.
 */
public class YoutubePlayer extends AppCompatActivity {

    /** "frag_style" is an int from ChatActivity and a String in Posts; anything else is style 0. */
    public static int fragStyle(Object fragStyle) {
        try {
            // Accepts both forms: Integer 3 and String " 3" both give 3. Null becomes "null" and,
            // like any non-number, gives 0.
            return Integer.parseInt(String.valueOf(fragStyle).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        Intent intent = getIntent();
        String userName = intent.getStringExtra("user_name");
        String userDp = intent.getStringExtra("user_dp");
        findViewById(R.id.youtube_header).setBackgroundResource(
                new ImageAdapter(this).getItemBackgroundId(fragStyle(intent.getExtras().get("frag_style"))));
        ((TextView) findViewById(R.id.youtube_track_name)).setText(intent.getStringExtra("track_name"));
        ((TextView) findViewById(R.id.youtube_artist_name)).setText(intent.getStringExtra("artist_name"));
        ((TextView) findViewById(R.id.youtube_user_name)).setText(TextUtils.isEmpty(userName) ? "" : getString(R.string.stories_shared_by, userName));
        ((TextView) findViewById(R.id.youtube_user_desc)).setText(intent.getStringExtra("user_desc"));
        // Without a URL the view keeps the image the layout gives it.
        if (!TextUtils.isEmpty(userDp))
            Picasso.with(this).load(userDp).placeholder(R.drawable.avatar).into((ImageView) findViewById(R.id.youtube_user_dp));

        WebView webView = findViewById(R.id.youtube_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links opened in the page load in this view instead of leaving
        // for a browser.
        webView.setWebViewClient(new WebViewClient());
        try {
            // The search text is URL-encoded, so "Blue Sky by Alpha Beta" is appended as
            // "Blue+Sky+by+Alpha+Beta".
            webView.loadUrl(System.getProperty("youtube.url", "https://www.youtube.com/results?search_query=")
                    + URLEncoder.encode(intent.getStringExtra("track_name_for_search"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch cannot run.
            throw new AssertionError(e);
        }
    }
}
