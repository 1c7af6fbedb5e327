/*
 * Shows the list of accounts that one user follows, with a follow button on each row for the
 * signed-in user. The profile id arrives as the "user_id_v" extra. onCreate sets up the database
 * references, the empty-state text and the signed-in user's name and thumbnail. onStart binds a
 * list adapter to that user's Following node, and onStop releases it, so the two must run as a
 * pair. For each row, a chain of one-time reads decides the button state, and a click on the
 * button writes follow data or a follow request, depending on whether the target profile is
 * private.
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
 * Both the adapter and every row callback read these fields, so they must be set in onCreate
 * before onStart builds the adapter.
 */
public class FollowingActivity2 extends AppCompatActivity{
    /**
     * Holds one row per child of the viewed user's Following node, and is hidden when that node is
     * empty.
     */
    RecyclerView followers_recycler_view;
    DatabaseReference mFollowingDatabase;
    DatabaseReference mUsersDatabase;
    /**
     * Id of the profile whose Following list is shown; it can be the signed-in user's own id or
     * someone else's.
     */
    String user_id_v;
    /**
     * Points at Follow/<signed-in id>, so the row callbacks can look under its Followed_By and
     * Following children to see how each listed account relates to the viewer.
     */
    DatabaseReference mCurrentUserFollowDatabase;
    /**
     * Points at Follow_Relations/<signed-in id>; its Follow_Request_Sent child marks accounts that
     * already have a pending request from the viewer.
     */
    DatabaseReference mCurrentUserFollowRelationsDatabase;
    String mCurrentUserId;
    Toolbar mToolbar;
    String current_user_name;
    String current_user_thumb;
    Button follow_more;
    FirebaseRecyclerAdapter<Friends,FriendsViewHolder> friendsRecyclerViewAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following2);
        // The activity must be started with a "user_id_v" extra, because getExtras() and the key
        // are used without a check.
        user_id_v = getIntent().getExtras().getString("user_id_v");
        // A user must be signed in, since getCurrentUser() is dereferenced straight away; every
        // follow write is keyed by this id.
        mCurrentUserId= FirebaseAuth.getInstance().getCurrentUser().getUid().toString();
        // The adapter reads this path, and so does the empty-state check below; each child key is
        // the id of one followed account.
        mFollowingDatabase = FirebaseDatabase.getInstance().getReference().child("Follow").child(user_id_v).child("Following");
        mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("Users");
        mCurrentUserFollowDatabase=FirebaseDatabase.getInstance().getReference().child("Follow").child(mCurrentUserId);
        mCurrentUserFollowRelationsDatabase = FirebaseDatabase.getInstance().getReference().child("Follow_Relations").child(mCurrentUserId);
        followers_recycler_view=findViewById(R.id.followers_recycler_view);
        // Rows come from a fixed layout, so a size change in the list never resizes the
        // RecyclerView itself.
        followers_recycler_view.setHasFixedSize(true);
        followers_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        mToolbar=findViewById(R.id.following_app_bar);
        setSupportActionBar(mToolbar);
        // The title is hidden and the up arrow is shown. A tap on the arrow reaches
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final TextView following_no_tv = findViewById(R.id.no_following_tv);

        // A one-time read is enough to choose between the list and the empty text. The choice is
        // not updated if the list gains or loses entries while the screen is open.
        mFollowingDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // exists() is false when the Following node has no children, for example when the
                // user follows nobody. In that case the placeholder text is shown in place of the
                // list.
                if(dataSnapshot.exists())
                {
                    following_no_tv.setVisibility(View.INVISIBLE);
                    followers_recycler_view.setVisibility(View.VISIBLE);

                }
                else
                {
                    following_no_tv.setVisibility(View.VISIBLE);
                    followers_recycler_view.setVisibility(View.INVISIBLE);



                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // current_user_name and current_user_thumb are filled only when this read returns, and
        // they stay null until then, or for good where the profile lacks the field. The follow
        // click writes them into every entry it creates, and is ignored until this read returns.
        mUsersDatabase.child(mCurrentUserId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Missing fields give null here, and the follow click guard below depends on that.
                current_user_name = dataSnapshot.child("name").getValue(String.class);
                current_user_thumb = dataSnapshot.child("thumb_image").getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    @Override
    protected void onStart(){
        super.onStart();
        // A new adapter is built on every onStart and bound to the live Following list until onStop
        // cleans it up. Each row's model is a child of Follow/<user_id_v>/Following.
        friendsRecyclerViewAdapter = new FirebaseRecyclerAdapter<Friends, FriendsViewHolder>(
                Friends.class,
                R.layout.user_single_layout_3,
                FriendsViewHolder.class,
                mFollowingDatabase
        ) {
            @Override
            protected void populateViewHolder(final FriendsViewHolder friendsViewHolder, Friends friends, int position) {
                // The row's key in Following is the followed account's user id. It is used both to
                // read Users/<id> and to compare against the signed-in id.
                final String list_user_id = getRef(position).getKey();
                // Each holder gets a Users read and several callbacks that write
                // into it. Turning off recycling keeps a holder from being rebound to another row
                // while those callbacks can still change its button.
                friendsViewHolder.setIsRecyclable(false);
                Log.d("Smile key",list_user_id );
                // A single read per bind, so no listener outlives the row or the screen.
                mUsersDatabase.child(list_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The inner code uses the snapshot only when both name and thumb_image are
                        // present. A row whose user lacks either field keeps its default layout,
                        // with no name, image, click handlers or button handler.
                        if(dataSnapshot!=null) {
                            if (dataSnapshot.child("name").getValue() != null && dataSnapshot.child("thumb_image").getValue() != null)
                            {
                                // This is the same id as list_user_id, because the snapshot was
                                // read from Users/<list_user_id>.
                                final String list_uid= dataSnapshot.getKey();
                                final String userName = dataSnapshot.child("name").getValue().toString();
                                String userThumb = dataSnapshot.child("thumb_image").getValue().toString();
                                // String.valueOf turns a missing type into the text "null". That
                                // value is not "1", so such an account takes the Message_list
                                // branch when followed.
                                final String userType = String.valueOf(dataSnapshot.child("type").getValue());

                                friendsViewHolder.setName(userName);
                                friendsViewHolder.setUserImage(userThumb,getApplicationContext());

                                // A tap on the row opens MyOwnProfile when the listed account is
                                // the viewer, and ProfileActivity otherwise. In both cases the
                                // account id is passed as "user_id".
                                friendsViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(mCurrentUserId.equals(list_user_id)) {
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
                                // The avatar gets the same routing as the whole row.
                                friendsViewHolder.comment_user_single_image.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(mCurrentUserId.equals(list_user_id)) {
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
                                // Three reads are nested so they finish in a fixed order:
                                // Followed_By, then Following, then Follow_Request_Sent. Each can
                                // overwrite the button set by the previous one. For example, if
                                // the listed account follows the viewer and the viewer already
                                // follows it, the text first becomes "Follow Back" and then
                                // "Following".
                                mCurrentUserFollowDatabase.child("Followed_By").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // The listed account is in the viewer's Followed_By, so it
                                        // follows the viewer and the button offers "Follow Back".
                                        if (dataSnapshot.child(list_uid).exists()) {
                                            Log.d("jkl", "setFollowBack" + list_uid);
                                            friendsViewHolder.setFollowBack();
                                        }
                                        // The viewer already follows this account. This state wins
                                        // over "Follow Back" because it is applied afterwards, and
                                        // it also makes the button unclickable.
                                        mCurrentUserFollowDatabase.child("Following").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                if (dataSnapshot.child(list_uid).exists()) {
                                                    Log.d("jkl", "setAlreadyFollowing" + list_uid);
                                                    friendsViewHolder.setAlreadyFollowing();

                                                }

                                                // The last read checks for a pending request to a
                                                // private account, and "Request Sent" then overrides
                                                // the earlier states. Once it returns, two final
                                                // corrections run: the viewer's own row and the
                                                // reset of a plain "Follow" button.
                                                mCurrentUserFollowRelationsDatabase.child("Follow_Request_Sent").addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        Log.d("jkl", "ohoho" + list_uid);
                                                        if (dataSnapshot.child(list_uid).exists()) {

                                                            Log.d("jkl", "setFollowRequestSent" + list_uid);
                                                            friendsViewHolder.setFollowRequestSent();

                                                        }
                                                        Log.d(userName, list_user_id + "                           " + mCurrentUserId);
                                                        // The viewer can appear in someone else's Following
                                                        // list. No follow button is shown on the viewer's
                                                        // own row, and the empty text keeps later text
                                                        // checks from matching.
                                                        if (list_user_id.equals(mCurrentUserId))
                                                            friendsViewHolder.setFollowInvisible();
                                                        // A button still reading "Follow" after all three
                                                        // checks gets the full Follow styling, with its
                                                        // background and clickable state restored.
                                                        if (friendsViewHolder.btn.getText().equals("Follow"))
                                                            friendsViewHolder.setFollow();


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
                                // The handler is attached only when the text is "Follow" or
                                // "Follow Back", compared without case. This test does not wait
                                // for the three chained reads above, so it sees the button text as
                                // it stands when this line runs.
                                if(friendsViewHolder.getText().toLowerCase().equals("FOLLOW".toLowerCase())||friendsViewHolder.getText().toLowerCase().equals("FOLLOW BACK".toLowerCase())) {

                                    friendsViewHolder.btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Ignored until the signed-in user's profile has been read.
                                            if (current_user_name == null && current_user_thumb == null) return;
                                            // The target's profile is read again on each click, so
                                            // a change to its privacy flag since the row was bound
                                            // is taken into account.
                                            final DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference();
                                            mRootRef.child("Users").child(list_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    // Taken fresh from FirebaseAuth here, although it
                                                    // should match mCurrentUserId. It becomes the sender
                                                    // key in every path written below.
                                                    final String user_id = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                                    final String id = list_user_id;
                                                    String priv;
                                                    // A profile without private_boolean counts as
                                                    // public. The flag is compared as text, so only a
                                                    // value whose string form is exactly "true" leads to
                                                    // a request.
                                                    if (dataSnapshot.child("private_boolean").exists()) {
                                                        priv = dataSnapshot.child("private_boolean").getValue().toString();
                                                    } else {
                                                        priv = "false";
                                                    }
                                                    // For a private target, the click sends a request
                                                    // and does not follow directly. The request is
                                                    // mirrored under the sender's Follow_Request_Sent
                                                    // and the receiver's Follow_Request_Received, each
                                                    // entry keyed by the other side's id.
                                                    if (priv.equals("true")) {

                                                        // Each entry stores name and thumb_image from the
                                                        // signed-in user, and name_x from the target. The
                                                        // receiver's entry gets the same four fields.
                                                        Map requestMap = new HashMap();
                                                        requestMap.put("Follow_Relations/" + user_id + "/Follow_Request_Sent/" + id + "/date", ServerValue.TIMESTAMP);
                                                        requestMap.put("Follow_Relations/" + user_id + "/Follow_Request_Sent/" + id + "/name", current_user_name);
                                                        requestMap.put("Follow_Relations/" + user_id + "/Follow_Request_Sent/" + id + "/thumb_image", current_user_thumb);
                                                        requestMap.put("Follow_Relations/" + user_id + "/Follow_Request_Sent/" + id + "/name_x", userName);

                                                        // The receiver's copy goes under the target's own
                                                        // Follow_Relations node, keyed by the sender's id.
                                                        Map requestMap2 = new HashMap();
                                                        requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + user_id + "/date", ServerValue.TIMESTAMP);
                                                        requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + user_id + "/name_x", userName);
                                                        requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + user_id + "/thumb_image", current_user_thumb);
                                                        requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + user_id + "/name", current_user_name);

                                                        // Each map is applied atomically by updateChildren.
                                                        // The two maps are separate updates, though: the
                                                        // receiver side is sent from the sender side's
                                                        // completion, only if that first write
                                                        // succeeded.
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
                                                                        // The row shows "Request Sent" once the second write
                                                                        // completes, even when that write reported an
                                                                        // error.
                                                                        friendsViewHolder.setFollowRequestSent();


                                                                    }
                                                                });


                                                            }
                                                        });


                                                    } else {
                                                        // For a public target, the click follows at once.
                                                        // Any type other than "1", including a missing one
                                                        // read as "null", also adds a Message_list entry for
                                                        // the target under the sender.
                                                        if (!userType.equals("1")) {
                                                            Map firstMap = new HashMap();
                                                            firstMap.put("Follow/" + user_id + "/Following/" + id + "/date", ServerValue.TIMESTAMP);
                                                            firstMap.put("Follow/" + user_id + "/Following/" + id + "/name_x", userName);
                                                            firstMap.put("Follow/" + user_id + "/Following/" + id + "/thumb_image", current_user_thumb);
                                                            firstMap.put("Follow/" + user_id + "/Following/" + id + "/name", current_user_name);

                                                            // The Message_list entry is written in the same
                                                            // atomic update as the Following entry, so either
                                                            // both are stored or neither is.
                                                            firstMap.put("Message_list/" + user_id + "/" + id + "/date", ServerValue.TIMESTAMP);
                                                            // priority is the device clock in milliseconds,
                                                            // while date is filled in by the server's timestamp.
                                                            // The two can differ when the device clock is off.
                                                            firstMap.put("Message_list/" + user_id + "/" + id + "/priority", System.currentTimeMillis());

                                                            Map secondMap = new HashMap();
                                                            secondMap.put("Follow/" + id + "/Followed_By/" + user_id + "/date", ServerValue.TIMESTAMP);
                                                            secondMap.put("Follow/" + id + "/Followed_By/" + user_id + "/name_x", userName);
                                                            secondMap.put("Follow/" + id + "/Followed_By/" + user_id + "/thumb_image", current_user_thumb);
                                                            secondMap.put("Follow/" + id + "/Followed_By/" + user_id + "/name", current_user_name);

                                                            // Following/ on the signed-in side and Followed_By/
                                                            // on the target side are written as two updates in
                                                            // sequence. The second starts in the first's
                                                            // completion, only if the first succeeded.
                                                            mRootRef.updateChildren(firstMap, new DatabaseReference.CompletionListener() {
                                                                @Override
                                                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                                    if (databaseError != null) {
                                                                        Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                                        return;
                                                                    }
                                                                    mRootRef.updateChildren(secondMap, new DatabaseReference.CompletionListener() {
                                                                        @Override
                                                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                                            if (databaseError != null) {
                                                                                Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                                            }
                                                                            // The row switches to "Following" after both writes
                                                                            // complete, even when the second showed an error.
                                                                            friendsViewHolder.setAlreadyFollowing();

                                                                        }
                                                                    });
                                                                }
                                                            });

                                                        } else {
                                                            // Type "1" accounts get the same Following and
                                                            // Followed_By pair as the branch above, but no
                                                            // Message_list entry.
                                                            Map firstMap = new HashMap();
                                                            firstMap.put("Follow/" + user_id + "/Following/" + id + "/date", ServerValue.TIMESTAMP);
                                                            firstMap.put("Follow/" + user_id + "/Following/" + id + "/name_x", userName);
                                                            firstMap.put("Follow/" + user_id + "/Following/" + id + "/thumb_image", current_user_thumb);
                                                            firstMap.put("Follow/" + user_id + "/Following/" + id + "/name", current_user_name);


                                                            Map secondMap = new HashMap();
                                                            secondMap.put("Follow/" + id + "/Followed_By/" + user_id + "/date", ServerValue.TIMESTAMP);
                                                            secondMap.put("Follow/" + id + "/Followed_By/" + user_id + "/name_x", userName);
                                                            secondMap.put("Follow/" + id + "/Followed_By/" + user_id + "/thumb_image", current_user_thumb);
                                                            secondMap.put("Follow/" + id + "/Followed_By/" + user_id + "/name", current_user_name);

                                                            // The writes run in the same order as in the branch
                                                            // above: the follower side first, then the followed
                                                            // side only if the first write succeeded. After the
                                                            // second write completes, the row shows "Following"
                                                            // whether or not it succeeded.
                                                            mRootRef.updateChildren(firstMap, new DatabaseReference.CompletionListener() {
                                                                @Override
                                                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                                    if (databaseError != null) {
                                                                        Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();
                                                                        return;
                                                                    }
                                                                    mRootRef.updateChildren(secondMap, new DatabaseReference.CompletionListener() {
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
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        };
        // FirebaseRecyclerAdapter listens to mFollowingDatabase for as long as it is attached.
        // Added or removed follows appear in the list live, and each new or changed row is bound
        // again.
        followers_recycler_view.setAdapter(friendsRecyclerViewAdapter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the adapter's database listener. A new adapter is made on the next onStart, so
        // leaving this out would leave older adapters still listening.
        friendsRecyclerViewAdapter.cleanup();
    }

    /**
     * Static, so FirebaseRecyclerAdapter can create it from the class passed to its constructor.
     * Each setter changes only this row's views, and every button state sets its own text,
     * background and clickable flag.
     */
    public static class FriendsViewHolder extends RecyclerView.ViewHolder {
        Button btn;
        View mView;
        CircleImageView comment_user_single_image;
        /**
         * Only the button and avatar are cached. The other views are looked up again in each
         * setter call.
         */
        public FriendsViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            comment_user_single_image = mView.findViewById(R.id.comment_user_single_image);
            btn = mView.findViewById(R.id.follow_btn);

        }
        /**
         * Writes into the row's comment text view.
         */
        public void setDate(String date){
            TextView friendsdateview = mView.findViewById(R.id.comment);
            friendsdateview.setText(date);
        }
        public void setName(String name){
            TextView friendsnameview= mView.findViewById(R.id.comment_user_single_name);
            friendsnameview.setText(name);

        }

        /**
         * Hides the row's count badge and leaves the rest of the row unchanged.
         */
        public void clearNotif()
        {
            TextView cnt = mView.findViewById(R.id.count);
            cnt.setVisibility(View.INVISIBLE);
        }
        /**
         * Picasso shows the avatar drawable until the thumbnail URL has loaded, and keeps it if
         * the load fails.
         */
        public void setUserImage(String thumb_image, Context applicationContext) {
            CircleImageView userImageView = mView.findViewById(R.id.comment_user_single_image);
            TextView cnt = mView.findViewById(R.id.count);
            Picasso.with(applicationContext).load(thumb_image).placeholder(R.drawable.avatar).into(userImageView);
        }

        /**
         * A followed account gets an unclickable button, so taps on it do nothing.
         */
        public void setAlreadyFollowing() {
            btn.setVisibility(View.VISIBLE);
            btn.setText("Following");
            btn.setBackgroundResource(R.drawable.following_btn_back);
            btn.setClickable(false);

        }

        /**
         * Changes only the visibility and the text. The background and clickable state stay as
         * they were, which lets the button keep working as a follow action.
         */
        public void setFollowBack() {
            btn.setVisibility(View.VISIBLE);
            btn.setText("Follow Back");

        }

        /**
         * A pending request looks like the Following state but uses the smaller text size set
         * here, and the button is unclickable too.
         */
        public void setFollowRequestSent() {
            btn.setVisibility(View.VISIBLE);
            btn.setText("Request Sent");
            btn.setBackgroundResource(R.drawable.following_btn_back);
            btn.setClickable(false);
            btn.setTextSize(10);
        }

        /**
         * The empty text matches neither "Follow" nor "Follow Back", so neither the reset at the
         * end of the read chain nor the click-handler check applies to this row.
         */
        public void setFollowInvisible() {
            btn.setText("");
            btn.setVisibility(View.INVISIBLE);

        }
        /**
         * The default follow look. It is the only state besides "Follow Back" for which bind time
         * attaches a click handler.
         */
        public void setFollow() {
            btn.setVisibility(View.VISIBLE);
            btn.setText("Follow");
            btn.setBackgroundResource(R.drawable.messback);
            btn.setClickable(true);
        }

        /**
         * Gives the button text as a plain String, because the bind-time check compares it with
         * toLowerCase.
         */
        public String getText() {
            if(btn.getText()!=null) {
                return btn.getText().toString();
            }
            else return null;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here, and it behaves like the back button.
        // Returning false lets other menu items go to the usual handling.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }
}
