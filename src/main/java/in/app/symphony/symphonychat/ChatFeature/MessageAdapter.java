/*
 * Renders a chat thread in a RecyclerView, turning each Messages entry into one of five row kinds:
 * received text, sent text, received song card, sent song card, or a playlist row. getItemViewType
 * picks the kind from the message type and from whether the sender equals the chat partner id read
 * from shared preferences. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it, refreshing the partner id and name on text rows. The message list and key list run in
 * parallel: one position indexes both, and the key names the message's database node when a
 * playlist is loaded. Song taps reach the hosting context through PostItemListener1, while private
 * helpers open song searches in outside apps, a web-view dialog or a custom tab.
 */
package in.app.symphony.symphonychat.ChatFeature;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import im.delight.android.webview.AdvancedWebView;

import in.app.symphony.symphonychat.ActionBroadcastReceiver;
import in.app.symphony.symphonychat.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fields set in the constructor and in onAttachedToRecyclerView are read later while binding, so
 * the adapter relies on being attached before its first bind, which RecyclerView does as soon as
 * setAdapter is called.
 */
public class MessageAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * This is the same list object the caller passed in, since it is assigned rather than copied,
     * so the caller's later changes show up here once the adapter is notified.
     */
    private List<Messages> mMessageList;
    /**
     * Initialized when the instance is created, before the constructor body runs, so the
     * constructor can already read the signed-in user.
     */
    private FirebaseAuth mAuth = FirebaseAuth.getInstance();
    /**
     * Uid of the signed-in user; it stays null when nobody was signed in at construction.
     */
    private String mCurrent_user_id;
    /**
     * Database root; it is null in the same no-user case, and add_to_history writes through it.
     */
    private DatabaseReference mRoot;
    /**
     * Id handed to the custom-tab builder for its extra toolbar item.
     */
    private static final int TOOLBAR_ITEM_ID = 1;


    /**
     * Partner's uid from the "CHATTING_WITH_UID" preferences under "KEY_PRIVATE_CW1", or "NA" when
     * none is stored. getItemViewType compares each sender with it, so this value decides which
     * side a message is drawn on.
     */
    private String mCurrent_chatting_with_user_id;
    /**
     * Partner's display name from "CHATTING_WITH_NAME"; it is only read when passed as an extra in
     * the launch helpers.
     */
    private String mCurrent_chatting_with_user_name;
    private SharedPreferences chatting_with_sp_uid;
    private SharedPreferences default_app_sp;
    private SharedPreferences chatting_with_sp_name;
    /**
     * Filled by the constructor's one-shot database read, so it stays null until that read
     * returns.
     */
    private String mCurrent_user_name;
    /**
     * Avatar URL of the partner, loaded into received text and song rows.
     */
    String user_dp_of_opposite_party;
    /**
     * Avatar URL of the signed-in user, loaded into sent text and song rows.
     */
    String myUserDp;
    /**
     * Database key for each message, parallel to mMessageList. It must hold at least as many
     * entries as the message list, because both lists are indexed by the same adapter position.
     */
    private List<String> mKeyList;
    /**
     * Request code for the overlay-permission settings screen opened from a song-request tap, so
     * the host's onActivityResult can recognise that result.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;



    private BottomNavigationView mBottomNav;

    @Override
    public int getItemViewType(int position) {
        Messages c = mMessageList.get(position);
        String mKey = mKeyList.get(position);
        int type = c.getType();
        String from_user = c.getFrom();
        // Mapping: type 1 gives 1 from the partner and 2 otherwise; type 2 gives 3 or 4 the same
        // way; type 3 gives 5; any other type falls back to 1. Example: a type 2 message whose
        // sender is the uid stored under KEY_PRIVATE_CW1 gives 3, a chat_song_card row showing the
        // partner's avatar.
        if (c.getType() == 1) {

            // While the partner id is still "NA" or null, no sender matches it, so every text is
            // drawn as sent (2) and every song as sent (4).
            if (from_user.equals(mCurrent_chatting_with_user_id)) return 1;
            else return 2;
        }
        else if( c.getType() == 2){
            if (from_user.equals(mCurrent_chatting_with_user_id))
                return 3;
            else return 4;

        }
        else if( c.getType() == 3){
            // Playlist rows do not depend on the sender.
            return 5;
        }
        return 1;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Runs when the adapter is set on a RecyclerView, before the first getItemViewType call,
        // so rows are split by sender from the start.
        mCurrent_chatting_with_user_id = recyclerView.getContext().getSharedPreferences("CHATTING_WITH_UID", Context.MODE_PRIVATE).getString("KEY_PRIVATE_CW1", "NA");
    }

    /**
     * The uid and database root are set only when a user is signed in; otherwise both stay null.
     * The two lists and the avatar URLs are stored as given.
     */
    public MessageAdapter(List<Messages> messageList, List<String> keyList,String dp_of_other_party, String myUserDp) {
        if( mAuth.getCurrentUser() != null ) {
            mCurrent_user_id = mAuth.getCurrentUser().getUid();
            mRoot = FirebaseDatabase.getInstance().getReference();

            // The read fires once and its callback arrives later; the constructor does not wait
            // for it.
            mRoot.child("Users").child(mCurrent_user_id).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    mCurrent_user_name = dataSnapshot.getValue().toString();
                    Log.d("RLB1", mCurrent_user_name);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        mMessageList = messageList;
        mKeyList = keyList;
        this.user_dp_of_opposite_party = dp_of_other_party;
        this.myUserDp = myUserDp;
        // The key list is iterated right away, so it must not be null.
        for(String key : mKeyList){
            Log.d("Mylist", key);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type from getItemViewType gets its own layout and holder, and onBindViewHolder
        // casts the holder back by the same number. A new row kind therefore needs a case in all
        // three methods.
        switch (viewType){
            case 1:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.messsage_single_layout, parent, false);

                return new MessageViewHolder(v);
            case 2:
                View v2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.message_single_layout2, parent, false);

                return new MessageViewHolder2(v2);
            case 3:
                View v3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_song_card, parent, false);

                return new SongMessageViewHolder(v3);
            case 4:
                View v4 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.chat_song_card2, parent, false);

                return new SongMessageViewHolder2(v4);
            case 5:
                View v5 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.horizontal_recycler_view, parent, false);

                return new PlaylistMessageViewHolder3(v5);
            // Unknown types get the received-text row, matching the fallback in getItemViewType.
            default:
                View v6 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.messsage_single_layout, parent, false);

                return new MessageViewHolder(v6);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both lists are read at the same position, so a shorter key list throws
        // IndexOutOfBoundsException here, even for rows that never use the key.
        Messages c = mMessageList.get(position);
        String mKey = mKeyList.get(position);
        // The holder's own type is used rather than recomputing it, so each cast below matches the
        // holder that onCreateViewHolder built.
        int viewType = holder.getItemViewType();

        switch (viewType){

            case 1:
                final MessageViewHolder holder1 = (MessageViewHolder) holder;
                // "NA" is returned when nothing has been stored yet. These
                // two reads update the fields used by getItemViewType, the playlist path and the
                // launch helpers.
                chatting_with_sp_uid = holder1.messageText.getContext().getSharedPreferences("CHATTING_WITH_UID", Context.MODE_PRIVATE);
                mCurrent_chatting_with_user_id = chatting_with_sp_uid.getString("KEY_PRIVATE_CW1", "NA");
                chatting_with_sp_name = holder1.messageText.getContext().getSharedPreferences("CHATTING_WITH_NAME", Context.MODE_PRIVATE);
                mCurrent_chatting_with_user_name = chatting_with_sp_name.getString("KEY_PRIVATE_CW2", "NA");
                String from_user_id1 = c.getFrom();
                holder1.messageText.setText(c.getMessage());
                // Received text row: the partner's avatar, with the avatar drawable shown until
                // Picasso finishes loading the URL.
                Picasso.with(holder1.profileImage.getContext()).load(user_dp_of_opposite_party).placeholder(R.drawable.avatar).into(holder1.profileImage);
                break;


            case 2:
                final MessageViewHolder2 holder2 = (MessageViewHolder2) holder;
                // The click listener below reuses this context and casts it to Activity, so the
                // row must sit in an Activity.
                Context context = holder2.messageText.getContext();

                chatting_with_sp_uid = holder2.messageText.getContext().getSharedPreferences("CHATTING_WITH_UID", Context.MODE_PRIVATE);
                mCurrent_chatting_with_user_id = chatting_with_sp_uid.getString("KEY_PRIVATE_CW1", "NA");
                chatting_with_sp_name = holder2.messageText.getContext().getSharedPreferences("CHATTING_WITH_NAME", Context.MODE_PRIVATE);
                mCurrent_chatting_with_user_name = chatting_with_sp_name.getString("KEY_PRIVATE_CW2", "NA");



                // Text starting with "@" is styled as a song request and made clickable. Without
                // the prefix the row gets back the layout's plain style and no listener, since a
                // recycled view may have shown an "@" text.
                if( c.getMessage().startsWith("@") ){

                    holder2.messageText.setBackgroundResource(R.drawable.message_song_background);
                    holder2.messageText.setTextColor(Color.BLACK);
                    // The 18 is in scaled pixels, the unit setTextSize(float) uses;
                    // showAsPlainText sets 14 for plain rows.
                    holder2.messageText.setTextSize(Float.valueOf(18));
                    holder2.messageText.setTypeface(Typeface.create("casual", Typeface.NORMAL));
                    holder2.messageText.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Drops the leading "@" after trimming, so "@blue moon " gives
                                // "blue moon".
                                String query = c.getMessage().trim().substring(1);
                                // Ask for the draw-over-other-apps permission when it is missing
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ! Settings.canDrawOverlays(context)) {
                                    // The "package:" URI opens the settings page for this app
                                    // only, and the result returns to the Activity with
                                    // CODE_DRAW_OVER_OTHER_APP_PERMISSION.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                    ( (Activity) context).startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
                                }


                            }
                        }




                    );

                } else {
                    showAsPlainText(holder2.messageText);
                }

                holder2.messageText.setText(c.getMessage());
                // Sent rows show the signed-in user's own avatar.
                Picasso.with(holder2.profileImage.getContext()).load(myUserDp).placeholder(R.drawable.avatar).into(holder2.profileImage);


                break;

            case 3:
                final SongMessageViewHolder viewHolder3 = (SongMessageViewHolder) holder;
                viewHolder3.song_name_tv.setText(c.getTrack_name());
                // Only a selected TextView scrolls a marquee, so this takes effect when the layout
                // uses marquee ellipsizing.
                viewHolder3.song_name_tv.setSelected(true);
                viewHolder3.artist_name_tv.setText(c.getArtist_name());
                viewHolder3.song_name_tv.setSelected(true);
                Picasso.with(viewHolder3.profileImage.getContext()).load(user_dp_of_opposite_party).placeholder(R.drawable.avatar).into(viewHolder3.profileImage);
                Picasso.with(viewHolder3.song_name_tv.getContext()).load(c.getImage()).placeholder(R.drawable.avatar).into(viewHolder3.album_art_iv);

                // The card and its album art both report the same five fields to the host. The
                // view's context is cast to PostItemListener1, so a host that does not implement
                // it throws ClassCastException on tap.
                viewHolder3.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                            ((PostItemListener1)viewHolder3.rl.getContext()).onPreviewClicked(c.getTrack_name(), c.getArtist_name(), c.getImage(), c.getPreview_url(), c.getItunes_music_url());

                    }
                });

                viewHolder3.album_art_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((PostItemListener1)viewHolder3.album_art_iv.getContext()).onPreviewClicked(c.getTrack_name(), c.getArtist_name(), c.getImage(), c.getPreview_url(), c.getItunes_music_url());

                    }
                });

                break;

            case 4:
                // Sent song card: the same fields and tap handling as the received card, but with
                // the user's own avatar and no marquee selection.
                final SongMessageViewHolder2 viewHolder4 = (SongMessageViewHolder2) holder;
                viewHolder4.song_name_tv.setText(c.getTrack_name());
                viewHolder4.artist_name_tv.setText(c.getArtist_name());
                Picasso.with(viewHolder4.profileImage.getContext()).load(myUserDp).placeholder(R.drawable.avatar).into(viewHolder4.profileImage);
                Picasso.with(viewHolder4.song_name_tv.getContext()).load(c.getImage()).placeholder(R.drawable.avatar).into(viewHolder4.album_art_iv);

                Log.d("RLB7", "I was called in MessageAdapter.......... Blahhh!");
                viewHolder4.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        ((PostItemListener1)viewHolder4.rl.getContext()).onPreviewClicked(c.getTrack_name(), c.getArtist_name(), c.getImage(), c.getPreview_url(), c.getItunes_music_url());
                        Log.d("RLB7", "Message adpater " + c.getPreview_url());
                    }
                });

                viewHolder4.album_art_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((PostItemListener1)viewHolder4.album_art_iv.getContext()).onPreviewClicked(c.getTrack_name(), c.getArtist_name(), c.getImage(), c.getPreview_url(), c.getItunes_music_url());

                    }
                });
                break;

            // Playlist row: its songs are not in the Messages object but are read live from the
            // database under the message's key.
            case 5:
                final PlaylistMessageViewHolder3 holder5 = (PlaylistMessageViewHolder3) holder;
                // The path holds the text "null" when no user was signed in at construction.
                String url = "/messages/" + mCurrent_user_id + "/" + mCurrent_chatting_with_user_id + "/" + mKey + "/playlist";
                final DatabaseReference dRef = FirebaseDatabase.getInstance().getReference(url);
                Log.d("Printee", dRef.toString());

                // FirebaseUI builds each HorSongViewHolder by reflection from the class given here
                // and keeps the nested list in step with dRef while it listens. Each bind creates
                // a new adapter.
                FirebaseRecyclerAdapter ho_adapter = new FirebaseRecyclerAdapter<HorSongItem, HorSongViewHolder>(
                        HorSongItem.class, R.layout.song_ip_item, HorSongViewHolder.class, dRef
                )
                {
                    @Override
                    protected void populateViewHolder(HorSongViewHolder horSongViewHolder, final HorSongItem horSongItem, int i) {
                        // On a playlist entry the preview button calls onPreviewClicked, while the
                        // row and album art call openBottomSheet; the link passed is
                        // getItunes_links_url from HorSongItem.
                        horSongViewHolder.setTrackName(horSongItem.getTrack_name());
                        Log.d("HorTrackName", horSongItem.getTrack_name());
                        horSongViewHolder.setArtistName(horSongItem.getArtist_name());
                        horSongViewHolder.setAlbumArt(horSongItem.getTrack_image());

                        horSongViewHolder.mPreviewButton.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                ((PostItemListener1)horSongViewHolder.mView.getContext()).onPreviewClicked(horSongItem.getTrack_name(),horSongItem.getArtist_name(), horSongItem.getTrack_image(), horSongItem.getPreview_url(), horSongItem.getItunes_links_url());

                            }
                        });

                        horSongViewHolder.rl.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                ((PostItemListener1)horSongViewHolder.mView.getContext()).openBottomSheet(horSongItem.getTrack_name(),horSongItem.getArtist_name(), horSongItem.getTrack_image(), horSongItem.getPreview_url(), horSongItem.getItunes_links_url());

                            }
                        });

                        horSongViewHolder.album_art_iv.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {
                                ((PostItemListener1)horSongViewHolder.mView.getContext()).openBottomSheet(horSongItem.getTrack_name(),horSongItem.getArtist_name(), horSongItem.getTrack_image(), horSongItem.getPreview_url(), horSongItem.getItunes_links_url());
                            }
                        });
                    }
                };

                RecyclerView ho_rv = holder5.ho_rv;
                // Fixed size tells the RecyclerView that its own bounds do not change with the
                // item count, so item changes skip re-measuring it.
                ho_rv.setHasFixedSize(true);
                // A new horizontal layout manager is built on every bind, and setLayoutManager
                // replaces any previous one.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ho_rv.getContext(), LinearLayoutManager.HORIZONTAL, false);
                ho_rv.setLayoutManager(linearLayoutManager);
                // The replaced adapter stops listening to its playlist.
                if (ho_rv.getAdapter() != null) ((FirebaseRecyclerAdapter) ho_rv.getAdapter()).cleanup();
                ho_rv.setAdapter(ho_adapter);




        }
    }

    @Override
    public int getItemCount(){
        // The count comes only from the message list; the key list's length is not checked.
        return mMessageList.size();
    }

    /**
     * Received text row, inflated from messsage_single_layout.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder{

        public TextView messageText;
        public CircleImageView profileImage;

        public MessageViewHolder(View view) {
            super(view);

            messageText = view.findViewById(R.id.message_text_layout);
            profileImage = view.findViewById(R.id.message_profile_layout);
        }
    }


    /**
     * Sent text row; it uses the same view ids as MessageViewHolder but is inflated from
     * message_single_layout2.
     */
    public class MessageViewHolder2 extends RecyclerView.ViewHolder{

        public TextView messageText;
        public CircleImageView profileImage;

        public MessageViewHolder2(View view) {
            super(view);

            messageText = view.findViewById(R.id.message_text_layout);
            profileImage = view.findViewById(R.id.message_profile_layout);
        }
    }

    /**
     * Received song card; rl is the tap target for the whole card.
     */
    public class SongMessageViewHolder extends RecyclerView.ViewHolder{

        CardView cardView;
        public CircleImageView profileImage;
        public ImageView album_art_iv;
        public TextView song_name_tv;
        public TextView artist_name_tv;
        RelativeLayout rl;

        public SongMessageViewHolder(View view) {
            super(view);

            profileImage = view.findViewById(R.id.message_profile_layout);
            album_art_iv = view.findViewById(R.id.song_card_album_art);
            song_name_tv = view.findViewById(R.id.song_card_song_name);
            artist_name_tv = view.findViewById(R.id.song_card_artist_name);
            rl = view.findViewById(R.id.rl_1);
        }
    }

    /**
     * Sent song card. Its album-art and layout ids (song_card2_album_art, rl_2) differ from the
     * received card's, so the two holders only fit their own layouts.
     */
    public class SongMessageViewHolder2 extends RecyclerView.ViewHolder{

        CardView cardView;
        public CircleImageView profileImage;
        public ImageView album_art_iv;
        public TextView song_name_tv;
        public TextView artist_name_tv;
        RelativeLayout rl;

        public SongMessageViewHolder2(View view) {
            super(view);

            profileImage = view.findViewById(R.id.message_profile_layout);
            album_art_iv = view.findViewById(R.id.song_card2_album_art);
            song_name_tv = view.findViewById(R.id.song_card_song_name);
            artist_name_tv = view.findViewById(R.id.song_card_artist_name);
            cardView = view.findViewById(R.id.song_card2_card_view);
            rl = view.findViewById(R.id.rl_2);
        }
    }

    /**
     * Holds only the nested horizontal list, which onBindViewHolder gives a new FirebaseUI adapter
     * on each bind.
     */
    public class PlaylistMessageViewHolder3 extends RecyclerView.ViewHolder {
        RecyclerView ho_rv;
        public PlaylistMessageViewHolder3(View view) {
            super(view);

            ho_rv = view.findViewById(R.id.ho_rv);

        }
    }

    /**
     * Appends a history entry under Users/<uid>/History. Here push() only generates a unique,
     * time-ordered key on the client and writes nothing at its own path; the actual write is the
     * updateChildren call below. It needs mRoot and mCurrent_user_id, which are set only when a
     * user was signed in at construction.
     */
    private void add_to_history(String track){
        DatabaseReference push_ref1 = mRoot.child(mCurrent_user_id).child("History").push();
        String history_push_id = push_ref1.getKey();

        Map history_map = new HashMap();
        history_map.put("track", track);
        // ServerValue.TIMESTAMP is replaced by the server's time in milliseconds when the write is
        // applied, so entries are not dated by the device clock.
        history_map.put("time", ServerValue.TIMESTAMP);

        Map updateMap = new HashMap();
        updateMap.put("Users/" + mCurrent_user_id + "/History/" + history_push_id, history_map);
        // A failed write is only logged; the caller is not told.
        mRoot.updateChildren(updateMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if(databaseError != null){
                    Log.d("CHAT LOG", databaseError.getMessage().toString());
                }
            }
        });
    }

    /**
     * Starts a play-from-search in one app package, passing the song text as the query. Because
     * the intent is pinned to that package, startActivity throws ActivityNotFoundException when
     * the app is missing. With no new-task flag set, the view's context is expected to be an
     * Activity.
     */
    private void youtube(MessageViewHolder message, String tap_song_name){
        Context context = message.messageText.getContext();
        View rootView = message.messageText.getRootView();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
        intent.setPackage("com.google.android.youtube");
        intent.putExtra(SearchManager.QUERY, tap_song_name);
        // setFlags replaces any existing flags; this one skips the transition animation when the
        // other app opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);


    }


    /**
     * The same play-from-search launch, pinned to another package, with no flags set on the search
     * intent. The ChatActivity intent below carries the partner's id and name from the fields last
     * refreshed in onBindViewHolder.
     */
    private void soundcloud(MessageViewHolder message, String tap_song_name){
        Context context = message.messageText.getContext();
        View rootView = message.messageText.getRootView();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
        intent.setPackage("com.soundcloud.android");
        intent.putExtra(SearchManager.QUERY, tap_song_name);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent newIntent = new Intent(context, ChatActivity.class);
        newIntent.putExtra("user_id", mCurrent_chatting_with_user_id);
        newIntent.putExtra("user_name", mCurrent_chatting_with_user_name);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, newIntent, 0);

        context.startActivity(intent);
    }

    /**
     * Play-from-search pinned to a third package, which also names the kind of media being
     * searched for.
     */
    private void play_music(MessageViewHolder message, String tap_song_name){
        Context context = message.messageText.getContext();
        View rootView = message.messageText.getRootView();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
        intent.setPackage("com.google.android.music"  );
        // ENTRY_CONTENT_TYPE marks the search as being for a single audio item, so the player can
        // look for a song rather than an artist or album.
        intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE);
        intent.putExtra(SearchManager.QUERY, tap_song_name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        Intent newIntent = new Intent(context, ChatActivity.class);
        newIntent.putExtra("user_id", mCurrent_chatting_with_user_id);
        newIntent.putExtra("user_name", mCurrent_chatting_with_user_name);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, newIntent, 0);
        context.startActivity(intent);
    }


    /**
     * Shows a search page for the song in a bottom-anchored dialog holding an AdvancedWebView, and
     * hands the song off to an outside app when the page starts an app link. The row's context is
     * cast to Activity, both for display metrics and for setListener.
     */
    private void saavn( final MessageViewHolder message, String tap_song_name){
        Context context = message.messageText.getContext();
        final View rootView = message.messageText.getRootView();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Only spaces become hyphens, so "blue moon" gives "blue-moon"; every other character is
        // appended as typed.
        String url = tap_song_name.replaceAll(" " ,"-");
        final AdvancedWebView advanced_webview = new AdvancedWebView(context);

        advanced_webview.loadUrl("https://www.hungama.com/search/song/" + url );

        alertDialog.setView(advanced_webview);
        final AlertDialog alertDialog1 = alertDialog.create();


        Window window = alertDialog1.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The dialog is anchored at the bottom, and the dim flag is cleared with an AND against
        // its complement, so the chat behind stays undimmed and all other flags are kept.
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        alertDialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        alertDialog1.show();
        // Width is the screen width plus 20 pixels and height is 850 pixels, so on a
        // 1080-pixel-wide display the window is 1100 by 850.
        alertDialog1.getWindow().setLayout((width+20), 850);

        try {
            // Pauses the calling thread 200 ms, then scrolls the web view 300 pixels down from the
            // top.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        advanced_webview.scrollTo(0, 300);

        // Only page-start events are acted on: the URL of each navigation that starts is checked
        // for an app link.
        advanced_webview.setListener((Activity) context, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                Log.d("RLB", "Saavn worked");

                // Extract the song code from the app intent link and open it in the Saavn app
                if(url.contains("intent://viewplay/") && url.contains("?referrer")){
                    String first = Pattern.quote("viewplay/song/");
                    String second = Pattern.quote("?referrer");
                    String pattern = first+"(.*?)"+second;
                    java.util.regex.Pattern p = java.util.regex.Pattern.compile(pattern);
                    Matcher m = p.matcher(url);
                    String code = "";
                    // The loop keeps the last match. With no match, code stays empty and the data
                    // URI ends in "/play/song/".
                    while(m.find()) {
                        code = m.group(1);
                        Log.d("Mycode",code);
                    }

                    Intent saavnIntent = new Intent(Intent.ACTION_VIEW);
                    saavnIntent.setPackage("com.saavn.android");
                    saavnIntent.setData(Uri.parse("https://www.saavn.com/play/song/" + code));

                    Log.d("RLB", "1ST IF");
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent newIntent = new Intent(context, ChatActivity.class);
                    newIntent.putExtra("user_id", mCurrent_chatting_with_user_id);
                    newIntent.putExtra("user_name", mCurrent_chatting_with_user_name);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, newIntent, 0);
                    ((Activity)advanced_webview.getContext()).startActivityForResult(saavnIntent, 1);
                    alertDialog1.dismiss();


                }else if(url.contains("intent://viewplay/") && url.contains("#Intent;")     )  {
                        String first = Pattern.quote("viewplay/song/");
                        String second = Pattern.quote("#Intent;action");
                        String pattern = first+"(.*?)"+second;
                        java.util.regex.Pattern p = java.util.regex.Pattern.compile(pattern);
                        Matcher m = p.matcher(url);
                        String code = "";
                        while(m.find()) {
                            code = m.group(1);
                            Log.d("Mycode",code);
                        }

                        Intent saavnIntent = new Intent(Intent.ACTION_VIEW);
                        saavnIntent.setPackage("com.saavn.android");
                        saavnIntent.setData(Uri.parse("https://www.saavn.com/play/song/" + code));

                        Log.d("RLB", "2nd IF");
                        ((Activity)context).startActivityForResult(saavnIntent, 100);

                }
            }


            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }
        });
    }



    /**
     * The same dialog, scroll and app-link hand-off as the previous helper, but the web view opens
     * a different search URL. Here both branches also build the ChatActivity intent with the
     * partner's id and name.
     */
    private void hungama( final MessageViewHolder message, String tap_song_name){
        Context context = message.messageText.getContext();
        final View rootView = message.messageText.getRootView();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);


        String url = tap_song_name.replaceAll(" " ,"-");
        final AdvancedWebView advanced_webview = new AdvancedWebView(context);

        advanced_webview.loadUrl("https://www.saavn.com/search/song/" + url );

        alertDialog.setView(advanced_webview);
        final AlertDialog alertDialog1 = alertDialog.create();


        Window window = alertDialog1.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        alertDialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        alertDialog1.show();
        alertDialog1.getWindow().setLayout((width+20), 850);

        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        advanced_webview.scrollTo(0, 300);

        advanced_webview.setListener((Activity) context, new AdvancedWebView.Listener() {
            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                Log.d("RLB", "Saavn worked");

                // Extract the song code from the app intent link and open it in the Saavn app
                if(url.contains("intent://viewplay/") && url.contains("?referrer")){
                    String first = Pattern.quote("viewplay/song/");
                    String second = Pattern.quote("?referrer");
                    String pattern = first+"(.*?)"+second;
                    java.util.regex.Pattern p = java.util.regex.Pattern.compile(pattern);
                    Matcher m = p.matcher(url);
                    String code = "";
                    while(m.find()) {
                        code = m.group(1);
                        Log.d("Mycode",code);
                    }

                    Intent saavnIntent = new Intent(Intent.ACTION_VIEW);
                    saavnIntent.setPackage("com.saavn.android");
                    saavnIntent.setData(Uri.parse("https://www.saavn.com/play/song/" + code));

                    Log.d("RLB", "1ST IF");
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent newIntent = new Intent(context, ChatActivity.class);
                    newIntent.putExtra("user_id", mCurrent_chatting_with_user_id);
                    newIntent.putExtra("user_name", mCurrent_chatting_with_user_name);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, newIntent, 0);
                    ((Activity)advanced_webview.getContext()).startActivityForResult(saavnIntent, 1);
                    alertDialog1.dismiss();


                }else if(url.contains("intent://viewplay/") && url.contains("#Intent;")     )  {
                    String first = Pattern.quote("viewplay/song/");
                    String second = Pattern.quote("#Intent;action");
                    String pattern = first+"(.*?)"+second;
                    java.util.regex.Pattern p = java.util.regex.Pattern.compile(pattern);
                    Matcher m = p.matcher(url);
                    String code = "";
                    while(m.find()) {
                        code = m.group(1);
                        Log.d("Mycode",code);
                    }

                    Intent saavnIntent = new Intent(Intent.ACTION_VIEW);
                    saavnIntent.setPackage("com.saavn.android");
                    saavnIntent.setData(Uri.parse("https://www.saavn.com/play/song/" + code));

                    Log.d("RLB", "2nd IF");
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    Intent newIntent = new Intent(context, ChatActivity.class);
                    newIntent.putExtra("user_id", mCurrent_chatting_with_user_id);
                    newIntent.putExtra("user_name", mCurrent_chatting_with_user_name);
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, newIntent, 0);
                    ((Activity)context).startActivityForResult(saavnIntent, 100);

                }
            }

            @Override
            public void onPageFinished(String url) {

            }

            @Override
            public void onPageError(int errorCode, String description, String failingUrl) {

            }

            @Override
            public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

            }

            @Override
            public void onExternalPageRequest(String url) {

            }
        });
    }


    /**
     * Opens the song's search page in a custom tab with coloured toolbars, a share-icon action
     * button, one menu item, one toolbar item, the default share item and slide animations. Spaces
     * in the song text become hyphens, as in the dialog helpers.
     */
    private void gaana(final MessageViewHolder message, String tap_song_name){
        Context context = message.messageText.getContext();
        final View rootView = message.messageText.getRootView();

        String url = "https://www.gaana.com/search/songs/" + tap_song_name.replaceAll(" ", "-");

        int TOOLBAR_COLOR = Color.parseColor("#673bb7");
        int SECONDARY_TOOLBAR_COLOR = Color.parseColor("#673bb7");


        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(TOOLBAR_COLOR);
        builder.setSecondaryToolbarColor(SECONDARY_TOOLBAR_COLOR);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_share);
        // Each PendingIntent gets its own request code (1, 2, 3). PendingIntents that differ only
        // in extras count as the same, so the distinct codes keep three separate broadcasts, each
        // with its own ACTION_SOURCE value.
        builder.setActionButton(icon, "Pressed action button", createPendingIntent(1, context));

        builder.addMenuItem("Rlb Menu Item", createPendingIntent(2, context));

        builder.addDefaultShareMenuItem();


        Bitmap iconNew = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.ic_menu_share);

        int[] imageResourceIdList = new int[]{1,2,3,4};

        builder.addToolbarItem(TOOLBAR_ITEM_ID, iconNew, "RLB Toolbar Item", createPendingIntent(3, context));


        // The address bar hides while the page scrolls.
        builder.enableUrlBarHiding();

        builder.setCloseButtonIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_arrow_back));

        builder.setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left);
        builder.setExitAnimations(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);


        CustomTabsIntent customTabsIntent = builder.build();
        // The intent is pinned to one browser package, so launchUrl fails with
        // ActivityNotFoundException when that package is absent.
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }



    /**
     * Builds a broadcast to ActionBroadcastReceiver tagged with actionSourceId, which also serves
     * as the request code. With flags 0, asking again for the same id returns the existing
     * PendingIntent, whose extra already holds that id.
     */
    private PendingIntent createPendingIntent(int actionSourceId, Context context) {
        Intent actionIntent = new Intent( context ,ActionBroadcastReceiver.class);

        actionIntent.putExtra("in.app.symphony.symphonychat.ACTION_SOURCE", actionSourceId);
        return PendingIntent.getBroadcast(context, actionSourceId, actionIntent, 0);


    }

    private void initializeView(Context context) {
    }

    /**
     * Static with a public (View) constructor because FirebaseUI creates it by reflection from the
     * class passed to the adapter, and a non-static inner class could not be built that way.
     */
    public static class HorSongViewHolder extends RecyclerView.ViewHolder{
        View mView;
        RelativeLayout rl;
        ImageView album_art_iv;
        ImageButton mPreviewButton;

        public HorSongViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mPreviewButton = mView.findViewById(R.id.ip_song_card_previewButton);

            rl = mView.findViewById(R.id.rl_1);
            album_art_iv = mView.findViewById(R.id.ip_song_card_album_art);

        }


        /**
         * The TextView is looked up on every call instead of being cached in the holder.
         */
        public void setTrackName(String track_name){
            TextView tv = mView.findViewById(R.id.ip_song_card_song_name);
            tv.setText(track_name);
        }

        public void setArtistName(String artist_name){
            TextView tv = mView.findViewById(R.id.ip_song_card_artist_name);
            tv.setText(artist_name);
        }

        /**
         * The replace swaps every "100" anywhere in the URL, so ".../100x100.jpg" becomes
         * ".../200x200.jpg". A null image throws NullPointerException before Picasso is reached.
         */
        public void setAlbumArt(String image){
            ImageView imageView = mView.findViewById(R.id.ip_song_card_album_art);
            // Request the larger artwork size
            image = image.replace("100", "200");
            Picasso.with(mView.getContext()).load(image).placeholder(R.drawable.avatar).into(imageView);
        }
    }

    /**
     * Gives a sent text row (message_single_layout2) back the layout's plain style, with no click
     * listener, after a recycled row showed an "@" song request. ChatbotMessageAdapter uses it too.
     */
    public static void showAsPlainText(TextView messageText) {
        messageText.setBackgroundColor(0xFFC5CAE9);
        messageText.setTextColor(Color.BLACK);
        // The 14 is in scaled pixels; the song-request style uses 18.
        messageText.setTextSize(14);
        // null brings back the default typeface after the casual one.
        messageText.setTypeface(null);
        messageText.setOnClickListener(null);
        // Order matters: setOnClickListener marks a view clickable even when passed null, so
        // clickability is turned off only after the listener is cleared.
        messageText.setClickable(false);
    }

    /**
     * Callbacks the hosting context must implement, since song and playlist taps cast the view's
     * context to this type. onPreviewClicked comes from song cards and the playlist preview
     * button, and openBottomSheet from a playlist row or its album art; both get the same five
     * strings.
     */
    public interface PostItemListener1 {
        void onPreviewClicked(String track_name, String artist_name, String track_image, String preview_url, String itunes_url);
        void openBottomSheet(String track_name, String artist_name, String track_image, String preview_url, String itunes_url
        );
    }



}
