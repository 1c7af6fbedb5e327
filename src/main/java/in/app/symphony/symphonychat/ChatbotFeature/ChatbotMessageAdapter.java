/*
 * Renders the chatbot conversation as a RecyclerView list with six kinds of row: bot and user
 * text, bot and user song cards, a horizontally scrolling playlist and a GIF. getItemViewType maps
 * each Messages entry's type and sender to a view type from 1 to 6. onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder fills it by switching on the same number.
 * mMessageList and mKeyList are read at the same position, so they must stay in step. Each bind
 * also writes the message's seen flag to the database, and taps on song and playlist rows go to
 * the hosting context through PostItemListener1.
 */
package in.app.symphony.symphonychat.ChatbotFeature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.app.symphony.symphonychat.ChatFeature.HorSongItem;
import in.app.symphony.symphonychat.ChatFeature.MessageAdapter;
import in.app.symphony.symphonychat.ChatFeature.Messages;
import in.app.symphony.symphonychat.R;

import java.util.List;

public class ChatbotMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TOOLBAR_ITEM_ID = 1;
    private List<Messages> mMessageList;
    private List<String> mKeyList;
    private DatabaseReference mRoot;
    /**
     * Taken once when the adapter is created; the constructor reads the signed-in user from it.
     */
    private FirebaseAuth mAuth = FirebaseAuth.getInstance();
    /**
     * Set only in the constructor, and only when a user is signed in; otherwise it stays null,
     * which the seen write in onBindViewHolder checks before writing.
     */
    private String mCurrent_user_id;
    /**
     * Filled by the constructor's asynchronous single read, so it stays null until that callback
     * has run.
     */
    private String mCurrent_user_name;
    /**
     * Overwritten from shared preferences on every bind of a text row (view types 1 and 2), and
     * holds "NA" when nothing is stored.
     */
    private String mCurrent_chatting_with_user_id;
    private String mCurrent_chatting_with_user_name;
    private BottomNavigationView mBottomNav;
    /**
     * Image URL of the current user's picture, loaded into the user's text rows and song cards
     * (view types 2 and 4).
     */
    String myUserDp;
    /**
     * Request code passed to startActivityForResult when asking for the overlay permission; the
     * activity's onActivityResult receives this same code for that request.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    private SharedPreferences default_app_sp;
    private SharedPreferences chatting_with_sp_uid;
    private SharedPreferences chatting_with_sp_name;



    /**
     * Keeps references to the given lists rather than copies, so the caller's later changes show
     * once the adapter is notified. mKeyList must not be null, because the logging loop below
     * iterates it.
     */
    public ChatbotMessageAdapter(List<Messages> mMessageList, List<String> mKeyList, String myUserDp)
    {
        // Without a signed-in user the database root and user id stay null, and no name is
        // fetched.
        if(mAuth.getCurrentUser() != null){


            mCurrent_user_id = mAuth.getCurrentUser().getUid();
            mRoot = FirebaseDatabase.getInstance().getReference();

            // One-time read of Users/<uid>/name. Its callback runs later on the main thread, so
            // mCurrent_user_name is not yet set when the constructor returns.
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
        this.mMessageList = mMessageList;
        this.mKeyList = mKeyList;
        this.myUserDp = myUserDp;
        for (String key: mKeyList){
            Log.d("Mylist", key);
        }


    }

    /**
     * Holder for a bot text row (view type 1); MessageViewHolder2 below finds the same two view
     * ids in the user's text layout.
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {

        public  TextView messageText;
        public CircleImageView profileImage;

        public MessageViewHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.message_text_layout);
            profileImage = view.findViewById(R.id.message_profile_layout);
        }
    }

    public class MessageViewHolder2 extends RecyclerView.ViewHolder {
        public  TextView messageText ;
        public CircleImageView profileImage;

        public MessageViewHolder2(View view) {
            super(view);
            messageText = view.findViewById(R.id.message_text_layout);
            profileImage = view.findViewById(R.id.message_profile_layout);
        }
    }

    /**
     * Holder for a bot song card (view type 3); rl is the card's clickable layout, found by the
     * rl_1 id.
     */
    public class SongMessageViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView profileImage;
        public ImageView album_art_iv;
        public TextView song_name_tv;
        public TextView artist_name_tv;
        public ImageButton itunesPreviewBtn;
        CardView cardView;
        RelativeLayout rl;

        public SongMessageViewHolder(View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.message_profile_layout);
            album_art_iv = itemView.findViewById(R.id.song_card_album_art);
            song_name_tv = itemView.findViewById(R.id.song_card_song_name);
            artist_name_tv = itemView.findViewById(R.id.song_card_artist_name);
            itunesPreviewBtn = itemView.findViewById(R.id.song_card_previewButton);

            rl = itemView.findViewById(R.id.rl_1);


        }
    }

    /**
     * Holder for the user's song card (view type 4); unlike the bot card, it uses the song_card2
     * ids for the art, button and card, and rl_2 for the clickable layout.
     */
    public class SongMessageViewHolder2 extends RecyclerView.ViewHolder{
        public CircleImageView profileImage;
        public ImageView album_art_iv;
        public TextView song_name_tv;
        public TextView artist_name_tv;
        public ImageButton itunesPreviewBtn;
        CardView cardView;
        RelativeLayout rl;

        public SongMessageViewHolder2(View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.message_profile_layout);
            album_art_iv = itemView.findViewById(R.id.song_card2_album_art);
            song_name_tv = itemView.findViewById(R.id.song_card_song_name);
            artist_name_tv = itemView.findViewById(R.id.song_card_artist_name);
            itunesPreviewBtn = itemView.findViewById(R.id.song_card2_previewButton);
            cardView = itemView.findViewById(R.id.song_card2_card_view);
            rl = itemView.findViewById(R.id.rl_2);
        }
    }

    /**
     * Holder for a playlist row (view type 5); its only view is a nested RecyclerView that
     * onBindViewHolder fills from the database.
     */
    public class PlaylistMessageViewHolder3 extends RecyclerView.ViewHolder{

        RecyclerView ho_rv;

        public PlaylistMessageViewHolder3(View itemView) {
            super(itemView);
            ho_rv = itemView.findViewById(R.id.ho_rv);
        }
    }

    /**
     * Item holder for the songs inside a playlist row. FirebaseRecyclerAdapter creates it from its
     * class, so it is static and has a public constructor taking a View.
     */
    public static class HorSongViewHolder extends RecyclerView.ViewHolder{

        View mView;
        ImageButton mPreviewButton;
        ImageView album_art_iv;
        RelativeLayout rl;

        public HorSongViewHolder(View itemView){
            super(itemView);
            mView = itemView;
            mPreviewButton = mView.findViewById(R.id.ip_song_card_previewButton);
            rl = mView.findViewById(R.id.rl_1);
            album_art_iv = mView.findViewById(R.id.ip_song_card_album_art);

        }

        /**
         * Looks the TextView up on each call instead of keeping it; setSelected(true) is what lets
         * a TextView set to marquee ellipsizing scroll its text.
         */
        public void setTrackName(String song_name){

            TextView song = mView.findViewById(R.id.ip_song_card_song_name);
            song.setText(song_name);
            song.setSelected(true);
        }

        public void setArtistName(String artist_name){
            TextView artist = mView.findViewById(R.id.ip_song_card_artist_name);
            artist.setText(artist_name);
            artist.setSelected(true);
        }

        public void setAlbumArt(String albumArtURI){
            ImageView albumArt = mView.findViewById(R.id.ip_song_card_album_art);
            // Replaces every "100" in the URL with "200", so ".../100x100bb.jpg" becomes
            // ".../200x200bb.jpg". The replacement applies to each occurrence, so a "1000"
            // elsewhere in the URL would become "2000".
            albumArtURI = albumArtURI.replace("100", "200");
            Picasso.with(mView.getContext()).load(albumArtURI).into(albumArt);
        }

    }

    /**
     * Holder for a GIF row (view type 6); only gif_iv is filled when the row is bound.
     */
    public class GifViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView profileImage;
        public ImageView gif_iv;

        public GifViewHolder(View itemView) {
            super(itemView);

            gif_iv = itemView.findViewById(R.id.gif_iv);
            profileImage = itemView.findViewById(R.id.message_profile_layout);

        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The cases match the numbers getItemViewType returns: 1 bot text, 2 user text, 3 bot
        // song, 4 user song, 5 playlist, 6 GIF.
        switch(viewType) {
            // Layout for a received message
            case 1:
                View receivedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_sing_layout_chatbot,parent,false);
                return new MessageViewHolder(receivedView);
            // Layout for a sent message
            case 2:
                View sentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_single_layout2,parent,false);
                return new MessageViewHolder2(sentView);
            case 3:
                View songCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_song_card,parent,false);
                return new SongMessageViewHolder(songCardView);
            case 4:
                View sentSongCardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_song_card2,parent,false);
                return new SongMessageViewHolder2(sentSongCardView);
            case 5:
                View PlaylistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_recycler_view,parent,false);
                return new PlaylistMessageViewHolder3(PlaylistView);
            case 6:
                View gif_layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.gif_layout,parent,false);
                return new GifViewHolder(gif_layout);
        }
        // Used only for a view type outside 1 to 6, which getItemViewType never returns.
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.messsage_single_layout,parent,false));

    }
    /**
     * Message type 1 is text and type 2 is a song, each split by whether from equals "Chatbot".
     * Type 3 (playlist) and type 4 (GIF) ignore the sender, and any other type falls back to 1.
     * For example, a type 2 message from a user id gives view type 4. from must be non-null for
     * types 1 and 2, because equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {
        // Change item type (int value) based on sender of message
        Messages c = mMessageList.get(position);
        final String key = mKeyList.get(position);

        int messageType = c.getType();
        String from_user = c.getFrom();
        if(c.getType() == 1)
        {
            if (from_user.equals("Chatbot"))
            {
                return 1;
            }
            else
            {
                return 2;
            }
        }
        else if(c.getType() == 2)
        {
            if(from_user.equals("Chatbot"))
            {
                return 3;
            }
            else
            {
                return 4;
            }
        }
        else if(c.getType() == 3)
        {
            return 5;
        }
        else if(c.getType() == 4)
        {
            return 6;
        }
        else
        {
            return 1;
        }
    }


    /**
     * Binds position i, taking the message and its key from the two lists at the same index. The
     * seen write below runs on every bind, including rebinds while scrolling, so the same true
     * value can be written many times.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int i) {
        final Messages c = mMessageList.get(i);
        final String key = mKeyList.get(i);

        // setting seen boolean to true
        if(c.getKey() !=null){
            String this_message_key = null;
            this_message_key = c.getKey();
            Log.d("popop", "Inside was called "+this_message_key);
            // The user's copy of the bot's thread is messages/<uid>/Chatbot. mCurrent_user_id
            // stays null when no user was signed in at construction, and the write is skipped.
            if(key!=null && mCurrent_user_id!=null){
                FirebaseDatabase.getInstance().getReference().child("messages").child(mCurrent_user_id).child("Chatbot").child(this_message_key).child("seen").setValue(true);

            }
        }


        // Switches on the holder's type, which RecyclerView set from getItemViewType, so each cast
        // below matches the holder made in onCreateViewHolder.
        switch(holder.getItemViewType()){
            case 1:
                final MessageViewHolder holder1 = (MessageViewHolder)holder;
                // Reads the chat partner's id and name from two private preference files. These
                // fields are shared by every row, so they hold whatever was read at the most
                // recent bind.
                chatting_with_sp_uid = holder1.messageText.getContext().getSharedPreferences("CHATTING_WITH_UID", Context.MODE_PRIVATE);
                // Falls back to "NA" when nothing is stored.
                mCurrent_chatting_with_user_id = chatting_with_sp_uid.getString("KEY_PRIVATE_CW1", "NA");

                // getting the name user who you are chatting with
                chatting_with_sp_name = holder1.messageText.getContext().getSharedPreferences("CHATTING_WITH_NAME", Context.MODE_PRIVATE);
                mCurrent_chatting_with_user_name = chatting_with_sp_name.getString("KEY_PRIVATE_CW2", "NA");
                // Case 1 sets only the text; the profile image keeps whatever its layout shows.
                holder1.messageText.setText(c.getMessage());
                break;


            case 2:
                final MessageViewHolder2 holder2 = (MessageViewHolder2)holder;
                // Captured for the click listener, which casts it to Activity to open the
                // permission screen; the context must therefore be an Activity.
                final Context context = holder2.messageText.getContext();
                chatting_with_sp_uid = holder2.messageText.getContext().getSharedPreferences("CHATTING_WITH_UID", Context.MODE_PRIVATE);
                mCurrent_chatting_with_user_id = chatting_with_sp_uid.getString("KEY_PRIVATE_CW1", "NA");

                // getting the name user who you are chatting with
                chatting_with_sp_name = holder2.messageText.getContext().getSharedPreferences("CHATTING_WITH_NAME", Context.MODE_PRIVATE);
                mCurrent_chatting_with_user_name = chatting_with_sp_name.getString("KEY_PRIVATE_CW2", "NA");

                // A message starting with "@" is styled differently and becomes clickable. Holders
                // are reused, so a plain message gets back the layout's plain style and no
                // listener.
                if(c.getMessage().startsWith("@")){
                    holder2.messageText.setBackgroundResource(R.drawable.message_song_background);
                    holder2.messageText.setTextColor(Color.BLACK);
                    holder2.messageText.setTextSize(18);
                    holder2.messageText.setTypeface(Typeface.create("casual", Typeface.NORMAL));
                    // The listener trims the message and drops its first character, so "@alice "
                    // gives "alice".
                    holder2.messageText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            //Getting the username from text message

                            String username = c.getMessage().trim().substring(1);

                            // asks for the draw-over-other-apps permission if it is missing
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!Settings.canDrawOverlays(context)) {
                                    // Opens this app's own overlay settings page through a
                                    // package: URI built from the context's package name. This
                                    // runs only on API 23 and up, and only while the permission is
                                    // not yet granted; below API 23 the click does nothing
                                    // further.
                                    Intent permission_intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + context.getPackageName()));
                                    ((Activity)context).startActivityForResult(permission_intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
                                }
                            }
                        }

                    });
                } else {
                    MessageAdapter.showAsPlainText(holder2.messageText);
                }
                holder2.messageText.setText(c.getMessage());
                // Loads the user's picture on each bind; Picasso cancels an earlier pending
                // request for the same ImageView when the holder is reused.
                Picasso.with(holder2.profileImage.getContext()).load(myUserDp).into(holder2.profileImage);

                break;


            case 3:
                // Bot song card: the three listeners are set again on each bind, so a reused
                // holder acts on the message it now shows, captured as c.
                final SongMessageViewHolder viewHolder3 = (SongMessageViewHolder)holder;

                //instantiating the views
                viewHolder3.song_name_tv.setText(c.getTrack_name());
                viewHolder3.artist_name_tv.setText(c.getArtist_name());

                // bot_new_face is shown while the album art loads.
                Picasso.with(viewHolder3.song_name_tv.getContext()).load(c.getImage()).placeholder(R.drawable.bot_new_face).into(viewHolder3.album_art_iv);
                viewHolder3.itunesPreviewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The button's context must be the hosting activity implementing
                        // PostItemListener1. The preview button calls onPreviewClicked, while the
                        // card layout and the album art both call openBottomSheet with the same
                        // five values.
                        PostItemListener1 postItemListener1 = (PostItemListener1)viewHolder3.itunesPreviewBtn.getContext();
                        postItemListener1.onPreviewClicked(c.getTrack_name(), c.getArtist_name(), c.getImage(), c.getPreview_url(),c.getItunes_music_url());
                    }
                });
                viewHolder3.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        PostItemListener1 postItemListener1 = (PostItemListener1)viewHolder3.itunesPreviewBtn.getContext();
                        postItemListener1.openBottomSheet(c.getTrack_name(), c.getArtist_name(), c.getImage(), c.getPreview_url(), c.getItunes_music_url());
                    }
                });

                viewHolder3.album_art_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        PostItemListener1 postItemListener1 = (PostItemListener1)viewHolder3.itunesPreviewBtn.getContext();
                        postItemListener1.openBottomSheet(c.getTrack_name(), c.getArtist_name(), c.getImage(), c.getPreview_url(), c.getItunes_music_url());
                    }
                });


                break;

            case 4:
                // User song card: it gets the same three listeners as case 3, but it also loads
                // the user's picture and uses avatar as the placeholder for both images.
                final SongMessageViewHolder2 viewHolder4 = (SongMessageViewHolder2)holder;

                //instantiating the views
                viewHolder4.song_name_tv.setText(c.getTrack_name());
                viewHolder4.artist_name_tv.setText(c.getArtist_name());
                Picasso.with(viewHolder4.profileImage.getContext()).load(myUserDp).placeholder(R.drawable.avatar).into(viewHolder4.profileImage);
                Picasso.with(viewHolder4.song_name_tv.getContext()).load(c.getImage()).placeholder(R.drawable.avatar).into(viewHolder4.album_art_iv);
                Log.d("RLB7", "I was called in MessageAdapter.......... Blahhh!");
                viewHolder4.itunesPreviewBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PostItemListener1 postItemListener1 = (PostItemListener1)viewHolder4.itunesPreviewBtn.getContext();
                        postItemListener1.onPreviewClicked(c.getTrack_name(), c.getArtist_name(), c.getImage(), c.getPreview_url(),c.getItunes_music_url());
                        Log.d("RLB7", "Message adpater "+c.getPreview_url());
                    }
                });
                viewHolder4.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        PostItemListener1 postItemListener1 = (PostItemListener1)viewHolder4.itunesPreviewBtn.getContext();
                        postItemListener1.openBottomSheet(c.getTrack_name(), c.getArtist_name(), c.getImage(), c.getPreview_url(), c.getItunes_music_url());
                    }
                });
                viewHolder4.album_art_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        PostItemListener1 postItemListener1 = (PostItemListener1)viewHolder4.itunesPreviewBtn.getContext();
                        postItemListener1.openBottomSheet(c.getTrack_name(), c.getArtist_name(), c.getImage(), c.getPreview_url(), c.getItunes_music_url());
                    }
                });
                break;

            case 5:
                final PlaylistMessageViewHolder3 holder5 = (PlaylistMessageViewHolder3)holder;

                // Playlist songs are read from messages/Chatbot/<uid>/<key>/playlist, where key is
                // the list key for this position.
                String url = "/messages/Chatbot"+"/"+mCurrent_user_id+"/"+key+"/playlist";

                DatabaseReference mPlaylistDatabase = FirebaseDatabase.getInstance().getReference(url);
                Log.d("Printee", mPlaylistDatabase.toString());

                // A new FirebaseUI adapter is built on every bind. It listens to the playlist node
                // and shows each child as a HorSongItem in a song_ip_item view.
                FirebaseRecyclerAdapter<HorSongItem, HorSongViewHolder> horSongRecyclerViewAdapter = new FirebaseRecyclerAdapter<HorSongItem, HorSongViewHolder>(
                        HorSongItem.class,
                        R.layout.song_ip_item,
                        HorSongViewHolder.class,
                        mPlaylistDatabase) {
                    @Override
                    protected void populateViewHolder(final HorSongViewHolder horSongViewHolder, final HorSongItem horSongItem, int i) {
                        horSongViewHolder.setTrackName(horSongItem.getTrack_name());
                        Log.d("HorTrackName", horSongItem.getTrack_name());
                        horSongViewHolder.setArtistName(horSongItem.getArtist_name());
                        horSongViewHolder.setAlbumArt(horSongItem.getTrack_image());

                        horSongViewHolder.rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                PostItemListener1 postItemListener1 = (PostItemListener1)horSongViewHolder.mView.getContext();
                                postItemListener1.onPreviewClicked(horSongItem.getTrack_name(), horSongItem.getArtist_name(), horSongItem.getTrack_image(), horSongItem.getPreview_url(), horSongItem.getItunes_links_url());

                            }
                        });

                        horSongViewHolder.album_art_iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                PostItemListener1 postItemListener1 = (PostItemListener1)horSongViewHolder.mView.getContext();
                                postItemListener1.onPreviewClicked(horSongItem.getTrack_name(), horSongItem.getArtist_name(), horSongItem.getTrack_image(), horSongItem.getPreview_url(), horSongItem.getItunes_links_url());
                            }
                        });


                    }
                };

                RecyclerView ho_rv = holder5.ho_rv;
                // Sets a new horizontal LinearLayoutManager on every bind, replacing the one set
                // by earlier binds of this holder.
                ho_rv.setHasFixedSize(true);
                ho_rv.setLayoutManager(new LinearLayoutManager(ho_rv.getContext(), LinearLayoutManager.HORIZONTAL, false));
                // The replaced adapter stops listening to its playlist.
                if (ho_rv.getAdapter() != null) ((FirebaseRecyclerAdapter) ho_rv.getAdapter()).cleanup();
                ho_rv.setAdapter(horSongRecyclerViewAdapter);



                break;

            case 6:
                final GifViewHolder holder6 = (GifViewHolder)holder;

                // Glide loads c.getGif() as an animated GIF; loading into the same ImageView
                // replaces the request left over from an earlier bind.
                Glide.with(holder6.profileImage.getContext())
                        .asGif()
                        .load(c.getGif())
                        .into(holder6.gif_iv);
                break;

        }

    }



    /**
     * Counts only mMessageList. mKeyList must have at least as many entries, or getItemViewType
     * and onBindViewHolder fail at the later positions.
     */
    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    /**
     * Implemented by the hosting context, which every song click handler casts to this type. Both
     * methods receive the track name, artist, image URL, preview URL and iTunes URL, in that
     * order.
     */
    public interface PostItemListener1{
        void onPreviewClicked(String trackName, String artistName, String trackImage, String previewUrl, String itunesmusicURL);
        void openBottomSheet(String trackName, String artistName, String trackImage, String previewUrl, String itunesmusicURL);
    }
}
