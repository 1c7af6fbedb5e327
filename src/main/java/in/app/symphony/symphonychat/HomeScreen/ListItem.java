package in.app.symphony.symphonychat.HomeScreen;

/**
 * A friend suggestion: the suggested user's uid and name.
 */
public class ListItem {

    private String uid, name_x;

    public ListItem(String uid, String name_x) {
        this.uid = uid;
        this.name_x = name_x;
    }

    public String getUid() { return uid; }
    public String getName_x() { return name_x; }
}
