/*
 * Shows another user's profile and lets the signed-in user follow, unfollow, send or cancel a
 * follow request, or accept or decline one, all stored in Firebase Realtime Database. onCreate
 * reads the viewed user's id from the "user_id" extra, builds the database references and wires
 * the followers and following shortcuts, which open list screens unless the profile is private and
 * not followed. onStart attaches live counters, reads both users' nodes to work out the follow
 * state into mCurrent_state, shows the posts pager or a private notice, and sets the main button
 * to act on that state. onStop detaches the counters attached in onStart.
 */
package in.app.symphony.symphonychat.ProfileFeature;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import in.app.symphony.symphonychat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ties the follow buttons, counters and pager to one viewed user; most work happens in Firebase
 * callbacks, which here run one after another on the UI thread and share the fields below.
 */
public class ProfileActivity extends AppCompatActivity {
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    /**
     * user_id_v is the viewed user's id from the "user_id" extra and user_id_c is the signed-in
     * user's uid. When the main button is clicked, user_name_x and user_thumb_image_x are filled
     * from the viewed user's node, and user_name and user_thumb_image from the signed-in user's
     * node.
     */
    String user_id_v, image_x, user_name_x, status_x, user_type_x, user_thumb_image_x, user_id_c, user_name, device_token_x, online_x;
    View vUserProfileRoot;
    /**
     * Text views for the three live counters, updated by the listeners that onStart attaches.
     */
    TextView followers_no_tv, following_no_tv, posts_no_tv;
    /**
     * Tappable areas that open the followers and following lists, after the privacy check in
     * onCreate.
     */
    LinearLayout followers_ll, following_ll;
    private TextView mProfileFollowsCount;
    /**
     * Claim flag for the three state lookups in onStart. It is cleared once the viewed user's node
     * has been read, and the first lookup that settles a state sets it, so later lookups leave the
     * button and mCurrent_state alone.
     */
    private boolean boolean_executed = false;
    private TextView mProfileName, mProfileStatus;
    private ImageView mProfileImage, mProfileCover;
    private Button mWallBtn;
    Button mProfileSendRequestBtn, mDeclineBtn;
    private DatabaseReference mUsersDatabase;
    private DatabaseReference mFollowDatabase;
    private DatabaseReference mFollowRelationsDatabase;
    /**
     * Root-level references reused to build paths under Users, Follow, Follow_Relations and
     * notifications.
     */
    private DatabaseReference mNotificationsDatabase;
    private DatabaseReference mRootRef;
    /**
     * Starts out pointing at the signed-in user's node. The followers and following clicks and the
     * onStart profile read all point it at the viewed user's node, and every read of it in this
     * code comes after one of those reassignments.
     */
    private DatabaseReference mUserRef;
    private FirebaseUser mCurrentUser;
    private ProgressDialog mProgressDialog;
    /**
     * Follow state that drives the main button. "c_not_following_v" shows Follow, "c_requested_v"
     * means a request from the signed-in user is pending and shows Cancel Request, "c_following_v"
     * shows UnFollow, and "v_requested_c" means the viewed user asked to follow and shows Accept
     * plus Decline. Each click branch moves to one of these after issuing its writes.
     */
    private String mCurrent_state, mCurrent_state_1;
    private FirebaseAuth mAuth;
    private ViewPager viewPager;
    TabLayout tlUserProfileTabs;
    boolean priv_bool = false;
    /**
     * user_type holds the viewed user's "type" as text; String.valueOf turns a missing field into
     * "null". priv_str holds "private_boolean" as text and is only overwritten when that field
     * exists, so otherwise it keeps an earlier click's value or "false".
     */
    String user_thumb_image, user_type, priv_str = "false";
    LinearLayout vUserStats, vUserDetails;
    RecyclerView rvUserProfile;
    private SharedPreferences private_boolean_receive;
    /**
     * Kept so onStop can detach the same live counter listeners that onStart attaches. onStart
     * registers fresh ones on every start, so without this removal duplicates would pile up across
     * restarts.
     */
    private ValueEventListener mFollowingCountListener, mFollowersCountListener, mPostsCountListener;

    private static final int USER_OPTIONS_ANIMATION_DELAY = 300;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Every database path below is built from this id, so the activity needs a "user_id"
        // string extra.
        user_id_v = getIntent().getStringExtra("user_id");
        Log.wtf("Hi", user_id_v);
        Log.wtf("Hi", "Hello");

