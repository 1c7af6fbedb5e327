/*
 * Searches songs as the user types and hands the tapped one back to the calling chat screen.
 * Typing that pauses for 500 ms runs search off the main thread, which fetches up to ten songs and
 * maps them to PostBoxItem. The UI thread then swaps them into songs and refreshes the adapter. A
 * tap on a row packs that song into the result Intent and finishes the activity.
 */
package in.app.symphony.symphonychat.ChatFeature;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.squareup.picasso.Picasso;

import in.app.symphony.symphonychat.PostFeature.PostBoxItem;
import in.app.symphony.symphonychat.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Picks a song to share in a chat: searches the iTunes search as the user types and returns the
 * tapped song to ChatActivity (request 2) as seven String extras. Back returns nothing.
 */
public class ChatMusicAdd extends AppCompatActivity {

    /**
     * Backing list of the adapter. It is only changed on the UI thread, so binds never see it
     * half-filled.
     */
    private final List<PostBoxItem> songs = new ArrayList<>();
    private RecyclerView.Adapter<SongHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_music_add);
        adapter = new RecyclerView.Adapter<SongHolder>() {
            @Override
            public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SongHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_music_row, parent, false));
            }

            @Override
            public void onBindViewHolder(SongHolder holder, int position) {
                PostBoxItem p = songs.get(position);
                holder.name.setText(p.getTrack_name());
                holder.artist.setText(p.getArtist_name());
                Picasso.with(ChatMusicAdd.this).load(p.getTrack_image()).placeholder(R.drawable.avatar).into(holder.image);
            }

            @Override
            public int getItemCount() {
                return songs.size();
            }
        };
        RecyclerView list = findViewById(R.id.chat_music_results);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        // debounce delivers on RxJava's computation thread, so the search runs off the main thread.
        RxTextView.textChanges((EditText) findViewById(R.id.chat_music_search))
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence query) {
                        final List<PostBoxItem> found = search(query.toString().trim());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing then adding replaces the whole result set, so an empty
                                // query or a failed search empties the list.
                                songs.clear();
                                songs.addAll(found);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }

    /**
     * Returns an empty list for an empty term. Any failure is logged and ends parsing, returning
     * whatever songs were added before it.
     */
    private List<PostBoxItem> search(String term) {
        List<PostBoxItem> found = new ArrayList<>();
        if (term.isEmpty()) return found;
        try {
            // The base URL can be changed through the itunes.search.url system property. The term
            // is URL-encoded, so "a r rahman" becomes "a+r+rahman".
            URL url = new URL(System.getProperty("itunes.search.url", "https://itunes.apple.com/search") + "?term="
                    + URLEncoder.encode(term, "UTF-8") + "&country=in&entity=song&limit=10&media=music");
            // The \\A delimiter makes next() return the whole body as one token.
            Scanner in = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
            // An empty body becomes "{}", which has no results array, so getJSONArray throws and
            // the catch returns an empty list.
            JSONArray results = new JSONObject(in.hasNext() ? in.next() : "{}").getJSONArray("results");
            in.close();
            for (int i = 0; i < results.length(); i++) {
                JSONObject r = results.getJSONObject(i);
                // trackName, artistName and artworkUrl100 are required, so a result missing one
                // throws and stops the loop; the other three fall back to empty text or false.
                // Swapping the 100x100bb.jpg suffix for 200x200bb.jpg asks for larger artwork, and
                // a URL without that suffix is kept as is.
                found.add(new PostBoxItem(r.getString("trackName"), r.getString("artistName"),
                        r.getString("artworkUrl100").replace("100x100bb.jpg", "200x200bb.jpg"), r.optString("previewUrl"),
                        r.optBoolean("isStreamable"), r.optString("trackViewUrl"), r.optString("collectionName")));
            }
        } catch (Exception e) {
            Log.d("ChatMusicAdd", e.toString());
        }
        return found;
    }

    class SongHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, artist;

        SongHolder(View view) {
            super(view);
            image = view.findViewById(R.id.chat_music_row_image);
            name = view.findViewById(R.id.chat_music_row_name);
            artist = view.findViewById(R.id.chat_music_row_artist);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place in songs, which stays right
                    // after the list is replaced.
                    PostBoxItem p = songs.get(getAdapterPosition());
                    Intent data = new Intent();
                    // MESSAGE joins the two names; for example, track "Song" and artist "Singer"
                    // give "Song by Singer".
                    data.putExtra("MESSAGE", p.getTrack_name() + " by " + p.getArtist_name());
                    data.putExtra("image", p.getTrack_image());
                    data.putExtra("track_name", p.getTrack_name());
                    data.putExtra("artist_name", p.getArtist_name());
                    data.putExtra("preview_url", p.getPreviewUrl());
                    data.putExtra("itunes_music_url", p.getItunes_music_url());
                    // The value goes out as text through String.valueOf, matching the String
                    // isStreamable field of Messages.
                    data.putExtra("is_streamable", String.valueOf(p.getStreamable()));
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    }
}
