/*
 * Shows one post at a time from a list read once from the database. onCreate runs query() and,
 * when the answer arrives, fills mPosts and wires the buttons. show() then renders mPosts[mPos]
 * and starts a second one-time read for the poster's picture, whose URL lands in mUserDp.
 * openYoutube and share act on the post at mPos, so they rely on show having run. A subclass can
 * override query to choose the posts.
 */
package in.app.symphony.symphonychat.StoriesFeature;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import in.app.symphony.symphonychat.HomeScreen.Posts;
import in.app.symphony.symphonychat.PostFeature.CustomLayout;
import in.app.symphony.symphonychat.PostFeature.FileUtil;
import in.app.symphony.symphonychat.PostFeature.ImageAdapter;
import in.app.symphony.symphonychat.PostFeature.RlbFileProvider;
import in.app.symphony.symphonychat.R;
import in.app.symphony.symphonychat.YouTubeFeature.YoutubePlayer;

/**
 * The post viewer: the posts at "address" (the last "no_of_items" of them when given, as the
 * caller's query) in the query's ascending order, one at a time from "feed_pos", with previous and
 * next, the way on to YouTube, and sharing the card as a picture.
 */
public class StoriesActivity2 extends AppCompatActivity {
    private static final String AUTHORITY = "in.app.symphony.symphonychat.fileprovider";
    private final List<Posts> mPosts = new ArrayList<>();
    private int mPos;
    /**
     * Picture URL of the shown post's poster. Each show resets it to "" until the lookup answers,
     * and it goes as is to the YouTube screen.
     */
    private String mUserDp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);
        // Reads once, so later changes to the posts are not picked up while the screen is open.
        query().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot post : dataSnapshot.getChildren()) mPosts.add(post.getValue(Posts.class));
                // With no posts the buttons get no listeners and nothing is shown.
                if (mPosts.isEmpty()) return;
                findViewById(R.id.stories_prev).setOnClickListener(v -> show(mPos - 1));
                findViewById(R.id.stories_next).setOnClickListener(v -> show(mPos + 1));
                findViewById(R.id.stories_youtube).setOnClickListener(v -> openYoutube());
                findViewById(R.id.stories_share).setOnClickListener(v -> share());
                // An index into mPosts. A missing extra gives 0, and an index out of range leaves
                // the screen empty because show ignores it.
                show(getIntent().getIntExtra("feed_pos", 0));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /** The posts to page through; NotifStory narrows it to one post. */
    protected Query query() {
        Query query = FirebaseDatabase.getInstance().getReference().child(getIntent().getStringExtra("address"));
        // limitToLast keeps the last n children in query order, so with 50 posts and no_of_items
        // 10, feed_pos 0 is the 41st post.
        return getIntent().hasExtra("no_of_items") ? query.limitToLast(getIntent().getIntExtra("no_of_items", 0)) : query;
    }

    private void show(int pos) {
        // Keeps mPos valid, so previous on the first post and next on the last do nothing.
        if (pos < 0 || pos >= mPosts.size()) return;
        mPos = pos;
        final Posts post = mPosts.get(pos);
        findViewById(R.id.stories_prev).setEnabled(pos > 0);
        findViewById(R.id.stories_next).setEnabled(pos < mPosts.size() - 1);
        ((ImageView) findViewById(R.id.stories_background)).setImageResource(
                new ImageAdapter(this).getItemBackgroundId(YoutubePlayer.fragStyle(post.getFrag_style())));
        ((TextView) findViewById(R.id.stories_track_name)).setText(post.getTrack_name());
        ((TextView) findViewById(R.id.stories_artist_name)).setText(post.getArtist_name());
        ((TextView) findViewById(R.id.stories_description)).setText(post.getDescription());
        ((TextView) findViewById(R.id.stories_user_name)).setText(getString(R.string.stories_posted_by, post.getUsername()));
        // Replaces every "200" in the URL, so ".../200x200bb.jpg" becomes ".../300x300bb.jpg".
        if (post.getTrack_image() != null)
            Picasso.with(this).load(post.getTrack_image().replaceAll("200", "300")).into((ImageView) findViewById(R.id.stories_track_image));
        final CircleImageView userDp = findViewById(R.id.stories_user_dp);
        // Cleared first so the previous post's picture never stays up while this one's loads.
        userDp.setImageResource(R.drawable.avatar);
        mUserDp = "";
        FirebaseDatabase.getInstance().getReference().child("Users").child(post.getUid()).child("thumb_image")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The answer may arrive after the user has paged on. Comparing by identity
                        // with the post now shown drops such late answers.
                        if (!dataSnapshot.exists() || mPosts.get(mPos) != post) return;
                        mUserDp = dataSnapshot.getValue().toString();
                        Picasso.with(StoriesActivity2.this).load(mUserDp).placeholder(R.drawable.avatar).into(userDp);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    private void openYoutube() {
        Posts post = mPosts.get(mPos);
        Intent intent = new Intent(this, YoutubePlayer.class);
        // Search text for the YouTube page, for example "Blue Sky by Alpha Beta".
        intent.putExtra("track_name_for_search", post.getTrack_name() + " by " + post.getArtist_name());
        intent.putExtra("track_name", post.getTrack_name());
        intent.putExtra("artist_name", post.getArtist_name());
        intent.putExtra("user_name", post.getUsername());
        intent.putExtra("user_desc", post.getDescription());
        // Still "" if the picture lookup has not answered, which YoutubePlayer treats as no
        // picture.
        intent.putExtra("user_dp", mUserDp);
        intent.putExtra("frag_style", post.getFrag_style());
        startActivity(intent);
    }

    /** Renders the card to a JPEG under Pictures/<app name>/ and hands it to the share sheet. */
    private void share() {
        File file = FileUtil.getNewFile(this, getString(R.string.app_name));
        ((CustomLayout) findViewById(R.id.stories_card)).save(file);
        Uri uri = RlbFileProvider.getUriForFile(this, AUTHORITY, file);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.stories_share_via)));
    }
}
