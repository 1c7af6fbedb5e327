/*
 * Holds one follow entry as read from Firebase through the no-argument constructor and the
 * setters.
 */
package in.app.symphony.symphonychat.HomeScreen;

/**
 * Firebase model of one follow entry (Follow/<uid>/Followers or Following/<uid>). date is epoch ms.
 */
public class Friends {

    /**
     * date is a boxed Long, so an entry without a date reads as null rather than 0.
     */
    private Long date;
    private String name, name_x, thumb_image;

    public Friends() {
    }

    public Long getDate() { return date; }
    public void setDate(Long date) { this.date = date; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getName_x() { return name_x; }
    public void setName_x(String name_x) { this.name_x = name_x; }
    public String getThumb_image() { return thumb_image; }
    public void setThumb_image(String thumb_image) { this.thumb_image = thumb_image; }
}
