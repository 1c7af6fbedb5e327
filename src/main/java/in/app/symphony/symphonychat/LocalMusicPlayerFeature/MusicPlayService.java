package in.app.symphony.symphonychat.LocalMusicPlayerFeature;

import android.app.Service;
import android.content.ContentUris;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the phone's songs (by MediaStore id) for MusicPlayerFragment, which starts and binds it.
 * Positions index the main list; a row of the filtered list is mapped to it by the song id.
 * Next and previous move to the neighbour; past either end of the list they wrap round only when
 * the playlist loops, otherwise the song starts again. In shuffle they pick another song at random.
 * At a song's end a looped song plays again, otherwise it goes on as next does, and it stops after
 * the last song unless the playlist loops. Every change is told to the fragment by local broadcast.
 */
public class MusicPlayService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private static final String TAG = MusicPlayService.class.getSimpleName();
    public MediaPlayer mediaPlayer;
    /** ms into the song where newNavigateToNewSong resumes (set by the fragment from prefs). */
    public int songStopTime;
    private final IBinder binder = new MusicBinder();
    private final Random random = new Random();
    private List<Song> songsList = new ArrayList<>();
    private List<Song> searchedSongsList = new ArrayList<>();
    private int posOfSongPlayed, posOfSearchedSong, startAt;
    private Song playing;
    private boolean prepared, paused, shufflePlay, loopingSong, loopingPlaylist;

    public class MusicBinder extends Binder {
        public MusicPlayService getService() {
            return MusicPlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        getSharedPreferences("MyPrefs", MODE_PRIVATE).edit().putBoolean("savedBoolOnTaskRemoved", true).apply();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        mediaPlayer.release();
        super.onDestroy();
    }

    public void setSongsList(List<Song> songsList) {
        this.songsList = songsList;
    }

    public void setSearchedSongsList(List<Song> searchedSongsList) {
        this.searchedSongsList = searchedSongsList;
    }

    public void setPosOfSongPlayed(int pos) {
        posOfSongPlayed = pos;
    }

    public int getPosofSongPlayed() {
        return posOfSongPlayed;
    }

    public long getIdOfSongPlayed() {
        return posOfSongPlayed < songsList.size() ? songsList.get(posOfSongPlayed).getId() : 0;
    }

    public void setPosOfSearchedSong(int pos) {
        posOfSearchedSong = pos;
    }

    public long getIdOfSearchedSong() {
        return searchedSongsList.get(posOfSearchedSong).getId();
    }

    public void setSongPositionBasedOnId(long id) {
        for (int i = 0; i < songsList.size(); i++)
            if (songsList.get(i).getId() == id)
                posOfSongPlayed = i;
    }

    /**
     * The fragment's restored flag (true: it was paused when saved). It changes nothing here: the
     * fragment restores only when this service is not playing, and then shows the play icon
     * (retrieveSharedPref), so the restored song always waits for play.
     */
    public void setFlagRestored(boolean flagRestored) {
    }

    /** Plays the song at the current position from its start. */
    public void navigateToNewSong() {
        load(0, false);
    }

    /** Loads the song at the current position at songStopTime, paused. */
    public void newNavigateToNewSong() {
        load(songStopTime, true);
    }

    private void load(int from, boolean stayPaused) {
        if (posOfSongPlayed >= songsList.size())
            return;
        Song song = songsList.get(posOfSongPlayed);
        mediaPlayer.reset();
        prepared = false;
        paused = stayPaused;
        startAt = from;
        playing = song;
        try {
            mediaPlayer.setDataSource(getApplicationContext(), ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Cannot play " + song.getTitle(), e);
            return;
        }
        send(new Intent("SongChangedIntent").putExtra("songTitle", song.getTitle()).putExtra("album", song.getAlbum()));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (startAt > 0)
            mp.seekTo(startAt);
        if (!paused)
            mp.start();
        send(new Intent("MediaPlayerPreparedIntent").putExtra("songTitle", playing.getTitle()).putExtra("album", playing.getAlbum()));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        int next = step(1, false);
        if (next < 0) {
            paused = true;
            send(new Intent("PlaybackStoppedIntent"));
            send(new Intent("SongPausedIntent"));
            return;
        }
        posOfSongPlayed = next;
        send(new Intent("SongFinishedIntent").putExtra("newSongId", songsList.get(next).getId()));
        navigateToNewSong();
    }

    /** The position after (dir 1) or before (dir -1) the current one, or -1 past an end of an unlooped list. */
    private int step(int dir, boolean byUser) {
        int n = songsList.size();
        if (loopingSong && !byUser)
            return posOfSongPlayed;
        if (shufflePlay && n > 1)
            return (posOfSongPlayed + 1 + random.nextInt(n - 1)) % n;
        int p = posOfSongPlayed + dir;
        return p >= 0 && p < n ? p : loopingPlaylist ? (p + n) % n : -1;
    }

    private void skip(int dir) {
        if (songsList.isEmpty())
            return;
        int p = step(dir, true);
        if (p >= 0)
            posOfSongPlayed = p;
        navigateToNewSong();
    }

    public void playNext() {
        skip(1);
    }

    public void playPrev() {
        skip(-1);
    }

    public void start() {
        paused = false;
        if (prepared)
            mediaPlayer.start();
        send(new Intent("SongStartedIntent"));
    }

    public void pause() {
        paused = true;
        if (isPlaying())
            mediaPlayer.pause();
        send(new Intent("SongPausedIntent"));
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public boolean isPlaybackPaused() {
        return paused;
    }

    /** ms; 0 until the song is prepared. */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** ms; until the song is prepared, where it will start. */
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : startAt;
    }

    public void seekTo(int ms) {
        if (prepared)
            mediaPlayer.seekTo(ms);
    }

    /** The album id of the song loaded, 0 before any. */
    public long getArtId() {
        return playing == null ? 0 : playing.getAlbumId();
    }

    public void toggleShufflePlay() {
        shufflePlay = !shufflePlay;
    }

    public boolean isShufflePlay() {
        return shufflePlay;
    }

    /** Loop cycles none, playlist, song, none. */
    public void toggleLoop() {
        if (loopingSong)
            loopingSong = false;
        else if (loopingPlaylist) {
            loopingPlaylist = false;
            loopingSong = true;
        } else
            loopingPlaylist = true;
    }

    public boolean isLoopingSong() {
        return loopingSong;
    }

    public boolean isLoopingPlaylist() {
        return loopingPlaylist;
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
