/*
 * Shows the posts listed under User_Posts/<visited user id> as a two-column staggered grid.
 * onCreateView builds the database references and the grid. onStart creates the Firebase adapter,
 * which lists the newest entry first and fetches each poster's thumbnail from Users. onStart also
 * adds a value listener that refreshes the list; onStop cleans up the adapter and removes that
 * listener, so each start is paired with one stop. Tapping a card opens StoriesActivity3 at the
 * matching feed position, and tapping a poster's picture opens a profile screen.
 */
package in.app.symphony.symphonychat.ProfileFeature;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.app.symphony.symphonychat.HomeScreen.Posts;
import in.app.symphony.symphonychat.R;
import in.app.symphony.symphonychat.StoriesFeature.StoriesActivity3;

import java.util.Date;

/**
 * Must be attached to an activity before onStart runs, because the adapter and click handlers use
 * getContext() and startActivity().
 */
public class ProfileFragmentSomeoneElse extends Fragment {
    /**
     * View-type ids handed out by getItemViewType in a repeating cycle of four; onCreateViewHolder
     * uses them to pick how much to shrink a card's height.
     */
    private static final int TYPE_1 = 0;
    private static final int TYPE_2 = 1;
    private static final int TYPE_3 = 2;
    private static final int TYPE_4 = 3;

    private View mMainView;

    private RecyclerView mPostsList;

    /**
     * Only mMyPostsDatabase feeds the grid; the other three are created and, for posts and Likes,
     * kept synced.
     */
    private DatabaseReference mDatabaseLike, mPostsDatabase, mDatabaseComments, mMyPostsDatabase;

    DatabaseReference mRootRef;


    //variables for like and comment operation
    private boolean mProcessLike = false;

    private boolean mProcessComment = false;

    private FirebaseAuth mAuth;

    /**
     * Uid of the signed-in user; an avatar click compares a poster's uid with it to choose between
     * MyOwnProfile and ProfileActivity.
     */
    private String mCurrent_user_id;
    private DatabaseReference mUsersDatabase;


        /**
         * Set by the constructor and reset from the arguments in onCreateView; it forms the
         * "User_Posts/<id>" address passed to the next screens.
         */
        String visited_user_id;
        String mCurrentUserImage;
        String mCurrentUserThumbImage;
        String mCurrentUserStatus;
        String mCurrentUserName;
        String mCurrentUserComments;

    Button btn_cancel;
    BottomSheetDialog dialog;

    Activity activity;
    private FirebaseRecyclerAdapter postsRecyclerViewAdapter;
    /**
     * Kept so that onStop can remove the same listener that onStart added.
     */
    private ValueEventListener mPostsListener;
    public ProfileFragmentSomeoneElse(){}

