/*
 * Shows the signed-in user's notifications from the Firebase Realtime Database path notifs/<uid>
 * in a RecyclerView, loading 50 rows per page and marking unread entries as read when the screen
 * opens. onCreate builds the first adapter through doNotifs. Each pull-to-refresh raises
 * mCurrentPage and rebuilds the adapter through do_more_notifications with a larger limitToLast
 * query. A delayed check then compares the shared counters count and prev_count to decide whether
 * to scroll or to report that nothing more loaded. Tapping a row opens either a profile screen or
 * NotifStory, depending on the notification's type and on whether the referenced post still
 * exists.
 */
package in.app.symphony.symphonychat.Notifications;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.app.symphony.symphonychat.GetTimeAgo;
import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.ProfileFeature.MyOwnProfile;
import in.app.symphony.symphonychat.ProfileFeature.ProfileActivity;
import in.app.symphony.symphonychat.R;
import in.app.symphony.symphonychat.RecyclerItemClickListener;
import in.app.symphony.symphonychat.StoriesFeature.StoriesActivity2;

/**
 * Serves as its own refresh listener, so swiping the SwipyRefreshLayout calls onRefresh below.
 */
public class Notifications extends AppCompatActivity
        implements SwipyRefreshLayout.OnRefreshListener {

    /**
     * Set once in onCreate; follow-type clicks compare it with a row's user_id to choose between
     * MyOwnProfile and ProfileActivity.
     */
    String mCurrentUserId;
    /**
     * Points to notifs/<uid>. It backs the adapter queries, the one-time empty check and the live
     * listener, and onDestroy removes that listener through this same reference.
     */
    DatabaseReference mDatabaseReference;
    FirebaseDatabase mFirebaseDatase;
    /**
     * Replaced on every refresh. Click handlers read this field at click time, so they always
     * resolve rows against the adapter that is current, not the one that bound the row.
     */
    FirebaseRecyclerAdapter<NotifData, UsersViewHolder> firebaseRecyclerAdapter;
    LinearLayoutManager llm;

    //Pagination Starting at 1
    private int mCurrentPage = 1;
    /**
     * Page size for the query limit TOTAL_ITEMS_TO_LOAD * mCurrentPage; for example, page 3 asks
     * for the last 150 rows by time.
     */
    private static final int TOTAL_ITEMS_TO_LOAD = 50;
    /**
     * Written inside populateViewHolder from getItemCount, so it holds the current adapter's row
     * count as of the most recent bind and stays 0 until any row is bound.
     */
    private int count;

    private String last_key;
    /**
     * Kept so the live listener can be removed before a new one is added and again in onDestroy.
     */
    private ValueEventListener notifsListener;

    RecyclerItemClickListener recyclerItemClickListener;
    Toolbar mNotifToolbar;

    SwipyRefreshLayout swipyRefreshLayout;
    RecyclerView notifResult;
    /**
     * Holds count as it stood after the previous delayed refresh check; if the two are equal, the
     * last refresh added no rows.
     */
    private int prev_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        mNotifToolbar = findViewById(R.id.notif_app_bar);
        // setSupportActionBar must run before getSupportActionBar, or the two calls below would
        // get no action bar to configure.
        setSupportActionBar(mNotifToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        swipyRefreshLayout = findViewById(R.id.notification_swipyrefreshlayout);
        swipyRefreshLayout.setOnRefreshListener(this);
        notifResult = findViewById(R.id.notif_recycler);

        //Firebase Database
        mFirebaseDatase = FirebaseDatabase.getInstance();

        //Current User Value
        mCurrentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        //Database Reference
        mDatabaseReference = mFirebaseDatase.getReference().child("notifs").child(mCurrentUserId);

        notifResult.setHasFixedSize(true);

        // Reversed layout puts position 0, the oldest row in the ascending time query, at the far
        // end, so the rows with the latest time values are laid out first.
        llm = new LinearLayoutManager(this);
        llm.setReverseLayout(true);
        llm.setStackFromEnd(true);

        notifResult.setLayoutManager(llm);

        final TextView notifs_no_tv = findViewById(R.id.no_notifs_tv);
        // Runs once, so the empty-state text and the list are toggled only by the data present at
        // open time, not by later changes.
        mDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    notifs_no_tv.setVisibility(View.INVISIBLE);
                    notifResult.setVisibility(View.VISIBLE);
                } else {
                    notifs_no_tv.setVisibility(View.VISIBLE);
                    notifResult.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Marking notifications as read and building the adapter proceed independently; neither
        // waits for the other.
        new Notifications.SetReadAll().execute();
        doNotifs();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Stops the current adapter's Firebase listeners. It relies on doNotifs having set the
        // field in onCreate.
        firebaseRecyclerAdapter.cleanup();
        if (notifsListener != null) mDatabaseReference.removeEventListener(notifsListener);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The adapter receives this class rather than an instance and builds holders itself, so it
     * needs this public constructor taking the row View.
     */
    public static class UsersViewHolder extends RecyclerView.ViewHolder {

        View mView;

        public UsersViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
        }

        /**
         * Builds the text from the sender name and body, with the name shown in bold. For a
         * 4-character name, the bold span covers indices 0 to 5, which is the name plus its space.
         * notif_from and notif_type must be non-null, because length and equals are called on
         * them.
         */
        public void setDetails(String notif_from, long notif_time, String thumb_image, String notif_body, String notif_type,
                               Context ctx) {

            TextView notif_profile_name = mView.findViewById(R.id.notif_body);

            TextView notif_profile_time = mView.findViewById(R.id.notif_time);

            Spannable username_text = new SpannableStringBuilder(notif_from + " " + notif_body);

            // Sender name plus the following space in bold
            username_text.setSpan(new StyleSpan(Typeface.BOLD), 0, notif_from.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            notif_profile_name.setText(username_text);

            GetTimeAgo getTimeAgo = new GetTimeAgo();

            notif_profile_time.setText(getTimeAgo.getTimeAgo(notif_time));


            CircleImageView notif_profile = mView.findViewById(R.id.notif_profile);

            ImageView notif_type_image = mView.findViewById(R.id.notif_type_image);
            // The avatar placeholder is shown until Picasso finishes loading thumb_image.
            Picasso.with(ctx).load(thumb_image).placeholder(R.drawable.avatar).into(notif_profile);

            // TaggedPost and TaggedComment share one icon, and any type not listed falls back to
            // the friend-post icon, the same one FriendPost uses.
            if (notif_type.equals("Like")) {
                notif_type_image.setImageResource(R.drawable.ic_heart_red);
            } else if (notif_type.equals("Comment")) {
                notif_type_image.setImageResource(R.drawable.ic_comment_outline_grey);
            } else if(notif_type.equals("Following")){
                notif_type_image.setImageResource(R.drawable.following);
            } else if(notif_type.equals("Follow Request Sent")){
                notif_type_image.setImageResource(R.drawable.follow_req_sent);
            } else if(notif_type.equals("Follow Request Accepted")){
                notif_type_image.setImageResource(R.drawable.follow_req_accepted);
            } else if(notif_type.equals("FriendPost")){
                notif_type_image.setImageResource(R.drawable.friend_post_icon);
            } else if(notif_type.equals("FBFriend")){
                notif_type_image.setImageResource(R.drawable.party);
            } else if(notif_type.equals("TaggedPost") || notif_type.equals("TaggedComment")){
                notif_type_image.setImageResource(R.drawable.tag_black);
            } else {
                notif_type_image.setImageResource(R.drawable.friend_post_icon);
            }

        }
    }

    /**
     * Builds the page-1 adapter, limited to the last 50 rows by time. do_more_notifications
     * repeats this binding and click routing for larger pages.
     */
    public void doNotifs() {

        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<NotifData, UsersViewHolder>(
                NotifData.class,
                R.layout.notif_row,
                UsersViewHolder.class,
                mDatabaseReference.orderByChild("time").limitToLast(TOTAL_ITEMS_TO_LOAD * mCurrentPage)) {

            @Override
            protected void populateViewHolder(final UsersViewHolder viewHolder, NotifData model, final int position) {

                //number of items loaded so far
                count = getItemCount();

                // Maps the model to the row: name is the bold sender, text is the body and type
                // picks the icon.
                viewHolder.setDetails(model.getName(), model.getTime(), model.getThumb_image(), model.getText(), model.getType(), Notifications.this);

                // The listener is set on every bind. The position is looked up from the clicked
                // view at click time, so a recycled view maps to the row it shows now.
                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent nc = new Intent(Notifications.this, StoriesActivity2.class);

                        int pos = notifResult.getChildLayoutPosition(v);
                        // Reads from whichever adapter the field holds at click time, which after
                        // a refresh is the newest one.
                        NotifData notifData = firebaseRecyclerAdapter.getItem(pos);

                        String post_key = notifData.getPost_id();
                        String type = notifData.getType();

                        // Follow-type notifications go to a profile: MyOwnProfile when the row's
                        // user_id is the current user, ProfileActivity otherwise, both with
                        // user_id as the extra.
                        if (type.equals("Following") || type.equals("Follow Request Sent") || type.equals("Follow Request Accepted") || type.equals("FBFriend")) {

                            final String user_id = notifData.getUser_id();
                            if (mCurrentUserId.equals(user_id)) {
                                Intent profileIntent = new Intent(getApplicationContext(), MyOwnProfile.class);
                                profileIntent.putExtra("user_id", user_id);
                                startActivity(profileIntent);
                            } else {
                                Intent profileIntent = new Intent(getApplicationContext(), ProfileActivity.class);
                                profileIntent.putExtra("user_id", user_id);
                                startActivity(profileIntent);
                            }
                        } else if (type.equals("Like") || type.equals("Comment")) {
                            // Like and Comment rows look the post up under the current user's own
                            // User_Posts node, not under the row's user_id.
                            final String current_user_id = FirebaseAuth.getInstance().getCurrentUser().getUid().toString();

                            DatabaseReference my_posts_db = FirebaseDatabase.getInstance().getReference().child("User_Posts/" + current_user_id + "/");

                            final String post_key_opt = notifData.getPost_id();
                            // NotifStory opens only when the post node still exists; otherwise the
                            // tap does nothing and shows no message.
                            my_posts_db.child(post_key_opt).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    //first check if the post still exist in database or not
                                    if (dataSnapshot.exists()) {
                                        final Intent intent = new Intent(getApplicationContext(), NotifStory.class);

                                        intent.putExtra("post_key", post_key_opt);
                                        intent.putExtra("user_id", current_user_id);

                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        } else if (type.equals("FriendPost")) {
                            // FriendPost rows look the post up under the row's user_id, which is
                            // also passed to NotifStory as the owner.
                            String user_id = notifData.getUser_id();

                            DatabaseReference user_posts_db = FirebaseDatabase.getInstance().getReference().child("User_Posts/" + user_id + "/");

                            final String post_key_opt = notifData.getPost_id();
                            final String post_user_id = notifData.getUser_id();
                            user_posts_db.child(post_key_opt).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    //first check if the post still exist in database or not
                                    if (dataSnapshot.exists()) {
                                        final Intent intent = new Intent(getApplicationContext(), NotifStory.class);

                                        intent.putExtra("post_key", post_key_opt);
                                        intent.putExtra("user_id", post_user_id);

                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        }else if (type.equals("TaggedPost") || type.equals("TaggedComment")) {
                            // Tagged rows follow the same lookup as FriendPost, under the row's
                            // user_id.
                            final String user_id = notifData.getUser_id();

                            DatabaseReference user_posts_db = FirebaseDatabase.getInstance().getReference().child("User_Posts/" + user_id + "/");

                            final String post_key_opt = notifData.getPost_id();
                            final String post_user_id = notifData.getUser_id();
                            user_posts_db.child(post_key_opt).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    //first check if the post still exist in database or not
                                    if (dataSnapshot.exists()) {
                                        final Intent intent = new Intent(getApplicationContext(), NotifStory.class);

                                        intent.putExtra("post_key", post_key_opt);
                                        intent.putExtra("user_id", post_user_id);

                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        } else {
                            //any other type opens the poster's post, if ids are present
                            String user_id = notifData.getUser_id();

                            DatabaseReference user_posts_db = FirebaseDatabase.getInstance().getReference().child("User_Posts/" + user_id + "/");

                            final String post_key_opt = notifData.getPost_id();
                            final String post_user_id = notifData.getUser_id();
                            // Only this fallback branch checks that both ids are non-null before
                            // building the lookup.
                            if (post_key_opt != null && post_user_id != null) {
                                user_posts_db.child(post_key_opt).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        //first check if the post still exist in database or not
                                        if (dataSnapshot.exists()) {
                                            final Intent intent = new Intent(getApplicationContext(), NotifStory.class);

                                            intent.putExtra("post_key", post_key_opt);
                                            intent.putExtra("user_id", post_user_id);

                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        }

                    }
                });
            }
        };

        notifResult.setAdapter(firebaseRecyclerAdapter);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        Log.e("Here", "On Refereshing");
        // prev_page is the row count before this refresh, taken before mCurrentPage grows. On page
        // 1 it is 50 and the next query asks for the last 100. The rows are in ascending time
        // order, so the older rows that arrive go before the old ones, and the oldest row that was
        // already on screen is then at count - prev_page.
        final int prev_page = TOTAL_ITEMS_TO_LOAD * mCurrentPage;
        // The page number is raised before the rebuild, so do_more_notifications asks for 50 more
        // rows than before.
        mCurrentPage++;
        do_more_notifications();
        // The end-of-data decision uses whatever count holds 2000 ms after the new adapter is
        // attached, and only rows bound by then are counted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reports the end when the count did not change since the last check, or when
                // fewer than 50 rows exist at all. For example, with 37 notifications the first
                // refresh shows the toast and scrolls to position 10.
                if (prev_count == count || count < TOTAL_ITEMS_TO_LOAD) {
                    Log.e("here", "in if");
                    LinearLayoutManager layoutManager = ((LinearLayoutManager)notifResult.getLayoutManager());
                    layoutManager.scrollToPositionWithOffset(10, 0);
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(),"No More Notifications To Show", Toast.LENGTH_LONG).show();
                } else {
                    Log.e("here", "in else");
                    Log.e("count = ",prev_page+"");
                    // With a full second page, count 100 minus prev_page 50 scrolls to 50. If only
                    // 80 rows exist on page 2, it scrolls to 30.
                    notifResult.scrollToPosition(count - prev_page);
                }
                // Saved for the next refresh; equality then signals that no new rows loaded.
                prev_count = count;
            }
        }, 2000);
        // Stops the spinner right away, before the delayed check has run.
        swipyRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        // Back returns to MyMainActivity with CLEAR_TOP and NEW_TASK and closes this screen,
        // instead of just popping it.
        Intent goBack = new Intent(this, MyMainActivity.class);
        goBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        goBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(goBack);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar home item navigates the same way as the back button.
            Intent goBack = new Intent(this, MyMainActivity.class);
            goBack.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            goBack.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goBack);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the adapter for the current page size and then re-registers the live listener.
     * onRefresh must raise mCurrentPage first, or this query returns the same rows.
     */
    public void do_more_notifications() {

        // The old adapter's listeners are removed before the field is overwritten; afterwards it
        // can no longer be reached to clean up.
        firebaseRecyclerAdapter.cleanup();
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<NotifData, UsersViewHolder>(
                NotifData.class,
                R.layout.notif_row,
                UsersViewHolder.class,
                mDatabaseReference.orderByChild("time").limitToLast(TOTAL_ITEMS_TO_LOAD * mCurrentPage)) {

            @Override
            protected void populateViewHolder(final UsersViewHolder viewHolder, NotifData model, final int position) {

                //number of items loaded so far
                count = getItemCount();

                viewHolder.setDetails(model.getName(), model.getTime(), model.getThumb_image(), model.getText(), model.getType(), Notifications.this);

                // Uses the same routing as the doNotifs click handler. Changes to either copy must
                // be mirrored in the other.
                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent nc = new Intent(Notifications.this, StoriesActivity2.class);

                        int pos = notifResult.getChildLayoutPosition(v);
                        NotifData notifData = firebaseRecyclerAdapter.getItem(pos);

                        String post_key = notifData.getPost_id();
                        String type = notifData.getType();

                        if (type.equals("Following") || type.equals("Follow Request Sent") || type.equals("Follow Request Accepted") || type.equals("FBFriend")) {

                            final String user_id = notifData.getUser_id();
                            if (mCurrentUserId.equals(user_id)) {
                                Intent profileIntent = new Intent(getApplicationContext(), MyOwnProfile.class);
                                profileIntent.putExtra("user_id", user_id);
                                startActivity(profileIntent);
                            } else {
                                Intent profileIntent = new Intent(getApplicationContext(), ProfileActivity.class);
                                profileIntent.putExtra("user_id", user_id);
                                startActivity(profileIntent);
                            }
                        } else if (type.equals("Like") || type.equals("Comment")) {
                            final String current_user_id = FirebaseAuth.getInstance().getCurrentUser().getUid().toString();

                            DatabaseReference my_posts_db = FirebaseDatabase.getInstance().getReference().child("User_Posts/" + current_user_id + "/");

                            final String post_key_opt = notifData.getPost_id();
                            my_posts_db.child(post_key_opt).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    //first check if the post still exist in database or not
                                    if (dataSnapshot.exists()) {
                                        final Intent intent = new Intent(getApplicationContext(), NotifStory.class);

                                        intent.putExtra("post_key", post_key_opt);
                                        intent.putExtra("user_id", current_user_id);

                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        } else if (type.equals("FriendPost")) {
                            String user_id = notifData.getUser_id();

                            DatabaseReference user_posts_db = FirebaseDatabase.getInstance().getReference().child("User_Posts/" + user_id + "/");

                            final String post_key_opt = notifData.getPost_id();
                            final String post_user_id = notifData.getUser_id();
                            user_posts_db.child(post_key_opt).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    //first check if the post still exist in database or not
                                    if (dataSnapshot.exists()) {
                                        final Intent intent = new Intent(getApplicationContext(), NotifStory.class);

                                        intent.putExtra("post_key", post_key_opt);
                                        intent.putExtra("user_id", post_user_id);

                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        } else if (type.equals("TaggedPost") || type.equals("TaggedComment")) {
                            final String user_id = notifData.getUser_id();

                            DatabaseReference user_posts_db = FirebaseDatabase.getInstance().getReference().child("User_Posts/" + user_id + "/");

                            final String post_key_opt = notifData.getPost_id();
                            final String post_user_id = notifData.getUser_id();
                            user_posts_db.child(post_key_opt).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    //first check if the post still exist in database or not
                                    if (dataSnapshot.exists()) {
                                        final Intent intent = new Intent(getApplicationContext(), NotifStory.class);

                                        intent.putExtra("post_key", post_key_opt);
                                        intent.putExtra("user_id", post_user_id);

                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });
                        } else {
                            //any other type opens the poster's post, if ids are present
                            String user_id = notifData.getUser_id();

                            DatabaseReference user_posts_db = FirebaseDatabase.getInstance().getReference().child("User_Posts/" + user_id + "/");

                            final String post_key_opt = notifData.getPost_id();
                            final String post_user_id = notifData.getUser_id();
                            if (post_key_opt != null && post_user_id != null) {
                                user_posts_db.child(post_key_opt).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        //first check if the post still exist in database or not
                                        if (dataSnapshot.exists()) {
                                            final Intent intent = new Intent(getApplicationContext(), NotifStory.class);

                                            intent.putExtra("post_key", post_key_opt);
                                            intent.putExtra("user_id", post_user_id);

                                            startActivity(intent);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        }

                    }
                });
            }
        };

        // Swapping in the new adapter replaces the list contents; onRefresh's delayed task then
        // restores a scroll position.
        notifResult.setAdapter(firebaseRecyclerAdapter);

        // This listener replaces the previous refresh's and stays registered until the screen is
        // destroyed, so any change under this user's notifications refreshes whichever adapter is
        // current at that time.
        if (notifsListener != null) mDatabaseReference.removeEventListener(notifsListener);
        // Fires once right away with the current data and then on every change under notifs/<uid>.
        // It only asks the current adapter to redraw; it does not reload anything.
        notifsListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (firebaseRecyclerAdapter != null) {
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Starts a one-shot query and returns at once; the writes happen later in the listener
     * callback, not inside doInBackground.
     */
    public class SetReadAll extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("notifs")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid());

            // read is matched as the string "false", so entries holding a boolean false would not
            // be selected.
            Query unread = mDatabase.orderByChild("read").equalTo("false");
            unread.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        // Writes the string "true", keeping the string form that the query above
                        // matches against.
                        child.getRef().child("read").setValue("true");

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // Returns before the query has answered, so nothing waits on the writes finishing.
            return null;
        }
    }
}
