/*
 * Lists the users who follow the profile named by the "user_id_v" intent extra, and gives each row
 * a follow button that shows how the signed-in user relates to that follower. onCreate builds the
 * database references, reads once whether the followers node has any entries to switch between the
 * list and an empty-state text, and reads the signed-in user's name and thumbnail for later
 * writes. onStart creates a FirebaseRecyclerAdapter over Follow/<user>/Followed_By; onStop cleans
 * it up. Each bound row reads that user's profile, then runs chained one-shot reads that set the
 * button label. A click writes a follow request or a follow as two updateChildren calls made one
 * after the other.
 */
package in.app.symphony.symphonychat.ProfileFeature;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.app.symphony.symphonychat.HomeScreen.Friends;
import in.app.symphony.symphonychat.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen state is set up in onCreate and must exist before onStart builds the adapter, which reads
 * mFollowersDatabase, mUsersDatabase and the current-user references.
 */
public class FollowersActivity2 extends AppCompatActivity {

    /**
     * Shown only when the single read in onCreate finds at least one follower; otherwise the
     * empty-state text takes its place.
     */
    RecyclerView followers_recycler_view;
    Toolbar mToolbar;
    /**
     * Id of the profile whose followers are listed, taken from the launching intent. It may differ
     * from the signed-in user.
     */
    String user_id_v;
    /**
     * Uid of the signed-in user. It decides which profile screen a row opens and whose relations
     * drive each row's button label.
     */
    String mCurrentUserId;
    /**
     * Points at Follow/<signed-in uid>. Its Followed_By and Following children are checked per row
     * to pick "Follow Back" or "Following".
     */
    DatabaseReference mCurrentUserFollowDatabase;
    /**
     * Points at Follow_Relations/<signed-in uid>. Its Follow_Request_Sent child marks rows whose
     * user already has a pending request from the signed-in user.
     */
    DatabaseReference mCurrentUserFollowRelationsDatabase;
    /**
     * Children of this node are the follower uids. Their keys, not their stored values, identify
     * whose profile each row loads.
     */
    DatabaseReference mFollowersDatabase;
    DatabaseReference mUsersDatabase;
    /**
     * Null until the read at the end of onCreate returns. The click handler checks them before
     * writing any follow data.
     */
    String current_user_name, current_user_thumb;
    FirebaseRecyclerAdapter<Friends, FriendsViewHolder> firebaseRecyclerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers2);

        // The activity must be started with an extras bundle holding "user_id_v". Without the
        // bundle, getExtras() returns null and this line throws.
        user_id_v= getIntent().getExtras().getString("user_id_v");
        // Assumes a signed-in user. getCurrentUser() returns null when nobody is signed in, and
        // the chained call would then throw.
        mCurrentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid().toString();
        mCurrentUserFollowDatabase = FirebaseDatabase.getInstance().getReference().child("Follow").child(mCurrentUserId);
        mCurrentUserFollowRelationsDatabase = FirebaseDatabase.getInstance().getReference().child("Follow_Relations").child(mCurrentUserId);

        mFollowersDatabase = FirebaseDatabase.getInstance().getReference()
                .child("Follow").child(user_id_v).child("Followed_By");

        mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("Users");

        followers_recycler_view = findViewById(R.id.followers_recycler_view);
        followers_recycler_view.setHasFixedSize(true);
        followers_recycler_view.setLayoutManager(new LinearLayoutManager(this));


        mToolbar = findViewById(R.id.followers_app_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);




        final TextView follower_no_tv = findViewById(R.id.no_follower_tv);
        // A single read, so the empty-state choice reflects the follower count at the moment the
        // screen opens. It is not updated while the live list below changes.
        mFollowersDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // exists() is false when Followed_By has no children or is absent. In that case
                // the list is hidden and the "no follower" text is shown.
                if(dataSnapshot.exists()){
                    follower_no_tv.setVisibility(View.INVISIBLE);
                    followers_recycler_view.setVisibility(View.VISIBLE);
                }else{
                    follower_no_tv.setVisibility(View.VISIBLE);
                    followers_recycler_view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });




        // These two fields fill in asynchronously and feed every follow write below. A field the
        // profile lacks stays null, and a null value in updateChildren deletes that path. A click
        // made before this read returns is ignored.
        mUsersDatabase.child(mCurrentUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                current_user_name = dataSnapshot.child("name").getValue(String.class);
                current_user_thumb = dataSnapshot.child("thumb_image").getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The adapter is rebuilt on every start and reads its rows live from mFollowersDatabase,
        // one row per follower key, until onStop cleans it up.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Friends, FriendsViewHolder>(
                Friends.class,
                R.layout.user_single_layout_3, //This is the individual list item layout
                FriendsViewHolder.class, //This is the viewholder
                mFollowersDatabase
        ) {
            @Override
            protected void populateViewHolder(final FriendsViewHolder friendsViewHolder, Friends friends, int i) {



                //getRef() gives the reference to the current item and getKey() its key, i.e. the user id
                final String list_user_id = getRef(i).getKey();
                // The callbacks below write into this holder long after binding. Marking it
                // non-recyclable keeps a late reply from relabelling a row that now shows another
                // user.
                friendsViewHolder.setIsRecyclable(false);

                Log.d("Smile key", list_user_id);

                // A single read per bind, so no listener outlives the row or the screen.
                mUsersDatabase.child(list_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A user missing either name or thumb_image leaves the row blank. It gets
                        // no name, no image and no click handlers or button state.
                        if(dataSnapshot == null || dataSnapshot.child("name").getValue() == null || dataSnapshot.child("thumb_image").getValue() == null){
                            return;
                        }
                        final String list_uid = dataSnapshot.getKey();
                        final String userName = dataSnapshot.child("name").getValue().toString();
                        String userThumb = dataSnapshot.child("thumb_image").getValue().toString();
                        // String.valueOf turns a missing type into the string "null". That makes
                        // the later equals("1") test false and sends such users down the ordinary
                        // follow path.
                        final String userType = String.valueOf(dataSnapshot.child("type").getValue());

                        friendsViewHolder.setName(userName);
                        friendsViewHolder.setUserImage(userThumb, getApplicationContext());
                        // Tapping the row opens MyOwnProfile when it is the signed-in user's own
                        // entry, and ProfileActivity otherwise. Both receive the row's uid as
                        // "user_id".
                        friendsViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(mCurrentUserId.equals(list_user_id)){
                                    Intent intent = new Intent(getApplicationContext(), MyOwnProfile.class);
                                    intent.putExtra("user_id", list_user_id);
                                    startActivity(intent);

                                }
                                else {
                                    Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                                    intent.putExtra("user_id", list_user_id);
                                    startActivity(intent);
                                }
                            }
                        });

                        // The avatar repeats the row's navigation, so tapping the image and
                        // tapping the row lead to the same screen.
                        friendsViewHolder.comment_user_single_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(mCurrentUserId.equals(list_user_id)){
                                    Intent intent = new Intent(getApplicationContext(), MyOwnProfile.class);
                                    intent.putExtra("user_id", list_user_id);
                                    startActivity(intent);

                                }
                                else {
                                    Intent intent = new Intent(getApplicationContext(), ProfileActivity.class);
                                    intent.putExtra("user_id", list_user_id);
                                    startActivity(intent);
                                }
                            }
                        });

                        // Three reads run in sequence, each from the previous one's callback. A
                        // later set* call overwrites the text set by an earlier one. Example: a
                        // user who follows the signed-in user and is also followed by them is
                        // first labelled "Follow Back", then "Following".
                        mCurrentUserFollowDatabase.child("Followed_By").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(dataSnapshot.child(list_uid).exists()){
                                    Log.d("jkl", "setFollowBack" + list_uid);
                                    friendsViewHolder.setFollowBack();
                                }


                                    // Runs whether or not the Followed_By check matched, so
                                    // "Following" takes precedence over "Follow Back".
                                    mCurrentUserFollowDatabase.child("Following").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.child(list_uid).exists()) {
                                                Log.d("jkl", "setAlreadyFollowing" + list_uid);
                                                friendsViewHolder.setAlreadyFollowing();
                                            }




                                                // The last check. A pending request relabels the
                                                // button "Request Sent" after the follow checks have
                                                // set their labels.
                                                mCurrentUserFollowRelationsDatabase.child("Follow_Request_Sent").addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {

                                                        Log.d("jkl", "ohoho" + list_uid);

                                                        if (dataSnapshot.child(list_uid).exists()) {
                                                            Log.d("jkl", "setFollowRequestSent" + list_uid);
                                                            friendsViewHolder.setFollowRequestSent();
                                                        }
                                                        Log.d(userName, list_user_id + "                           " + mCurrentUserId);
                                                        // The signed-in user can appear among another
                                                        // profile's followers. Their own row hides the
                                                        // button entirely.
                                                        if (list_user_id.equals(mCurrentUserId)) {
                                                            friendsViewHolder.setFollowInvisible();
                                                        }

                                                        // When no earlier step changed the label away from
                                                        // "Follow", setFollow reapplies the default
                                                        // clickable style and background.
                                                        if (friendsViewHolder.btn.getText().equals("Follow")) {
                                                            friendsViewHolder.setFollow();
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
                        // The status reads above are asynchronous, so this test sees whatever
                        // label the button carries when the profile read returns, not the label
                        // the chain sets later.
                        Log.d("POPO", friendsViewHolder.getText().toLowerCase());
                        // The comparison ignores case. Example: "Follow Back" lowercases to
                        // "follow back" and gets the listener; "Following" and "Request Sent" do
                        // not.
                        if (friendsViewHolder.getText().toLowerCase().equals("FOLLOW".toLowerCase()) || friendsViewHolder.getText().toLowerCase().equals("FOLLOW BACK".toLowerCase())) {
                            friendsViewHolder.btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Ignored until the signed-in user's profile has been read.
                                    if (current_user_name == null && current_user_thumb == null) return;
                                    // From here the work runs only after the signed-in user's
                                    // profile read has produced a name or a thumbnail.
                                    Log.d("oye","I am in" + user_id_v);

                                    final DatabaseReference mRootRef;
                                    mRootRef = FirebaseDatabase.getInstance().getReference();
                                    // The target's profile is read again at click time, so the
                                    // privacy choice uses the current private_boolean rather than
                                    // the value seen when the row was bound.
                                    mRootRef.child("Users").child(list_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {

                                            final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                            final String id = list_user_id;


                                            final String private_boolean;
                                            // An absent private_boolean is treated as "false", so
                                            // profiles without the flag are followed directly
                                            // instead of receiving a request.
                                            if (dataSnapshot.child("private_boolean").exists()) {
                                                private_boolean = dataSnapshot.child("private_boolean").getValue().toString();
                                            } else {
                                                private_boolean = "false";
                                            }


                                            // Choice of branch, in order: a private profile
                                            // ("true") always gets a request, whatever its type.
                                            // Otherwise a type other than "1" gets a follow plus a
                                            // Message_list entry. Type "1" gets a follow only.
                                            if (private_boolean.equals("true")) {


                                                // Sender-side request record under the signed-in
                                                // user. name and thumb_image describe the sender,
                                                // and name_x holds the target's name.
                                                Map requestMap = new HashMap<>();
                                                requestMap.put("Follow_Relations/" + uid + "/Follow_Request_Sent/" + id + "/date", ServerValue.TIMESTAMP);
                                                requestMap.put("Follow_Relations/" + uid + "/Follow_Request_Sent/" + id + "/name", current_user_name);
                                                requestMap.put("Follow_Relations/" + uid + "/Follow_Request_Sent/" + id + "/thumb_image", current_user_thumb);
                                                requestMap.put("Follow_Relations/" + uid + "/Follow_Request_Sent/" + id + "/name_x", userName);

                                                Map requestMap2 = new HashMap<>();
                                                // Receiver-side mirror under the target's
                                                // Follow_Relations. It uses the same field layout,
                                                // keyed by the sender's uid.
                                                requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + uid + "/date", ServerValue.TIMESTAMP);
                                                requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + uid + "/name_x", userName);
                                                requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + uid + "/thumb_image", current_user_thumb);
                                                requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + uid + "/name", current_user_name);


                                                // This first write covers only the sender's side. If
                                                // it fails, a toast appears and the receiver-side
                                                // write is never made.
                                                mRootRef.updateChildren(requestMap, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                        if (databaseError != null) {

                                                            // The toast uses the clicked view's context because
                                                            // this callback runs outside the adapter and holds
                                                            // no activity reference of its own.
                                                            Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                            return;

                                                        }

                                                        // The second write is issued only from the first
                                                        // one's completion, and only if the first
                                                        // succeeded. Each failure shows its own toast.
                                                        mRootRef.updateChildren(requestMap2, new DatabaseReference.CompletionListener() {
                                                            @Override
                                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                                if (databaseError != null) {

                                                                    Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();

                                                                }

                                                                // This runs after the second write completes,
                                                                // whether or not that write failed.
                                                                friendsViewHolder.setFollowRequestSent();

                                                            }
                                                        });
                                                    }
                                                });


                                            }


                                            else if(!userType.equals("1")) {
                                                // A public profile is followed at once rather than
                                                // through a request. The sender's Following entry
                                                // and a Message_list entry are written together in
                                                // one update.
                                                Map requestMap = new HashMap<>();
                                                requestMap.put("Follow/" + uid + "/Following/" + id + "/date", ServerValue.TIMESTAMP);
                                                requestMap.put("Follow/" + uid + "/Following/" + id + "/name_x", userName);
                                                requestMap.put("Follow/" + uid + "/Following/" + id + "/thumb_image", current_user_thumb);
                                                requestMap.put("Follow/" + uid + "/Following/" + id + "/name", current_user_name);
                                                // The Message_list date is stamped by the server,
                                                // while priority uses the device clock in
                                                // milliseconds. The two values can therefore differ.
                                                requestMap.put("Message_list/" + uid + "/" + id + "/date", ServerValue.TIMESTAMP);
                                                requestMap.put("Message_list/" + uid + "/" + id + "/priority", System.currentTimeMillis());

                                                // The target's Followed_By entry, keyed by the
                                                // follower's uid. This is the node that fills
                                                // follower lists such as this screen's.
                                                Map requestMap2 = new HashMap<>();
                                                requestMap2.put("Follow/" + id + "/Followed_By/" + uid + "/date", ServerValue.TIMESTAMP);
                                                requestMap2.put("Follow/" + id + "/Followed_By/" + uid + "/name_x", userName);
                                                requestMap2.put("Follow/" + id + "/Followed_By/" + uid + "/thumb_image", current_user_thumb);
                                                requestMap2.put("Follow/" + id + "/Followed_By/" + uid + "/name", current_user_name);

                                                // Sender side first; the target's Followed_By is
                                                // written only if this succeeds, as in the request
                                                // branch.
                                                mRootRef.updateChildren(requestMap, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                        if (databaseError != null) {

                                                            Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                            return;

                                                        }

                                                        mRootRef.updateChildren(requestMap2, new DatabaseReference.CompletionListener() {
                                                            @Override
                                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                                if (databaseError != null) {

                                                                    Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();

                                                                }

                                                                // Runs after the second write completes, even when
                                                                // it reported an error. The button then reads
                                                                // "Following" and is no longer clickable.
                                                                friendsViewHolder.setAlreadyFollowing();

                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                            else{
                                                // For type "1", the same two follow writes are made
                                                // as in the previous branch, but no Message_list
                                                // entry is created.
                                                Map requestMap = new HashMap<>();
                                                requestMap.put("Follow/" + uid + "/Following/" + id + "/date", ServerValue.TIMESTAMP);
                                                requestMap.put("Follow/" + uid + "/Following/" + id + "/name_x", userName);
                                                requestMap.put("Follow/" + uid + "/Following/" + id + "/thumb_image", current_user_thumb);
                                                requestMap.put("Follow/" + uid + "/Following/" + id + "/name", current_user_name);


                                                Map requestMap2 = new HashMap<>();
                                                requestMap2.put("Follow/" + id + "/Followed_By/" + uid + "/date", ServerValue.TIMESTAMP);
                                                requestMap2.put("Follow/" + id + "/Followed_By/" + uid + "/name_x", userName);
                                                requestMap2.put("Follow/" + id + "/Followed_By/" + uid + "/thumb_image", current_user_thumb);
                                                requestMap2.put("Follow/" + id + "/Followed_By/" + uid + "/name", current_user_name);

                                                // Sequencing and error handling match the other
                                                // branches: a failure on the first write stops the
                                                // second, and the label changes after the second
                                                // completes.
                                                mRootRef.updateChildren(requestMap, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                        if (databaseError != null) {

                                                            Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                            return;

                                                        }

                                                        mRootRef.updateChildren(requestMap2, new DatabaseReference.CompletionListener() {
                                                            @Override
                                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                                if (databaseError != null) {

                                                                    Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();

                                                                }

                                                                friendsViewHolder.setAlreadyFollowing();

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

                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        };

        // Each onStart attaches a freshly built adapter in place of the one cleaned up in onStop.
        followers_recycler_view.setAdapter(firebaseRecyclerAdapter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // cleanup detaches the adapter's live listener from the followers node, so no updates
        // arrive while the screen is stopped. onStart always builds a new adapter before the next
        // stop.
        firebaseRecyclerAdapter.cleanup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back key. Any other menu item is left unhandled
        // and returns false.
        if(id == android.R.id.home){

            onBackPressed();
            return true;
        }


        return false;
    }

    /**
     * Holds one row's root view plus direct references to its follow button and avatar. The set*
     * methods switch the button between its states by rewriting its text, and in some cases its
     * background, clickability and size.
     */
    public static class FriendsViewHolder extends RecyclerView.ViewHolder {

        //This holder class our single ui item type like used in our recycler view
        View mView;
        Button btn;
        CircleImageView comment_user_single_image;

        public FriendsViewHolder(View itemView) {
            //This is the constructor used by our adapter for a single object or to access elements and initialize them
            super(itemView);
            mView = itemView;
            comment_user_single_image = mView.findViewById(R.id.comment_user_single_image);
            // btn is read by label comparisons in the adapter, so its text doubles as the row's
            // follow state.
            btn = mView.findViewById(R.id.follow_btn);

        }

        /**
         * Writes the given text into the view with id comment. It is looked up again on each call
         * rather than cached.
         */
        public void setDate(String date) {

            TextView dateView = mView.findViewById(R.id.comment);
            dateView.setText(date);
        }

        public void setName(String name) {
            TextView userNameView = mView.findViewById(R.id.comment_user_single_name);
            userNameView.setText(name);
        }

        /**
         * Hides the count badge, but keeps its layout space because it uses INVISIBLE rather than
         * GONE.
         */
        public void clearNotif(){

            TextView notifCount = mView.findViewById(R.id.count);
            notifCount.setVisibility(View.INVISIBLE);
        }

        public void setUserImage(String thumb_image, Context ctx) {

            CircleImageView userImageView = mView.findViewById(R.id.comment_user_single_image);
            TextView notifCount = mView.findViewById(R.id.count);
            // Picasso shows the avatar drawable until the thumbnail loads, and for the row's whole
            // life if the load fails.
            Picasso.with(ctx).load(thumb_image).placeholder(R.drawable.avatar).into(userImageView);
        }

        /**
         * "Following" is a final state here: the button turns non-clickable with the
         * following_btn_back background.
         */
        public void setAlreadyFollowing(){
            btn.setVisibility(View.VISIBLE);
            btn.setText("Following");
            btn.setBackgroundResource(R.drawable.following_btn_back);
            btn.setClickable(false);
        }
        /**
         * Only the label and visibility change. Background and clickability stay as they were, so
         * a later step in the status chain can still restyle the button.
         */
        public void setFollowBack(){
            btn.setVisibility(View.VISIBLE);
            btn.setText("Follow Back");

        }
        /**
         * Like setAlreadyFollowing, it leaves the button non-clickable. It also shrinks the text
         * to size 10 in sp, the unit setTextSize(float) uses, so the longer label fits.
         */
        public void setFollowRequestSent(){
            btn.setVisibility(View.VISIBLE);
            btn.setText("Request Sent");
            btn.setBackgroundResource(R.drawable.following_btn_back);
            btn.setClickable(false);
            btn.setTextSize(10);
        }
        /**
         * Clears the label and hides the button but keeps its space, so the row layout does not
         * shift.
         */
        public void setFollowInvisible(){
            btn.setText("");
            btn.setVisibility(View.INVISIBLE);
        }

        /**
         * Restores the clickable default look with the messback background, undoing the style left
         * by setAlreadyFollowing or setFollowRequestSent.
         */
        public void setFollow(){
            btn.setVisibility(View.VISIBLE);
            btn.setText("Follow");
            btn.setBackgroundResource(R.drawable.messback);
            btn.setClickable(true);
        }

        /**
         * Returns the label as a plain String for case-insensitive comparison, or null if the
         * button has no text.
         */
        public String getText(){
            return (btn.getText() != null) ? btn.getText().toString() : null;
        }
    }
}