    /**
     * visited_user_id names the User_Posts child the list reads; it is kept in the arguments too,
     * which Android restores when it rebuilds the fragment through the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public  ProfileFragmentSomeoneElse(String visited_user_id){
        this.visited_user_id = visited_user_id;
        Bundle args = new Bundle();
        args.putString("visited_user_id", visited_user_id);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mMainView = inflater.inflate(R.layout.activity_home_fragment, container, false);

        Log.d("I was called","onCreateView");

            mPostsList = mMainView.findViewById(R.id.posts_recycler_view);
            mRootRef = FirebaseDatabase.getInstance().getReference();

            mAuth = FirebaseAuth.getInstance();

            // getCurrentUser() returns null when no one is signed in, so this screen needs a
            // signed-in user.
            mCurrent_user_id = mAuth.getCurrentUser().getUid();
            // Read from the arguments, because after a rebuild the field is empty until this line
            // runs.
            visited_user_id = getArguments().getString("visited_user_id");

            mPostsDatabase = FirebaseDatabase.getInstance().getReference().child("posts");
            mDatabaseLike = FirebaseDatabase.getInstance().getReference().child("Likes");
            mDatabaseComments = FirebaseDatabase.getInstance().getReference().child("Comments");
            // The adapter's query and the refresh listener both read this node, so it must be set
            // before onStart.
            mMyPostsDatabase = FirebaseDatabase.getInstance().getReference().child("User_Posts").child(visited_user_id);

            // keepSynced keeps a local copy of these nodes up to date even while no listener is
            // attached.
            mMyPostsDatabase.keepSynced(true);
            mPostsDatabase.keepSynced(true);
            mDatabaseLike.keepSynced(true);

            mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("Users");

            mPostsDatabase.keepSynced(true);

            mPostsList.setHasFixedSize(true);
            // Two vertical columns; cards are placed in whichever column is shorter, so the
            // heights set below make the grid uneven.
            final StaggeredGridLayoutManager staggeredGridLayoutManager =  new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        mPostsList.setLayoutManager(staggeredGridLayoutManager);


            // 16 pixels of side spacing per card; see SpacesItemDecoration for how top and bottom
            // are derived.
            SpacesItemDecoration decoration = new SpacesItemDecoration(16);
            mPostsList.addItemDecoration(decoration);

        return mMainView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("I was called","onStart");

        // Each Posts entry under the visited user's node becomes one card. Each holder is built by
        // the overridden onCreateViewHolder below, not by the layout named here.
        postsRecyclerViewAdapter = new FirebaseRecyclerAdapter<Posts, PostsViewHolder>(Posts.class, R.layout.symcard5, PostsViewHolder.class, mMyPostsDatabase) {
            @Override
            protected void populateViewHolder(final PostsViewHolder postsViewHolder, Posts model, int position) {

                final String post_key = model.getPost_key();
                final String artist_name = model.getArtist_name();
                final String track_name = model.getTrack_name();
                final String username = model.getUsername();
                final String user_id = model.getUid();
                final Long time = model.getTime();
                final String gaana_path = model.getGaana();
                final String saavn_path = model.getSaavn();
                final String wynk_path = model.getWynk();
                final String description = model.getDescription();
                final String track_image = model.getTrack_image();
                final String frag_style = model.getFrag_style();
                final String album_name = model.getAlbum_name();

                new Date(time);

                // A one-time read for each bind, so a changed thumbnail shows up only the next
                // time the card is bound.
                mRootRef.child("Users").child(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // When the user has no thumb_image, nothing is loaded into the avatar
                        // view.
                        if (dataSnapshot.child("thumb_image").exists()) {
                            String user_dp_url = dataSnapshot.child("thumb_image").getValue().toString();
                            postsViewHolder.setUserImage(user_dp_url, postsViewHolder.mView.getContext());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // Loads the track artwork without waiting for the user lookup above.
                postsViewHolder.setTrackImage(model.getTrack_image(), getContext());


                postsViewHolder.user_dp_ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A user tapping their own avatar goes to their own profile screen, which
                        // takes no extras.
                        if (user_id.equals(mCurrent_user_id)){
                            Intent intent = new Intent(getContext(), MyOwnProfile.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getContext(), ProfileActivity.class);
                            intent.putExtra("user_id",user_id);
                            // Tells ProfileActivity which list the post came from.
                            intent.putExtra("address",  "User_Posts/" + visited_user_id);
                            startActivity(intent);
                        }
                    }
                });



            }
            @Override
            public PostsViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                Log.d("I was called","onCreateViewHolder");
                final View itemView =  LayoutInflater.from(getContext()).inflate(R.layout.symcard7,parent ,false);


                // Height can only be read after measuring. This listener runs just before the
                // first draw, then shrinks the card by a ratio chosen by its view type.
                itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        final int viewMeasuredHeight = itemView.getHeight();
                        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

                        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                            StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;

                            // With a measured height of 400: TYPE_1 keeps 400, TYPE_2 gives 300,
                            // TYPE_3 gives 360 and TYPE_4 gives 320. Integer division rounds down.
                            switch (viewType) {
                                case TYPE_1:
                                    staggeredGridLayoutParams.setFullSpan(false);
                                    staggeredGridLayoutParams.height =  viewMeasuredHeight * 1 / 1;
                                    break;
                                case TYPE_2:
                                    staggeredGridLayoutParams.setFullSpan(false);
                                    staggeredGridLayoutParams.height =  viewMeasuredHeight * 3 / 4;
                                    break;
                                case TYPE_3:
                                    staggeredGridLayoutParams.setFullSpan(false);
                                    staggeredGridLayoutParams.height =  viewMeasuredHeight * 9 / 10;
                                    break;
                                case TYPE_4:
                                    staggeredGridLayoutParams.setFullSpan(false);
                                    staggeredGridLayoutParams.height =  viewMeasuredHeight * 4 / 5;
                                    break;
                            }
                            // invalidateSpanAssignments makes the layout manager place the items
                            // in the columns again using the new heights.
                            itemView.setLayoutParams(staggeredGridLayoutParams);
                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();

                        }

                        // Removing the listener makes the resize run once per created view;
                        // returning true lets this draw go ahead.
                        itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }});
                final PostsViewHolder postsViewHolder = new PostsViewHolder(itemView);
                // One click listener is added when the view is created; the adapter position is
                // looked up on each click, so it stays correct when the view is recycled.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), StoriesActivity3.class);
                        int itemPosition = mPostsList.getChildLayoutPosition(v);
                        // Turns the reversed grid position back into the order stored in the
                        // database: with 10 items, a tap on grid position 0 gives feed_pos 9.
                        int feed_pos = getItemCount() - itemPosition -1;
                        intent.putExtra("address", "User_Posts/" + visited_user_id);
                        intent.putExtra("feed_pos",feed_pos);
                        startActivity(intent);
                    }
                });

                return postsViewHolder;
            }

            @Override
            public int getItemViewType(int position) {
                // The types cycle as position 0→TYPE_1, 1→TYPE_2, 2→TYPE_3, 3→TYPE_4, then
                // 4→TYPE_1 again, so neighbouring cards get different heights.
                switch (position % 4) {
                    case 0:
                        return TYPE_1;
                    case 1:
                        return TYPE_2;
                    case 2:
                        return TYPE_3;
                    case 3:
                        return TYPE_4;

                }
                // Reached only if position is negative, because then % gives a negative remainder.
                return TYPE_1;
            }

            //Shows the items in reverse order
            @Override
            public Posts getItem(int position) {
                // Puts the last stored entry first: with 10 items, position 0 reads index 9 and
                // position 9 reads index 0.
                return super.getItem(getItemCount() -1 -position);
            }
        };
        mPostsList.setAdapter(postsRecyclerViewAdapter);
        // Calls notifyDataSetChanged whenever anything under the visited user's node changes; the
        // null check guards against a callback arriving when no adapter exists.
        mPostsListener = mMyPostsDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(postsRecyclerViewAdapter != null) {
                    postsRecyclerViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
        // cleanup detaches the adapter's own database listener; without these two calls every
        // onStart would add one more listener.
        postsRecyclerViewAdapter.cleanup();
        mMyPostsDatabase.removeEventListener(mPostsListener);
    }
    public interface RecyclerViewClickListener {
        public void recyclerViewListClicked(View v, int position);

    }



    /**
     * Holds one card's views. It is static, so it uses the contexts passed into its setters and
     * not the fragment.
     */
    static public class PostsViewHolder extends RecyclerView.ViewHolder{
        View mView;

