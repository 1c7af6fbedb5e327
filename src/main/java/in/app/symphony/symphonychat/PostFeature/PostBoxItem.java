/*
 * An immutable value built once from a search result and read only through its getters, since
 * there are no setters.
 */
package in.app.symphony.symphonychat.PostFeature;

/**
 * One iTunes search result offered on PostStep1.
 */
public class PostBoxItem {

    private String track_name, artist_name, track_image, previewUrl, itunes_link_url, album_name;
    /**
     * Boxed Boolean, so it can be null when the result gave no value.
     */
    private Boolean isStreamable;

    /**
     * isStreamable is the fifth argument, placed before the link and the album name.
     */
    public PostBoxItem(String track_name, String artist_name, String track_image, String previewUrl,
                       Boolean isStreamable, String itunes_link_url, String album_name) {
        this.track_name = track_name;
        this.artist_name = artist_name;
        this.track_image = track_image;
        this.previewUrl = previewUrl;
        this.isStreamable = isStreamable;
        this.itunes_link_url = itunes_link_url;
        this.album_name = album_name;
    }

    public String getTrack_name() { return track_name; }
    public String getArtist_name() { return artist_name; }
    public String getTrack_image() { return track_image; }
    public String getPreviewUrl() { return previewUrl; }
    /**
     * Returns the itunes_link_url field under the name itunes_music_url.
     */
    public String getItunes_music_url() { return itunes_link_url; }
    public Boolean getStreamable() { return isStreamable; }
    public String getAlbum_name() { return album_name; }
}
