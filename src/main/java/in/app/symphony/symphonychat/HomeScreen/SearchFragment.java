/*
 * Runs a screen with three parts that share the fragment's views: a user search, a list of
 * suggested people to follow, and a two-column grid of trending posts that grows on each swipe
 * refresh. onCreateView wires it all up: typed text is debounced for one second, doSearch builds a
 * Firebase adapter over Users filtered on l_name and hands it through Handler h to the main
 * thread, and the focus, clear and text listeners switch which list is visible. A one-time read of
 * the user's Following list feeds fetching_suggestion, whose per-followee reads end in
 * display_suggestion. trending builds the grid adapter, and onRefresh raises mCurrentPage, calls
 * more_trending to rebuild the grid with a larger limit, then scrolls using the count field that
 * binding keeps current. onDestroyView releases the grid adapter, its listener and the search
 * adapter.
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
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.app.symphony.symphonychat.ChatFeature.Users;
import in.app.symphony.symphonychat.ProfileFeature.MyOwnProfile;
import in.app.symphony.symphonychat.ProfileFeature.ProfileActivity;
import in.app.symphony.symphonychat.R;
import in.app.symphony.symphonychat.StoriesFeature.StoriesActivity2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * Registers itself as the SwipyRefreshLayout's refresh listener; its View.OnClickListener method
 * has an empty body.
 */
public class SearchFragment extends Fragment implements SwipyRefreshLayout.OnRefreshListener,View.OnClickListener{


    private View mMainView;
    /**
     * 65535 is the largest value that fits in the lower 16 bits a support Fragment allows for
     * request codes; onActivityResult matches on it.
     */
    public static final int REQUEST_CODE = 65535;//For screen overlay permission
    /**
     * Database root; the grid binders read Users/<uid>/thumb_image through it.
     */
    DatabaseReference mRootRef;
    private RecyclerView friend_sugg_rv;
    ProgressBar spb;
    TextView no_results_tv;
    SwipyRefreshLayout swipyRefreshLayout;
    RecyclerView userResult;
    /**
     * Points at the Users node; doSearch queries its children by l_name.
     */
    DatabaseReference mDatabaseReference;
    EditText search_input_et;
    FirebaseDatabase mFirebaseDatase;
    /**
     * Adapter for the current search; each doSearch replaces it after cleanup, and Handler h
     * attaches it to userResult.
     */
    FirebaseRecyclerAdapter<Users,UsersViewHolder> firebaseRecyclerAdapter;
    /**
     * Created on the main thread in onCreateView, so messages sent from the debounced search are
     * handled there.
     */
    Handler h;
    RelativeLayout no_results_rl;
    /**
     * Takes focus when the search is cleared so the search box loses it.
     */
    LinearLayout dummy_ll;
    /**
     * Grid adapter item count as last seen while binding a post; onRefresh compares it with
     * prev_count.
     */
    private int count;
    /**
     * Value of count at the end of the previous delayed refresh check; starts at 0.
     */
    private int prev_count;
    private List<String> following_id;
    private List<String> Names;
    private List<String> suggestion_list;
    private List<ListItem> listItems;
    /**
     * Replaced by a new MyAdapter on each display_suggestion call.
     */
    private RecyclerView.Adapter adapter;
    private FirebaseAuth mAuth;
    private String mCurrent_user_id;
    Activity activity;
    /**
     * Page number for the grid; the trending query keeps the last TOTAL_ITEMS_TO_LOAD *
     * mCurrentPage children, so 1 gives 100 and 2 gives 200.
     */
    private int mCurrentPage = 1;
    private static final int TOTAL_ITEMS_TO_LOAD = 100;
    /**
     * View types picked by position % 4 in the grid adapters; each scales a new card's laid-out
     * height by a different fraction.
     */
    private static final int TYPE_1 = 0;
    private static final int TYPE_2 = 1;
    private static final int TYPE_3 = 2;
    private static final int TYPE_4 = 3;
    private RecyclerView mPostsList;
    private String last_key;
    /**
     * Kept so onRefresh can scroll to a position with an offset.
     */
    StaggeredGridLayoutManager sglm;
    /**
     * The limited trending query; mPostsListener is added to this same object, so removal has to
     * use it before it is replaced.
     */
    private Query mPostsDatabase;
    /**
     * Current grid adapter; more_trending and onDestroyView call cleanup on it.
     */
    private FirebaseRecyclerAdapter<Posts, HomeFragment.PostsViewHolder> mPostsAdapter;
    private ValueEventListener mPostsListener;
    /**
     * Clear button; a focus change shows it and its own click hides it.
     */
    ImageView cross_icon;

