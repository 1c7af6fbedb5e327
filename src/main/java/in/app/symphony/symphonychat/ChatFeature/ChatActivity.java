/*
 * Runs a one-to-one chat screen on Firebase Realtime Database, with a sliding panel that plays a
 * song preview attached to a message. onCreate reads the chat partner from the launching intent
 * and wires the views. It then attaches live listeners that fill messagesList and keyList, mark
 * the newest message seen and create the Chat entries on first contact. Swipe-to-refresh prepends
 * older pages through loadMoreMessages, using mLastKey and mPrevKey to avoid overlap. Sending
 * writes one copy of each message under each user's path in a single update, and songs chosen in
 * ChatMusicAdd arrive through onActivityResult the same way. The adapter calls onPreviewClicked,
 * which feeds music_player and togglePlayPause, and onDestroy removes every listener and releases
 * the player.
 */
package in.app.symphony.symphonychat.ChatFeature;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.MusicPortability;
import in.app.symphony.symphonychat.R;
import in.app.symphony.symphonychat.YouTubeFeature.YoutubePlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements two callback interfaces. MessageAdapter.PostItemListener1 delivers onPreviewClicked
 * and openBottomSheet when a song row is tapped. AudioManager.OnAudioFocusChangeListener lets the
 * system pause the preview through onAudioFocusChange; the same object is passed to
 * requestAudioFocus and abandonAudioFocus.
 */
public class ChatActivity extends AppCompatActivity implements MessageAdapter.PostItemListener1, AudioManager.OnAudioFocusChangeListener{

    /**
     * Names of two separate SharedPreferences files. onCreate writes the partner's uid into the
     * first under KEY_PRIVATE_CW1 and the partner's name into the second under KEY_PRIVATE_CW2, so
     * other code can tell who this screen is chatting with.
     */
    public static final String CHATTING_WITH_NAME = "CHATTING_WITH_NAME";
    public static final String CHATTING_WITH_UID = "CHATTING_WITH_UID";

    public static final String KEY_PRIVATE_CW1 = "KEY_PRIVATE_CW1";
    public static final String KEY_PRIVATE_CW2 = "KEY_PRIVATE_CW2";

    /**
     * Each preference file holds a single key, and onCreate overwrites it every time the screen
     * opens, so it reflects the most recently opened chat.
     */
    private SharedPreferences chatting_with_sp_name;
    private SharedPreferences chatting_with_sp_uid;
    /**
     * mUserDP is the partner's picture URL from the launching intent, and myUserDp is the current
     * user's thumb_image read from the database. Both are handed to every adapter that newAdapter
     * builds.
     */
    private String mUserDP;
    private String myUserDp;

    /**
     * Partner uid from the intent extra "user_id". Together with mCurrent_user_id it forms every
     * message path messages/{me}/{partner} and the Chat and Message_list paths. Request code 3 in
     * onActivityResult can replace it after creation.
     */
    public String mChatUser;
    private String mUsername;


    private Toolbar mToolbar;

    private TextView mTitleView;
    private TextView mLastSeenView;
    private CircleImageView mProfileImage;


    private FirebaseAuth mAuth;

    private String mCurrent_user_id;

    private ImageButton mChatAddBtn;
    private ImageButton mChatSendBtn;
    private ImageButton music_add;
    RelativeLayout rl_collapse_1234;
    private MultiAutoCompleteTextView mChatMessageView;

    private RecyclerView mMessagesList;
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Parallel lists: entry i of keyList is the database key of message i in messagesList. Every
     * insert must touch both at the same index, or the adapter would pair rows with the wrong
     * keys.
     */
    private List<Messages> messagesList = new ArrayList<>();
    private List<String> keyList = new ArrayList<>();
    /**
     * Page counter used by loadMessages to size its first window. At page 1 the window is 1 *
     * TOTAL_ITEMS_TO_LOAD = 10 messages. onRefresh increments it.
     */
    private int mCurrentPage = 1;
    /**
     * Insert position for older messages. onRefresh resets it to 0 so each older page is inserted
     * at the top in ascending key order. loadMessages also increments it for every child it
     * receives.
     */
    private int itemPos = 0;

    /**
     * Page size shared by the initial window in loadMessages and every older page in
     * loadMoreMessages.
     */
    private static final int TOTAL_ITEMS_TO_LOAD = 10;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    private DatabaseReference mRootRef;
    private DatabaseReference mRef;
    DatabaseReference mUserRef;

    private BottomNavigationView mBottomNav;

    private int mSelectedItem;

    /**
     * Paging cursors, both empty until loadMessages sees its first child. mLastKey is the oldest
     * key shown, where the next older page ends. mPrevKey is the boundary key that page returns
     * again and must skip.
     */
    private String mLastKey = "";
    private String mPrevKey = "";


    // Bottom Layout
    TextView collapse_song_name, collapse_artist_name;

    SlidingUpPanelLayout slidingUpPanelLayout;
    String chosen_default_app;
    String track_selected;
    ArrayAdapter<String> adapter;


    // Volume settings

    AudioManager am = null;


    ImageView collapse_player_control;

    private Toolbar mChatToolbar;


    private MediaPlayer mMediaPlayer;
    /**
     * Runs music_player's position poll; each new preview replaces the running loop and onDestroy
     * stops it.
     */
    private final Handler mHandler = new Handler();
    ImageButton expand_like_btn;

    SeekBar expand_seekbar;
    /**
     * Details of the last previewed track, set by onPreviewClicked. The YouTube, full-version and
     * lyrics buttons on the panel and in the more_button dialog read them, so those buttons expect
     * a preview to have been clicked first.
     */
    private String record_song_name, record_artist_name, record_itunes_music_url;
    private String record_album_art;
    private String record_itunes_preview_url;

    /**
     * Gate for the seen-marking listener. It starts true in onCreate and onDestroy sets it false
     * before removing that listener.
     */
    Boolean b_mark_seen;
    Query lastQuery;
    private ValueEventListener vel;
    /**
     * The other live listeners that onCreate, loadMessages and loadMoreMessages add; onDestroy
     * removes them.
     */
    private ValueEventListener userVel, chatVel, chatRefVel;
    /**
     * Each child listener added by loadMessages or loadMoreMessages, mapped to the query it was
     * attached to. Firebase needs both the listener and its query to remove it, and onDestroy
     * walks this map to do so.
     */
    private final Map<ChildEventListener, Query> messageListeners = new HashMap<>();

    Typeface fontBold, fontRegular, fontLight;


