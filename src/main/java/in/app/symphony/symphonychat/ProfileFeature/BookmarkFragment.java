/*
 * Shows the posts stored under one user's Bookmarks node in a two-column staggered grid, using a
 * Firebase-backed RecyclerView adapter. The lifecycle sets up the pieces in order. onCreateView
 * reads the user id from the fragment arguments, builds the database references and configures the
 * grid. onStart then creates and attaches a fresh adapter over that Bookmarks node, and onStop
 * cleans it up. The adapter lists the node in reverse order and scales each card's height by its
 * position modulo 4. Taps open a profile or StoriesActivity2, passing the same "Bookmarks/<id>"
 * address so the next screen reads the same list.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.app.symphony.symphonychat.HomeScreen.Posts;
import in.app.symphony.symphonychat.R;
import in.app.symphony.symphonychat.StoriesFeature.StoriesActivity2;

import java.util.Date;

public class BookmarkFragment extends Fragment {

    /**
     * Id of the user whose bookmarks are listed; it is reassigned from the arguments in
     * onCreateView, so the arguments are the value that counts.
     */
    String visited_user_id;
    private View mMainView;
    private RecyclerView mPostsList;
    private boolean mProcessLike = false;
    private boolean mProcessComment = false;
    private DatabaseReference mPostsDatabase;
    private DatabaseReference mDatabaseLike;
    private DatabaseReference mDatabaseComments;
    private FirebaseAuth mAuth;
    private String mCurrent_user_id;
    private DatabaseReference mUsersDatabase;
    private DatabaseReference mBookmarksDatabase;
    BottomSheetDialog dialog;
    Button btn_cancel;
    String mCurrentUserImage, mCurrentUserName,mCurrentUserComments,mCurrentUserStatus,mCurrentUserThumbImage;
    Activity activity;
    /**
     * Matched in onActivityResult to recognise the overlay-permission request; support fragments
     * accept only request codes that fit in 16 bits, and 65535 is the largest such value.
     */
    public static final int REQUEST_CODE = 65535;
    /**
     * Replaced by a new adapter on every onStart and released in onStop, so it always listens to
     * the current mBookmarksDatabase.
     */
    private FirebaseRecyclerAdapter<Posts, BookmarkFragment.PostsViewHolder> fragAdapter;


    /**
     * View types chosen by getItemViewType from position % 4; onCreateViewHolder maps each one to
     * a fraction of the measured card height.
     */
    private static final int TYPE_1 = 0;
    private static final int TYPE_2 = 1;
    private static final int TYPE_3 = 2;
    private static final int TYPE_4 = 3;

    /**
     * Used when Android recreates the fragment; the id then comes back through the saved arguments
     * rather than this constructor.
     */
    public BookmarkFragment() {
    }

    /**
     * Stores the id in the arguments bundle as well as the field, because only the arguments
     * survive the fragment being rebuilt.
     */
    @SuppressLint("ValidFragment")
    public BookmarkFragment(String visited_user_id) {
        this.visited_user_id = visited_user_id;
        Bundle args = new Bundle();
        args.putString("visited_user_id", visited_user_id);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mMainView = inflater.inflate(R.layout.activity_home_fragment, container, false);
        Log.d("I was called", "onCreateView");

        mPostsList = mMainView.findViewById(R.id.posts_recycler_view);
        mAuth = FirebaseAuth.getInstance();
        // A signed-in user is required here, since getCurrentUser() returns null when nobody is
        // signed in.
        mCurrent_user_id = mAuth.getCurrentUser().getUid();
        mPostsDatabase = FirebaseDatabase.getInstance().getReference().child("posts");
        mDatabaseLike = FirebaseDatabase.getInstance().getReference().child("Likes");
        mDatabaseComments = FirebaseDatabase.getInstance().getReference().child("Comments");
        // The list is read from Bookmarks/visited_user_id, which the one-argument constructor puts
        // in the arguments; Android restores them when it rebuilds the fragment.
        visited_user_id = getArguments().getString("visited_user_id");
        mBookmarksDatabase = FirebaseDatabase.getInstance().getReference().child("Bookmarks").child(visited_user_id);
        // keepSynced keeps a local copy of each of these nodes current, so the list can be drawn
        // from cache.
        mBookmarksDatabase.keepSynced(true);
        mPostsDatabase.keepSynced(true);
        mDatabaseLike.keepSynced(true);

        mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("Users");

        mPostsDatabase.keepSynced(true);
        mPostsList.setHasFixedSize(true);
        // Two vertical columns whose cards keep their own heights, which is what lets the scaled
        // card heights stagger.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mPostsList.setLayoutManager(mLayoutManager);
        // With 16, each card gets 16 px left and right and 8 px below, and only the first card
        // gets 16 px on top. Two neighbouring cards are therefore 32 px apart, while the outer
        // edges get 16 px.
        BookmarkFragment.SpacesItemDecoration decoration = new BookmarkFragment.SpacesItemDecoration(16);
        mPostsList.addItemDecoration(decoration);

        return mMainView;
    }

    /**
     * Adds fixed spacing around each grid card; the space value is fixed at construction.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private final int mSpace;

        public SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace - 8;

            // Add top margin only for the first item to avoid double space between items
            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace;
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d("I was called", "onStart");
        // A new adapter bound to this user's Bookmarks node is created and attached every time the
        // fragment starts, and cleaned up when it stops.
        fragAdapter = new FirebaseRecyclerAdapter<Posts, BookmarkFragment.PostsViewHolder>(
                Posts.class,
                R.layout.symcard5,
                BookmarkFragment.PostsViewHolder.class,
                mBookmarksDatabase
        ) {

            @Override
            protected void populateViewHolder(final BookmarkFragment.PostsViewHolder viewHolder, final Posts model, final int position) {
                // Only the user id, name, thumbnail and track image are used below; the other
                // fields are read from the model but not shown on this card.
                final String post_key = model.getPost_key();
                final String artist_name = model.getArtist_name();
                final String track_name = model.getTrack_name();
                final String username = model.getUsername();
                final String user_id = model.getUid();
                final Long time_stamp = model.getTime();
                final String user_thumbnail = model.getUser_thumbnail();
                final String gaana_key = model.getGaana();
                final String saavn_key = model.getSaavn();
                final String wynk_key = model.getWynk();
                final String description = model.getDescription();
                final String trackImage = model.getTrack_image();
                final String fragStyle = model.getFrag_style();
                final String album_name = model.getAlbum_name();
                // Unboxes the Long, so each bookmarked post needs a time value for this line to
                // succeed.
                final Date date = new Date(time_stamp);

                viewHolder.setUserName(username);
                viewHolder.setUserImage(user_thumbnail,getContext());
                viewHolder.setTrackImage(trackImage, getContext());

                viewHolder.user_dp_ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current user's own avatar opens MyOwnProfile; any other poster opens
                        // ProfileActivity with that poster's id.
                        if (user_id.equals(mCurrent_user_id)) {

                            Intent profileExplicitIntent = new Intent(getContext(), MyOwnProfile.class);
                            startActivity(profileExplicitIntent);

                        } else {

                            Intent profileExplicitIntent = new Intent(getContext(), ProfileActivity.class);
                            profileExplicitIntent.putExtra("user_id", user_id);
                            // Passes the database path this list came from, so the profile screen
                            // can refer back to the same Bookmarks node.
                            profileExplicitIntent.putExtra("address", "Bookmarks/"+visited_user_id);
                            startActivity(profileExplicitIntent);

                        }
                    }
                });

            }



            @Override
            public BookmarkFragment.PostsViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
                Log.d("I was called", "onCreateViewHolder");
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.symcard5, parent, false);
                // Resize the card once its height is known, according to its view type
                itemView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;

                                    switch (viewType) {
                                        case TYPE_1:
                                            // setFullSpan(false) keeps every card within one
                                            // column instead of stretching across both.
                                            lp.setFullSpan(false);
                                            lp.height = itemView.getHeight() * 1 / 1;
                                            break;
                                        case TYPE_2:
                                            lp.setFullSpan(false);
                                            lp.height = itemView.getHeight() * 3 / 4;
                                            break;
                                        case TYPE_4:
                                            lp.setFullSpan(false);
                                            lp.height = itemView.getHeight() * 4 / 5;
                                            break;
                                        case TYPE_3:
                                            lp.setFullSpan(false);
                                            lp.height = itemView.getHeight() * 9 / 10;
                                            break;

                                    }
                                    itemView.setLayoutParams(lp);

                                    // parent is the RecyclerView this holder is created for, which
                                    // uses the StaggeredGridLayoutManager set in onCreateView.
                                    RecyclerView recyclerView = (RecyclerView)parent;

                                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager)recyclerView.getLayoutManager();
                                    // The height changes after the grid has already placed the
                                    // card, so the columns are reassigned to balance the new
                                    // heights.
                                    layoutManager.invalidateSpanAssignments();
                                }
                                // Removing the listener makes the scaling happen once; otherwise
                                // each draw would shrink the card again.
                                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });

                final BookmarkFragment.PostsViewHolder viewHolder = new BookmarkFragment.PostsViewHolder(itemView);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Intent feedIntent = new Intent(getContext(), StoriesActivity2.class);
                        // The tapped card's shown position is turned back into the node's own
                        // order to undo the reversal in getItem. With 10 items, tapping shown
                        // position 0 sends feed_pos 9.
                        int itemPosition = mPostsList.getChildLayoutPosition(v);
                        int feed_pos = getItemCount() - itemPosition - 1;
                        feedIntent.putExtra("address", "Bookmarks/"+visited_user_id);
                        feedIntent.putExtra("feed_pos", feed_pos);
                        startActivity(feedIntent);
                    }
                });

                return viewHolder;

            }

            @Override
            public int getItemViewType(int position) {
                switch (position % 4) {
                    case 0: return TYPE_1;
                    case 1: return TYPE_2;
                    case 2: return TYPE_3;
                    case 3: return TYPE_4;
                    default: return TYPE_1;
                }
            }

            // Items are shown newest first
            @Override
            public Posts getItem ( int position){
                return super.getItem(getItemCount() - 1 - position);
            }

        };
        mPostsList.setAdapter(fragAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the adapter's database listeners; onStart builds a new adapter, so each start is
        // paired with this cleanup.
        fragAdapter.cleanup();
    }


    /**
     * Static so the adapter can build it by reflection from the class passed to it; views are
     * looked up from mView on each setter call.
     */
    public static class PostsViewHolder extends RecyclerView.ViewHolder {

        View mView;
        ImageButton mOverflow;
        DatabaseReference mDatabaseLike;
        FirebaseAuth mAuth;
        CircleImageView user_dp_ib;





        public PostsViewHolder(View itemView) {
            super(itemView);

            mView = itemView;
            user_dp_ib = mView.findViewById(R.id.symcard2_user_dp);
            mOverflow = mView.findViewById(R.id.overflow);
            // Each holder creates its own reference to the Likes node and marks it synced.
            mDatabaseLike = FirebaseDatabase.getInstance().getReference().child("Likes");
            mAuth = FirebaseAuth.getInstance();
            mDatabaseLike.keepSynced(true);


        }

        /**
         * Skips loading when the URL is null, leaving the view as it was; it loads into the same
         * ImageView as setTrackImage.
         */
        public void setPostImage(String post_image, Context ctx) {

            if (post_image != null) {
                ImageView post_image_ib = mView.findViewById(R.id.symcard4_post_image);
                Picasso.with(ctx).load(post_image).placeholder(R.drawable.avatar).into(post_image_ib);
            }
        }
        public void setTrackImage(String track_image, Context ctx) {

            if (track_image != null) {
                // replaceAll swaps every "200" in the URL, so "…/200x200.jpg" becomes
                // "…/300x300.jpg"; "200" has no regex metacharacters, so the pattern matches it
                // literally.
                String track_image_updated = track_image.replaceAll("200", "300");

                ImageView track_image_ib = mView.findViewById(R.id.symcard4_post_image);
                Picasso.with(ctx).load(track_image_updated).placeholder(R.drawable.avatar).into(track_image_ib);

            }
        }

        /**
         * Unlike the other setters there is no null check, so the URL goes to Picasso as given,
         * with the avatar as placeholder.
         */
        public void setUserImage(String image, Context ctx) {
            CircleImageView user_img = mView.findViewById(R.id.symcard2_user_dp);
            Picasso.with(ctx).load(image).placeholder(R.drawable.avatar).into(user_img);

        }

        public void setUserName(String username) {
            TextView user_username = mView.findViewById(R.id.symcard5_user_name);
            // Keeps only the text before the first space, e.g. "First Last" shows as "First";
            // username must be non-null for split to run.
            username = username.split(" ")[0];
            user_username.setText(username);


        }



    }


    /**
     * Builds a bottom sheet whose delete button removes the post from both the posts node and this
     * Bookmarks node; the link argument is not read.
     */
    private void open_bottom_sheet(String link, final String post_key) {

        final View view = getLayoutInflater().inflate(R.layout.profile_bottom_sheet, null);

        View square_view = null;
        dialog = new BottomSheetDialog((getContext()));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        // setContentView has placed the view inside the dialog's sheet container, so getParent()
        // is that container, and its background is cleared to transparent.
        square_view = (View) view.getParent();
        square_view.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        Button del_post = view.findViewById(R.id.delete_post_btn);

        del_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null key nothing is deleted, but the sheet still closes.
                if(post_key != null) {
                    mPostsDatabase.child(post_key).setValue(null);
                    mBookmarksDatabase.child(post_key).setValue(null);
                }
                dialog.cancel();
            }
        });

    }

    public interface PostItemListener {
        void onPreviewClicked(Posts clickedPost);
    }

    /**
     * Only from API 23 (M) onward is the overlay permission checked; on older versions nothing
     * happens. When it is missing, the settings screen opens and the outcome arrives in
     * onActivityResult under REQUEST_CODE.
     */
    public void checkDrawOverlayPermission() {
        /** check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                /** if not construct intent to request permission */
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getContext().getPackageName()));
                /** request permission via start activity for result */
                Log.d("RLBNN","requested");
                startActivityForResult(intent, REQUEST_CODE);
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** check if received result code
         is equal our requested code for draw permission  */
        if (requestCode == REQUEST_CODE) {
            /** if so check once again if we have permission */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(getContext())) {
                    Log.d("RLBNN","granted");
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public interface RecyclerViewClickListener {
        public void recyclerViewListClicked(View v, int position);

    }

}