    /**
     * Order matters here: views are looked up before the listeners that touch them are set, the
     * lists exist before the Following read can fill them, and mPostsList has its layout manager
     * before trending() attaches an adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mMainView = inflater.inflate(R.layout.fragment_search, container, false);
        mRootRef = FirebaseDatabase.getInstance().getReference();
        friend_sugg_rv = mMainView.findViewById(R.id.friend_sugg_rl);
        spb = mMainView.findViewById(R.id.spb);
        no_results_tv = mMainView.findViewById(R.id.no_results_tv);
        //Trending SwipyRefreshLayout for loading more posts
        swipyRefreshLayout = mMainView.findViewById(R.id.trending_swipyrefreshlayout);
        swipyRefreshLayout.setOnRefreshListener(this);
        userResult = mMainView.findViewById(R.id.searchResult);
        mFirebaseDatase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatase.getReference().child("Users");
        search_input_et = mMainView.findViewById(R.id.search_box);
        no_results_rl = mMainView.findViewById(R.id.no_results_rl);
        userResult.setHasFixedSize(true);
        userResult.setLayoutManager(new LinearLayoutManager(getContext()));
        mPostsList = mMainView.findViewById(R.id.posts_recycler_view);
        dummy_ll = mMainView.findViewById(R.id.dummy_ll);
        // Needs a signed-in user: getCurrentUser() returns null otherwise, and this call then
        // throws.
        mCurrent_user_id = FirebaseAuth.getInstance().getCurrentUser().getUid();


        cross_icon = mMainView.findViewById(R.id.cross_icon);
        // The focus flag is not read, so the same switch happens when the box gains focus and when
        // it loses it; the clear button relies on resetting visibility after this fires.
        search_input_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocusBoolean) {
                //Show the clear(X) button and the suggestions
                cross_icon.setVisibility(View.VISIBLE);
                friend_sugg_rv.setVisibility(View.VISIBLE);
                mPostsList.setVisibility(View.INVISIBLE);
                no_results_rl.setVisibility(View.INVISIBLE);
            }
        });

        cross_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the TextWatcher below, which makes userResult visible;
                // the debounced stream then gets an empty string and skips the search.
                search_input_et.setText("");
                // Moving focus away fires the focus listener, which shows the clear icon and
                // suggestions again if dummy_ll takes focus, so the lines after this must run
                // after it to leave the grid showing.
                dummy_ll.requestFocus();
                cross_icon.setVisibility(View.INVISIBLE);
                spb.setVisibility(View.INVISIBLE);
                // The keyboard is hidden through the window token of the tapped icon, which is in
                // the same window as the search box.
                InputMethodManager inputManager = (InputMethodManager) FacebookSdk.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Hides the results that the text change above has just shown.
                userResult.setVisibility(View.INVISIBLE);
                friend_sugg_rv.setVisibility(View.INVISIBLE);
                mPostsList.setVisibility(View.VISIBLE);
                no_results_rl.setVisibility(View.INVISIBLE);
            }
        });

        //Showing the results list and the progress bar while the search text changes

        search_input_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including deleting down to empty, shows the result list in place of
                // suggestions; the spinner runs only while there is text, and handleMessage hides
                // it once an adapter arrives.
                userResult.setVisibility(View.VISIBLE);
                friend_sugg_rv.setVisibility(View.INVISIBLE);
                if(s.toString().equals("")){
                    spb.setVisibility(View.INVISIBLE);
                } else{
                    spb.setVisibility(View.VISIBLE);
                }
                no_results_rl.setVisibility(View.INVISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        h = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                // doSearch only ever sends arg1 == 1, which attaches the newly built adapter and
                // stops the spinner; any other value hides the list.
                if (msg.arg1 == 1) {
                    userResult.setVisibility(View.VISIBLE);
                    Log.d("User count",firebaseRecyclerAdapter.getItemCount()+" ");
                    userResult.setAdapter(firebaseRecyclerAdapter);
                    firebaseRecyclerAdapter.notifyDataSetChanged();
                    spb.setVisibility(View.INVISIBLE);
                } else {
                    userResult.setVisibility(View.GONE);
                }
                super.handleMessage(msg);
            }
        };

        //Delaying search for one second using rxjava
        RxTextView.textChanges(search_input_et)
                .debounce(1, TimeUnit.SECONDS)
                .subscribe(new Action1<CharSequence>() {
                    // debounce emits a value only after one second with no further change, so
                    // typing "ra" quickly and then pausing runs one search for "ra". RxJava's
                    // debounce delivers on its computation scheduler by default, so the value
                    // arrives off the main thread, and doSearch passes the view work to Handler h.
                    @Override
                    public void call(CharSequence charSequence) {
                        /* do search here: */
                        Log.d("Laptop Charsequence",charSequence.toString());
                        // An empty query is dropped, so no search runs and the previous adapter
                        // stays on userResult.
                        if(!charSequence.toString().equals("")){
                            doSearch(charSequence.toString(), h);
                        }
                    }
                });



        //following_id contains those ids that user is already following
        following_id = new ArrayList<>();
        // suggestion_list contains those ids that works for friend suggestion
        suggestion_list = new ArrayList<>();
        //Name contains the names of user_ids in suggestion_list with index to index mapping
        Names = new ArrayList<>();
        //listItems is the list that is supplied to the adapter
        listItems = new ArrayList<>();


        //For Displaying suggestion List to view
        friend_sugg_rv = mMainView.findViewById(R.id.friend_sugg_rl);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        friend_sugg_rv.setHasFixedSize(true);
        friend_sugg_rv.setLayoutManager(new LinearLayoutManager(FacebookSdk.getApplicationContext()));

        //Querying for following id and pushing it in the following_id list
        DatabaseReference dr = mFirebaseDatase.getReference().child("Follow").child(mCurrent_user_id).child("Following");
        final int[] i = {0};
        // A single read, not a live listener: following_id is filled once, and fetching_suggestion
        // runs only after that, because it picks followees from the list and filters candidates
        // against it. If the read is cancelled, no suggestions are fetched.
        dr.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Result will be holded Here
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Keys under Following are the ids of the users being followed.
                    String item = snapshot.getKey();
                    Log.e("Item---", "" + item);
                    following_id.add(item);
                    i[0]++;
                }
                // function to query further on basis of that id
                fetching_suggestion();
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


        mAuth = FirebaseAuth.getInstance();
        mCurrent_user_id = mAuth.getCurrentUser().getUid();


        //Initializing the posts feed layout
        mPostsList.setHasFixedSize(true);
        // Two vertical columns; cards of unequal height go into whichever column is shorter, and
        // the per-type height scaling in the adapters produces those unequal heights.
        sglm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mPostsList.setLayoutManager(sglm);

        //Adding item decorations to posts layout
        SpacesItemDecoration decoration = new SpacesItemDecoration(16);
        mPostsList.addItemDecoration(decoration);

        // Builds the first page (100 posts) once the grid has its layout manager and decoration.
        trending();
        return mMainView;
    }

    /**
     * Builds an adapter over users whose l_name starts with the lowercased query and posts it to
     * h; the handler, not this method, attaches it to userResult.
     */
    public void doSearch(String query, Handler h){
        String input = query.toLowerCase();
        Query firebaseSearchQuery = mDatabaseReference.orderByChild("l_name").startAt(input).endAt(input + "\uf8ff");
        // The previous search's adapter stops listening before it is replaced.
        if (firebaseRecyclerAdapter != null) firebaseRecyclerAdapter.cleanup();
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Users, UsersViewHolder>(
                Users.class,
                R.layout.user_single_layout_2,
                UsersViewHolder.class,
                 firebaseSearchQuery
        )
        {
            @Override
            protected void populateViewHolder(UsersViewHolder viewHolder, final Users model, int position) {
                viewHolder.setDetails(model.getName(),model.getStatus(),model.getThumb_image(),FacebookSdk.getApplicationContext());
                // The child key under Users is the user's id; it is read for each bound position,
                // so every row's click opens the right profile.
                final String user_id = getRef(position).getKey();
                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping one's own row opens MyOwnProfile and any other row opens
                        // ProfileActivity; both receive the id as "user_id".
                        if(mCurrent_user_id.equals(user_id)){
                            //Means THis is users own name
                            Intent profile_intent = new Intent(FacebookSdk.getApplicationContext(), MyOwnProfile.class);
                            profile_intent.putExtra("user_id", user_id);
                            startActivity(profile_intent);
                        }
                        else{
                            Intent gotoprofileactivity = new Intent(FacebookSdk.getApplicationContext(), ProfileActivity.class);
                            gotoprofileactivity.putExtra("user_id", user_id);
                            startActivity(gotoprofileactivity);
                        }
                    }
                });
            }
        };
        // obtainMessage takes a pooled Message targeted at h; sendMessage queues it for the thread
        // that created h.
        Message msg = h.obtainMessage();
        msg.arg1 = 1;
        h.sendMessage(msg);
    }

    /**
     * Capitalises the first letter of each space-separated word and lowercases the rest, so "jOHN
     * doE" becomes "John Doe"; an empty string gives an empty string.
     */
    private String toTitleCase(String str) {

        String[] words = str.split(" ");
        StringBuilder ret = new StringBuilder();
        if(words[0].length() > 0) {
            ret.append(Character.toUpperCase(words[0].charAt(0)) +  words[0].subSequence(1, words[0].length()).toString().toLowerCase());
            for(int i = 1; i < words.length; i++) {
                ret.append(" ");
                ret.append(Character.toUpperCase(words[i].charAt(0)) + words[i].subSequence(1, words[i].length()).toString().toLowerCase());
            }
        }
        return ret.toString();
    }

    /**
     * Holder for the search rows in user_single_layout_2; it keeps the root view so setDetails can
     * find the row's children.
     */
    public static class UsersViewHolder extends RecyclerView.ViewHolder{
        View mView;
        public UsersViewHolder(View itemView){
            super(itemView);
            mView = itemView;
        }
        /**
         * Fills one row with the name, the status text and a Picasso-loaded thumbnail; the child
         * views are looked up on every call and are not cached in the holder.
         */
        public void setDetails( String userName, String userStatus, String userImage, Context c){
            //Setting User name to the comment
            TextView user_name_tv = mView.findViewById(R.id.comment_user_single_name);
            TextView user_bio_tv = mView.findViewById(R.id.comment);
            CircleImageView user_dp_iv = mView.findViewById(R.id.comment_user_single_image);
            user_name_tv.setText(userName);
            user_bio_tv.setText(userStatus);
            Picasso.with(c).load(userImage).into(user_dp_iv);
        }
    }

    /**
     * Loads the next page and, two seconds later, picks where to scroll by comparing count with
     * prev_count. Example with 150 trending posts: on the first refresh prev_page is 100, the
     * limit becomes 200 and count reaches 150, which differs from 0 and is at least 100, so the
     * grid scrolls to item 100, the first older post. On the next refresh count is still 150,
     * equal to prev_count, so the grid jumps to item 149 and the toast appears.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        Log.e("Here", "On Refereshing");
        // Computed before the increment: it is the index of the first card the new page adds,
        // because the posts already shown keep positions 0 to prev_page - 1.
        int prev_page = mCurrentPage * TOTAL_ITEMS_TO_LOAD;
        mCurrentPage++;
        more_trending();
        // The two-second delay gives the new adapter time to load and bind so that count reflects
        // it; count changes only when a post is bound.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left during the delay.
                if (getContext() == null) return;
                Log.e("count = ",count+"");
                // Scrolls to the new page only when the total changed since the last check and the
                // grid holds at least one full page.
                if(prev_count!=count && count>=TOTAL_ITEMS_TO_LOAD){
                    sglm.scrollToPositionWithOffset(prev_page, 0);
                    Log.e("here","in else");
                }
                else{
                    Log.e("here in if",""+prev_page);
                    // Otherwise the grid jumps to the last loaded card and the user is told
                    // nothing new arrived.
                    mPostsList.scrollToPosition(count-1);
                    Toast.makeText(getContext(),"No More Posts To Show",Toast.LENGTH_LONG).show();
                }
                // Stored for the next refresh, so the same total twice in a row means there is
                // nothing more to load.
                prev_count = count;
            }
        }, 2000);
        // Stops the spinner at once; the scroll happens later, in the posted runnable.
        swipyRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Releases the grid adapter and its value listener, which trending() sets up in onCreateView,
     * and the search adapter if a search ran.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPostsAdapter.cleanup();
        // The listener is removed from the query object it was added to; more_trending keeps
        // mPostsDatabase and mPostsListener paired.
        mPostsDatabase.removeEventListener(mPostsListener);
        if (firebaseRecyclerAdapter != null) firebaseRecyclerAdapter.cleanup();
    }

    /** Code For Screen Overlay Permission Start*/
    public void checkDrawOverlayPermission() {
        // Below API 23 the overlay permission comes from the manifest, so there is nothing to ask
        // for at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                // Opens the system settings page for overlays; the "package:" URI points it at
                // this app.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getContext().getPackageName()));
                Log.d("RLBNN","requested");
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; the permission itself is checked again after the settings screen
        // returns.
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(getContext())) {
                    Log.d("RLBNN","granted");

                }
            }
        }
    }
    /** Code For Screen Overlay Permission End */

    public void fetching_suggestion() {
        // Runs after the Following read in onCreateView. Up to 20 followees, in shuffled order,
        // each get one read of their own Following list; at most 4 new ids are kept from each, and
        // at most 20 in all. Example: 3 followees give 3 reads and a display after the third; with
        // 30 followees, 20 of them are read, chosen at random.
        Log.e("function called", "from onCreate");
        List<Integer> arr = new ArrayList<Integer>();
        int loop_count;
        //Deciding on the basis of following_id size wether to execute 20 times or following_id size times
        if (following_id.size() < 20) {
            // loop_count is the smaller of the followee count and 20; with no followees no read is
            // made and display_suggestion is never called.
            loop_count = following_id.size();
        } else {
            loop_count = 20;
        }

        //Adding the indices of following_id to arr
        for (int i = 0; i < following_id.size(); i++) {
            // arr holds every index from 0 to size - 1, so shuffling it and taking the first
            // loop_count picks followees at random without repeats.
            arr.add(new Integer(i));
        }
        Collections.shuffle(arr); //Randomizing it upto some extent
        // Single-element arrays let the anonymous listeners change shared counters; j counts
        // finished reads across all of them.
        final int[] j = {0};
        Log.e("Following_id", "" + following_id);
        for (int i = 0; i < loop_count; i++) {
            Log.e("Following_id", "" + following_id.get(i));
            final int[] counting = {4}; //This count has been allocated so that we can return just four ids from one following list
            // The chosen followee's Follow node; only its Following child is read.
            final DatabaseReference dr2 = mFirebaseDatase.getReference().child("Follow").child(following_id.get(arr.get(i)));
            Log.e("get_id", "" + following_id.get(arr.get(i)));
            final int finalLoop_count = loop_count;
            // The callbacks arrive later on the main thread, one for each chosen followee, in any
            // order.
            dr2.child("Following").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    Log.e("ondata changed", "is called");
                    Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();
                    // Stops at the end of this followee's list, after 4 ids have been accepted
                    // from it, or once 20 suggestions exist overall.
                    while (iterator.hasNext() && counting[0] != 0 && suggestion_list.size() < 20) {
                        DataSnapshot snapshot = iterator.next();
                        String item = snapshot.getKey();
                        // A candidate needs a name_x value under the followee's entry; that value
                        // is the name the suggestion shows.
                        String name = snapshot.child("name_x").getValue(String.class);
                        // Skips a candidate that is already followed, already suggested, the
                        // current user, or without a name.
                        if (!following_id.contains(item) && !suggestion_list.contains(item) && !item.equals(mCurrent_user_id) && item != null && name != null) {
                            suggestion_list.add(item);
                            // Names grows alongside suggestion_list so that display_suggestion can
                            // pair the two by index.
                            Names.add(name);
                            Log.e("suggestion_l updating",""+suggestion_list);
                            counting[0]--;
                        }
                    }
                    // Counted even when nothing was accepted, so the last callback still triggers
                    // the display.
                    j[0]++;
                    //Displaying Suggestion when every followed user has been queried or more than 7 ids have been fetched
                    if (j[0] == finalLoop_count || suggestion_list.size() > 7) {
                        Log.e("Called", " when whole list is consumed");
                        // Can run several times, for example on every callback once more than 7
                        // ids exist; each call rebuilds the list from scratch.
                        display_suggestion();
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
            if(suggestion_list.size()==7){
                Log.e("Here", "break");
                break;
            }
        }
    }

    //Displaying Suggested Friend to User
    public void display_suggestion() {
        Log.e("-------------******", "*****--------------"); 
        Log.e("called from", "fetching_suggestion");
        Log.e("Suggestion List = ", "" + suggestion_list);
        // Clearing first stops repeated calls from fetching_suggestion from duplicating rows.
        listItems.clear();
        for (int i = 0; i < suggestion_list.size(); i++) {
            ListItem listItem = new ListItem(
                    suggestion_list.get(i),
                    Names.get(i));
            Log.e("Inside loop", suggestion_list.get(i) + Names.get(i));
            listItems.add(listItem);
        }
        Log.e("LIstItems", listItems.toString());
        // A new MyAdapter is made each time with the current list and attached in place of the
        // previous one.
        adapter = new MyAdapter(listItems, mMainView.getContext());
        adapter.notifyDataSetChanged();
        friend_sugg_rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Holder that binds a post card's user name, images and avatar; on construction it also opens
     * the Likes node and keeps it synced.
     */
    public static class PostsViewHolder extends RecyclerView.ViewHolder {
        View mView;
        CircleImageView user_dp_ib;
        DatabaseReference mDatabaseLike;
        FirebaseAuth mAuth;
        ImageButton mLyricsButton;

        public PostsViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            user_dp_ib = mView.findViewById(R.id.symcard2_user_dp);
            mDatabaseLike = FirebaseDatabase.getInstance().getReference().child("Likes");
            mAuth = FirebaseAuth.getInstance();
            // keepSynced keeps the Likes data cached on the device and updated while the app runs,
            // even with no listener attached.
            mDatabaseLike.keepSynced(true);
        }

        public void setUserName(String user_name) {
            // Shows only the first space-separated word, so "Asha Rao" becomes "Asha".
            user_name = user_name.split(" ")[0];
            TextView user_name_tv = mView.findViewById(R.id.symcard5_user_name);
            user_name_tv.setText(user_name);
        }


        public void setPostImage(String download_url, Context c) {
            // A null URL leaves the image view as it was.
            if (download_url != null) {
                ImageView post_image_iv = mView.findViewById(R.id.symcard4_post_image);
                Picasso.with(c).load(download_url).placeholder(R.drawable.avatar).into(post_image_iv);
            }
        }

        /**
         * Works like setPostImage, but asks for a larger variant of the artwork URL before loading
         * it.
         */
        public void setTrackImage(String download_url, Context c) {
            if (download_url != null) {
                ImageView post_image_iv = mView.findViewById(R.id.symcard4_post_image);
                // Replaces only the size segment: ".../200x200.jpg" becomes ".../300x300.jpg".
                String image_resize = download_url.replace("200x200", "300x300");
                Picasso.with(c).load(image_resize).placeholder(R.drawable.avatar).into(post_image_iv);
            }
        }

        public void setUserImage(String user_image, final Context c) {
            CircleImageView user_dp_ib = mView.findViewById(R.id.symcard2_user_dp);
            // The avatar drawable shows until the image arrives.
            Picasso.with(c).load(user_image).placeholder(R.drawable.avatar).into(user_dp_ib);
        }
    }

    /**
     * Adds fixed spacing around each grid card.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int mSpace;

        public SpacesItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Values are in pixels: with 16, a card gets 16 on the left and right and 8 below, and
            // only the card at adapter position 0 gets 16 above.
            outRect.left = mSpace;
            outRect.right = mSpace;
            // The bottom gap is 8 less than the side gaps, so mSpace must be at least 8 for the
            // gap to be non-negative.
            outRect.bottom = mSpace-8;
            // Add top margin only for the first view to avoid double space between items
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace;
            }
        }
    }

    /**
     * Attaches the first page of the grid: a FirebaseRecyclerAdapter over the last
     * TOTAL_ITEMS_TO_LOAD * mCurrentPage children of trending, shown in reverse key order, plus a
     * value listener on the same query that refreshes the adapter on any change. Both go into
     * fields for more_trending and onDestroyView.
     */
    public void trending() {
        // limitToLast with no orderBy keeps the last N children in key order; with mCurrentPage at
        // 1 that is 100.
        mPostsDatabase = FirebaseDatabase.getInstance().getReference().child("trending").limitToLast(TOTAL_ITEMS_TO_LOAD * mCurrentPage);
        // keepSynced keeps this query's data cached on the device and up to date.
        mPostsDatabase.keepSynced(true);
        final FirebaseRecyclerAdapter<Posts, HomeFragment.PostsViewHolder> postsRecyclerViewAdapter = new FirebaseRecyclerAdapter<Posts, HomeFragment.PostsViewHolder>(
                Posts.class,
                R.layout.symcard5,
                HomeFragment.PostsViewHolder.class,
                mPostsDatabase
        ) {
            @Override
            protected void populateViewHolder(final HomeFragment.PostsViewHolder postsViewHolder, final Posts model, int position) {
                final String post_key = getRef(position).getKey();
                // Updated on every bind, so onRefresh sees the size of whichever adapter is
                // current.
                count = getItemCount();
                final DatabaseReference postRef = FirebaseDatabase.getInstance().getReference().child("Likes").child(post_key);
                final String artist_name = model.getArtist_name();
                final String track_name = model.getTrack_name();
                final String user_name = model.getUsername();
                final String user_id = model.getUid();
                final Long timeStamp = model.getTime();
                final String gaana_share = model.getGaana();
                final String saavn_share = model.getSaavn();
                final String wynk_share = model.getWynk();

                final String description = model.getDescription();
                final String trackImage = model.getTrack_image();
                final String fragStyle = model.getFrag_style();
                final String album_name = model.getAlbum_name();

                Date timeAgo = new Date(timeStamp);

                //Loading the poster's thumbnail, unless the holder was rebound to another user's post meanwhile
                postsViewHolder.user_dp_ib.setTag(user_id);
                mRootRef.child("Users").child(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // exists() guards the getValue() below; for a user without thumb_image the
                        // holder keeps its current avatar.
                        if (dataSnapshot.child("thumb_image").exists() && user_id.equals(postsViewHolder.user_dp_ib.getTag())) {
                            String user_image = dataSnapshot.child("thumb_image").getValue().toString();
                            postsViewHolder.setUserImage(user_image,getContext());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                postsViewHolder.setUserName(user_name);
                postsViewHolder.setTrackImage(model.getTrack_image(), getContext());


                // Tapping the avatar opens the poster's profile: MyOwnProfile with no extra for
                // one's own post, otherwise ProfileActivity with "user_id".
                postsViewHolder.user_dp_ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (user_id.equals(mCurrent_user_id)) {
                            //Means THis is users own name
                            Intent gotoprofileactivity = new Intent(getContext(), MyOwnProfile.class);
                            startActivity(gotoprofileactivity);
                        } else {
                            Intent gotoprofileactivity = new Intent(getContext(), ProfileActivity.class);
                            gotoprofileactivity.putExtra("user_id", user_id);
                            startActivity(gotoprofileactivity);
                        }
                    }
                });


            }

            // Overridden so that each created view gets, once, a pre-draw height scaling and a
            // click listener that opens the stories screen.
            @Override
            public HomeFragment.PostsViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                Log.d("I was called", "onCreateViewHolder");
                // Inflated with the fragment's context; parent supplies the layout params only,
                // and the view is not attached to it.
                LayoutInflater inflater = LayoutInflater.from(getContext());
                final View itemView = inflater.inflate(R.layout.symcard5, parent, false);
                //Scaling the item height by view type to stagger the grid
                itemView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {

                                // Runs once, after layout and before the first draw, when
                                // getHeight() is known. Example with a 400 px card: TYPE_1 stays
                                // at 400, TYPE_2 becomes 300, TYPE_3 360 and TYPE_4 320; integer
                                // division rounds down.
                                switch (viewType) {
                                    case TYPE_1: // full item height
                                        ViewGroup.LayoutParams layoutParams1 = itemView.getLayoutParams();
                                        if (layoutParams1 instanceof StaggeredGridLayoutManager.LayoutParams) {
                                            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams1;
                                            lp.setFullSpan(false);
                                            // The height stays the same, but it is now fixed as an
                                            // explicit value in place of whatever the layout asked
                                            // for.
                                            lp.height = (itemView.getHeight() * 1 / 1);
                                            // setLayoutParams requests a new layout, and
                                            // invalidating span assignments makes the staggered
                                            // grid place cards again for the new height.
                                            itemView.setLayoutParams(lp);
                                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();
                                        }
                                        break;

                                    case TYPE_2: // 3/4 of the item height
                                        ViewGroup.LayoutParams layoutParams2 = itemView.getLayoutParams();
                                        if (layoutParams2 instanceof StaggeredGridLayoutManager.LayoutParams) {
                                            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams2;
                                            lp.setFullSpan(false);
                                            lp.height = (itemView.getHeight() * 3 / 4);
                                            itemView.setLayoutParams(lp);
                                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();
                                        }
                                        break;

                                    case TYPE_3:  // 9/10 of the item height
                                        ViewGroup.LayoutParams layoutParams3 = itemView.getLayoutParams();
                                        if (layoutParams3 instanceof StaggeredGridLayoutManager.LayoutParams) {
                                            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams3;
                                            lp.setFullSpan(false);
                                            lp.height = (itemView.getHeight() * 9 / 10);
                                            itemView.setLayoutParams(lp);
                                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();
                                        }
                                        break;
                                    case TYPE_4: // 4/5 of the item height
                                        ViewGroup.LayoutParams layoutParams4 = itemView.getLayoutParams();
                                        if (layoutParams4 instanceof StaggeredGridLayoutManager.LayoutParams) {
                                            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams4;
                                            lp.setFullSpan(false);
                                            lp.height = (itemView.getHeight() * 4 / 5);
                                            itemView.setLayoutParams(lp);
                                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();
                                        }
                                        break;
                                }
                                // Removing the listener is what limits the scaling to one pass;
                                // left in place, every draw would shrink the card again, 400 to
                                // 300 to 225 for TYPE_2. RecyclerView reuses a holder only for the
                                // same view type, so a recycled card keeps the right height for
                                // its type.
                                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                                // Returning true lets this draw go ahead.
                                return true;
                            }
                        });
                HomeFragment.PostsViewHolder holder = new HomeFragment.PostsViewHolder(itemView);
                // Set once per created view; the position is read at click time, so it stays
                // correct after the holder is rebound.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent storiesIntent = new Intent(getContext(), StoriesActivity2.class);
                        try {
                            // Blocks the main thread for 200 ms before the position is read and
                            // the activity starts.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Display position of the tapped card. Example with 200 items: the first
                        // card, at position 0, is sent as feed_pos 199, its index in query order.
                        int childLayoutPosition = mPostsList.getChildLayoutPosition(view);
                        //Items are shown in reverse order, so map the position back
                        storiesIntent.putExtra("feed_pos", getItemCount() - childLayoutPosition - 1);
                        storiesIntent.putExtra("address", "trending");
                        // Passes the same limit this adapter's query uses.
                        storiesIntent.putExtra("no_of_items", TOTAL_ITEMS_TO_LOAD * mCurrentPage);
                        startActivity(storiesIntent);
                    }
                });
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // position % 4 cycles through the four types, so positions 0 to 7 get TYPE_1 to
                // TYPE_4 twice; adapter positions are not negative, so the default case is not
                // reached.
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
                        return TYPE_1;
                }
            }

            @Override
            public Posts getItem(int position) {
                // Reverses the order: with 100 items, position 0 returns the query's last child
                // (index 99) and position 99 returns its first.
                return super.getItem(getItemCount() - 1 - position);
            }
        };
        // Setting the adapter replaces whatever the grid showed before.
        mPostsList.setAdapter(postsRecyclerViewAdapter);
        mPostsAdapter = postsRecyclerViewAdapter;
        // The returned listener is kept so it can later be removed from this same query.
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
     * Rebuilds the same adapter as trending() with the larger limit, after onRefresh has
     * incremented mCurrentPage. Replacing the adapter reloads the grid, which is why onRefresh
     * scrolls afterwards. The replaced adapter and its value listener stop listening first.
     */
    public void more_trending() {
        // The old adapter and listener are released before the fields are overwritten below; once
        // that happens, no reference to them remains.
        mPostsAdapter.cleanup();
        mPostsDatabase.removeEventListener(mPostsListener);
        // Same node with a larger limit: page 2 keeps the last 200 children.
        mPostsDatabase = FirebaseDatabase.getInstance().getReference().child("trending").limitToLast(TOTAL_ITEMS_TO_LOAD * mCurrentPage);
        mPostsDatabase.keepSynced(true);
        final FirebaseRecyclerAdapter<Posts, HomeFragment.PostsViewHolder> postsRecyclerViewAdapter = new FirebaseRecyclerAdapter<Posts, HomeFragment.PostsViewHolder>(
                Posts.class,
                R.layout.symcard5,
                HomeFragment.PostsViewHolder.class,
                mPostsDatabase
        ) {
            @Override
            protected void populateViewHolder(final HomeFragment.PostsViewHolder postsViewHolder, final Posts model, int position) {
                final String post_key = getRef(position).getKey();
                // Binds the same way as trending(); count now follows this adapter, and onRefresh
                // reads it two seconds later.
                count = getItemCount();
                final DatabaseReference postRef = FirebaseDatabase.getInstance().getReference().child("Likes").child(post_key);
                final String artist_name = model.getArtist_name();
                final String track_name = model.getTrack_name();
                final String user_name = model.getUsername();
                final String user_id = model.getUid();
                final Long timeStamp = model.getTime();
                final String gaana_share = model.getGaana();
                final String saavn_share = model.getSaavn();
                final String wynk_share = model.getWynk();

                final String description = model.getDescription();
                final String trackImage = model.getTrack_image();
                final String fragStyle = model.getFrag_style();
                final String album_name = model.getAlbum_name();

                Date timeAgo = new Date(timeStamp);

                //Loading the poster's thumbnail, unless the holder was rebound to another user's post meanwhile
                postsViewHolder.user_dp_ib.setTag(user_id);
                mRootRef.child("Users").child(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.child("thumb_image").exists() && user_id.equals(postsViewHolder.user_dp_ib.getTag())) {
                            String user_image = dataSnapshot.child("thumb_image").getValue().toString();
                            postsViewHolder.setUserImage(user_image,getContext());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                postsViewHolder.setUserName(user_name);
                postsViewHolder.setTrackImage(model.getTrack_image(), getContext());


                postsViewHolder.user_dp_ib.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (user_id.equals(mCurrent_user_id)) {
                            //Means THis is users own name
                            Intent gotoprofileactivity = new Intent(getContext(), MyOwnProfile.class);
                            startActivity(gotoprofileactivity);
                        } else {
                            Intent gotoprofileactivity = new Intent(getContext(), ProfileActivity.class);
                            gotoprofileactivity.putExtra("user_id", user_id);
                            startActivity(gotoprofileactivity);
                        }
                    }
                });


            }

            @Override
            public HomeFragment.PostsViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
                Log.d("I was called", "onCreateViewHolder");
                LayoutInflater inflater = LayoutInflater.from(getContext());
                final View itemView = inflater.inflate(R.layout.symcard5, parent, false);
                //Scaling the item height by view type to stagger the grid
                itemView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {

                                // Same height scaling by view type as in trending(); for example,
                                // a 400 px TYPE_4 card becomes 320 px.
                                switch (viewType) {
                                    case TYPE_1: // full item height
                                        ViewGroup.LayoutParams layoutParams1 = itemView.getLayoutParams();
                                        if (layoutParams1 instanceof StaggeredGridLayoutManager.LayoutParams) {
                                            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams1;
                                            lp.setFullSpan(false);
                                            lp.height = (itemView.getHeight() * 1 / 1);
                                            itemView.setLayoutParams(lp);
                                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();
                                        }
                                        break;

                                    case TYPE_2: // 3/4 of the item height
                                        ViewGroup.LayoutParams layoutParams2 = itemView.getLayoutParams();
                                        if (layoutParams2 instanceof StaggeredGridLayoutManager.LayoutParams) {
                                            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams2;
                                            lp.setFullSpan(false);
                                            lp.height = (itemView.getHeight() * 3 / 4);
                                            itemView.setLayoutParams(lp);
                                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();
                                        }
                                        break;

                                    case TYPE_3:  // 9/10 of the item height
                                        ViewGroup.LayoutParams layoutParams3 = itemView.getLayoutParams();
                                        if (layoutParams3 instanceof StaggeredGridLayoutManager.LayoutParams) {
                                            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams3;
                                            lp.setFullSpan(false);
                                            lp.height = (itemView.getHeight() * 9 / 10);
                                            itemView.setLayoutParams(lp);
                                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();
                                        }
                                        break;
                                    case TYPE_4: // 4/5 of the item height
                                        ViewGroup.LayoutParams layoutParams4 = itemView.getLayoutParams();
                                        if (layoutParams4 instanceof StaggeredGridLayoutManager.LayoutParams) {
                                            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams4;
                                            lp.setFullSpan(false);
                                            lp.height = (itemView.getHeight() * 4 / 5);
                                            itemView.setLayoutParams(lp);
                                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();
                                        }
                                        break;
                                }
                                // Removed after one pass, as in trending(), so the card is scaled
                                // only once.
                                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                            }
                        });
                HomeFragment.PostsViewHolder holder = new HomeFragment.PostsViewHolder(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the click handler in trending(), this one opens the stories
                        // screen without the 200 ms pause.
                        Intent storiesIntent = new Intent(getContext(), StoriesActivity2.class);
                        int childLayoutPosition = mPostsList.getChildLayoutPosition(view);
                        //Items are shown in reverse order, so map the position back
                        storiesIntent.putExtra("feed_pos", getItemCount() - childLayoutPosition - 1);
                        storiesIntent.putExtra("address", "trending");
                        // onRefresh has already raised mCurrentPage, so this passes the enlarged
                        // limit.
                        storiesIntent.putExtra("no_of_items", TOTAL_ITEMS_TO_LOAD * mCurrentPage);
                        startActivity(storiesIntent);
                    }
                });
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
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
                        return TYPE_1;
                }
            }

            @Override
            public Posts getItem(int position) {
                // Same reversal as before: the last child of the enlarged query appears first.
                return super.getItem(getItemCount() - 1 - position);
            }
        };
        // Replacing the adapter drops the old cards, and the delayed scroll in onRefresh then
        // moves to a useful position.
        mPostsList.setAdapter(postsRecyclerViewAdapter);
        mPostsAdapter = postsRecyclerViewAdapter;
        // Paired with the new query so that onDestroyView or the next more_trending can remove it.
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
