/*
 * Holds one song of a playlist for Firebase to read and write, with each database key mapped to
 * the getter and setter of the same name, so track_name maps to getTrack_name and setTrack_name.
 */
package in.app.symphony.symphonychat.ChatFeature;

/**
 * Firebase model of one entry of a playlist message (the playlist child of a type-3 message).
 */
public class HorSongItem {

    private String track_name, artist_name, track_image, preview_url, itunes_links_url;

    /**
     * Firebase needs this public no-argument constructor to create the object before filling it
     * through the setters.
     */
    public HorSongItem() {
    }

    public String getTrack_name() { return track_name; }
    public void setTrack_name(String track_name) { this.track_name = track_name; }
    public String getArtist_name() { return artist_name; }
    public void setArtist_name(String artist_name) { this.artist_name = artist_name; }
    public String getTrack_image() { return track_image; }
    public void setTrack_image(String track_image) { this.track_image = track_image; }
    public String getPreview_url() { return preview_url; }
    public void setPreview_url(String preview_url) { this.preview_url = preview_url; }
    public String getItunes_links_url() { return itunes_links_url; }
    public void setItunes_links_url(String itunes_links_url) { this.itunes_links_url = itunes_links_url; }
}
