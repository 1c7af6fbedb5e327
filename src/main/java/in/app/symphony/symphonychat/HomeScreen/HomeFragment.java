/*
 * Shows the signed-in user's feed from UserFeed/<uid> as a two-column staggered grid of cards in
 * reverse key order, and grows it page by page on swipe refresh. onCreateView sets up the views
 * and calls Fetching_posts, which builds a FirebaseRecyclerAdapter over the last 100*mCurrentPage
 * children, plus a value listener that forces full rebinds. Each refresh increments mCurrentPage,
 * and Fetching_more_posts releases the current adapter and listener before building the same pair
 * over the larger window. A delayed check then reads the count field, written during binding, to
 * either scroll or report the end. Card avatars come from Users/<uid>; tapping the avatar opens a
 * profile, and tapping the card opens StoriesActivity2.
 */
package in.app.symphony.symphonychat.HomeScreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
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

import in.app.symphony.symphonychat.ProfileFeature.MyOwnProfile;
import in.app.symphony.symphonychat.ProfileFeature.ProfileActivity;
import in.app.symphony.symphonychat.R;
import in.app.symphony.symphonychat.StoriesFeature.StoriesActivity2;

/**
 * The refresh callback drives paging. The View.OnClickListener implementation has an empty
 * onClick, so clicks are handled by listeners set on each card instead.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        SwipyRefreshLayout.OnRefreshListener{
    //for draw appearance
    public static final int REQUEST_CODE = 65535;
    /**
     * The grid that shows the feed. Each call to Fetching_posts or Fetching_more_posts gives it a
     * new adapter and a new layout manager.
     */
    private RecyclerView mPostsList;

    /**
     * The query behind the current adapter. It must stay the exact object the value listener was
     * added to, because removeEventListener is called on it before it is replaced and in
     * onDestroyView.
     */
    private Query mPostsDatabase;
    /**
     * The most recently built adapter. cleanup() is called on it before a replacement is built and
     * when the view is destroyed.
     */
    private FirebaseRecyclerAdapter mPostsAdapter;
    /**
     * The value listener returned when it was registered on mPostsDatabase, kept so that same
     * listener can be removed later.
     */
    private ValueEventListener mPostsListener;
    /**
     * Selects children under notifs/<uid> whose read value sorts exactly at the string "false",
     * because startAt and endAt are the same value.
     */
    private Query mNotifCount;

    private FirebaseAuth mAuth;
    private String mCurrent_user_id;
    SwipyRefreshLayout swipyRefreshLayout;
    private View mMainView;
    /**
     * Written by populateViewHolder as the adapter's item count on every bind, and read by the
     * delayed check in onRefresh.
     */
    private  int count ;
    /**
     * The count seen at the previous refresh check. It starts at 0, so the first refresh with at
     * least 100 bound items counts as having grown.
     */
    private  int prev_count;
    /**
     * Root reference used for the per-card Users/<uid> lookups. It is set in onCreateView before
     * any binding can run.
     */
    DatabaseReference mRootRef;
    /**
     * Page size. The query window is this times mCurrentPage, so page 3 asks for the last 300
     * children.
     */
    private static final int TOTAL_ITEMS_TO_LOAD = 100;
    /**
     * Starts at 1 and only ever increases (in onRefresh). Because it is an instance field, a view
     * rebuilt by onCreateView reopens with the enlarged window.
     */
    private int mCurrentPage = 1;
    Activity activity;
    /**
     * The four view types that getItemViewType cycles through by position. Each type gives its
     * card a different height fraction in onCreateViewHolder.
     */
    private static final int TYPE_1 = 0;
    private static final int TYPE_2 = 1;
    private static final int TYPE_3 = 2;
    private static final int TYPE_4 = 3;

    private String last_key;




    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public HomeFragment() {
    }

    /**
     * The order matters: mRootRef, mPostsList and mCurrent_user_id must all be set before
     * Fetching_posts runs, because the adapter and its bindings read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mMainView = inflater.inflate(R.layout.activity_home_fragment, container, false);
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().show();
        mRootRef = FirebaseDatabase.getInstance().getReference();
        swipyRefreshLayout = mMainView.findViewById(R.id.swipyrefreshlayout);
        swipyRefreshLayout.setOnRefreshListener(this);
        Log.d("I was called", "onCreateView");
        setHasOptionsMenu(true);
        mPostsList = mMainView.findViewById(R.id.posts_recycler_view);
        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user. If getCurrentUser() returns null, getUid() throws and the
        // view is never created.
        mCurrent_user_id = mAuth.getCurrentUser().getUid();
        mNotifCount = FirebaseDatabase.getInstance()
                .getReference().child("notifs")
                .child(mCurrent_user_id)
                .orderByChild("read")
                .startAt("false")
                .endAt("false");

        mPostsList.setHasFixedSize(true);
        // Gives 16 px at the sides and the first card's top, and 8 px below every card (see
        // SpacesItemDecoration).
        SpacesItemDecoration decoration = new SpacesItemDecoration(16);
        mPostsList.addItemDecoration(decoration);

        Log.d("Hello", "HomeFragment            onStart");
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().show();
        Log.d("I was called", "onStart");

        Log.d("Hello", "HomeFragment            onCreateView");
        // Builds the first page: the last 100 children when mCurrentPage is 1.
        Fetching_posts();

        return mMainView;
    }

    /**
     * Shows the action bar again on every resume, in case another screen hid it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d("Hello", "HomeFragment            onResume");
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stops both Firebase listeners so no callback tries to update the destroyed view. Both fields
     * are non-null here because onCreateView always calls Fetching_posts first.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPostsAdapter.cleanup();
        mPostsDatabase.removeEventListener(mPostsListener);
    }

    /**
     * The direction is ignored, so a swipe at either end loads the next page. For example, on page
     * 1, prev_page becomes 100, mCurrentPage becomes 2, and the grid is rebuilt over the last 200
     * children.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        Log.e("Here","On Refereshing");
        // Computed before the increment, so it equals the old window size. With reversed ordering,
        // that position is the first of the newly added, older items.
        final int prev_page = TOTAL_ITEMS_TO_LOAD*mCurrentPage;
        mCurrentPage++;
        Fetching_more_posts();

        // The Handler is created on the UI thread's looper, so the check runs on the UI thread. It
        // waits 500 ms so that bindings in the new adapter can update count first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left during the delay.
                if (getContext() == null) return;

                Log.d("countabc","count    "+count);
                Log.d("countabc","prev_count    "+prev_count);
                // Example with 150 feed items: on the first refresh count goes from 0 to 150,
                // which is at least 100, so the grid scrolls to position 100. On the next refresh
                // count is still 150, so the else branch shows the toast. With 40 items, the first
                // refresh already goes to the else branch.
                if (count!=prev_count && count>=TOTAL_ITEMS_TO_LOAD) {
                    Log.e("here","in else");
                    // Position prev_page is the first card that the larger window added.
                    mPostsList.scrollToPosition(prev_page);
                }  else{
                    Log.e("here","in if");
                    // Scrolls to the last card that was bound when the check ran.
                    mPostsList.scrollToPosition(count-1);
                    Toast.makeText(getContext(), "No More Posts To Show", Toast.LENGTH_LONG).show();
                }
                prev_count = count;
            }
        }, 500);
        // Runs immediately, not inside the delayed task, so the spinner stops as soon as the
        // rebuild starts.
        swipyRefreshLayout.setRefreshing(false);
    }

    // seek permission to draw appearance on screen
    public void checkDrawOverlayPermission() {
        /* check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // canDrawOverlays exists only from API 23 (M), hence the version guard. Below M the
            // method does nothing.
            if (!Settings.canDrawOverlays(getContext())) {
                /* if not construct intent to request permission */
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getContext().getPackageName()));
                /* request permission via start activity for result */
                Log.d("RLBNN","requested");
                // The result comes back to this fragment's onActivityResult under REQUEST_CODE.
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    /**
     * resultCode is ignored. The permission is queried again instead, and the outcome is only
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) {
                    Log.d("RLBNN","granted");
                }
            }
        }
    }






    /**
     * Holds the card view and its avatar view. The avatar's tag records the uid last bound, so
     * late avatar loads can tell whether the holder has since been rebound.
     */
    public static class PostsViewHolder extends RecyclerView.ViewHolder {
        View mView;
        CircleImageView user_dp_ib;
        ImageButton mLyricsButton;
        /**
         * Reference to the Likes node. Each new holder calls keepSynced(true) on the same path,
         * which keeps that node cached and in sync locally even when nothing listens to it.
         */
        DatabaseReference mDatabaseLike;
        FirebaseAuth mAuth;

        public PostsViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            user_dp_ib = mView.findViewById(R.id.symcard2_user_dp);
            mDatabaseLike = FirebaseDatabase.getInstance().getReference().child("Likes");
            mAuth = FirebaseAuth.getInstance();
            mDatabaseLike.keepSynced(true);


        }


        /**
         * Shows only the first space-separated word. For example, "Ann Lee" shows "Ann", and "
         * Ann" (leading space) shows an empty name. A null name throws.
         */
        public void setUserName(String name) {
            TextView userNameView = mView.findViewById(R.id.symcard5_user_name);
            String split_name = name.split(" ")[0];
            userNameView.setText(split_name);
        }


        /**
         * A null URL leaves the ImageView untouched, so a recycled card keeps the previous post's
         * image.
         */
        public void setTrackImage(String image, Context ctx) {
            if (image!=null) {
                // Only the size segment changes. For example, ".../200x200.jpg" loads as
                // ".../300x300.jpg".
                ImageView post_image = mView.findViewById(R.id.symcard4_post_image);      //Load Post Image

                // replace 200 by 300 in the image url
                image = image.replace("200x200", "300x300");
                // replace changes every "200x200" in the URL, not just the size segment, before
                // Picasso loads it into the card.
                Picasso.with(ctx).load(image).into(post_image);
            }
        }

        /**
         * Shows the bundled avatar drawable while the image loads.
         */
        public void setUserImage(String user_dp, Context ctx) {


            CircleImageView user_dp_profile = mView.findViewById(R.id.symcard2_user_dp);

            //picasso for loading images
            Picasso.with(ctx).load(user_dp)
                    .placeholder(R.drawable.avatar).into(user_dp_profile);

        }



    }
    public interface RecyclerViewClickListener {
        void recyclerViewListClicked(View v, int position);
    }
    //To handle click events
    @Override
    public void onClick(View view) {


    }

    /**
     * Each card gets mSpace on its left and right, so two adjacent columns end up 2*mSpace apart.
     * Every card gets mSpace-8 below it, and only adapter position 0 gets a top gap.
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
            // With mSpace 16 this is 8. A value of mSpace below 8 would give a negative offset,
            // which makes cards overlap.
            outRect.bottom = mSpace-8;

            // Add top margin only for the first item to avoid double space between items
            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace;
            }
        }
    }

    /**
     * Uses the adapter's own query listener plus the separate value listener below. Both are
     * stored in fields so that Fetching_more_posts and onDestroyView can release them.
     */
    public void Fetching_posts() {

        // limitToLast takes the last N children in key order. Here N is 100*mCurrentPage.
        mPostsDatabase = FirebaseDatabase.getInstance().getReference().child("UserFeed").child(mCurrent_user_id).limitToLast(TOTAL_ITEMS_TO_LOAD*mCurrentPage);
        // Keeps this window cached and in sync locally even while the adapter is not listening.
        mPostsDatabase.keepSynced(true);
        final FirebaseRecyclerAdapter postsRecyclerViewAdapter = new FirebaseRecyclerAdapter<Posts, PostsViewHolder>(Posts.class, R.layout.symcard5, PostsViewHolder.class, mPostsDatabase) {

            // position is the display position. getItem below reverses it, so posts is the item
            // counted from the end of the window.
            protected void populateViewHolder(final PostsViewHolder postsViewHolder, final Posts posts, final int position) {

                final String key = getRef(position).getKey();
                // Updated on every bind, so count follows the adapter's size as cards scroll into
                // view.
                count = getItemCount();

                DatabaseReference mDatabaseLike = FirebaseDatabase.getInstance().getReference().child("Likes").child(key);
                final String artist_name = posts.getArtist_name();
                final String track_name = posts.getTrack_name();
                final String username = posts.getUsername();
                final String user_id = posts.getUid();
                // The avatar comes from Users/<uid>/thumb_image. When that child is absent, the
                // holder keeps whatever image it already showed. A holder rebound to another
                // user's post before the answer arrives is skipped.
                postsViewHolder.user_dp_ib.setTag(user_id);
                mRootRef.child("Users").child(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Both checks are needed: thumb_image may be missing, and the holder may
                        // have been rebound to another user while the read was in flight.
                        if(dataSnapshot.child("thumb_image").exists() && user_id.equals(postsViewHolder.user_dp_ib.getTag())){
                            // toString() accepts any stored value type as the URL.
                            String userimage = dataSnapshot.child("thumb_image").getValue().toString();
                            postsViewHolder.setUserImage(userimage,getContext());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                String time = posts.getTime()+"";
                final String gaana = posts.getGaana();
                final String saavn = posts.getSaavn();
                final String wynk = posts.getWynk();
                final String desc = posts.getDescription();
                final String track_image = posts.getTrack_image();
                final String fragment_style = posts.getFrag_style();

                // Set the post data into the card view
                postsViewHolder.setUserName(username);
                // Holders are reused, so a post without a track image keeps the earlier image (see
                // setTrackImage).
                postsViewHolder.setTrackImage(posts.getTrack_image(),getContext());

                // A fresh listener is set on each bind, so the click always uses the uid of the
                // post currently shown.
                postsViewHolder.user_dp_ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The signed-in user goes to their own profile screen. Anyone else goes to
                        // ProfileActivity with the uid passed as user_id.
                        if(user_id.equals(mCurrent_user_id)){
                            Intent profileIntent = new Intent(getContext(),MyOwnProfile.class);
                            startActivity(profileIntent);
                        }else {


                            Intent profileIntent = new Intent(getContext(), ProfileActivity.class);
                            profileIntent.putExtra("user_id", user_id);
                            startActivity(profileIntent);
                        }
                    }
                });

            }

            @Override
            public PostsViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                Log.d("I was called", "onCreateViewHolder");
                final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.symcard5, parent, false);

                // Height can only be read after the first layout, so the resize waits for the
                // first pre-draw.
                itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewGroup.LayoutParams params = itemView.getLayoutParams();
                        // The params are StaggeredGridLayoutManager.LayoutParams only once the
                        // card sits under that manager. Otherwise the resize is skipped.
                        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
                            switch (viewType) {
                                case TYPE_1:
                                    layoutParams.setFullSpan(false);
                                    // Keeps the measured height but fixes it as an explicit value.
                                    // For a measured height of 400 px, TYPE_2 gives 400*3/4 = 300,
                                    // TYPE_3 gives 360, and TYPE_4 gives 320.
                                    layoutParams.height = itemView.getHeight() * 1/1 ;
                                    break;
                                case TYPE_2:
                                    layoutParams.setFullSpan(false);
                                    // Multiplying before dividing keeps integer precision: 401*3/4
                                    // = 1203/4 = 300.
                                    layoutParams.height = itemView.getHeight() * 3/4;
                                    break;
                                case TYPE_3:
                                    layoutParams.setFullSpan(false);
                                    layoutParams.height = itemView.getHeight() * 9/10;
                                    break;
                                case TYPE_4:
                                    layoutParams.setFullSpan(false);
                                    layoutParams.height = itemView.getHeight() * 4/5 ;
                                default:
                                    break;
                            }
                            // The new height changes the column balance, so the span assignments
                            // are invalidated and the cards are redistributed.
                            itemView.setLayoutParams(layoutParams);
                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();
                        }
                        // Removed so the resize happens once per created view. Without this, each
                        // frame would shrink the card again from its already reduced height.
                        itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
                final PostsViewHolder viewHolder = new PostsViewHolder(itemView);
                // The listener is set once per created view, so the position is looked up at click
                // time rather than captured at bind time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent storiesIntent = new Intent(getContext(), StoriesActivity2.class);
                        int position = mPostsList.getChildLayoutPosition(v);

                        // Converts the display position back into an ascending index within the
                        // window. For example, with 100 items, tapping position 0 sends feed_pos
                        // 99.
                        storiesIntent.putExtra("feed_pos", getItemCount() - position-1);
                        storiesIntent.putExtra("address", "UserFeed/" + mCurrent_user_id);
                        // Tells the stories screen how many children the current window asks for,
                        // which is not necessarily how many exist.
                        storiesIntent.putExtra("no_of_items",TOTAL_ITEMS_TO_LOAD*mCurrentPage);
                        startActivity(storiesIntent);
                    }
                });
                return viewHolder;

            }

            // Cycles the four types by position, so position 5 gives 5%4 = 1, which is TYPE_2. The
            // default case cannot be reached for non-negative positions.
            @Override
            public int getItemViewType(int position) {
                switch(position%4){
                    case 0:
                        return TYPE_1;
                    case 1:
                        return TYPE_2;
                    case 2:
                        return TYPE_3;
                    case 3:
                        return TYPE_4;
                    default:
                        return TYPE_1;
                }

            }

            @Override
            public Posts getItem(int position) {
                // Reverses the order, so display position 0 reads the last child in key order. For
                // example, with 3 items, position 0 maps to index 2.
                return super.getItem(getItemCount() - 1 - position);
            }
        };


        // Two vertical columns. A new manager is created on every build, so the scroll state
        // starts from the top.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mPostsList.setLayoutManager(staggeredGridLayoutManager);

        mPostsList.setAdapter(postsRecyclerViewAdapter);
        // Forces an initial full bind of whatever data the adapter already holds.
        postsRecyclerViewAdapter.notifyDataSetChanged();
        mPostsAdapter = postsRecyclerViewAdapter;

        // Any change anywhere inside the window triggers a full rebind, in addition to the
        // adapter's own item-level updates.
        mPostsListener = mPostsDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (postsRecyclerViewAdapter != null) {
                    postsRecyclerViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * Same adapter as Fetching_posts, rebuilt against the enlarged window. It replaces both the
     * adapter and the layout manager, so the scroll position is lost until onRefresh restores it.
     * The replaced adapter and its value listener stop listening first.
     */
    public void Fetching_more_posts() {
        // Must run before the fields are reassigned. Once mPostsDatabase and mPostsListener point
        // to the new pair, the old listeners can no longer be reached to remove them.
        mPostsAdapter.cleanup();
        mPostsDatabase.removeEventListener(mPostsListener);

        // mCurrentPage was already incremented by onRefresh, so on page 2 this asks for the last
        // 200 children.
        mPostsDatabase = FirebaseDatabase.getInstance().getReference().child("UserFeed").child(mCurrent_user_id).limitToLast(TOTAL_ITEMS_TO_LOAD*mCurrentPage);
        mPostsDatabase.keepSynced(true);
        final FirebaseRecyclerAdapter postsRecyclerViewAdapter = new FirebaseRecyclerAdapter<Posts, PostsViewHolder>(Posts.class, R.layout.symcard5, PostsViewHolder.class, mPostsDatabase) {

            // Same binding as in Fetching_posts. Positions are again display positions, reversed
            // by getItem.
            protected void populateViewHolder(final PostsViewHolder postsViewHolder, final Posts posts, final int position) {

                final String key = getRef(position).getKey();


                DatabaseReference mDatabaseLike = FirebaseDatabase.getInstance().getReference().child("Likes").child(key);
                final String artist_name = posts.getArtist_name();
                // Feeds the delayed check in onRefresh. The new adapter starts binding from
                // position 0, so count reflects the larger window once any card binds.
                count = getItemCount();
                final String track_name = posts.getTrack_name();
                final String username = posts.getUsername();
                final String user_id = posts.getUid();
                // The tag has to be set before the asynchronous read starts, so its callback can
                // compare against it.
                postsViewHolder.user_dp_ib.setTag(user_id);
                mRootRef.child("Users").child(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Skips the image when thumb_image is missing or the holder now shows a
                        // different user.
                        if(dataSnapshot.child("thumb_image").exists() && user_id.equals(postsViewHolder.user_dp_ib.getTag())){
                            String userimage = dataSnapshot.child("thumb_image").getValue().toString();
                            postsViewHolder.setUserImage(userimage,getContext());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                String time = posts.getTime()+"";
                final String gaana = posts.getGaana();
                final String saavn = posts.getSaavn();
                final String wynk = posts.getWynk();
                final String desc = posts.getDescription();
                final String track_image = posts.getTrack_image();
                final String fragment_style = posts.getFrag_style();

                // Set the post data into the card view
                postsViewHolder.setUserName(username);
                // A null track image leaves the previous image on a reused card.
                postsViewHolder.setTrackImage(posts.getTrack_image(),getContext());

                postsViewHolder.user_dp_ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Own uid opens MyOwnProfile. Any other uid opens ProfileActivity with
                        // user_id.
                        if(user_id.equals(mCurrent_user_id)){
                            Intent profileIntent = new Intent(getContext(),MyOwnProfile.class);
                            startActivity(profileIntent);
                        }else {


                            Intent profileIntent = new Intent(getContext(), ProfileActivity.class);
                            profileIntent.putExtra("user_id", user_id);
                            startActivity(profileIntent);
                        }
                    }
                });

            }

            @Override
            public PostsViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                Log.d("I was called", "onCreateViewHolder");
                final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.symcard5, parent, false);

                // Waits until the card has a measured height before scaling it.
                itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewGroup.LayoutParams params = itemView.getLayoutParams();
                        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
                            switch (viewType) {
                                case TYPE_1:
                                    layoutParams.setFullSpan(false);
                                    layoutParams.height = itemView.getHeight() * 1/1 ;
                                    break;
                                case TYPE_2:
                                    layoutParams.setFullSpan(false);
                                    layoutParams.height = itemView.getHeight() * 3/4;
                                    break;
                                case TYPE_3:
                                    layoutParams.setFullSpan(false);
                                    layoutParams.height = itemView.getHeight() * 9/10;
                                    break;
                                case TYPE_4:
                                    layoutParams.setFullSpan(false);
                                    // For a 400 px card, 400*4/5 gives 320.
                                    layoutParams.height = itemView.getHeight() * 4/5 ;
                                default:
                                    break;
                            }
                            itemView.setLayoutParams(layoutParams);
                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();
                        }
                        // One-shot listener, so later frames do not shrink the card again.
                        itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
                final PostsViewHolder viewHolder = new PostsViewHolder(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent storiesIntent = new Intent(getContext(), StoriesActivity2.class);
                        int position = mPostsList.getChildLayoutPosition(v);

                        // Maps the display position back to an ascending index. With 200 items,
                        // position 10 sends 189.
                        storiesIntent.putExtra("feed_pos", getItemCount() - position-1);
                        storiesIntent.putExtra("address", "UserFeed/" + mCurrent_user_id);
                        // Reads mCurrentPage at click time, so it sends the enlarged window size.
                        storiesIntent.putExtra("no_of_items",TOTAL_ITEMS_TO_LOAD*mCurrentPage);
                        startActivity(storiesIntent);
                    }
                });
                return viewHolder;

            }

            @Override
            public int getItemViewType(int position) {
                // position%4 picks the type. Positions 4, 8 and 12 all give TYPE_1.
                switch(position%4){
                    case 0:
                        return TYPE_1;
                    case 1:
                        return TYPE_2;
                    case 2:
                        return TYPE_3;
                    case 3:
                        return TYPE_4;
                    default:
                        return TYPE_1;
                }

            }

            @Override
            public Posts getItem(int position) {
                // Reverses the window so the last child in key order shows first.
                return super.getItem(getItemCount() - 1 - position);
            }
        };


        // The new manager drops the old scroll offset. onRefresh's delayed task scrolls the grid
        // back afterwards.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mPostsList.setLayoutManager(staggeredGridLayoutManager);

        mPostsList.setAdapter(postsRecyclerViewAdapter);
        // Rebinds any data already cached for the enlarged query.
        postsRecyclerViewAdapter.notifyDataSetChanged();
        mPostsAdapter = postsRecyclerViewAdapter;

        // Kept in mPostsListener so the next refresh or onDestroyView can remove it from this
        // query.
        mPostsListener = mPostsDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (postsRecyclerViewAdapter != null) {
                    postsRecyclerViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

}
