/*
 * The own-profile screen reuses the shared profile layout with the request buttons hidden.
 * Persistent value listeners keep the name, status, picture and three counters in step with the
 * database, so each change redraws its view. The follower and following rows open list screens for
 * this uid, and a pager shows this uid's posts and bookmarks as two tabs.
 */
package in.app.symphony.symphonychat.ProfileFeature;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import in.app.symphony.symphonychat.R;

// One's own profile: details, live counts, follow lists, own posts (with delete) and bookmarks
public class MyOwnProfile extends AppCompatActivity {
    String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // These buttons act on another person's profile, so both are hidden here.
        findViewById(R.id.profile_send_req_btn).setVisibility(View.GONE);
        findViewById(R.id.profile_decline_btn).setVisibility(View.GONE);
        final TextView name = findViewById(R.id.profile_displayName), status = findViewById(R.id.profile_status);
        final ImageView image = findViewById(R.id.profile_image);
        // addValueEventListener fires once with the current data and then again on every change.
        FirebaseDatabase.getInstance().getReference().child("Users").child(uid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                name.setText(String.valueOf(s.child("name").getValue()));
                status.setText(String.valueOf(s.child("status").getValue()));
                Object img = s.child("image").getValue();
                // The image loads only when a non-empty url is stored, and otherwise the view
                // keeps its current picture.
                if (img != null && !img.toString().isEmpty())
                    Picasso.with(MyOwnProfile.this).load(img.toString()).placeholder(R.drawable.avatar).into(image);
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        // Each counter shows the number of direct children, so a Followed_By node with three keys
        // displays "3".
        count("Follow/" + uid + "/Followed_By", R.id.otherprofile_followers);
        count("Follow/" + uid + "/Following", R.id.otherprofile_following);
        // Counts the children of User_Posts/<uid>, which gives the number of posts.
        count("User_Posts/" + uid, R.id.otherprofile_posts);
        list(R.id.followers_ll, FollowersActivity2.class);
        list(R.id.following_ll, FollowingActivity2.class);

        TabLayout tabs = findViewById(R.id.tlUserProfileTabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        // Borrows ProfileActivity's nested ViewPagerAdapter, and the tabs appear in the order the
        // fragments are added.
        ProfileActivity.ViewPagerAdapter adapter = new ProfileActivity.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ProfileFragment(uid), "Posts");
        adapter.addFragment(new BookmarkFragment(uid), "Bookmarks");
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
    }

    /**
     * Because the listener stays attached, the number follows later changes to the path.
     */
    private void count(String path, int viewId) {
        final TextView tv = findViewById(viewId);
        FirebaseDatabase.getInstance().getReference().child(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                tv.setText("" + s.getChildrenCount());
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
    }

    private void list(int viewId, final Class<?> target) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra "user_id_v" tells the list screen whose followers or followings to
                // show.
                startActivity(new Intent(MyOwnProfile.this, target).putExtra("user_id_v", uid));
            }
        });
    }
}