    TextView youtube_label, full_version_label, lyrics_label;
    BottomSheetDialog dialog;
    /**
     * Added to System.currentTimeMillis() to form the Message_list priority. For example, a clock
     * reading of 1,000,000,000,000 ms gives 1,999,999,999,999. Newer activity always gets a larger
     * value, and the fixed offset moves every value into the same, larger range.
     */
    Long priority_offset = 999999999999l;

    ImageButton youtube_btn, full_version_btn, lyrics_btn;
    private ArrayList<String> lstSource = new ArrayList<>();
    private RelativeLayout alpha_rl;

    ImageView more_button;
    TextView expand_song_name, expand_artist_name, expand_desc;

    CircleImageView expand_dp;
    ImageView expand_track_image;
    DatabaseReference mUsersDatabase, mChatRef;
    private RelativeLayout image_rl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);


        // Typeface.createFromAsset loads the font files from the APK's assets folder. The three
        // faces are reused for the panel labels, song titles and artist names throughout the
        // activity.
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/Exo-Bold.ttf");
        fontRegular = Typeface.createFromAsset(getAssets(), "fonts/Exo-Regular.ttf");
        fontLight = Typeface.createFromAsset(getAssets(), "fonts/SourceSansPro-ExtraLight.ttf");
        youtube_label = findViewById(R.id.textView8);
        full_version_label = findViewById(R.id.textView9);
        lyrics_label = findViewById(R.id.textView10);
        youtube_label.setTypeface(fontLight);
        full_version_label.setTypeface(fontLight);
        lyrics_label.setTypeface(fontLight);


        // A single MediaPlayer serves every preview on this screen. music_player resets and
        // reloads it for each new URL, and onDestroy releases it and sets it to null.
        mMediaPlayer = new MediaPlayer();


        collapse_artist_name = findViewById(R.id.collapse_artist_name);
        collapse_song_name = findViewById(R.id.collapse_song_name);
        collapse_player_control = findViewById(R.id.collapse_player_control);
        youtube_btn = findViewById(R.id.button2);
        full_version_btn = findViewById(R.id.button3);
        lyrics_btn = findViewById(R.id.button4);
        expand_artist_name = findViewById(R.id.expand_artist);
        expand_song_name = findViewById(R.id.expand_track_name);
        expand_track_image = findViewById(R.id.expand_image_view);


        more_button = findViewById(R.id.more_btn);

        slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        // Touch stays off so the user cannot drag open an empty panel. onPreviewClicked turns it
        // on once track details are filled in.
        slidingUpPanelLayout.setTouchEnabled(false); // Disable touch and sliding action manually

        collapse_song_name.setTypeface(fontBold);
        collapse_artist_name.setTypeface(fontRegular);
        // The play/pause control stays hidden until onPreviewClicked shows it along with the song
        // and artist text.
        collapse_player_control.setVisibility(View.INVISIBLE);
        image_rl = findViewById(R.id.image_rl);

        rl_collapse_1234 = findViewById(R.id.collapse_bar_1234);
        // Wrap-content parameters that are configured below for the album-art card and then
        // resized from the screen height.
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        Log.d("Florida", "OnCreate is called");

        mRootRef = FirebaseDatabase.getInstance().getReference();

        // Partner identity comes from intent extras "user_id", "user_name" and "user_dp". The
        // caller must supply the uid, because it is part of every database path built below.
        mChatUser = getIntent().getStringExtra("user_id");
        Log.d("ChatActivity3", mChatUser);

        mUsername = getIntent().getStringExtra("user_name");
        mUserDP = getIntent().getStringExtra("user_dp");

        mUserRef = mRootRef.child("Users");
        // Same Users node as mUserRef, obtained a second time from the default database instance.
        // The full-version buttons read the default_app setting through this reference.
        mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("Users");

        CardView mCardView = findViewById(R.id.cardView2);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;


        // Sizes the card from the screen height. For a height of 1920 px, the top margin is
        // Math.round(1920 * 0.09) = 173 px and the card height is 1920 / 2 - 70 = 890 px. The card
        // is horizontally centred.
        params.setMargins(0, (int) Math.round(height * .09), 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mCardView.setLayoutParams(params);
        // The card is made square: the width copies the height computed here, and requestLayout
        // applies the change.
        mCardView.getLayoutParams().height = height / 2 - 70;
        mCardView.getLayoutParams().width = mCardView.getLayoutParams().height;
        mCardView.requestLayout();

        final RelativeLayout collapsed = findViewById(R.id.collapsed1);

        final RelativeLayout expanded = findViewById(R.id.expanded);

        // Looks up the same sliding layout again into a local variable so the panel listener can
        // be attached to it. The field of the same name keeps the reference used by onBackPressed
        // and onPreviewClicked.
        SlidingUpPanelLayout slidingUpPanelLayout = findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Compares the enum name ignoring case. Only COLLAPSED and EXPANDED swap which
                // layout is visible. DRAGGING, ANCHORED and HIDDEN leave the current visibility
                // unchanged.
                if(newState.name().toString().equalsIgnoreCase("Collapsed")){
                    collapsed.setVisibility(View.VISIBLE);
                    expanded.setVisibility(View.GONE);
                }else if(newState.name().equalsIgnoreCase("Expanded")){
                    collapsed.setVisibility(View.GONE);
                    expanded.setVisibility(View.VISIBLE);
                }
            }
        });


        /**
         * Setting up toolbar
         **/

        mChatToolbar = findViewById(R.id.chat_app_bar);
        // The toolbar becomes the support action bar, so getSupportActionBar below returns it and
        // onOptionsItemSelected receives its home button.
        setSupportActionBar(mChatToolbar);

        music_add = findViewById(R.id.music_add_btn);
        music_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChatActivity.this, ChatMusicAdd.class);
                // Request code 2 routes the picked song back to onActivityResult, which turns it
                // into a type 2 message.
                startActivityForResult(i, 2);
            }
        });

        alpha_rl = findViewById(R.id.alpha_rl);

        ActionBar actionBar = getSupportActionBar();
        // Enables the up arrow, handled as android.R.id.home in onOptionsItemSelected, and a
        // custom view area that later holds chat_custom_bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);


        mAuth = FirebaseAuth.getInstance();
        // Assumes a signed-in user; getCurrentUser returns null otherwise and this line would
        // throw. The uid is part of every path used from here on.
        mCurrent_user_id = mAuth.getCurrentUser().getUid();


        // This user's copy of the conversation. chatRefVel listens here so the list refreshes
        // whenever any message under it changes.
        mChatRef = mRootRef.child("messages").child(mCurrent_user_id).child(mChatUser);

        b_mark_seen = true;

        // Watches only the newest message by "time" in the current user's copy. The limit of 1
        // means only that single child is marked seen each time the listener fires.
        lastQuery = FirebaseDatabase.getInstance().getReference().child("messages").child(mCurrent_user_id).child(mChatUser)
                .orderByChild("time").limitToLast(1);

        // Marks the latest message as seen while this chat is open
        vel = lastQuery.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Writing seen changes the watched message and fires this listener again. The
                // second write sets the same true value, so the loop settles. b_mark_seen is cleared
                // in onDestroy before the listener is removed.
                if(b_mark_seen)
                for (DataSnapshot dsp : snapshot.getChildren()) {
                    // Sets seen only in the current user's copy under messages/{me}/{partner}. The
                    // partner's copy of the same message is not touched here.
                    dsp.getRef().child("seen").setValue(true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // One AudioManager is kept for the whole activity. Focus is requested before each preview
        // plays and abandoned in onDestroy.
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


        // Getting the shared preference value
        chatting_with_sp_uid = getSharedPreferences(CHATTING_WITH_UID, MODE_PRIVATE);
        // commit writes the preference synchronously before onCreate continues, unlike apply,
        // which writes in the background.
        SharedPreferences.Editor editor = chatting_with_sp_uid.edit();
        editor.putString(KEY_PRIVATE_CW1, mChatUser);
        editor.commit();

        chatting_with_sp_name = getSharedPreferences(CHATTING_WITH_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor2 = chatting_with_sp_name.edit();
        editor2.putString(KEY_PRIVATE_CW2, mUsername);
        editor2.commit();


        //My User DP
        userVel = mRootRef.child("Users").child(mCurrent_user_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Reads the current user's thumbnail. getValue().toString() assumes thumb_image
                // exists; a missing child gives a null value here.
                myUserDp = dataSnapshot.child("thumb_image").getValue().toString();

                // A new adapter is built each time the current user's node changes, so a new
                // thumbnail reaches all rows. It shares the same messagesList and keyList objects,
                // so loaded messages carry over. Until this first fires, mAdapter is null, which
                // is why chatRefVel checks it.
                mAdapter = newAdapter(messagesList, keyList, mUserDP, myUserDp);
                mMessagesList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then handed to the action bar as its custom view. The
        // findViewById calls below can find its children only after setCustomView attaches it.
        View action_bar_view = inflater.inflate(R.layout.chat_custom_bar, null);

        actionBar.setCustomView(action_bar_view);

        // Custom Action bar items

        mTitleView = findViewById(R.id.custom_bar_title);
        mLastSeenView = findViewById(R.id.custom_bar_seen);
        mProfileImage = findViewById(R.id.custom_bar_image);


        mChatSendBtn = findViewById(R.id.chat_send_btn);
        mChatMessageView = findViewById(R.id.chat_message_view);

        mMessagesList = findViewById(R.id.messages_list);
        mRefreshLayout = findViewById(R.id.message_swipe_layout);


        // The list uses a vertical LinearLayoutManager. loadMoreMessages uses the same manager to
        // jump to a row after older messages are prepended.
        mLayoutManager = new LinearLayoutManager(this);

        // Tells the RecyclerView that content changes never change its own size, so inserts do not
        // force a layout of the whole view.
        mMessagesList.setHasFixedSize(true);
        mMessagesList.setLayoutManager(mLayoutManager);


        // ------ Loading the initial message history from firebase


        loadMessages();


        // ---- Load the title and the profile image -------

        mTitleView.setText(mUsername);

        // Picasso loads the partner's picture asynchronously and shows the avatar drawable until
        // the image arrives.
        Picasso.with(ChatActivity.this).load(mUserDP).placeholder(R.drawable.avatar).into(mProfileImage);

        // Builds a fresh Dialog on every tap. Its three buttons offer the same YouTube,
        // full-version and lyrics actions as the panel buttons, all using the record_ fields of
        // the last previewed track.
        more_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(ChatActivity.this);
                dialog.setContentView(R.layout.my_dialog_chat);
                dialog.show();
                Button dialog_youtube_btn = dialog.findViewById(R.id.button2);
                dialog_youtube_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pauses the preview so its audio does not overlap the video screen. The
                        // player keeps its position, so togglePlayPause can resume it later.
                        if (mMediaPlayer.isPlaying())
                            mMediaPlayer.pause();
                        Intent search_intent = new Intent(ChatActivity.this, YoutubePlayer.class);
                        // The search string joins title and artist. For example, track "Song" by
                        // "Band" gives "Song by Band". Fields the video screen does not need here
                        // are passed as empty strings, and frag_style is 0.
                        search_intent.putExtra("track_name_for_search", record_song_name + " by " + record_artist_name);
                        search_intent.putExtra("user_name", "");
                        search_intent.putExtra("track_name", record_song_name);
                        search_intent.putExtra("artist_name", record_artist_name);
                        search_intent.putExtra("user_desc", "");
                        search_intent.putExtra("user_dp", "");
                        search_intent.putExtra("frag_style", 0);
                        startActivity(search_intent);
                    }

                });
                Button dialog_full_version_btn = dialog.findViewById(R.id.button3);
                dialog_full_version_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {


                            /***Getting the default app to open the link on***/


                            mUsersDatabase.child(mCurrent_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    // A saved default_app skips the chooser and hands the track
                                    // straight to MusicPortability with that app's name. Otherwise
                                    // the user picks from the supported apps that are installed.
                                    if (dataSnapshot.child("default_app").exists()) {
                                        chosen_default_app = dataSnapshot.child("default_app").getValue().toString();
                                        Toast.makeText(ChatActivity.this, "Just before let's port " + chosen_default_app, Toast.LENGTH_SHORT).show();
                                        MusicPortability new_port = new MusicPortability(record_song_name, record_artist_name, "sdf", chosen_default_app, record_itunes_music_url, getApplicationContext());
                                        new_port.lets_port();


                                    } else {
                                        ArrayList<String> installed_apps = new ArrayList<>();
                                        // A one-element array because anonymous callbacks can only
                                        // capture effectively final locals. onSelection stores the
                                        // choice in it and onAny reads it back to save as the
                                        // default.
                                        final String[] default_app = new String[1];

                                        PackageManager pm = getApplicationContext().getPackageManager();
                                        boolean isAppleMusicInstalled = isPackageInstalled("com.apple.android.music", pm);
                                        if (isAppleMusicInstalled) {
                                            installed_apps.add("Apple Music");
                                        }

                                        boolean isPlayMusicInstalled = isPackageInstalled("com.google.android.music", pm);
                                        if (isPlayMusicInstalled) {
                                            installed_apps.add("Play Music");
                                        }


                                        boolean isSaavnInstalled = isPackageInstalled("com.saavn.android", pm);
                                        if (isSaavnInstalled) {
                                            installed_apps.add("Saavn");
                                        }

                                        boolean isGaanaInstalled = isPackageInstalled("com.gaana", pm);
                                        if (isGaanaInstalled) {
                                            installed_apps.add("Gaana");
                                        }

                                        // The chooser appears only if at least one supported app
                                        // is installed; otherwise an information dialog lists the
                                        // supported apps.
                                        if (isAppleMusicInstalled || isPlayMusicInstalled || isSaavnInstalled || isGaanaInstalled) {
                                            new MaterialDialog.Builder(ChatActivity.this).title("Choose an app to play the full version of this song!").titleColor(Color.parseColor("#1A2332"))
                                                    .items(installed_apps)
                                                    .positiveText("OK").negativeText("CANCEL")
                                                    .checkBoxPromptRes(R.string.set_as_default, false, null)
                                                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                                        // With -1 passed as the initial selection, nothing
                                                        // is preselected. Picking a row starts playback in
                                                        // that app at once, before OK or CANCEL is pressed.
                                                        @Override
                                                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                                            if (text != null) {
                                                                default_app[0] = text.toString();
                                                                MusicPortability new_port = new MusicPortability(record_song_name, record_artist_name, "sdf", text.toString(), record_itunes_music_url, getApplicationContext());
                                                                new_port.lets_port();
                                                            } else
                                                                Toast.makeText(ChatActivity.this, "Please select an app", Toast.LENGTH_LONG).show();
                                                            // Returning true accepts the selection.
                                                            return true;
                                                        }
                                                    })
                                                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            // onAny runs for OK and CANCEL alike. When the
                                                            // checkbox is ticked and an app was chosen, the
                                                            // choice is saved as default_app, and later taps
                                                            // skip the chooser.
                                                            if (dialog.isPromptCheckBoxChecked()) {
                                                                if(default_app[0]!=null)
                                                                {
                                                                    FirebaseDatabase.getInstance().getReference().child("Users").child(mCurrent_user_id).child("default_app").setValue(default_app[0]);

                                                                }
                                                                else
                                                                    Toast.makeText(ChatActivity.this, "Please select an app", Toast.LENGTH_LONG).show();
                                                            }
                                                        }
                                                    })

                                                    .show();
                                        } else {
                                            // Shown only when none of the four packages checked
                                            // above is installed.
                                            new MaterialDialog.Builder(ChatActivity.this)
                                                    .title("You don't have any supported apps")
                                                    .content("To play the full version directly, we support Apple Music, Play Music, Saavn and Gaana")
                                                    .positiveText("OK").positiveColor(Color.parseColor("#1A2332")).show();
                                        }

                                    }
                                }


                                @Override
                                public void onCancelled(DatabaseError databaseError) {

                                }
                            });

                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
                Button dialog_lyrics_btn = dialog.findViewById(R.id.button4);
                dialog_lyrics_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Drops everything from the first "(" on and trims the rest. For example,
                        // "Song Title (Live)" becomes "Song Title". A title with no "(" is kept
                        // whole apart from trimming.
                        String track_name_duplicate = record_song_name.split("\\(")[0].trim();
                        try {
                            open_song_lyrics(track_name_duplicate);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });

        // Tapping the album-art area toggles the same player as the panel's play/pause control.
        image_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        // Panel button with the same steps as the YouTube button in the more_button dialog.
        youtube_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaPlayer.isPlaying())
                    mMediaPlayer.pause();
                Intent search_intent = new Intent(ChatActivity.this, YoutubePlayer.class);
                search_intent.putExtra("track_name_for_search", record_song_name + " by " + record_artist_name);
                search_intent.putExtra("user_name", "");
                search_intent.putExtra("track_name", record_song_name);
                search_intent.putExtra("artist_name", record_artist_name);
                search_intent.putExtra("user_desc", "");
                search_intent.putExtra("user_dp", "");
                search_intent.putExtra("frag_style", 0);
                startActivity(search_intent);
            }
        });

        // Same flow as the full-version button in the more_button dialog: use the saved
        // default_app, or offer a chooser of installed supported apps.
        full_version_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                    /***Getting the default app to open the link on***/


                    mUsersDatabase.child(mCurrent_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // The default is read once with a single-value listener. The chooser
                            // below therefore reflects the stored setting at the time of the tap.
                            if (dataSnapshot.child("default_app").exists()) {
                                chosen_default_app = dataSnapshot.child("default_app").getValue().toString();
                                Toast.makeText(ChatActivity.this, "Just before let's port " + chosen_default_app, Toast.LENGTH_SHORT).show();
                                MusicPortability new_port = new MusicPortability(record_song_name, record_artist_name, "sdf", chosen_default_app, record_itunes_music_url, getApplicationContext());
                                new_port.lets_port();


                            } else {
                                ArrayList<String> installed_apps = new ArrayList<>();
                                final String[] default_app = new String[1];

                                PackageManager pm = getApplicationContext().getPackageManager();
                                boolean isAppleMusicInstalled = isPackageInstalled("com.apple.android.music", pm);
                                if (isAppleMusicInstalled) {
                                    installed_apps.add("Apple Music");
                                }

                                boolean isPlayMusicInstalled = isPackageInstalled("com.google.android.music", pm);
                                if (isPlayMusicInstalled) {
                                    installed_apps.add("Play Music");
                                }


                                boolean isSaavnInstalled = isPackageInstalled("com.saavn.android", pm);
                                if (isSaavnInstalled) {
                                    installed_apps.add("Saavn");
                                }

                                boolean isGaanaInstalled = isPackageInstalled("com.gaana", pm);
                                if (isGaanaInstalled) {
                                    installed_apps.add("Gaana");
                                }

                                if (isAppleMusicInstalled || isPlayMusicInstalled || isSaavnInstalled || isGaanaInstalled) {
                                    new MaterialDialog.Builder(ChatActivity.this).title("Choose an app to play the full version of this song!").titleColor(Color.parseColor("#1A2332"))
                                            .items(installed_apps)
                                            .positiveText("OK").negativeText("CANCEL")
                                            .checkBoxPromptRes(R.string.set_as_default, false, null)
                                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                                                @Override
                                                public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                                    if (text != null) {
                                                        default_app[0] = text.toString();
                                                        MusicPortability new_port = new MusicPortability(record_song_name, record_artist_name, "sdf", text.toString(), record_itunes_music_url, getApplicationContext());
                                                        new_port.lets_port();
                                                    } else
                                                        Toast.makeText(ChatActivity.this, "Please select an app", Toast.LENGTH_LONG).show();
                                                    return true;
                                                }
                                            })
                                            .onAny(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    if (dialog.isPromptCheckBoxChecked()) {
                                                        if(default_app[0]!=null)
                                                        {
                                                            FirebaseDatabase.getInstance().getReference().child("Users").child(mCurrent_user_id).child("default_app").setValue(default_app[0]);

                                                        }
                                                        else
                                                            Toast.makeText(ChatActivity.this, "Please select an app", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            })

                                            .show();
                                } else {
                                    new MaterialDialog.Builder(ChatActivity.this)
                                            .title("You don't have any supported apps")
                                            .content("To play the full version directly, we support Apple Music, Play Music, Saavn and Gaana")
                                            .positiveText("OK").positiveColor(Color.parseColor("#1A2332")).show();
                                }



                            }
                        }


                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Panel lyrics button. It cuts the title at the first "(" exactly as the dialog version
        // does before searching.
        lyrics_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String track_name_duplicate = record_song_name.split("\\(")[0].trim();
                try {
                    open_song_lyrics(track_name_duplicate);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });


        // Each pull loads the next older page. itemPos is reset to 0 so that page is inserted at
        // the top of the list in ascending key order.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                mCurrentPage++;

                itemPos = 0;

                loadMoreMessages();


            }
        });


        // On the first visit to a chat, creates the Chat entry for both users in one multi-path
        // update. Once the current user's Chat node has the partner as a child, later changes do
        // nothing.
        chatVel = mRootRef.child("Chat").child(mCurrent_user_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {


                if (!dataSnapshot.hasChild(mChatUser)) {
                    Map chatAddMap = new HashMap();
                    chatAddMap.put("seen", false);
                    chatAddMap.put("timestamp", ServerValue.TIMESTAMP);
                    Map childMapping = new HashMap();
                    // The same map is written at both Chat/{me}/{partner} and Chat/{partner}/{me},
                    // so both entries start with seen false and a server timestamp.
                    childMapping.put("Chat/" + mCurrent_user_id + "/" + mChatUser, chatAddMap);
                    childMapping.put("Chat/" + mChatUser + "/" + mCurrent_user_id, chatAddMap);
                    mRootRef.updateChildren(childMapping, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError != null) {
                                Log.d("CHAT LOG", databaseError.getMessage().toString());

                            }
                        }
                    });

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        mChatSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }


        });

        // The child listeners in loadMessages only append to the lists and do not notify the
        // adapter. This listener fires on any change under the current user's copy, including new
        // messages and seen updates, and redraws the whole list.
        chatRefVel = mChatRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /** The rows' adapter; ChatbotActivity hosts ChatbotMessageAdapter here. */
    protected RecyclerView.Adapter newAdapter(List<Messages> messages, List<String> keys, String userDp, String myUserDp) {
        // Builds the row adapter from the shared lists and both users' pictures; userVel calls it
        // whenever the current user's node changes.
        return new MessageAdapter(messages, keys, userDp, myUserDp);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Only the up arrow (android.R.id.home) is handled. It behaves like the back key, so an
        // expanded panel collapses first.
        switch (menuItem.getItemId())
        {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        // Returning false for other items lets the framework handle them.
        return false;
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed. That
     * exception is the signal for false; flags 0 requests no extra package details.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 2 is the song picked in ChatMusicAdd. A null intent, for example when the
        // pick was cancelled, sends nothing.
        if (requestCode == 2) {
            if (intent != null) {
                String receiverMessage = intent.getStringExtra("MESSAGE");
                String image = intent.getStringExtra("image");
                String track_name = intent.getStringExtra("track_name");
                String artist_name = intent.getStringExtra("artist_name");
                String preview_url = intent.getStringExtra("preview_url");
                String itunes_music_url = intent.getStringExtra("itunes_music_url");
                String is_streamable = intent.getStringExtra("is_streamable");


                // Paths of the two copies of the message, one under each user. Both end with the
                // same push id.
                String current_user_ref = "messages/" + mCurrent_user_id + "/" + mChatUser;
                String chat_user_ref = "messages/" + mChatUser + "/" + mCurrent_user_id;

                // push() creates a unique, time-ordered key on the device without writing
                // anything. The key is used in both paths and also stored inside the message as
                // "key".
                DatabaseReference user_message_push = mRootRef.child("messages")
                        .child(mCurrent_user_id).child(mChatUser).push();

                String push_id = user_message_push.getKey();

                // Type 2 marks a song message, carrying the track, artist, album art, preview and
                // store URLs from ChatMusicAdd, unlike the type 1 text message built in
                // sendMessage.
                Map messageMap = new HashMap();
                messageMap.put("seen", false);
                messageMap.put("type", 2);
                messageMap.put("time", ServerValue.TIMESTAMP);
                messageMap.put("from", mCurrent_user_id);
                messageMap.put("image", image);
                messageMap.put("track_name", track_name);
                messageMap.put("artist_name", artist_name);
                messageMap.put("itunes_music_url", itunes_music_url);
                messageMap.put("preview_url", preview_url);
                messageMap.put("isStreamable", is_streamable);
                messageMap.put("key", push_id);


                /*** CHANGES FOR MESSAGE LIST ***/

                mRootRef.child("Message_list").child(mChatUser).child(mCurrent_user_id).child("date").setValue(ServerValue.TIMESTAMP);
                // Updates Message_list date and priority in both directions, with the same offset
                // scheme as sendMessage. These are separate writes outside the atomic update
                // below.
                mRootRef.child("Message_list").child(mChatUser).child(mCurrent_user_id).child("priority")
                        .setValue(System.currentTimeMillis() + priority_offset);
                mRootRef.child("Message_list").child(mCurrent_user_id).child(mChatUser).child("date").setValue(ServerValue.TIMESTAMP);
                mRootRef.child("Message_list").child(mCurrent_user_id).child(mChatUser).child("priority")
                        .setValue(System.currentTimeMillis() + priority_offset);

                /*** END OF CHANGES ***/

                Map messageUserMap = new HashMap();
                // The same map goes to both paths, so both copies start with seen false. The
                // seen-marking listener then flips the sender's copy once it becomes the newest
                // message.
                messageUserMap.put(current_user_ref + "/" + push_id, messageMap);
                messageUserMap.put(chat_user_ref + "/" + push_id, messageMap);

                // updateChildren writes both copies in one atomic update: either both appear or
                // neither does. Failures are only logged.
                mRootRef.updateChildren(messageUserMap, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                        if (databaseError != null) {
                            Log.d("CHAT LOG", databaseError.getMessage().toString());

                        }
                    }
                });

            }
        }
        // Request code 3 replaces the chat partner's uid with the "mChatUser" extra from the
        // result intent.
        if (requestCode == 3) {
            mChatUser = intent.getStringExtra("mChatUser");
            Log.d(" Chat USer", mChatUser);
        }
        // 65535 matches checkDrawOverlayPermission. It is the largest code that fits in the 16
        // bits FragmentActivity allows. Settings.canDrawOverlays exists only from API 23 (M),
        // hence the version check.
        if (requestCode == 65535) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Settings.canDrawOverlays(this)) {

                    Log.d("RLBNN", "granted");

                    // continue here - permission was granted
                }
            }
        }

    }

    /**
     * Sets the action bar title if an action bar is present.
     */
    private void updateToolbarText(CharSequence text) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(text);
        }
    }


    /**
     * Opens MyMainActivity with the tapped menu item's id and a "MainActivityID" marker naming
     * this screen as the caller.
     */
    private void selectFragment(MenuItem item) {

        mSelectedItem = item.getItemId();
        Intent main_intent = new Intent(ChatActivity.this, MyMainActivity.class);
        main_intent.putExtra("MainActivityID", "ChatActivity");
        main_intent.putExtra("selected_item", mSelectedItem);
        startActivity(main_intent);

    }


    /**
     * Loads the next older page and inserts it above the current rows. Worked case: the window
     * shows keys k11 to k20, so mLastKey and mPrevKey are both k11. The query returns k2 to k11.
     * k2 goes in at index 0 and becomes mLastKey, and k3 to k10 follow at indices 1 to 8. k11
     * equals mPrevKey, so it is skipped and mPrevKey becomes k2, ready for the next pull.
     */
    private void loadMoreMessages() {

        DatabaseReference messageRef = mRootRef.child("messages").child(mCurrent_user_id).child(mChatUser);


        // endAt is inclusive, so each page ends with the key already shown. limitToLast(10)
        // therefore gives at most 9 new messages plus that boundary key.
        Query messageQuery = messageRef.orderByKey().endAt(mLastKey).limitToLast(TOTAL_ITEMS_TO_LOAD);

        messageListeners.put(messageQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {


                Messages message = dataSnapshot.getValue(Messages.class);
                String messageKey = dataSnapshot.getKey();

                // The boundary key is skipped instead of being shown twice. Skipping it moves
                // mPrevKey to the new oldest key, which is where the next page will overlap.
                if (!mPrevKey.equals(messageKey)) {
                    messagesList.add(itemPos, message);
                    keyList.add(itemPos, dataSnapshot.getKey().toString());
                    mAdapter.notifyItemInserted(itemPos);
                    itemPos++;
                } else {
                    mPrevKey = mLastKey;
                }

                // The first message inserted becomes the new paging cursor, because it is the
                // oldest key on this page.
                if (itemPos == 1) {
                    mLastKey = messageKey;
                }


                Log.d("TOTALKEYS", "Last Key " + mLastKey + "Prev Key " + mPrevKey);


                Log.d("History", dataSnapshot.getKey().toString());


                mRefreshLayout.setRefreshing(false);


                // Repositions the list to row 5 at the top edge after each insert, so the view
                // stays near where the newly loaded rows meet the older ones.
                mLayoutManager.scrollToPositionWithOffset(5, 0);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }), messageQuery);


    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded song panel; only from the collapsed state does it leave
        // the screen.
        if(slidingUpPanelLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED))
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        else {
            super.onBackPressed();
            finish();
        }

    }

    private void loadMessages() {
        // Reads the uid again from FirebaseAuth; the same signed-in precondition as onCreate
        // applies.
        mCurrent_user_id = mAuth.getCurrentUser().getUid();
        DatabaseReference messageRef = mRootRef.child("messages").child(mCurrent_user_id).child(mChatUser);

        // Takes the newest mCurrentPage * 10 messages, which is 10 at the first call. The listener
        // stays attached, so messages sent later arrive through the same onChildAdded.
        Query messageQuery = messageRef.limitToLast(mCurrentPage * TOTAL_ITEMS_TO_LOAD);
        messageListeners.put(messageQuery.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                Messages message = dataSnapshot.getValue(Messages.class);


                itemPos++;

                // The first child listed is the oldest in the window. Its key is both where the
                // next older page ends and the duplicate that page must skip. Later children (new
                // messages) leave both keys alone, whatever onRefresh has done to itemPos.
                if (mLastKey.isEmpty()) {
                    String messageKey = dataSnapshot.getKey();
                    mLastKey = messageKey;
                    mPrevKey = messageKey;
                }

                Log.d("History", dataSnapshot.getKey().toString());
                // Appends at the end: children arrive in ascending key order, and later additions
                // are newer messages. The adapter is redrawn by chatRefVel, not notified here.
                messagesList.add(message);
                keyList.add(dataSnapshot.getKey().toString());
                mRefreshLayout.setRefreshing(false);

                // Scrolls to the last row. The list has at least one entry because the message was
                // just added.
                mMessagesList.smoothScrollToPosition(messagesList.size() - 1);
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        }), messageQuery);

    }

    /**
     * Sends the text in the input box as a type 1 message. It writes one copy under each user's
     * path with the same push id, and the two copies differ only in seen.
     */
    private void sendMessage() {

        String message = mChatMessageView.getText().toString();

        // Only an exactly empty field is rejected. Text made only of spaces is still sent.
        if (!TextUtils.isEmpty(message)) {

            String current_user_ref = "messages/" + mCurrent_user_id + "/" + mChatUser;
            String chat_user_ref = "messages/" + mChatUser + "/" + mCurrent_user_id;

            DatabaseReference user_message_push = mRootRef.child("messages")
                    .child(mCurrent_user_id).child(mChatUser).push();

            // The key is generated locally by push(); the reference itself is never written to.
            // The atomic update below writes the data at this key in both paths.
            String push_id = user_message_push.getKey();

            Map messageMap = new HashMap();
            messageMap.put("message", message);
            // The sender's own copy starts as seen. The partner's copy (messageMap2) starts as not
            // seen.
            messageMap.put("seen", true);
            messageMap.put("type", 1);
            messageMap.put("time", ServerValue.TIMESTAMP);
            messageMap.put("from", mCurrent_user_id);
            messageMap.put("key", push_id);


            Map messageMap2 = new HashMap();
            messageMap2.put("message", message);
            messageMap2.put("seen", false);
            messageMap2.put("type", 1);
            messageMap2.put("time", ServerValue.TIMESTAMP);
            messageMap2.put("from", mCurrent_user_id);
            messageMap2.put("key", push_id);


            /*** CHANGES FOR MESSAGE LIST ***/

            mRootRef.child("Message_list").child(mChatUser).child(mCurrent_user_id).child("date").setValue(ServerValue.TIMESTAMP);
            // These Message_list writes are separate calls, not part of the atomic update below.
            // Both directions get the same kind of priority: current time plus priority_offset.
            mRootRef.child("Message_list").child(mChatUser).child(mCurrent_user_id).child("priority")
                    .setValue(System.currentTimeMillis() + priority_offset);
            mRootRef.child("Message_list").child(mCurrent_user_id).child(mChatUser).child("date").setValue(ServerValue.TIMESTAMP);
            mRootRef.child("Message_list").child(mCurrent_user_id).child(mChatUser).child("priority")
                    .setValue(System.currentTimeMillis() + priority_offset);

            /*** END OF CHANGES ***/


            Map messageUserMap = new HashMap();
            // Both copies go in a single updateChildren call, so neither user's history can get a
            // message the other lacks.
            messageUserMap.put(current_user_ref + "/" + push_id, messageMap);
            messageUserMap.put(chat_user_ref + "/" + push_id, messageMap2);

            // The input is cleared right after the update is issued, without waiting for it to
            // finish. A failed write only shows up in the log.
            mChatMessageView.setText("");

            mRootRef.updateChildren(messageUserMap, new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                    if (databaseError != null) {
                        Log.d("CHAT LOG", databaseError.getMessage().toString());

                    }
                }
            });

        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Presence: "online" becomes the string "true" while the screen is visible. onPause
        // replaces it with a server timestamp that serves as last seen.
        mRootRef.child("Users").child(mCurrent_user_id).child("online").setValue("true");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Replaces the "true" flag with the server's time when the screen leaves the foreground.
        mRootRef.child("Users").child(mCurrent_user_id).child("online").setValue(ServerValue.TIMESTAMP);
    }


    /**
     * Called by the adapter when a song preview is tapped. It makes the panel usable, stores the
     * track in the record_ fields used by the panel buttons, fills both panel layouts and starts
     * playback when a preview URL exists.
     */
    @Override
    public void onPreviewClicked(String track_name, String artist_name, String album_art,String preview_url, String itunes_url) {
        rl_collapse_1234.setVisibility(View.VISIBLE);
        slidingUpPanelLayout.setTouchEnabled(true);
        collapse_song_name.setVisibility(View.VISIBLE);
        collapse_artist_name.setVisibility(View.VISIBLE);
        collapse_player_control.setVisibility(View.VISIBLE);
        Log.d("Florida", "Can you blow my whistle baby!");
        record_song_name = track_name;
        record_artist_name = artist_name;
        record_itunes_preview_url = preview_url; //music player
        record_album_art = album_art;
        record_itunes_music_url = itunes_url; //Url for playing full version


        collapse_artist_name.setText(artist_name);
        collapse_artist_name.setTypeface(fontRegular);
        collapse_song_name.setText(track_name);
        collapse_song_name.setTypeface(fontBold);
        expand_song_name.setText(track_name);
        expand_song_name.setTypeface(fontBold);
        expand_song_name.setSelected(true);
        expand_artist_name.setText(artist_name);
        expand_artist_name.setSelected(true);
        expand_artist_name.setTypeface(fontRegular);


        // Asks for a larger album image by replacing every "200" in the URL with "600". For
        // example, "200x200" becomes "600x600". Any other "200" in the URL is replaced as well.
        String large_album_art = album_art.replaceAll("200", "600");
        Picasso.with(ChatActivity.this).load(large_album_art).placeholder(R.drawable.avatar).into(expand_track_image);
        RelativeLayout rl_color = findViewById(R.id.expanded);
        int resource = getResources().getIdentifier("gradient0", "drawable", "in.app.symphony.symphonychat");

        // A track without a preview URL only fills the panel text and image and plays nothing.
        if (preview_url != null) {
            Log.d("RLB7", "Music Player called!");
            Log.d("RLB123", preview_url);


            // Playback starts only if AUDIOFOCUS_GAIN is granted for the music stream. If focus is
            // denied, the panel stays filled in but silent.
            int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            // Check if request was granted
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {


                // Do media operations
                music_player(preview_url);
            }
        }

        Log.d("RLB", "I was called in ChatActvity");

    }

    @Override
    public void openBottomSheet(String track_name, String artist_name, String album_art, String preview_url, String itunes_url) {
        // Builds a new BottomSheetDialog for this track, stored in the dialog field, and shows it
        // at once.
        init_modal_bottomsheet(track_name, artist_name, album_art, preview_url, itunes_url);
        dialog.show();
    }

    /**
     * Loads song_url into the shared player and starts it asynchronously. The player is stopped or
     * reset to the Idle state, which setDataSource requires. prepareAsync then loads without
     * blocking, and onPrepared starts playback through togglePlayPause.
     */
    private void music_player(String song_url) {
        // A player that is not playing may still hold a previous source or be paused, so it is
        // reset to Idle here. A playing one is stopped and reset further down.
        if (!mMediaPlayer.isPlaying()) mMediaPlayer.reset();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Attaching the OnPreparedListener to get notified when the source is loaded and prepared.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Runs once the source is ready. The player is not playing at that point, so
            // togglePlayPause takes its start branch.
            public void onPrepared(MediaPlayer player) {
                // The MediaPlayer has moved to the Prepared state, so we can start playing the audio for this URL

                togglePlayPause();
            }

        });

        // When the preview ends, the control shows the play icon again, so the next tap restarts
        // through togglePlayPause.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                collapse_player_control.setBackgroundResource(R.drawable.new_play);
            }
        });


        // Clears the previous poll loop before starting a new one.
        mHandler.removeCallbacksAndMessages(null);
        // Polls the playback position once a second
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    int mCurrentPosition = mMediaPlayer.getCurrentPosition() / 1000;
                }
                // Reposts this Runnable after 1000 ms, so the loop runs once a second on mHandler
                // until its callbacks are removed.
                mHandler.postDelayed(this, 1000);
            }
        });


        // Covers the playing case that the reset at the top skipped, so every path reaches Idle
        // before setDataSource.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
        try {
            // setDataSource can throw IOException for a bad URL; it is only logged, and the player
            // stays unprepared.
            mMediaPlayer.setDataSource(song_url);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Rebinds the collapsed bar's control to toggle the shared player.
        collapse_player_control.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                togglePlayPause();
            }
        });


    }

    /**
     * Pauses if playing. Otherwise starts, requests focus, and on grant starts again and shows the
     * pause icon. The alpha_rl overlay shows the state: #40000000 (black at 64/255 alpha) dims the
     * art while paused, and #00000000 clears it.
     */
    private void togglePlayPause() {

        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            // Dimming and the play icon mark the paused state.
            alpha_rl.setBackgroundColor(Color.parseColor("#40000000"));
            collapse_player_control.setBackgroundResource(R.drawable.new_play);


        } else {
            mMediaPlayer.start(); // my mp3 is playing

            // Requested again on every resume, because a transient or permanent loss in
            // onAudioFocusChange may have paused playback.
            int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mMediaPlayer.start();
                alpha_rl.setBackgroundColor(Color.parseColor("#00000000"));
                collapse_player_control.setBackgroundResource(R.drawable.new_pause);
            }

        }
    }


    @Override
    protected void onDestroy() {
        // Each Firebase listener is removed from the same reference or query it was added to.
        // messageListeners stores that query for every child listener, so removal uses the
        // matching pair.
        b_mark_seen = false;
        lastQuery.removeEventListener(vel);
        mRootRef.child("Users").child(mCurrent_user_id).removeEventListener(userVel);
        mRootRef.child("Chat").child(mCurrent_user_id).removeEventListener(chatVel);
        mChatRef.removeEventListener(chatRefVel);
        // Removes every child listener from its own query, so no new child events reach this
        // activity after it is gone.
        for (Map.Entry<ChildEventListener, Query> entry : messageListeners.entrySet())
            entry.getValue().removeEventListener(entry.getKey());
        mHandler.removeCallbacksAndMessages(null);
        am.abandonAudioFocus(this);
        // Stops the player if it is playing, then releases it. Setting the field to null makes the
        // null checks in onAudioFocusChange skip it after this point.
        super.onDestroy();
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Builds the track's action sheet. Its buttons use the passed-in values rather than the
     * record_ fields, so they act on the tapped row even when a different track is loaded in the
     * panel.
     */
    public void init_modal_bottomsheet(final String song_name, final String artist_name, final String album_art, final String preview_url, final String itunes_music_url) {

        //---------------Modal Bottom sheet------//

        View modalbottomsheet = getLayoutInflater().inflate(R.layout.modal_bottomsheet, null);

        // A new dialog is created on each call and replaces the previous one in the field.
        // openBottomSheet shows it right after.
        dialog = new BottomSheetDialog(ChatActivity.this);

        dialog.setContentView(modalbottomsheet);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The sheet's container is the parent set by setContentView. Making it transparent lets
        // the inflated layout's own background and shape show through.
        View parentView = (View) modalbottomsheet.getParent();
        parentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));  // making the layout transparent

        Button youtube_play = modalbottomsheet.findViewById(R.id.bottom_popup_youtube);
        youtube_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search_intent = new Intent(ChatActivity.this, YoutubePlayer.class);
                search_intent.putExtra("track_name_for_search", song_name + " by " + artist_name);
                search_intent.putExtra("user_name", "");
                search_intent.putExtra("track_name", song_name);
                search_intent.putExtra("artist_name", artist_name);

                startActivity(search_intent);


            }
        });


        Button lyrics_play = modalbottomsheet.findViewById(R.id.bottom_popup_lyrics);
        lyrics_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    open_song_lyrics(song_name);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });


        Button default_app_btn = modalbottomsheet.findViewById(R.id.bottom_popup_default_app);
        default_app_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    mUserRef.child(mCurrent_user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            // This button acts only when a default app is already saved. Without
                            // one it does nothing, because there is no chooser here.
                            if (dataSnapshot.child("default_app").exists()) {
                                chosen_default_app = dataSnapshot.child("default_app").getValue().toString();
                                MusicPortability new_port = new MusicPortability(song_name, artist_name, "sdf", chosen_default_app, itunes_music_url, getApplicationContext());
                                new_port.lets_port();

                            }


                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Opens a search for song_name in a Chrome custom tab, bound to that package by setPackage. URLEncoder
     * uses form encoding, so "Let It Be" becomes "Let+It+Be".
     */
    private void open_song_lyrics(String song_name) throws UnsupportedEncodingException {
        String base_letter_url = "https://www.musixmatch.com/search/", track_url_query = song_name;
        track_url_query = URLEncoder.encode(track_url_query, "utf-8");
        track_url_query = base_letter_url + track_url_query;
        // Colours for the custom tab toolbars. The close icon and the enter and exit animations
        // are set below, so the tab slides in from the right.
        int TOOLBAR_COLOR = Color.parseColor("#1A2332");
        int SECONDARY_TOOLBAR_COLOR = Color.parseColor("#49E9BD");
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(TOOLBAR_COLOR);
        builder.setSecondaryToolbarColor(SECONDARY_TOOLBAR_COLOR);
        builder.addDefaultShareMenuItem();
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                android.R.drawable.ic_menu_share);
        int[] TOOLBAR_ITEMS = new int[]{1, 2, 3, 4, };

        builder.enableUrlBarHiding();
        builder.setCloseButtonIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_arrow_back));
        builder.setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.launchUrl(this, Uri.parse(track_url_query));
    }

    /**
     * Asks for the permission to draw over other apps on API 23 (M) and later. If it is missing,
     * opens the system settings screen for this package. The result returns with request code
     * 65535, which onActivityResult checks.
     */
    public void checkDrawOverlayPermission() {
        /** check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Earlier versions grant the permission at install, so the request is made only when
            // Settings.canDrawOverlays reports false.
            if (!Settings.canDrawOverlays(this)) {
                /** if not construct intent to request permission */
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                Log.d("RLBNN", "requested");
                /** request permission via start activity for result */
                startActivityForResult(intent, 65535);
            }
        }
    }

    /**
     * Reacts to focus changes for the preview player. Permanent and transient loss pause it and
     * dim the art, ducking leaves it playing, and a regained focus does not resume.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            // Regaining focus does not restart playback; the user resumes through togglePlayPause.
            case AudioManager.AUDIOFOCUS_GAIN:
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time. Pause playback
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    alpha_rl.setBackgroundColor(Color.parseColor("#40000000"));
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    alpha_rl.setBackgroundColor(Color.parseColor("#40000000"));
                }
                break;

            // Ducking is ignored, so the preview keeps playing at full volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                break;
        }
    }

}
