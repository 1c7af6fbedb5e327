/*
 * A bean for the database mapper: the no-argument constructor and the getter and setter pairs let
 * the mapper fill each field from the matching child.
 */
package in.app.symphony.symphonychat.Notifications;

/**
 * Firebase model of one notification. time is epoch ms; read holds the String "true" or "false".
 */
public class NotifData {

    private String name, thumb_image, text, post_id, user_id, type, read;
    /**
     * A primitive long, so a notification stored without a time reads as 0.
     */
    private long time;

    public NotifData() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getThumb_image() { return thumb_image; }
    public void setThumb_image(String thumb_image) { this.thumb_image = thumb_image; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getPost_id() { return post_id; }
    public void setPost_id(String post_id) { this.post_id = post_id; }
    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    /**
     * Because the value is text, callers compare it as "true".equals(getRead()) rather than
     * treating it as a boolean.
     */
    public String getRead() { return read; }
    public void setRead(String read) { this.read = read; }
}
