/*
 * A plain data holder with a no-argument constructor and matching getter and setter pairs, so the
 * Firebase Realtime Database mapper can build it from a snapshot and write it back. The full
 * constructor sets every field at once, and any field left unset stays null.
 */
package in.app.symphony.symphonychat.LoginandRegister;

/**
 * A Facebook friend found among the app's users, as listed on FollowfbFriends and written to
 * FbFriends/<pushId>: the friend's profile (name, image, status, thumb_image, id = Users key,
 * fb_id) and who found it (owner_id, my_name, my_thumb_image) at timestamp (epoch ms).
 */
public class FBFriends {

    private String name, image, status, thumb_image, id, fb_id, owner_id, my_name, my_thumb_image;
    /**
     * Boxed Long, so a record without a timestamp maps to null rather than 0, and callers must
     * check for null before unboxing.
     */
    private Long timestamp;

    public FBFriends() {
    }

    /**
     * The argument order differs from the field order: timestamp comes eighth, between owner_id
     * and my_name, so positional calls must follow this signature.
     */
    public FBFriends(String name, String image, String status, String thumb_image, String id, String fb_id,
                     String owner_id, Long timestamp, String my_name, String my_thumb_image) {
        this.name = name;
        this.image = image;
        this.status = status;
        this.thumb_image = thumb_image;
        this.id = id;
        this.fb_id = fb_id;
        this.owner_id = owner_id;
        this.timestamp = timestamp;
        this.my_name = my_name;
        this.my_thumb_image = my_thumb_image;
    }

    /**
     * The underscore getter and setter names give the stored property names, for example
     * getThumb_image maps to the "thumb_image" child.
     */
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getThumb_image() { return thumb_image; }
    public void setThumb_image(String thumb_image) { this.thumb_image = thumb_image; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFb_id() { return fb_id; }
    public void setFb_id(String fb_id) { this.fb_id = fb_id; }
    public String getOwner_id() { return owner_id; }
    public void setOwner_id(String owner_id) { this.owner_id = owner_id; }
    public Long getTimestamp() { return timestamp; }
    public void setTimestamp(Long timestamp) { this.timestamp = timestamp; }
    public String getMy_name() { return my_name; }
    public void setMy_name(String my_name) { this.my_name = my_name; }
    public String getMy_thumb_image() { return my_thumb_image; }
    public void setMy_thumb_image(String my_thumb_image) { this.my_thumb_image = my_thumb_image; }
}
