package in.app.symphony.symphonychat.LocalMusicPlayerFeature;

/**
 * One audio row of MediaStore: its id, title, artist, album and album id (for the album art).
 */
public class Song {
    private long id;
    private String title;
    private String artist;
    private String album;
    private long albumId;

    public Song(long id, String title, String artist, String album, long albumId) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumId = albumId;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }
}
