/*
 * Carries one chat message between the app and the Firebase database, which fills it through the
 * no-argument constructor and the setters named after each key.
 */
package in.app.symphony.symphonychat.ChatFeature;

/**
 * Firebase model of a chat message. type: 1 text, 2 song, 3 playlist, 4 gif (chatbot). time is
 * the server timestamp in epoch ms. A playlist message's playlist child has no property here.
 */
public class Messages {

    /**
     * isStreamable is a String rather than a boolean, and ChatMusicAdd hands it over as text.
     * Fields that a message's type does not use stay null.
     */
    private String from, message, key, track_name, artist_name, image, preview_url, itunes_music_url, gif, isStreamable;
    /**
     * A missing type reads as 0, which matches none of the four types.
     */
    private int type;
    private boolean seen;
    /**
     * A missing time reads as 0.
     */
    private long time;

    public Messages() {
    }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getTrack_name() { return track_name; }
    public void setTrack_name(String track_name) { this.track_name = track_name; }
    public String getArtist_name() { return artist_name; }
    public void setArtist_name(String artist_name) { this.artist_name = artist_name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getPreview_url() { return preview_url; }
    public void setPreview_url(String preview_url) { this.preview_url = preview_url; }
    public String getItunes_music_url() { return itunes_music_url; }
    public void setItunes_music_url(String itunes_music_url) { this.itunes_music_url = itunes_music_url; }
    public String getGif() { return gif; }
    public void setGif(String gif) { this.gif = gif; }
    public String getIsStreamable() { return isStreamable; }
    public void setIsStreamable(String isStreamable) { this.isStreamable = isStreamable; }
    /**
     * Firebase takes the key name from the getter, so isSeen maps to "seen" and getIsStreamable to
     * "isStreamable".
     */
    public boolean isSeen() { return seen; }
    public void setSeen(boolean seen) { this.seen = seen; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
}
