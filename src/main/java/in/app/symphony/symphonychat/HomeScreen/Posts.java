/*
 * Holds one post for Firebase to read and write through the no-argument constructor, getters and
 * setters. Each field is stored under the key of the same name, so one class serves all four
 * places a post is kept.
 */
package in.app.symphony.symphonychat.HomeScreen;

/**
 * Firebase model of a posted track, as stored under UserFeed, trending, User_Posts and Bookmarks.
 * time is the post time in epoch ms.
 */
public class Posts {

    /**
     * Every field is a plain String copied as stored, and fields a post lacks stay null.
     */
    private String post_key, artist_name, track_name, username, uid, gaana, saavn, wynk, description,
            frag_style, album_name, track_image, user_thumbnail;
    /**
     * time is a boxed Long, so a post without a time reads as null, and callers must check before
     * unboxing.
     */
    private Long time;

    /**
     * Firebase needs this public no-argument constructor.
     */
    public Posts() {
    }

    public String getPost_key() { return post_key; }
    public void setPost_key(String post_key) { this.post_key = post_key; }
    public String getArtist_name() { return artist_name; }
    public void setArtist_name(String artist_name) { this.artist_name = artist_name; }
    public String getTrack_name() { return track_name; }
    public void setTrack_name(String track_name) { this.track_name = track_name; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    /**
     * getTime and setTime use the same boxed type as the field, so null passes through unchanged.
     */
    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }
    public String getGaana() { return gaana; }
    public void setGaana(String gaana) { this.gaana = gaana; }
    public String getSaavn() { return saavn; }
    public void setSaavn(String saavn) { this.saavn = saavn; }
    public String getWynk() { return wynk; }
    public void setWynk(String wynk) { this.wynk = wynk; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getFrag_style() { return frag_style; }
    public void setFrag_style(String frag_style) { this.frag_style = frag_style; }
    public String getAlbum_name() { return album_name; }
    public void setAlbum_name(String album_name) { this.album_name = album_name; }
    public String getTrack_image() { return track_image; }
    public void setTrack_image(String track_image) { this.track_image = track_image; }
    public String getUser_thumbnail() { return user_thumbnail; }
    public void setUser_thumbnail(String user_thumbnail) { this.user_thumbnail = user_thumbnail; }
}
