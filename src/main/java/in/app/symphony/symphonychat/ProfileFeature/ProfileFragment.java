/*
 * Shows one user's posts, read from User_Posts/<visited_user_id>, as cards in a two-column
 * staggered grid, with the last child in database order shown first. onCreateView reads the user
 * id from the fragment arguments, builds the database references and sets up the list. onStart
 * creates a FirebaseRecyclerAdapter plus a value listener on the same node, and onStop releases
 * both, so the two methods must stay paired. Each card loads the poster's avatar and the track
 * image, and opens a profile or the story viewer when tapped. Its overflow button opens a bottom
 * sheet that deletes the post from four database nodes.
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

public class ProfileFragment extends Fragment {
	private DatabaseReference mPostsDatabase, mUsersDatabase, mMyPostsDatabase;
	private DatabaseReference mDatabaseLike;
	private DatabaseReference mDatabaseComments, mFeedDatabase, mTrendingDatabase;
	private FirebaseAuth mAuth;

	/**
	 * Passed to startActivityForResult and matched in onActivityResult; support fragments accept
	 * request codes only up to 16 bits, and 65535 is the largest that fits.
	 */
	public static final int REQUEST_CODE = 65535;

	private RecyclerView mPostsList;
	private String mCurrent_user_id;
	private boolean mProcessLike = false, mProcessComment = false;
	private View mMainView;

	String mCurrentUserName;
	String mCurrentUserImage;
	String mCurrentUserThumbImage;
	String mCurrentUserStatus;
	String mCurrentUserComments;
	/**
	 * The user whose posts are listed; onCreateView always reloads it from the arguments, so the
	 * constructor's direct assignment matters only until then.
	 */
	String visited_user_id;

	/**
	 * Rebuilt on every open_bottom_sheet call, which replaces the previous dialog; the overflow
	 * click shows it right after building it.
	 */
	BottomSheetDialog dialog;

	DatabaseReference mRootRef;

	Activity activity;

	Button btn_cancel;

	/**
	 * Both are created in onStart and released in onStop; onStop dereferences them, so it assumes
	 * onStart has run.
	 */
	private FirebaseRecyclerAdapter postsRecyclerViewAdapter;
	private ValueEventListener mPostsListener;

	public interface PostItemListener {

		void onPreviewClicked (Posts posts);

	}

	public interface RecyclerViewClickListener {

		void recyclerViewListClicked (View v, int position);

	}

	public ProfileFragment () {

	}

	/**
	 * Android rebuilds fragments through the no-argument constructor, so visited_user_id is kept in
	 * the arguments, which survive recreation.
	 */
	@SuppressLint ("ValidFragment")
	public ProfileFragment (String visited_user_id) {
		this.visited_user_id = visited_user_id;
		Bundle args = new Bundle ();
		args.putString ("visited_user_id", visited_user_id);
		setArguments (args);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		mMainView = inflater.inflate (R.layout.activity_home_fragment, container, false);

		Log.d ("I was called", "onCreateView");
		mRootRef = FirebaseDatabase.getInstance ().getReference ();

		mPostsList = mMainView.findViewById (R.id.posts_recycler_view);
		mAuth = FirebaseAuth.getInstance ();

		// Assumes a signed-in user; a null current user would throw here.
		mCurrent_user_id = mAuth.getCurrentUser ().getUid ();

		mTrendingDatabase = FirebaseDatabase.getInstance ().getReference ().child ("trending");
		mPostsDatabase = FirebaseDatabase.getInstance ().getReference ().child ("posts");
		mFeedDatabase = FirebaseDatabase.getInstance ().getReference ().child ("UserFeed");
		mDatabaseLike = FirebaseDatabase.getInstance ().getReference ().child ("Likes");
		mDatabaseComments = FirebaseDatabase.getInstance ().getReference ().child ("Comments");
		// This needs visited_user_id, which the one-argument constructor puts in the arguments.
		visited_user_id = getArguments ().getString ("visited_user_id");
		mMyPostsDatabase = FirebaseDatabase.getInstance ().getReference ().child ("User_Posts").child (visited_user_id);
		// keepSynced keeps the local cache of these nodes current even while no listener is
		// attached.
		mMyPostsDatabase.keepSynced (true);
		mPostsDatabase.keepSynced (true);
		mDatabaseLike.keepSynced (true);
		mUsersDatabase = FirebaseDatabase.getInstance ().getReference ().child ("Users");
		mPostsDatabase.keepSynced (true);

		mPostsList.setHasFixedSize (true);
		// Two columns that scroll vertically; the per-type heights set in onCreateViewHolder give
		// the uneven rows.
		final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager (2, StaggeredGridLayoutManager.VERTICAL);
		mPostsList.setLayoutManager (staggeredGridLayoutManager);
		// 16 px sides and top, 8 px bottom; see SpacesItemDecoration.
		ProfileFragment.SpacesItemDecoration decoration = new ProfileFragment.SpacesItemDecoration (16);
		mPostsList.addItemDecoration (decoration);

		return mMainView;
	}

	@Override
	public void onStart () {
		super.onStart ();

		Log.d ("I was called", "onStart");

		// Rows come from mMyPostsDatabase; onCreateViewHolder below inflates each card itself
		// instead of calling the superclass.
		postsRecyclerViewAdapter = new FirebaseRecyclerAdapter<Posts, PostsViewHolder> (

				Posts.class,
				R.layout.symcard5,
				PostsViewHolder.class,
				mMyPostsDatabase

		) {
			@Override
			protected void populateViewHolder (final PostsViewHolder postsViewHolder, Posts posts, int position) {
				String post_key = posts.getPost_key ();
				String artist_name = posts.getArtist_name ();
				String track_name = posts.getTrack_name ();
				String username = posts.getUsername ();
				final String user_id = posts.getUid ();
				Long time = posts.getTime ();
				String gaana = posts.getGaana ();
				String saavn = posts.getSaavn ();
				String wynk = posts.getWynk ();
				String description = posts.getDescription ();
				String track_image = posts.getTrack_image ();
				String frag_style = posts.getFrag_style ();
				String album_name = posts.getAlbum_name ();
				Date postDate = new Date (time);

				// Reads Users/<uid> once, asynchronously; the avatar is set only when a
				// thumb_image child exists, otherwise the view keeps its previous image.
				mRootRef.child ("Users").child (user_id).addListenerForSingleValueEvent (new ValueEventListener () {
					@Override
					public void onDataChange (DataSnapshot dataSnapshot) {
						if (dataSnapshot.child ("thumb_image").exists ()) {
							String userThumbImage = dataSnapshot.child ("thumb_image").getValue ().toString ();
							postsViewHolder.setUserImage (userThumbImage, postsViewHolder.mView.getContext ());
						}
					}

					@Override
					public void onCancelled (DatabaseError databaseError) {

					}
				});

				postsViewHolder.setTrackImage (posts.getTrack_image (), getContext ());

				postsViewHolder.user_dp_ib.setOnClickListener (new View.OnClickListener () {
					@Override
					public void onClick (View v) {
						// The signed-in user's own avatar opens MyOwnProfile; anyone else's opens
						// ProfileActivity with that user's id.
						if (user_id.equals (mCurrent_user_id)) {
							Intent myOwnProfileIntent = new Intent (getContext (), MyOwnProfile.class);
							startActivity (myOwnProfileIntent);
						} else {
							Intent profileIntent = new Intent (getContext (), ProfileActivity.class);
							profileIntent.putExtra ("user_id", user_id);
							// Passes this list's database path so the next screen can read the
							// same posts.
							profileIntent.putExtra ("address", "User_Posts/" + visited_user_id);
							startActivity (profileIntent);
						}

					}
				});

				postsViewHolder.mOverflow.setOnClickListener (new View.OnClickListener () {
					@Override
					public void onClick (View v) {
						// Builds a fresh sheet bound to this card's post key; dialog is only
						// non-null after this call, so show must follow it.
						open_bottom_sheet(mCurrent_user_id, post_key);
						dialog.show ();
					}
				});

			}

			@Override
			public PostsViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
				Log.d ("I was called", "onCreateViewHolder");
				final View itemView = LayoutInflater.from (getContext ()).inflate (R.layout.symcard6, parent, false);
				itemView.getViewTreeObserver ().addOnPreDrawListener (new ViewTreeObserver.OnPreDrawListener () {
					@Override
					public boolean onPreDraw () {
						// The real width and height are known here
						ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams ();
						// Only a staggered grid's LayoutParams carry span settings; any other
						// params leave the card unchanged.
						if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
							StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
							switch (viewType) {
								case TYPE_1:
									lp.setFullSpan (false);
									// TYPE_1 keeps the measured height.
									lp.height = itemView.getHeight () * 1 / 1;
									break;
								case TYPE_2:
									lp.setFullSpan (false);
									lp.height = itemView.getHeight () * 3 / 4;
									break;
								case TYPE_3:
									lp.setFullSpan (false);
									lp.height = itemView.getHeight () * 9 / 10;
									break;
								case TYPE_4:
									lp.setFullSpan (false);
									lp.height = itemView.getHeight () * 4 / 5;
									break;
								default:
									break;
							}
							// The grid caches which span each item sits in; invalidating makes it
							// re-place items after the height change.
							itemView.setLayoutParams (lp);
							((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager ()).invalidateSpanAssignments ();
						}

						// Without removing the listener, every later draw would scale the height
						// again, shrinking the card each frame.
						itemView.getViewTreeObserver ().removeOnPreDrawListener (this);
						return true;
					}
				});

				ProfileFragment.PostsViewHolder postsViewHolder = new ProfileFragment.PostsViewHolder (itemView);

				itemView.setOnClickListener (new View.OnClickListener () {
					@Override
					public void onClick (View v) {
						Intent detailIntent = new Intent (getContext (), StoriesActivity3.class);
						int itemPosition = mPostsList.getChildLayoutPosition (v);

						// Undoes the reversal in getItem to give the index in database order: with
						// 10 posts, the top card (position 0) sends feed_pos 9.
						int feed_pos = getItemCount () - itemPosition - 1;
						detailIntent.putExtra ("address", "User_Posts/" + visited_user_id);
						detailIntent.putExtra ("feed_pos", feed_pos);
						startActivity (detailIntent);
					}
				});

				return postsViewHolder;
			}

			@Override
			public int getItemViewType (int position) {
				switch (position % 4) {

					case 0:
						return TYPE_1;
					case 1:
						return TYPE_2;
					case 2:
						return TYPE_3;
					case 3:
						return TYPE_4;
					default:
						break;

				}
				return TYPE_1;
			}

			@Override
			public Posts getItem (int position) {
				return super.getItem (getItemCount () - 1 - position);
			}

		};

		mPostsList.setAdapter (postsRecyclerViewAdapter);
		// Refreshes the whole list on any change under the user's posts node, on top of the
		// adapter's own updates.
		mPostsListener = mMyPostsDatabase.addValueEventListener (new ValueEventListener () {
			@Override
			public void onDataChange (DataSnapshot dataSnapshot) {
				if (postsRecyclerViewAdapter != null) {
					postsRecyclerViewAdapter.notifyDataSetChanged ();
				}
			}

			@Override
			public void onCancelled (DatabaseError databaseError) {

			}
		});

	}

	@Override
	public void onStop () {
		super.onStop ();
		// Removes the adapter's database listeners; onStart builds a new adapter, so without this
		// each restart would add another set.
		postsRecyclerViewAdapter.cleanup ();
		mMyPostsDatabase.removeEventListener (mPostsListener);
	}

	/**
	 * Holds one card's root view, avatar and overflow button, looked up once so binding does not
	 * search the layout again.
	 */
	public static class PostsViewHolder extends RecyclerView.ViewHolder {
		View mView;
		CircleImageView user_dp_ib;
		ImageButton mOverflow;

		DatabaseReference mDatabaseLike;
		FirebaseAuth mAuth;


		public PostsViewHolder (View itemView) {
			super (itemView);

			mView = itemView;

			user_dp_ib = mView.findViewById (R.id.symcard2_user_dp);
			mOverflow = mView.findViewById (R.id.overflow);

			mDatabaseLike = FirebaseDatabase.getInstance ().getReference ().child ("Likes");

			mAuth = FirebaseAuth.getInstance ();

			mDatabaseLike.keepSynced (true);

		}

		/**
		 * A null URL is skipped and the image view keeps its previous picture; this draws into the
		 * same view as setTrackImage.
		 */
		public void setPostImage (String postImageUrl, Context ctx) {

			if (postImageUrl != null) {
				ImageView post_image = mView.findViewById (R.id.symcard4_post_image);
				Picasso.with (ctx).load (postImageUrl).into (post_image);
			}

		}

		public void setTrackImage (String postImageUrl, Context ctx) {

			if (postImageUrl != null) {
				ImageView post_image = mView.findViewById (R.id.symcard4_post_image);
				// replaceAll treats "200" as a regex and replaces every occurrence, so "a200x200"
				// becomes "a300x300".
				String sizedImage = postImageUrl.replaceAll ("200", "300");
				Picasso.with (ctx).load (sizedImage).into (post_image);
			}

		}

		/**
		 * No null check, unlike the other setters; the caller passes it only when thumb_image
		 * exists.
		 */
		public void setUserImage (String userImageUrl, Context ctx) {

			CircleImageView user_iv = mView.findViewById (R.id.symcard2_user_dp);
			Picasso.with (ctx).load (userImageUrl).into (user_iv);

		}

	}

	/**
	 * With space 16 every card gets 16 px left and right and 8 px below; only adapter position 0
	 * also gets 16 px on top, so the first card of the second column has none.
	 */
	public class SpacesItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {

		private final int mSpace;

		public SpacesItemDecoration (int space) {
			this.mSpace = space;
		}

		@Override
		public void getItemOffsets (Rect outRect, View view,
									android.support.v7.widget.RecyclerView parent, android.support.v7.widget.RecyclerView.State state) {
			outRect.left = mSpace;
			outRect.right = mSpace;
			outRect.bottom = mSpace - 8;

			// Top margin only for the first item.
			if (parent.getChildAdapterPosition (view) == 0) {
				outRect.top = mSpace;
			}
		}
	}




	/**
	 * The parameter mCurrent_user_id shadows the field of the same name. Deleting removes the post
	 * from trending, posts, User_Posts/<visited_user_id> and UserFeed/<mCurrent_user_id>; a null
	 * key skips all four, but the sheet still closes.
	 */
	private void open_bottom_sheet(String mCurrent_user_id, String mPost_key){
		View view=getLayoutInflater().inflate(R.layout.profile_bottom_sheet,null);

		dialog = new BottomSheetDialog(getContext());
		dialog.setContentView(view);

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		((View)view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

		Button delete_post_btn = view.findViewById(R.id.delete_post_btn);

		delete_post_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPost_key != null){
					mTrendingDatabase.child (mPost_key).setValue (null);
					mPostsDatabase.child (mPost_key).setValue (null);
					mMyPostsDatabase.child (mPost_key).setValue (null);
					mFeedDatabase.child (mCurrent_user_id).child (mPost_key).setValue (null);
				}

				dialog.cancel();
			}
		});

	}

	/**
	 * Only API 23 and later have a per-app overlay permission; if it is missing, the settings
	 * screen for this package opens, and its result returns to onActivityResult.
	 */
	public void checkDrawOverlayPermission () {
		/* check if we already  have permission to draw over other apps */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays (getContext ())) {
			/* if not construct intent to request permission */
			Intent intent = new Intent (Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse ("package:" + getContext ().getPackageName ()));
			/* request permission via start activity for result */
			Log.d ("RLBNN", "requested");
			startActivityForResult (intent, REQUEST_CODE);
		}
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored; on a grant the result is only logged.
		if (requestCode == REQUEST_CODE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.canDrawOverlays (getContext ())) {
					// return from permission screen (after permission granted)
					Log.d ("RLBNN", "granted");
				}
			}
		}
	}

	/**
	 * View type ids returned by getItemViewType, equal to position % 4, and used by
	 * onCreateViewHolder to pick the card height.
	 */
	private static final int TYPE_1 = 0;
	private static final int TYPE_2 = 1;
	private static final int TYPE_3 = 2;
	private static final int TYPE_4 = 3;

	@Override
	public void onAttach (Activity activity) {
		super.onAttach (activity);
		this.activity = activity;

	}
}
