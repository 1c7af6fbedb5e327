package in.app.symphony.symphonychat.ChatFeature;

/**
 * Firebase model of a user in the search results. online and private_boolean are left out on
 * purpose: online holds either a String or a Long.
 */
public class Users {

    private String name, status, thumb_image;

    public Users() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getThumb_image() { return thumb_image; }
    public void setThumb_image(String thumb_image) { this.thumb_image = thumb_image; }
}