        followers_ll = findViewById(R.id.followers_ll);
        following_ll = findViewById(R.id.following_ll);
        followers_no_tv = findViewById(R.id.otherprofile_followers);
        following_no_tv = findViewById(R.id.otherprofile_following);
        posts_no_tv = findViewById(R.id.otherprofile_posts);
        //--------------------------------------------------

        //Database references
        mRootRef = FirebaseDatabase.getInstance().getReference();
        // The viewed user's node; onStart reads it once for name, status and image.
        mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("Users").child(user_id_v);
        mFollowRelationsDatabase = FirebaseDatabase.getInstance().getReference().child("Follow_Relations");
        mFollowDatabase = FirebaseDatabase.getInstance().getReference().child("Follow");
        mNotificationsDatabase = FirebaseDatabase.getInstance().getReference().child("notifications");
        mCurrentUser = FirebaseAuth.getInstance().getCurrentUser();
        mAuth = FirebaseAuth.getInstance();
        mUserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(mAuth.getCurrentUser().getUid());
        //--------------------------------------------------------

        tlUserProfileTabs = findViewById(R.id.tlUserProfileTabs);
        vUserProfileRoot = findViewById(R.id.vUserProfileRoot);
        vUserStats = findViewById(R.id.vUserStats);
        vUserDetails = findViewById(R.id.vUserDetails);

        // Paths under Follow and Follow_Relations pair this id with user_id_v, for example
        // Follow/<user_id_c>/Following/<user_id_v>.
        user_id_c = mCurrentUser.getUid();

        // Opens the viewed user's followers list behind a two-step gate. It first reads the viewed
        // user's node for "private_boolean". Only if that field exists does it read the signed-in
        // user's Following list to see whether it holds the viewed user. The list opens when the
        // field is missing, is false, or the signed-in user follows them; otherwise only a toast
        // appears.
        followers_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("rty", "1");
                // Points the shared reference at the viewed user before reading, because it may
                // still hold the signed-in user's node from onCreate.
                mUserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(user_id_v);

                Log.d("rty", "2");
                // Private profiles only show their followers to users who follow them
                mUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("rty", "" + dataSnapshot.child("private_boolean").getValue());
                        Log.d("rty", "3");

