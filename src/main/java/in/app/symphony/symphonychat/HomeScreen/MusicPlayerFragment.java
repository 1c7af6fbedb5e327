/*
 * Lists the device's audio from MediaStore in a fast-scroll list, filters it from a search box,
 * and drives a bound MusicPlayService from a sliding-up player panel with play/pause,
 * previous/next, shuffle, loop and a seek bar. onCreateView builds the views and registers six
 * local broadcast receivers. onStart binds and starts the service, and only when
 * onServiceConnected supplies musicPlayService does the fragment hand over the song list and
 * restore saved state from the "MyPrefs" preferences. The boolean flag is shared by the click
 * handlers, the list click and the receivers: true means the play icon is shown (paused), false
 * the pause icon. A Handler re-posts mUpdateTimeTask every 100 ms to refresh the times and the
 * seek bar.
 */
package in.app.symphony.symphonychat.HomeScreen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import in.app.symphony.symphonychat.CustomEditText;
import in.app.symphony.symphonychat.LocalMusicPlayerFeature.MusicPlayService;
import in.app.symphony.symphonychat.LocalMusicPlayerFeature.Song;
import in.app.symphony.symphonychat.LocalMusicPlayerFeature.SongsListAdapter;
import in.app.symphony.symphonychat.LocalMusicPlayerFeature.SongsSorter;
import in.app.symphony.symphonychat.R;
import in.app.symphony.symphonychat.RecyclerItemClickListener;
import in.app.symphony.symphonychat.SimpleDividerItemDecoration;
import in.app.symphony.symphonychat.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class MusicPlayerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Log tag used by every Log call in this class except the one in onDestroy and the "URI" debug
     * lines.
     */
    String TAG = MusicPlayerFragment.class.getSimpleName();
    CardView cardView;
    /**
     * True while the play icon is shown, that is while playback is paused or not started. It
     * starts true, so a first tap on play before any broadcast or restore calls start() on the
     * service.
     */
    boolean flag = true;
    SlidingUpPanelLayout slidingUpPanelLayout;
    RelativeLayout expanded;
    ImageView player_control_iv;
    /**
     * Tracks whether the panel is sliding or expanded; set true by the slide listener and false on
     * collapse.
     */
    boolean slideUp = false;
    private FastScrollRecyclerView songListView;
    /**
     * Full MediaStore list sorted by title; handed to the service in onServiceConnected and again
     * whenever the search box is emptied or changed.
     */
    private List<Song> songsList;
    /**
     * Filtered copy built from the search box text; shown only while isSongsListRendered is false.
     */
    private List<Song> searchedSongsList;
    TextView collapse_song_name, collapse_artist_name;
    LinearLayout collapse_song_info;
    ImageView collapse_player_control;
    ImageButton close_btn;
    private SeekBar sk;
    private ImageView prev, next, play;
    private MusicPlayService musicPlayService;
    private ImageView front_iv;
    private ImageView back_iv;
    private String songTitle;
    private String albumTitle;
    private Uri uri;
    private Intent serviceIntent;
    /**
     * MediaStore _ID of the current song, taken from the service after a navigation or from the
     * "newSongId" extra of the song-finished broadcast (0 when the extra is missing).
     */
    private long idOfSongPlayed;

    private TextView timeStart, timeEnd;
    private int songduration;
    private Utilities utils;
    private boolean paused = false;
    /**
     * A Handler built with no looper argument posts to the looper of the thread that constructs
     * the fragment, so mUpdateTimeTask runs there and may touch views.
     */
    private Handler mHandler = new Handler();
    private int seekForwardTime = 5000;
    private int seekBackwardTime = 5000;
    private boolean musicBound = false;     //musicBound set to true when musicplay service is bound to musicplayerFragment.
    /**
     * Chooses which list renderSongList shows and how a row click maps to a song: true uses
     * songsList, false uses searchedSongsList.
     */
    private boolean isSongsListRendered = true;

    private View mMainView;

    private CustomEditText input;


    public MusicPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mMainView = inflater.inflate(R.layout.fragment_music_player, container, false);
        cardView = mMainView.findViewById(R.id.front_iv_card);
        songListView = mMainView.findViewById(R.id.songList);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        sk = mMainView.findViewById(R.id.musicSeek);
        // The fragment itself receives the touch start and stop callbacks, which pause and resume
        // the progress loop around a user drag.
        sk.setOnSeekBarChangeListener(this); // Important

        utils = new Utilities();

        close_btn = mMainView.findViewById(R.id.close_btn);
        uri = null;

        front_iv = mMainView.findViewById(R.id.front_iv);
        back_iv = mMainView.findViewById(R.id.back_iv);
        cardView = mMainView.findViewById(R.id.front_iv_card);
        DisplayMetrics metrics = new DisplayMetrics();
        // Screen size in pixels sizes the album-art card. For a 1080x1920 screen the top margin is
        // round(1920*0.06) = round(115.2) = 115 px.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        window_height = metrics.heightPixels;
        window_width = metrics.widthPixels;
        RelativeLayout.LayoutParams marginParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginParams.setMargins(0, (int) Math.round(metrics.heightPixels * 0.06), 0, 0);
        marginParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        cardView.setLayoutParams(marginParams);
        // Width and height both come from heightPixels, so the card is square: on a 1920 px tall
        // screen each side is 1920/2-70 = 890 px.
        cardView.getLayoutParams().height = metrics.heightPixels/2-70;
        cardView.getLayoutParams().width = metrics.heightPixels/2-70;
        cardView.requestLayout();

        ViewGroup.LayoutParams seekBarParams = sk.getLayoutParams();
        // The seek bar gets the same width as the card so they line up; requestLayout makes the
        // changed params take effect.
        seekBarParams.width=metrics.heightPixels/2-70;
        sk.requestLayout();

        slidingUpPanelLayout = mMainView.findViewById(R.id.sliding_layout);
        play = mMainView.findViewById(R.id.play);
        collapse_player_control = mMainView.findViewById(R.id.collapse_player_control);
        next = mMainView.findViewById(R.id.next);
        prev = mMainView.findViewById(R.id.prev);

        timeStart = mMainView.findViewById(R.id.timeStart);
        timeEnd = mMainView.findViewById(R.id.timeEnd);

        play.setOnClickListener(this);
        collapse_player_control.setOnClickListener(this);
        next.setOnClickListener(this);
        prev.setOnClickListener(this);
        setHasOptionsMenu(true);

        // The list is loaded before the service exists; onServiceConnected later passes this same
        // list to the service.
        songsList = getSongsList(null, false);
        SongsSorter.sortBy(songsList, SongsSorter.SongSortingOrder.TITLE_FIRST_ASC);

        collapse_artist_name = mMainView.findViewById(R.id.collapse_artist_name);
        collapse_song_name = mMainView.findViewById(R.id.collapse_song_name);
        collapse_player_control = mMainView.findViewById(R.id.collapse_player_control);

        // Start on the full list so renderSongList uses songsList.
        isSongsListRendered = true;
        renderSongList();
        setupShuffleButtonListener();
        setupLoopButtonListener();
        setupQuitButtonListener();

        // These receivers update views of this fragment, so they are unregistered in onDestroyView
        // when those views go away.
        setupMpPreparedBroadcastReceiver();
        setupSongFinishedBroadcastReceiver();
        setupPlaybackStoppedBroadcastReceiver();

        setupSongPausedBroadcastReciever();
        setupSongStartedBroadcastReciever();
        setupSongChangedBroadcastReciever();
        // Clearing the box triggers afterTextChanged with empty text, which brings back the full
        // list. input is assigned further down in this method, before any click can arrive.
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                input.setText("");
            }
        });


        // The same Exo-Bold asset font is used for the search box here and for song titles in
        // displaySongTitle.
        Typeface typeface = Typeface.createFromAsset(mMainView.getContext().getAssets(), "fonts/Exo-Bold.ttf");


        input = mMainView.findViewById(R.id.search_box);
        input.setTypeface(typeface);

        // Tapping the box shows the cursor; nothing in this class hides it again.
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    input.setCursorVisible(true);
            }
        });

        // Each edit rebuilds the list from MediaStore rather than filtering the previous result,
        // so deleting characters widens the match again.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {



            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied box is left to afterTextChanged, which shows the main list again.
                if (s.length() == 0) {
                    return;
                } else {
                    // A count of 0 means text was removed and nothing was inserted; the text left
                    // filters the list as typed text does.
                    if (count == 0) {
                        // Typing "ab" gives a list of rows whose title, artist or album contains
                        // "ab", sorted by title; both lists go to the service so a row click can
                        // be mapped from the filtered list back to the full one. These calls need
                        // musicPlayService already set by onServiceConnected.
                        searchedSongsList = getSongsList(s.toString(), true);
                        SongsSorter.sortBy(searchedSongsList, SongsSorter.SongSortingOrder.TITLE_FIRST_ASC);
                        musicPlayService.setSongsList(songsList);
                        musicPlayService.setSearchedSongsList(searchedSongsList);

                        isSongsListRendered = false;
                        renderSongList();
                    } else {
                        // List is filtered
                        searchedSongsList = getSongsList(s.toString(), true);
                        SongsSorter.sortBy(searchedSongsList, SongsSorter.SongSortingOrder.TITLE_FIRST_ASC);
                        musicPlayService.setSongsList(songsList);
                        musicPlayService.setSearchedSongsList(searchedSongsList);
                        isSongsListRendered = false;
                        renderSongList();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty box reloads and sorts the full list; it is only handed to the service
                // and rendered when the service is bound, otherwise songsList changes but the
                // shown adapter stays.
                if (s.toString().equals("")) {
                    songsList = getSongsList(null, false);
                    SongsSorter.sortBy(songsList, SongsSorter.SongSortingOrder.TITLE_FIRST_ASC);

                    if (musicPlayService != null) {
                        musicPlayService.setSongsList(songsList);
                        isSongsListRendered = true;
                        renderSongList();
                    }
                }

            }
        });

        final RelativeLayout collapsed = mMainView.findViewById(R.id.collapsed1);
        expanded = mMainView.findViewById(R.id.expanded);

        player_control_iv = mMainView.findViewById(R.id.collapse_player_control);
        slidingUpPanelLayout = mMainView.findViewById(R.id.sliding_layout);
        // The listener keeps the mini player row and the full player view from showing at the same
        // time.
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Any drag hides the collapsed row and its play control at once, before the panel
                // settles in a new state.
                player_control_iv.setVisibility(View.GONE);
                collapsed.setVisibility(View.INVISIBLE);
                slideUp = true;
                Log.v(TAG, "slide up boolean : " + slideUp);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // States are matched by enum name ignoring case; COLLAPSED shows the mini row and
                // hides the full player, EXPANDED does the reverse, and other states such as
                // ANCHORED or DRAGGING leave the visibility the slide callback set.
                if (newState.name().toString().equalsIgnoreCase("Collapsed")) {
                    player_control_iv.setVisibility(View.VISIBLE);
                    collapsed.setVisibility(View.VISIBLE);
                    expanded.setVisibility(View.INVISIBLE);
                    slideUp = false;
                    Log.v(TAG, "slide up boolean : " + slideUp);
                } else if (newState.name().equalsIgnoreCase("Expanded")) {
                    player_control_iv.setVisibility(View.GONE);
                    collapsed.setVisibility(View.INVISIBLE);
                    expanded.setVisibility(View.VISIBLE);
                    slideUp = true;
                    Log.v(TAG, "slide up boolean : " + slideUp);
                }
            }
        });
        // Returning false does not consume the event, so the panel's own touch handling still
        // runs.
        slidingUpPanelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        return mMainView;
    }

    /**
     * Collapses the panel only when it is expanded or anchored and returns true in that case; it
     * returns false when the panel is missing or already in any other state, so a caller can tell
     * whether anything was done.
     */
    public boolean slidingUpCollapse() {
        if (slidingUpPanelLayout != null &&
                (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                        || slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            slideUp = false;
            return true;
        }
        return false;
    }

    /**
     * Same test as slidingUpCollapse, but it only reports the state and changes nothing.
     */
    public boolean isExpanded() {
        if (slidingUpPanelLayout != null &&
                (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
                        || slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED))

            return true;
        return false;
    }

    /**
     * Sent when the service has prepared a song: shows its title and album, reloads the art and
     * restarts the seek bar, then takes the icon state from the service's real playing state and
     * saves it all to preferences.
     */
    private BroadcastReceiver mpPreparedIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "In MusicPlayerFragment. Music player prepared intent received.");
            songTitle = intent.getStringExtra("songTitle");
            albumTitle = intent.getStringExtra("album");
            displaySongTitle(songTitle, albumTitle);
            songSwitching();
            // The icon follows isPlaying instead of assuming playback has begun, since preparation
            // alone may not start it.
            flag = !musicPlayService.isPlaying();
            setPlayPauseImageResources();
            saveSharedPref();


        }
    };


    /**
     * Screen size in pixels, filled in onCreateView from the display metrics.
     */
    int window_height, window_width;


    public boolean boolBackPress = false;

    /**
     * Only records the id of the next song; the title and art change when the prepared broadcast
     * arrives.
     */
    private BroadcastReceiver songFinishedIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "In MusicPlayerFragment. Song finished intent received.");
            idOfSongPlayed = intent.getLongExtra("newSongId", 0);
        }
    };

    /**
     * Left empty so dragging changes nothing until release; the jump happens in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Without this the 100 ms task would keep moving the thumb away from the user's finger during
     * the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Item insets for a RecyclerView: with a space of 16, every item gets 16 px left and right and
     * 8 px below, and only the item at adapter position 0 also gets 16 px on top.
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
            outRect.bottom = mSpace-8;


            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace;
            }
        }
    }

    /**
     * Takes the thumb position on the 0..100 bar together with the service's total duration,
     * converts it through utils.progressToTimer, and seeks the service to the result before
     * restarting the progress loop.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = musicPlayService.getDuration();
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        musicPlayService.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    @Override
    public void onClick(View v) {
        // The mini player control and the full play button run the same toggle; flag picks start
        // or pause, and both icons are always changed together so the two views agree.
        switch (v.getId()) {
            case R.id.collapse_player_control:

                // The break inside the if leaves the switch, so the pause half below runs only
                // when flag is false.
                if (flag) {
                    Log.v(TAG, "OnClickListener called. Song was paused.");
                    musicPlayService.start();
                    play.setImageResource(R.drawable.new_pause);
                    collapse_player_control.setImageResource(R.drawable.new_pause);
                    flag = false;
                    break;
                }
                Log.v(TAG, "OnClickListener called. Song was playing.");
                musicPlayService.pause();
                play.setImageResource(R.drawable.new_play);
                collapse_player_control.setImageResource(R.drawable.new_play);
                flag = true;
                break;

            // The service picks the previous track; the fragment then reads back its id, reloads
            // the art and seek bar, and shows the pause icon with flag false.
            case R.id.prev:
                musicPlayService.playPrev();
                idOfSongPlayed = musicPlayService.getIdOfSongPlayed();
                Log.v(TAG, "click event for prev song.");
                songSwitching();
                play.setImageResource(R.drawable.new_pause);
                collapse_player_control.setImageResource(R.drawable.new_pause);
                flag = false;
                break;

            case R.id.play:
                if (flag) {
                    Log.v(TAG, "OnClickListener called. Song was paused.");
                    musicPlayService.start();
                    play.setImageResource(R.drawable.new_pause);
                    collapse_player_control.setImageResource(R.drawable.new_pause);
                    flag = false;
                    break;
                }
                Log.v(TAG, "OnClickListener called. Song was playing.");
                musicPlayService.pause();
                play.setImageResource(R.drawable.new_play);
                collapse_player_control.setImageResource(R.drawable.new_play);
                flag = true;
                break;
            // Same steps as prev, with the service moving to the next track instead.
            case R.id.next:
                musicPlayService.playNext();
                idOfSongPlayed = musicPlayService.getIdOfSongPlayed();
                Log.v(TAG, "click event for next song.");
                songSwitching();
                play.setImageResource(R.drawable.new_pause);
                collapse_player_control.setImageResource(R.drawable.new_pause);
                flag = false;
                break;

        }
    }

    /**
     * Queries external MediaStore audio with no projection or selection, builds a Song per row,
     * and either keeps every row or, when a search is asked for, only rows whose title, artist or
     * album contains the term ignoring case. A null cursor or one with no rows gives an empty
     * list. Example: the term "Rock" is lowered to "rock" and matches an album "Classic Rock".
     */
    private List<Song> getSongsList(String searchTerm, boolean isSearchedListRequired) {
        List<Song> songsList = new ArrayList<>();
        ContentResolver musicResolver = getActivity().getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri musicUri2 = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        Cursor musicCursor = musicResolver.query(musicUri, null, null, null, null);

        if (musicCursor != null && musicCursor.moveToFirst()) {

            //get columns
            int titleColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int idColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media._ID);
            int artistColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);
            int albumColumn = musicCursor.getColumnIndex
                    (MediaStore.Audio.Media.ALBUM);
            int albumIdColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            //add songs to list
            do {
                // Column indexes are looked up once before the loop and reused for every row.
                long thisId = musicCursor.getLong(idColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                String thisAlbum = musicCursor.getString(albumColumn);
                long thisAlbumId = musicCursor.getLong(albumIdColumn);

                Song song = new Song(thisId, thisTitle, thisArtist, thisAlbum, thisAlbumId);

                if (!isSearchedListRequired)
                    songsList.add(song);
                else {
                    searchTerm = searchTerm.toLowerCase();
                    // && binds tighter than ||, so each null check guards only its own field and a
                    // null title does not stop a match on artist or album.
                    if (thisTitle != null && thisTitle.toLowerCase().contains(searchTerm) ||
                            thisArtist != null && thisArtist.toLowerCase().contains(searchTerm)
                            || thisAlbum != null && thisAlbum.toLowerCase().contains(searchTerm))
                        songsList.add(song);
                }
            }
            while (musicCursor.moveToNext());
            // The cursor is closed both when rows were read and when it came back empty.
            musicCursor.close();
        } else if (musicCursor != null) {
            musicCursor.close();
        }
        return songsList;
    }

    /**
     * Builds a new adapter for the list chosen by isSongsListRendered on every call. The divider
     * and the row-click listener are added only on the first call, found by there being no item
     * decoration yet, so the many re-renders from search typing do not stack extra dividers or
     * click handlers.
     */
    public void renderSongList() {
        SongsListAdapter songsListAdapter = null;
        if (isSongsListRendered)
            songsListAdapter = new SongsListAdapter(getContext(), songsList);
        else
            songsListAdapter = new SongsListAdapter(getContext(), searchedSongsList);
        boolean firstRender = songListView.getItemDecorationCount() == 0;
        if (firstRender) songListView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        songListView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // A fresh layout manager is set on each render together with the new adapter.
        songListView.setLayoutManager(layoutManager);
        songListView.setAdapter(songsListAdapter);
        songListView.refreshDrawableState();
        if (firstRender) songListView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), songListView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onItemClick(View view, int position) {
                        // In the full list the row position is the service's own index. In the
                        // filtered list the position picks a song from the searched list, and its
                        // id is then used to set the matching position in the full list before
                        // navigating.
                        if (isSongsListRendered) {
                            musicPlayService.setPosOfSongPlayed(position);
                            idOfSongPlayed = musicPlayService.getIdOfSongPlayed();
                            musicPlayService.navigateToNewSong();

                        }
                        else {
                            musicPlayService.setPosOfSearchedSong(position);
                            idOfSongPlayed = musicPlayService.getIdOfSearchedSong();
                            musicPlayService.setSongPositionBasedOnId(idOfSongPlayed);
                            musicPlayService.navigateToNewSong();
                        }
                        // After navigation the icons follow the service's paused state instead of
                        // assuming playback started.
                        if (!musicPlayService.isPlaybackPaused()) {
                            flag = false;
                            play.setImageResource(R.drawable.new_pause);
                            collapse_player_control.setImageResource(R.drawable.new_pause);

                        } else {
                            flag = true;
                            play.setImageResource(R.drawable.new_play);
                            collapse_player_control.setImageResource(R.drawable.new_play);

                        }
                        songSwitching();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );
    }

    /**
     * The service holds the shuffle state; after toggling, the icon is chosen from what the
     * service reports rather than from a local copy.
     */
    private void setupShuffleButtonListener() {
        final ImageView shuffleButton = mMainView.findViewById(R.id.shuffleButton);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPlayService.toggleShufflePlay();
                if (musicPlayService.isShufflePlay())
                    shuffleButton.setImageResource(R.drawable.shuffle_);
                else
                    shuffleButton.setImageResource(R.drawable.unshuffle_);
            }
        });
    }

    private void setupQuitButtonListener() {

    }

    /**
     * The service cycles the loop mode; song looping is checked first, so loop_song wins, then
     * playlist looping shows loop_album, and neither shows unloop_.
     */
    private void setupLoopButtonListener() {
        final ImageView loopButton = mMainView.findViewById(R.id.loopButton);
        loopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicPlayService.toggleLoop();
                if (!musicPlayService.isLoopingSong()) {
                    if (!musicPlayService.isLoopingPlaylist())
                        loopButton.setImageResource(R.drawable.unloop_);
                    else
                        loopButton.setImageResource(R.drawable.loop_album);
                } else
                    loopButton.setImageResource(R.drawable.loop_song);

            }
        });
    }

    /**
     * Sets both play controls from flag: true shows the play icon, false the pause icon.
     */
    public void setPlayPauseImageResources() {
        if (flag) {
            collapse_player_control.setImageResource(R.drawable.new_play);
            play.setImageResource(R.drawable.new_play);
        } else {
            collapse_player_control.setImageResource(R.drawable.new_pause);
            play.setImageResource(R.drawable.new_pause);
        }
    }

    /**
     * Each receiver is matched by its action string, which must equal the action the service
     * broadcasts; LocalBroadcastManager delivers only within this process.
     */
    private void setupMpPreparedBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("MediaPlayerPreparedIntent");
        LocalBroadcastManager.getInstance(
                getContext()).
                registerReceiver(mpPreparedIntentReceiver, intentFilter);
    }

    private void setupSongFinishedBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("SongFinishedIntent");
        LocalBroadcastManager.getInstance(
                getContext()).
                registerReceiver(songFinishedIntentReceiver, intentFilter);
    }

    private void setupPlaybackStoppedBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter("PlaybackStoppedIntent");
        LocalBroadcastManager.getInstance(
                getContext()).
                registerReceiver(playbackStoppedIntentReceiver, intentFilter);
    }


    /**
     * On stop both title lines are cleared by showing empty strings.
     */
    private BroadcastReceiver playbackStoppedIntentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "In MusicPlayerFragment. Playback paused intent received.");
            displaySongTitle("", "");
        }
    };

    /**
     * Views are looked up and the typefaces loaded from assets on every call. The album text is
     * shown in the artist views, both the expanded and the collapsed one.
     */
    private void displaySongTitle(String songTitle, String albumTitle) {
        TextView currentSongView = mMainView.findViewById(R.id.currentSong);
        TextView collapseSongView = mMainView.findViewById(R.id.collapse_song_name);
        Typeface boldTypeface = Typeface.createFromAsset(currentSongView.getContext().getAssets(), "fonts/Exo-Bold.ttf");

        currentSongView.setTypeface(boldTypeface);
        currentSongView.setText(songTitle);
        collapseSongView.setText(songTitle);
        collapseSongView.setTypeface(boldTypeface);

        TextView currentArtistView = mMainView.findViewById(R.id.currentArtist);
        TextView collapseArtistView = mMainView.findViewById(R.id.collapse_artist_name);
        Typeface regularTypeface = Typeface.createFromAsset(currentSongView.getContext().getAssets(), "fonts/Exo-Regular.ttf");

        currentArtistView.setTypeface(regularTypeface);
        currentArtistView.setText(albumTitle);
        collapseArtistView.setText(albumTitle);
        collapseArtistView.setTypeface(regularTypeface);
    }

    /**
     * Shows the play icon and saves state whenever the service reports a pause.
     */
    private BroadcastReceiver songPausedIntentReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "In MusicPlayerFragment. Song paused intent received.");
            flag = true;
            setPlayPauseImageResources();
            saveSharedPref();

        }
    };

    private void setupSongPausedBroadcastReciever() {
        IntentFilter intentFilter = new IntentFilter("SongPausedIntent");
        LocalBroadcastManager.getInstance(
                getContext()).
                registerReceiver(songPausedIntentReciever, intentFilter);
    }

    /**
     * Shows the pause icon and saves state whenever the service reports playback started.
     */
    private BroadcastReceiver songStartedIntentReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "In MusicPlayerFragment. Song started intent received.");
            flag = false;
            setPlayPauseImageResources();
            saveSharedPref();

        }
    };

    private void setupSongStartedBroadcastReciever() {
        IntentFilter intentFilter = new IntentFilter("SongStartedIntent");
        LocalBroadcastManager.getInstance(
                getContext()).
                registerReceiver(songStartedIntentReciever, intentFilter);
    }

    /**
     * Only stores the new title and album; no view is changed here, the prepared broadcast updates
     * the display.
     */
    private BroadcastReceiver songChangedIntentReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "In MusicPlayerFragment. Song changed intent received.");
            songTitle = intent.getStringExtra("songTitle");
            albumTitle = intent.getStringExtra("album");
            Log.v(TAG, "song title : " + songTitle);
            Log.v(TAG, "album title : " + albumTitle);

        }
    };

    private void setupSongChangedBroadcastReciever() {
        IntentFilter intentFilter = new IntentFilter("SongChangedIntent");
        LocalBroadcastManager.getInstance(
                getContext()).
                registerReceiver(songChangedIntentReciever, intentFilter);
    }

    /**
     * The null check makes bind and start happen once per fragment instance, even though onStart
     * runs on every return to the foreground. startService keeps the service running after the
     * fragment unbinds.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (serviceIntent == null) {
            serviceIntent = new Intent(getContext(), MusicPlayService.class);
            getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            getActivity().startService(serviceIntent);
            Log.v(TAG, "onStart() called");
        }

    }

    /**
     * Preference file name and keys shared by saveSharedPref and retrieveSharedPref.
     */
    public static final String MyPrefs = "MyPrefs";
    String savedCollapseSongName = "savedCollapseSongName";
    String savedCollapseArtistName = "savedCollapseArtistName";
    String savedFlag = "savedFlag";
    String savedPosOfSongPlayed = "savedPosOfSongPlayed";
    String savedBoolOnTaskRemoved = "savedBoolOnTaskRemoved";
    String savedSongStopTime="savedSongStopTime";
    String savedSeekPosition="savedSeekPosition";
    String savedDrawableId="savedDrawableId";
    SharedPreferences sharedPreferences;

    /**
     * Saves the shown title and album with the service's playing state, song position and current
     * playback position; apply writes in the background. It reads from musicPlayService, so it
     * needs the service bound.
     */
    public void saveSharedPref() {

        SharedPreferences sharedPreferences = mMainView.getContext().getSharedPreferences(MyPrefs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(savedCollapseSongName, songTitle);
        editor.putString(savedCollapseArtistName, albumTitle);
        editor.putBoolean(savedFlag, musicPlayService.isPlaying());
        editor.putInt(savedPosOfSongPlayed, musicPlayService.getPosofSongPlayed());
        editor.putInt(savedSongStopTime,musicPlayService.getCurrentPosition());
        editor.apply();
        Log.v(TAG, "In saveSharedPref method.");
    }

    SharedPreferences prefs;

    /**
     * Runs from onServiceConnected. "default value" is the fallback when nothing was saved, and
     * then no titles are shown. The saved playing state sets the icons, the service gets back the
     * saved position and stop time, and if the service is not playing it is moved to that song
     * before newSongSwitching syncs the art and seek bar.
     */
    public void retrieveSharedPref(Context context) {
        prefs = mMainView.getContext().getSharedPreferences(MyPrefs, Context.MODE_PRIVATE);
        String readCollapseSName = prefs.getString(savedCollapseSongName, "default value");
        String readCollapseAName = prefs.getString(savedCollapseArtistName, "default value");
        songTitle = readCollapseSName;
        albumTitle = readCollapseAName;

        // With nothing saved the playing state defaults to true.
        Boolean isPlayingFlag = prefs.getBoolean(savedFlag, true);
        musicPlayService.setFlagRestored(!isPlayingFlag);
        int posOfSongPlayed = prefs.getInt(savedPosOfSongPlayed, 0);
        int songStopTime=prefs.getInt(savedSongStopTime,0);
        prefs.getBoolean(savedBoolOnTaskRemoved, false);

        if (musicPlayService == null)
            Log.v(TAG, "In retrievedSharedPref. musicPlayService is null");
        musicPlayService.setPosOfSongPlayed(posOfSongPlayed);


        flag = !isPlayingFlag;

        if (flag) {
            collapse_player_control.setImageResource(R.drawable.new_play);
            play.setImageResource(R.drawable.new_play);
        } else {
            collapse_player_control.setImageResource(R.drawable.new_pause);
            play.setImageResource(R.drawable.new_pause);
        }

        // Example: saved as playing but the service is idle after a restart; flag is first set
        // false (pause icon) and then reset to true here, so the play icon matches the silent
        // player.
        if(isPlayingFlag)
        {
        if (!musicPlayService.isPlaying())
        {
            flag=true;
            collapse_player_control.setImageResource(R.drawable.new_play);
            play.setImageResource(R.drawable.new_play);
        }
            }

        Log.v(TAG, "In retrieveSharedPref method. Retrieved song name : " + readCollapseSName);
        Log.v(TAG, "In retrieveSharedPref method. Retrieved artist name : " + readCollapseAName);
        Log.v(TAG, "In retrieveSharedPref method. isPlayingFlag : " + isPlayingFlag);
        Log.v(TAG, "In retrieveSharedPref method. Now music bound is " + musicBound);
        Log.v(TAG, "In retrieveSharedPref method. Pos of song played : " + posOfSongPlayed);
        Log.v(TAG,"In retrieveSharedPref method. Song stopped at time : " + songStopTime);

        if(musicPlayService.mediaPlayer==null) Log.v(TAG,"mediaPlayer object is null");

        musicPlayService.songStopTime=songStopTime;
        // A non-null panel means onCreateView has run and the views exist.
        if (slidingUpPanelLayout != null && musicPlayService != null) {

            if (!songTitle.equals("default value"))
                displaySongTitle(readCollapseSName, readCollapseAName);
            musicPlayService.setPosOfSongPlayed(posOfSongPlayed);
            if (!musicPlayService.isPlaying())
                musicPlayService.newNavigateToNewSong();
            newSongSwitching();


        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The six receivers registered in onCreateView are let go with the views they update.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
        broadcastManager.unregisterReceiver(mpPreparedIntentReceiver);
        broadcastManager.unregisterReceiver(songFinishedIntentReceiver);
        broadcastManager.unregisterReceiver(playbackStoppedIntentReceiver);
        broadcastManager.unregisterReceiver(songPausedIntentReciever);
        broadcastManager.unregisterReceiver(songStartedIntentReciever);
        broadcastManager.unregisterReceiver(songChangedIntentReciever);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.v(MusicPlayerFragment.class.getSimpleName(), "onDestroyCalled");
        // Saving here assumes the service is still bound when the fragment is destroyed; the
        // binding made in onStart and the progress loop end right after.
        saveSharedPref();
        // Unbinding here pairs with the bindService call made in onStart.
        getActivity().unbindService(serviceConnection);
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();
    }

    private void songSwitching() {
        uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), musicPlayService.getArtId());
        Picasso.with(getContext()).load(uri).placeholder(R.drawable.default_icon).into(front_iv, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {

            }
        });
        if (uri != null)
            Log.d("URI", uri.toString());
        songduration = musicPlayService.getDuration();
        sk.setProgress(0);
        sk.setMax(100);
        updateProgressBar();

    }

    /**
     * Same steps as songSwitching, except the bar starts at the service's songStopTime instead of
     * 0; the progress loop replaces it with the service's percentage on its first run 100 ms
     * later.
     */
    public void newSongSwitching() {
        Log.v(TAG, "In newSongSwitching.");
        uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), musicPlayService.getArtId());
        Picasso.with(getContext()).load(uri).placeholder(R.drawable.default_icon).into(front_iv, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {

            }
        });
        if (uri != null)
            Log.d("URI", uri.toString());
        songduration = musicPlayService.getDuration();
        sk.setProgress(musicPlayService.songStopTime);
        sk.setMax(100);
        updateProgressBar();

    }

    /**
     * Removing before posting keeps at most one copy of the task queued, so repeated calls do not
     * start parallel loops.
     */
    public void updateProgressBar() {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Each run reads duration and position from the service, shows both as text through utils,
     * sets the bar from utils.getProgressPercentage, and re-posts itself 100 ms later, giving
     * about ten updates a second until the callbacks are removed.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = musicPlayService.getDuration();
            long currentDuration = musicPlayService.getCurrentPosition();

            // Displaying Total Duration time
            timeEnd.setText("" + utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            timeStart.setText("" + utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            sk.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);

        }
    };

    /**
     * The cast works only for the binder MusicPlayService returns; once the service is set, the
     * song list is handed over and saved state restored in that order, since the restore uses the
     * service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicPlayService.MusicBinder binder = (MusicPlayService.MusicBinder) service;
            //get service
            musicPlayService = binder.getService();
            //pass list
            musicPlayService.setSongsList(songsList);
            musicBound = true;
            Log.v(TAG, "Service connected");
            Log.v(TAG, "music bound is " + musicBound);
            retrieveSharedPref(getContext());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service connection is lost; the click handlers and receivers that
            // use it need the service bound again.
            musicPlayService = null;
            musicBound = false;
            Log.v(TAG, "Service disconnected");
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // Clearing first makes search_menu the only set of items while this fragment builds the
        // menu.
        menu.clear();
        menuInflater.inflate(R.menu.search_menu, menu);
    }

}
