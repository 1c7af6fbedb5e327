/*
 * The screen builds a post from intent extras and user input and then publishes it. onCreate reads
 * the extras, starts an asynchronous preview of the track, fills the @-tag suggestions from prefs
 * and wires the background grid. The frag_style and description fields hold the user's choices
 * until publish reads them. publish loads the author's name and thumbnail once, then writes the
 * same post map under four paths in one multi-path update. On success it returns to the main
 * screen, on failure it re-enables the button, and onDestroy releases the player.
 */
package in.app.symphony.symphonychat.PostFeature;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import drarotec.test.tagging.SpaceTokenizer;
import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.R;
import in.app.symphony.symphonychat.RlbMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Second posting step: shows the track picked on PostStep1 and plays its preview, takes a
 * description with @-tags of followed people and a card background, then publishes the post to
 * posts, User_Posts/<uid>, UserFeed/<uid> and trending in one update.
 */
public class PostStep2 extends AppCompatActivity {

    /**
     * Filled from the intent extras, and any extra that is absent leaves its field null.
     */
    String image, track_name, artist_name, preview_url, itunes_music_url, album_name;
    Boolean is_streamable;
    /**
     * The default "0" matches the background that onCreate applies to the card at first.
     */
    String frag_style = "0";
    String mCurrentUserId;
    DatabaseReference mRootRef;
    MediaPlayer mediaPlayer;
    /**
     * Set only in onPrepared, and it keeps the button from calling start or pause on a player that
     * is not yet prepared.
     */
    boolean prepared;
    RlbMultiAutoCompleteTextView description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_step2);

        Intent intent = getIntent();
        image = intent.getStringExtra("image");
        track_name = intent.getStringExtra("track_name");
        artist_name = intent.getStringExtra("artist_name");
        preview_url = intent.getStringExtra("preview_url");
        itunes_music_url = intent.getStringExtra("itunes_music_url");
        album_name = intent.getStringExtra("album_name");
        // Comes back as null when the extra is absent, and publish handles that with
        // Boolean.TRUE.equals.
        is_streamable = (Boolean) intent.getSerializableExtra("is_streamable");

        // Requires a signed-in Firebase user.
        mCurrentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mRootRef = FirebaseDatabase.getInstance().getReference();

        Picasso.with(this).load(image).placeholder(R.drawable.default_icon).into((ImageView) findViewById(R.id.post2_track_image));
        ((TextView) findViewById(R.id.post2_track_name)).setText(track_name);
        ((TextView) findViewById(R.id.post2_artist_name)).setText(artist_name);

        // The preview starts once prepared; the button pauses and resumes it.
        final ImageButton play = findViewById(R.id.post2_play);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                play.setImageResource(android.R.drawable.ic_media_pause);
            }
        });
        // setDataSource can throw, for example on a null or bad url. The exception is only
        // printed, so prepared stays false and the play button does nothing.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(preview_url);
            // prepareAsync loads the stream off the UI thread and calls onPrepared when ready.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that come before preparation finishes are ignored.
                if (!prepared) return;
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play.setImageResource(android.R.drawable.ic_media_play);
                } else {
                    mediaPlayer.start();
                    play.setImageResource(android.R.drawable.ic_media_pause);
                }
            }
        });

        // @-tags: the followed people that MyMainActivity keeps in prefs "tag", as "@name". The
        // view filters on the text after "@", so the names are matched after their "@" too.
        final List<String> names = new ArrayList<>();
        try {
            // The "[]" default turns missing prefs into an empty list, and a malformed entry ends
            // the loop while keeping the names read before it.
            JSONArray tags = new JSONArray(getSharedPreferences("tag", Context.MODE_PRIVATE).getString("json", "[]"));
            for (int i = 0; i < tags.length(); i++) {
                names.add(tags.getJSONObject(i).getString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        description = findViewById(R.id.post2_description);
        description.setTokenizer(new SpaceTokenizer());
        // The adapter gets a copy of names because clear() in publishResults empties the adapter's
        // own list, while names stays complete for the next filter pass.
        description.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, new ArrayList<>(names)) {
            @Override
            public Filter getFilter() {
                return new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence constraint) {
                        List<String> found = new ArrayList<>();
                        for (String name : names) {
                            // Typing "@jo" passes the constraint "jo", which becomes "@jo" and
                            // matches "@John" regardless of case, while a null constraint matches
                            // nothing.
                            if (constraint != null && name.toLowerCase().startsWith("@" + constraint.toString().toLowerCase())) {
                                found.add(name);
                            }
                        }
                        FilterResults results = new FilterResults();
                        results.values = found;
                        results.count = found.size();
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence constraint, FilterResults results) {
                        // Replaces the suggestions with this pass's matches.
                        clear();
                        addAll((List<String>) results.values);
                        notifyDataSetChanged();
                    }
                };
            }
        });

        // The chosen background's index is the post's frag_style.
        final ImageAdapter imageAdapter = new ImageAdapter(this);
        GridView backgrounds = findViewById(R.id.post2_backgrounds);
        backgrounds.setAdapter(imageAdapter);
        backgrounds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tile's index becomes the style, so the third tile gives "2".
                frag_style = String.valueOf(position);
                findViewById(R.id.post2_card).setBackgroundResource(imageAdapter.getItemBackgroundId(position));
            }
        });
        // Uses index 0 so the card starts out matching the default frag_style.
        findViewById(R.id.post2_card).setBackgroundResource(imageAdapter.getItemBackgroundId(0));

        findViewById(R.id.post2_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Disabling the button blocks a second tap that would publish a duplicate under
                // another key, and the failure paths turn it back on.
                view.setEnabled(false);
                publish(view);
            }
        });
    }

    private void publish(final View button) {
        // Reads the profile once, so the post keeps the name and thumbnail as they are right now.
        mRootRef.child("Users").child(mCurrentUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // push().getKey() creates a unique key locally without writing anything, and that
                // one key is used for all four paths.
                String key = mRootRef.child("posts").push().getKey();
                Map<String, Object> post = new HashMap<>();
                post.put("post_key", key);
                post.put("uid", mCurrentUserId);
                post.put("username", dataSnapshot.child("name").getValue());
                post.put("user_thumbnail", dataSnapshot.child("thumb_image").getValue());
                post.put("track_name", track_name);
                post.put("artist_name", artist_name);
                post.put("album_name", album_name);
                post.put("track_image", image);
                post.put("description", description.getText().toString());
                post.put("frag_style", frag_style);
                // The server replaces this placeholder with its own time in epoch milliseconds.
                post.put("time", ServerValue.TIMESTAMP);
                // The one music-app link known here: the track on Apple Music, when it streams there.
                if (Boolean.TRUE.equals(is_streamable)) {
                    post.put("itunes_music_url", itunes_music_url);
                }

                // A multi-path updateChildren applies all four writes together or none of them.
                Map<String, Object> update = new HashMap<>();
                update.put("posts/" + key, post);
                update.put("User_Posts/" + mCurrentUserId + "/" + key, post);
                update.put("UserFeed/" + mCurrentUserId + "/" + key, post);
                update.put("trending/" + key, post);
                mRootRef.updateChildren(update, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        if (databaseError != null) {
                            Toast.makeText(PostStep2.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                            button.setEnabled(true);
                            return;
                        }
                        Intent main = new Intent(PostStep2.this, MyMainActivity.class);
                        // If MyMainActivity is already in the back stack, CLEAR_TOP removes the
                        // screens above it, including the posting steps.
                        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(main);
                        finish();
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only re-enables the button and shows no message.
                button.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player, so nothing may use mediaPlayer after this point.
        mediaPlayer.release();
    }
}