                        // A profile with no "private_boolean" field skips the follow lookup and is
                        // treated as public by the else branch below.
                        if (dataSnapshot.child("private_boolean").exists()) {

                            Log.d("rty", "4");
                            Boolean private_boolean = (Boolean) dataSnapshot.child("private_boolean").getValue();
                            // A one-element array lets the nested anonymous listener assign the
                            // result. A plain local variable would have to be effectively final to
                            // be used inside it.
                            Boolean check[] = {true};
                            // Looks up the signed-in user's own Following list, not the viewed
                            // user's, because the question is whether the viewer follows the
                            // profile owner.
                            FirebaseDatabase.getInstance().getReference().child("Follow").child(user_id_c).child("Following").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {

                                    // The viewed user's id appearing as a key under
                                    // Follow/<user_id_c>/Following means the signed-in user
                                    // follows them.
                                    if (snapshot.child(user_id_v).exists()) {
                                        Log.d("rty", "4.5");
                                        check[0] = true;
                                    } else {
                                        check[0] = false;
                                    }
                                    Log.d("rty++", "" + String.valueOf(check[0]));
                                    // Example: private_boolean true and not followed gives the
                                    // toast. private_boolean false opens the list whatever check
                                    // holds, and so does true when followed.
                                    if (private_boolean == true && check[0] == false) {
                                        Log.d("rty", "5");
                                        Log.d("Private", "can't show profile");
                                        Toast.makeText(getApplicationContext(), "Follow this user to see their followers!", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Log.d("rty", "6");
                                        Intent followers_i = new Intent(ProfileActivity.this, FollowersActivity2.class);
                                        // The list screen receives the id under the key
                                        // "user_id_v", not the "user_id" key this activity reads.
                                        followers_i.putExtra("user_id_v", user_id_v);
                                        startActivity(followers_i);
                                    }

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                        } else {
                            // No "private_boolean" field means a public profile, so the list opens
                            // at once.
                            Intent followers_i = new Intent(ProfileActivity.this, FollowersActivity2.class);
                            followers_i.putExtra("user_id_v", user_id_v);
                            startActivity(followers_i);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        });

        // Uses the same two-step privacy gate as the followers shortcut, but opens the list of
        // accounts the viewed user follows.
        following_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("rty", "1");
                mUserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(user_id_v);

                Log.d("rty", "2");
                // Private profiles only show whom they follow to users who follow them
                mUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("rty", "" + dataSnapshot.child("private_boolean").getValue());
                        Log.d("rty", "3");

                        if (dataSnapshot.child("private_boolean").exists()) {

                            Log.d("rty", "4");
                            Boolean private_boolean = (Boolean) dataSnapshot.child("private_boolean").getValue();
                            Boolean check[] = {true};
                            // Checks the signed-in user's Following list for the viewed user's id,
                            // exactly as in the followers gate.
                            FirebaseDatabase.getInstance().getReference().child("Follow").child(user_id_c).child("Following").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {

                                    if (snapshot.child(user_id_v).exists()) {
                                        Log.d("rty", "4.5");
                                        check[0] = true;
                                    } else {
                                        check[0] = false;
                                    }
                                    Log.d("rty++", "" + String.valueOf(check[0]));
                                    // Blocks only when the profile is private and the signed-in
                                    // user does not follow it.
                                    if (private_boolean == true && check[0] == false) {
                                        Log.d("rty", "5");
                                        Log.d("Private", "can't show profile");
                                        Toast.makeText(getApplicationContext(), "Follow this user to see whom they follow!", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Log.d("rty", "6");
                                        Intent friends_i = new Intent(ProfileActivity.this, FollowingActivity2.class);
                                        friends_i.putExtra("user_id_v", user_id_v);
                                        startActivity(friends_i);
                                    }

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                        } else {
                            // A missing privacy field means a public profile, so the list opens
                            // directly.
                            Intent friends_i = new Intent(ProfileActivity.this, FollowingActivity2.class);
                            friends_i.putExtra("user_id_v", user_id_v);
                            startActivity(friends_i);
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        });

        mProfileImage = findViewById(R.id.profile_image);
        mProfileCover = findViewById(R.id.user_profile_cover);
        mProfileName = findViewById(R.id.profile_displayName);
        mProfileStatus = findViewById(R.id.profile_status);
        mProfileSendRequestBtn = findViewById(R.id.profile_send_req_btn);
        mDeclineBtn = findViewById(R.id.profile_decline_btn);

        setupTabs();
    }

    @Override
    protected void onStart() {
        super.onStart();


        // Reset on every start. The lookups further down move it to the real state once their
        // reads arrive, so a click before then acts as if the signed-in user were not following.
        mCurrent_state = "c_not_following_v";

        // Decline only applies to a pending incoming request, so it stays hidden and disabled
        // until the Follow_Request_Received lookup finds one.
        mDeclineBtn.setVisibility(View.INVISIBLE);
        mDeclineBtn.setEnabled(false);
        //-----------Start Decline-----------
        mDeclineBtn.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining deletes the viewed user's outgoing request and the matching incoming
                // entry under the signed-in user. Neither write is awaited; the UI resets at once.
                mRootRef.child("Follow_Relations").child(user_id_v).child("Follow_Request_Sent").child(user_id_c).setValue(null);
                mRootRef.child("Follow_Relations").child(user_id_c).child("Follow_Request_Received").child(user_id_v).setValue(null);

                mCurrent_state = "c_not_following_v";
                mProfileSendRequestBtn.setText("Follow");

                mDeclineBtn.setVisibility(View.INVISIBLE);
            }
        }));
        //-----------END----------------------

        Log.wtf("Hihih", user_id_v);

        viewPager = findViewById(R.id.viewpager);

        // Live listener: the count is the number of child keys under Follow/<user_id_v>/Following.
        // A user following 3 accounts shows "3", and an absent node shows "0".
        mFollowingCountListener = mFollowDatabase.child(user_id_v).child("Following").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Long count = dataSnapshot.getChildrenCount();
                following_no_tv.setText("" + count);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Follower count: the number of keys under Follow/<user_id_v>/Followed_By, refreshed
        // whenever that node changes.
        mFollowersCountListener = mFollowDatabase.child(user_id_v).child("Followed_By").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Long count = dataSnapshot.getChildrenCount();
                followers_no_tv.setText("" + count);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Post count: the number of direct children under User_Posts/<user_id_v>.
        mPostsCountListener = FirebaseDatabase.getInstance().getReference().child("User_Posts")
                .child(user_id_v).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Long count = dataSnapshot.getChildrenCount();
                posts_no_tv.setText("" + count);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // One read of the viewed user's node fills name, status and image, then starts the three
        // state lookups and the posts privacy check. All of this runs again on each onStart.
        mUsersDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot != null) {

                    // name, status and image must exist on the node: getValue() returns null for a
                    // missing child, and calling toString() on it throws before anything below
                    // runs.
                    String name = dataSnapshot.child("name").getValue().toString();
                    String status = dataSnapshot.child("status").getValue().toString();
                    String image = dataSnapshot.child("image").getValue().toString();
                    // Cleared before the three lookups start, so the first one to settle a state
                    // can claim it.
                    boolean_executed = false;
                    mProfileName.setText(name);
                    mProfileStatus.setText(status);

                    Picasso.with(ProfileActivity.this).load(image).placeholder(R.drawable.avatar)
                            .into(mProfileImage);


                    // The three lookups are issued together and nothing here orders their
                    // callbacks. Whichever first meets its condition sets mCurrent_state and the
                    // flag, and the others then change nothing. Example: if the pending outgoing
                    // request is seen first, the button reads "Cancel Request" whatever the other
                    // two lookups later find.
                    mFollowRelationsDatabase.child(user_id_c).child("Follow_Request_Sent")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // A key for the viewed user under the signed-in user's
                                    // Follow_Request_Sent means a request from the signed-in user
                                    // is still waiting.
                                    if (dataSnapshot.hasChild(user_id_v)) {
                                        if (boolean_executed == false) {
                                            mCurrent_state = "c_requested_v";
                                            mProfileSendRequestBtn.setText("Cancel Request");
                                            mDeclineBtn.setVisibility(View.INVISIBLE);
                                            boolean_executed = true;

                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                    // An entry for the viewed user under the signed-in user's
                    // Follow_Request_Received means the viewed user asked to follow. This is the
                    // only place Decline is shown and enabled.
                    mFollowRelationsDatabase.child(user_id_c).child("Follow_Request_Received")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.hasChild(user_id_v)) {
                                        if (boolean_executed == false) {
                                            mCurrent_state = "v_requested_c";
                                            mProfileSendRequestBtn.setText("Accept");
                                            mDeclineBtn.setVisibility(View.VISIBLE);
                                            mDeclineBtn.setEnabled(true);
                                            mDeclineBtn.setText("Decline");
                                            boolean_executed = true;

                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                    // Only this lookup has a fallback. If the viewed user is not under Following
                    // and nothing has claimed the flag yet, it settles on the plain Follow state,
                    // which also blocks the two request lookups if they answer later.
                    mFollowDatabase.child(user_id_c).child("Following")
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.hasChild(user_id_v)) {
                                        if (boolean_executed == false) {
                                            mCurrent_state = "c_following_v";
                                            mProfileSendRequestBtn.setText("UnFollow");
                                            mDeclineBtn.setVisibility(View.INVISIBLE);
                                            boolean_executed = true;

                                        }
                                    } else if (boolean_executed == false) {

                                        // Claims the not-following state so that later request
                                        // lookups cannot change the button.
                                        mCurrent_state = "c_not_following_v";
                                        mProfileSendRequestBtn.setText("Follow");
                                        mDeclineBtn.setVisibility(View.INVISIBLE);
                                        boolean_executed = true;

                                    }

                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                    // Points the shared reference at the viewed user's node for the posts privacy
                    // check.
                    mUserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(user_id_v);

                    // Private profiles only show their posts to followers
                    mUserRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A missing privacy field means a public profile, so the pager is set
                            // up directly.
                            if (dataSnapshot.child("private_boolean").exists()) {
                                Boolean private_boolean = (Boolean) dataSnapshot.child("private_boolean").getValue();

                                Log.d("Private", "" + private_boolean);
                                // Reads mCurrent_state as it stands when this callback runs, which
                                // depends on whether the Following lookup has already answered. A
                                // private profile shows the profile_show_tv notice instead of the
                                // pager unless the state is c_following_v.
                                if (private_boolean == true && !mCurrent_state.equals("c_following_v")) {
                                    Log.d("Private", "can't show profile");
                                    TextView cannotShow_tv = findViewById(R.id.profile_show_tv);
                                    cannotShow_tv.setVisibility(View.VISIBLE);
                                } else {
                                    setupViewPager(viewPager);
                                    Log.d("Private", "setupviewpager 1 called");
                                }
                            } else {
                                setupViewPager(viewPager);
                                Log.d("Private", "setupviewpager 2 called");
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Each click chains three single reads: the viewed user's node for type, the same node for
        // name and thumbnail, then the signed-in user's node for name and thumbnail. Only then
        // does it branch on mCurrent_state, using its value at that moment.
        mProfileSendRequestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mRootRef.child("Users").child(user_id_v).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing "type" becomes the text "null", which is not "1", so such
                        // users take the branches that also write or remove Message_list entries.
                        user_type = String.valueOf(dataSnapshot.child("type").getValue());
                        Log.d("USER TYPE", user_type);

                        mRootRef.child("Users").child(user_id_v).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // thumb_image and name are required on both users' nodes. A
                                // missing one throws here, before any write is issued.
                                user_name_x = dataSnapshot.child("name").getValue().toString();
                                user_thumb_image_x = dataSnapshot.child("thumb_image").getValue().toString();

                                mRootRef.child("Users").child(user_id_c).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                        user_thumb_image = dataSnapshot.child("thumb_image").getValue().toString();
                                        user_name = dataSnapshot.child("name").getValue().toString();

                                        // Follow: the viewed user's privacy setting decides
                                        // between sending a request and following directly. It is
                                        // read once more here so the choice uses the current
                                        // value.
                                        if (mCurrent_state.equals("c_not_following_v")) {

                                            mRootRef.child("Users").child(user_id_v).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {

                                                    //check if exists
                                                    if (dataSnapshot.child("private_boolean").exists()) {
                                                        // toString of the stored value: a Boolean true
                                                        // becomes "true", so a private profile matches the
                                                        // equals check below.
                                                        priv_str = dataSnapshot.child("private_boolean").getValue().toString();
                                                        Log.d("RLB INSIDE", "" + priv_str);
                                                    }

                                                    if (priv_str.equals("true")) {
                                                        // Outgoing request under the signed-in user. It
                                                        // stores a server timestamp, the signed-in user's
                                                        // thumbnail and name as "thumb_image" and "name",
                                                        // and the viewed user's name as "name_x".
                                                        Map requestMap = new HashMap();
                                                        requestMap.put("Follow_Relations/" + user_id_c + "/Follow_Request_Sent/"
                                                                + user_id_v + "/date", ServerValue.TIMESTAMP);
                                                        requestMap.put("Follow_Relations/" + user_id_c + "/Follow_Request_Sent/"
                                                                + user_id_v + "/thumb_image", user_thumb_image);
                                                        requestMap.put("Follow_Relations/" + user_id_c + "/Follow_Request_Sent/"
                                                                + user_id_v + "/name", user_name);
                                                        requestMap.put("Follow_Relations/" + user_id_c + "/Follow_Request_Sent/"
                                                                + user_id_v + "/name_x", user_name_x);

                                                        // The mirror incoming request under the viewed user,
                                                        // with the same four fields.
                                                        Map requestMap_1 = new HashMap();
                                                        requestMap_1.put("Follow_Relations/" + user_id_v + "/Follow_Request_Received/"
                                                                + user_id_c + "/date", ServerValue.TIMESTAMP);
                                                        requestMap_1.put("Follow_Relations/" + user_id_v + "/Follow_Request_Received/"
                                                                + user_id_c + "/thumb_image", user_thumb_image);
                                                        requestMap_1.put("Follow_Relations/" + user_id_v + "/Follow_Request_Received/"
                                                                + user_id_c + "/name", user_name);
                                                        requestMap_1.put("Follow_Relations/" + user_id_v + "/Follow_Request_Received/"
                                                                + user_id_c + "/name_x", user_name_x);

                                                        // The two maps are written one after another. The
                                                        // second write starts from the first one's
                                                        // completion callback even if the first failed, so
                                                        // an error only adds a toast and the state still
                                                        // moves on.
                                                        mRootRef.updateChildren(requestMap, new DatabaseReference.CompletionListener() {
                                                            @Override
                                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                                if (databaseError != null) {
                                                                    Toast.makeText(ProfileActivity.this, "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                                }

                                                                mRootRef.updateChildren(requestMap_1, new DatabaseReference.CompletionListener() {
                                                                    @Override
                                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                                        if (databaseError != null) {
                                                                            Toast.makeText(ProfileActivity.this, "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                                        }

                                                                        // The UI changes only after both writes have been
                                                                        // acknowledged, so "Cancel Request" appears once the
                                                                        // request is stored.
                                                                        mProfileSendRequestBtn.setEnabled(true);
                                                                        mCurrent_state = "c_requested_v";
                                                                        mProfileSendRequestBtn.setText("Cancel Request");
                                                                        mDeclineBtn.setVisibility(View.INVISIBLE);
                                                                    }
                                                                });
                                                            }
                                                        });

                                                    } else if (!user_type.equals("1")) {

                                                        // Public profile whose type is not "1": follows
                                                        // directly. Follow/<c>/Following/<v> and
                                                        // Follow/<v>/Followed_By/<c> both store the
                                                        // follower's (the signed-in user's) thumbnail and
                                                        // name, plus the followed user's name as name_x.
                                                        Map requestMap = new HashMap();
                                                        requestMap.put("Follow/" + user_id_c + "/Following/" + user_id_v + "/date", ServerValue.TIMESTAMP);
                                                        requestMap.put("Follow/" + user_id_c + "/Following/" + user_id_v + "/thumb_image", user_thumb_image);
                                                        requestMap.put("Follow/" + user_id_c + "/Following/" + user_id_v + "/name", user_name);
                                                        requestMap.put("Follow/" + user_id_c + "/Following/" + user_id_v + "/name_x", user_name_x);

                                                        // Also adds a Message_list entry for the pair.
                                                        // "date" is resolved by the server, while "priority"
                                                        // is the device clock in milliseconds.
                                                        requestMap.put("Message_list/" + user_id_c + "/" + user_id_v + "/date", ServerValue.TIMESTAMP);
                                                        requestMap.put("Message_list/" + user_id_c + "/" + user_id_v + "/priority", System.currentTimeMillis());

                                                        Map requestMap_1 = new HashMap();
                                                        requestMap_1.put("Follow/" + user_id_v + "/Followed_By/" + user_id_c + "/date", ServerValue.TIMESTAMP);
                                                        requestMap_1.put("Follow/" + user_id_v + "/Followed_By/" + user_id_c + "/thumb_image", user_thumb_image);
                                                        requestMap_1.put("Follow/" + user_id_v + "/Followed_By/" + user_id_c + "/name", user_name);
                                                        requestMap_1.put("Follow/" + user_id_v + "/Followed_By/" + user_id_c + "/name_x", user_name_x);

                                                        mRootRef.updateChildren(requestMap, new DatabaseReference.CompletionListener() {
                                                            @Override
                                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                                if (databaseError != null) {
                                                                    Toast.makeText(ProfileActivity.this, "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                                }

                                                                mRootRef.updateChildren(requestMap_1, new DatabaseReference.CompletionListener() {
                                                                    @Override
                                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                                        if (databaseError != null) {
                                                                            Toast.makeText(ProfileActivity.this, "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                                        }

                                                                        // Runs after the second write's callback, whether or
                                                                        // not it succeeded, and switches the button to
                                                                        // UnFollow.
                                                                        mProfileSendRequestBtn.setEnabled(true);
                                                                        mCurrent_state = "c_following_v";
                                                                        mProfileSendRequestBtn.setText("UnFollow");
                                                                        mDeclineBtn.setVisibility(View.INVISIBLE);
                                                                    }
                                                                });
                                                            }
                                                        });

                                                    } else {

                                                        // Type "1": the same two follow writes, without the
                                                        // Message_list entry.
                                                        Map requestMap = new HashMap();
                                                        requestMap.put("Follow/" + user_id_c + "/Following/" + user_id_v + "/date", ServerValue.TIMESTAMP);
                                                        requestMap.put("Follow/" + user_id_c + "/Following/" + user_id_v + "/thumb_image", user_thumb_image);
                                                        requestMap.put("Follow/" + user_id_c + "/Following/" + user_id_v + "/name", user_name);
                                                        requestMap.put("Follow/" + user_id_c + "/Following/" + user_id_v + "/name_x", user_name_x);

                                                        Map requestMap_1 = new HashMap();
                                                        requestMap_1.put("Follow/" + user_id_v + "/Followed_By/" + user_id_c + "/date", ServerValue.TIMESTAMP);
                                                        requestMap_1.put("Follow/" + user_id_v + "/Followed_By/" + user_id_c + "/thumb_image", user_thumb_image);
                                                        requestMap_1.put("Follow/" + user_id_v + "/Followed_By/" + user_id_c + "/name", user_name);
                                                        requestMap_1.put("Follow/" + user_id_v + "/Followed_By/" + user_id_c + "/name_x", user_name_x);

                                                        mRootRef.updateChildren(requestMap, new DatabaseReference.CompletionListener() {
                                                            @Override
                                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                                if (databaseError != null) {
                                                                    Toast.makeText(ProfileActivity.this, "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                                }

                                                                mRootRef.updateChildren(requestMap_1, new DatabaseReference.CompletionListener() {
                                                                    @Override
                                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                                        if (databaseError != null) {
                                                                            Toast.makeText(ProfileActivity.this, "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                                        }

                                                                        // Same completion handling as the other
                                                                        // direct-follow branch.
                                                                        mProfileSendRequestBtn.setEnabled(true);
                                                                        mCurrent_state = "c_following_v";
                                                                        mProfileSendRequestBtn.setText("UnFollow");
                                                                        mDeclineBtn.setVisibility(View.INVISIBLE);
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });
                                            // Logged before the nested read above returns, so it
                                            // prints priv_str from an earlier click or its initial
                                            // "false".
                                            Log.d("RLB OUTSIDE", "" + priv_str);

                                        }

                                        //------CANCEL REQUEST STATE-----//
                                        else if (mCurrent_state.equals("c_requested_v")) {
                                            // Cancels a pending outgoing request by deleting both
                                            // mirror entries. The writes are not awaited and the
                                            // state resets at once.
                                            mRootRef.child("Follow_Relations").child(user_id_c).child("Follow_Request_Sent").child(user_id_v).setValue(null);
                                            mRootRef.child("Follow_Relations").child(user_id_v).child("Follow_Request_Received").child(user_id_c).setValue(null);
                                            mCurrent_state = "c_not_following_v";
                                            mProfileSendRequestBtn.setText("Follow");
                                            mDeclineBtn.setVisibility(View.INVISIBLE);

                                        }
                                        //------------UNFOLLOW-----------//
                                        else if (mCurrent_state.equals("c_following_v")) {
                                            // Unfollow deletes the pair from both sides of Follow.
                                            mRootRef.child("Follow").child(user_id_c).child("Following").child(user_id_v).setValue(null);

                                            // Mirrors the type check used when following, so only
                                            // pairs that got a Message_list entry have one
                                            // removed.
                                            if (!user_type.equals("1")) {
                                                mRootRef.child("Message_list").child(user_id_c).child(user_id_v).setValue(null);
                                            }

                                            mRootRef.child("Follow").child(user_id_v).child("Followed_By").child(user_id_c).setValue(null);

                                            mCurrent_state = "c_not_following_v";
                                            mProfileSendRequestBtn.setText("Follow");
                                            mDeclineBtn.setVisibility(View.INVISIBLE);
                                        }
                                        //---ACCEPT REQUEST---
                                        else if (mCurrent_state.equals("v_requested_c")) {
                                            // Accepting makes the viewed user a follower of the
                                            // signed-in user. The entries use the direct-follow
                                            // layout with roles swapped: thumbnail and "name"
                                            // belong to the viewed user (the follower), and
                                            // "name_x" to the signed-in user.
                                            mRootRef.child("Follow").child(user_id_c).child("Followed_By").child(user_id_v).child("date").setValue(ServerValue.TIMESTAMP);
                                            mRootRef.child("Follow").child(user_id_c).child("Followed_By").child(user_id_v).child("name").setValue(user_name_x);
                                            mRootRef.child("Follow").child(user_id_c).child("Followed_By").child(user_id_v).child("thumb_image").setValue(user_thumb_image_x);
                                            mRootRef.child("Follow").child(user_id_c).child("Followed_By").child(user_id_v).child("name_x").setValue(user_name);

                                            // The viewed user's side of the same relation, holding
                                            // identical values.
                                            mRootRef.child("Follow").child(user_id_v).child("Following").child(user_id_c).child("date").setValue(ServerValue.TIMESTAMP);
                                            mRootRef.child("Follow").child(user_id_v).child("Following").child(user_id_c).child("name").setValue(user_name_x);
                                            mRootRef.child("Follow").child(user_id_v).child("Following").child(user_id_c).child("thumb_image").setValue(user_thumb_image_x);
                                            mRootRef.child("Follow").child(user_id_v).child("Following").child(user_id_c).child("name_x").setValue(user_name);

                                            // user_type is the viewed user's type. The
                                            // Message_list entry is keyed under the viewed user,
                                            // since they are the one now following.
                                            if (!user_type.equals("1")) {
                                                mRootRef.child("Message_list").child(user_id_v).child(user_id_c).child("date").setValue(ServerValue.TIMESTAMP);
                                                mRootRef.child("Message_list").child(user_id_v).child(user_id_c).child("priority").setValue(System.currentTimeMillis());
                                            }

                                            // Records the acceptance under the signed-in user's
                                            // Follow_Request_Accepted. It stores the signed-in
                                            // user's own thumbnail and name, and the viewed user's
                                            // name as name_x.
                                            mRootRef.child("Follow_Relations").child(user_id_c).child("Follow_Request_Accepted").child(user_id_v).child("date").setValue(ServerValue.TIMESTAMP);
                                            mRootRef.child("Follow_Relations").child(user_id_c).child("Follow_Request_Accepted").child(user_id_v).child("thumb_image").setValue(user_thumb_image);
                                            mRootRef.child("Follow_Relations").child(user_id_c).child("Follow_Request_Accepted").child(user_id_v).child("name").setValue(user_name);
                                            mRootRef.child("Follow_Relations").child(user_id_c).child("Follow_Request_Accepted").child(user_id_v).child("name_x").setValue(user_name_x);

                                            // Clears the handled request from both sides; these
                                            // are separate, unawaited writes.
                                            mRootRef.child("Follow_Relations").child(user_id_v).child("Follow_Request_Sent").child(user_id_c).setValue(null);

                                            mRootRef.child("Follow_Relations").child(user_id_c).child("Follow_Request_Received").child(user_id_v).setValue(null);

                                            // Accepting does not make the signed-in user follow
                                            // back, so the state returns to not following. The
                                            // read below checks whether a follow already exists
                                            // the other way.
                                            mCurrent_state = "c_not_following_v";

                                            // Reads the signed-in user's own follow entry for the
                                            // viewed user to pick the button label.
                                            mRootRef.child("Follow").child(user_id_c).child("Following").child(user_id_v).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    // No follow in the other direction: the label
                                                    // becomes "Follow Back" while the state stays
                                                    // c_not_following_v, so the next click follows
                                                    // directly or sends a request, depending on privacy.
                                                    if (dataSnapshot.exists() == false) {
                                                        mProfileSendRequestBtn.setText("Follow Back");
                                                        mDeclineBtn.setVisibility(View.INVISIBLE);
                                                    } else {
                                                        mCurrent_state = "c_following_v";
                                                        mProfileSendRequestBtn.setText("UnFollow");
                                                        mDeclineBtn.setVisibility(View.INVISIBLE);
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removal needs the same path and the same listener object that onStart registered, so the
        // paths are rebuilt from user_id_v exactly as there.
        mFollowDatabase.child(user_id_v).child("Following").removeEventListener(mFollowingCountListener);
        mFollowDatabase.child(user_id_v).child("Followed_By").removeEventListener(mFollowersCountListener);
        FirebaseDatabase.getInstance().getReference().child("User_Posts").child(user_id_v).removeEventListener(mPostsCountListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a fresh adapter with a single ProfileFragmentSomeoneElse page for the viewed user. It
     * runs only when the privacy check allows it, and can run again on every onStart.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new ProfileFragmentSomeoneElse(user_id_v), "ONE");
        viewPager.setAdapter(adapter);
    }

    private void setupTabs() {
        // Adds a single tab showing a grid icon and no text.
        tlUserProfileTabs.addTab(tlUserProfileTabs.newTab().setIcon(R.drawable.ic_grid_on_white));
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i in one matches index i in the
     * other. addFragment appends to both together. setupViewPager adds its only page before
     * setAdapter, so the pager sees a count of 1 from the start.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1, which is only 0 for the single page built
            // here.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists in the same call, so their indexes stay aligned.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title stored alongside the fragment, "ONE" for position 0.
            return mFragmentTitleList.get(position);
        }
    }
}