        DatabaseReference mDatabaseLike;

        FirebaseAuth mAuth;

        CircleImageView user_dp_ib;

        public PostsViewHolder(final View itemView) {
            super(itemView);
            mView = itemView;
            user_dp_ib = mView.findViewById(R.id.symcard2_user_dp);
            // The holder never reads this reference in the code here; keepSynced keeps the Likes
            // node synced locally.
            mDatabaseLike = FirebaseDatabase.getInstance().getReference().child("Likes");
            mAuth = FirebaseAuth.getInstance();
            mDatabaseLike.keepSynced(true);





        }

        public void setTrackImage(String track_image_url, Context applicationContext) {
            if (track_image_url != null){
                ImageView frag_image = mView.findViewById(R.id.symcard4_post_image);
                // Replaces every "200" in the URL, so a path such as ".../200x200.jpg" becomes
                // ".../300x300.jpg".
                String track_icon_fullres =  track_image_url.replaceAll("200","300");
                Picasso.with(applicationContext).load(track_icon_fullres).into(frag_image);
            }
        }

        public void setUserImage(String user_dp_url, Context applicationContext) {
            CircleImageView circleImageView = mView.findViewById(R.id.symcard2_user_dp);
            Picasso.with(applicationContext).load(user_dp_url).into(circleImageView);
        }




    }

    /**
     * Spaces the cards with the same gap on the left and right, a smaller gap below, and a top gap
     * only above the first item.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int mSpace;
        public SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
                outRect.left = mSpace;
                outRect.right = mSpace;
                // With mSpace 16, the bottom gap is 8, so two stacked cards are 8 pixels apart.
                outRect.bottom = mSpace - 8;

            // Add top margin only for the first item to avoid double space between items
            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace;
            }
        }
    }

    public static final int REQUEST_CODE = 65535;

    /**
     * Before Android M, overlay drawing needs no runtime grant, so nothing is asked; after that,
     * the system settings page opens only when the permission is missing.
     */
    public void checkDrawOverlayPermission() {
        /** check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getContext().getPackageName()));
                Log.d("RLBNN", "requested");
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not used; the permission is checked again, because the settings
        // screen returns no grant result.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) {
                    /**
                     * permission was granted
                     */
                    Log.d("RLBNN", "granted");

                }
            }
        }
    }
    public interface PostItemListener {

        void onPreviewClicked(Posts post);
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}
