package in.app.symphony.symphonychat.LoginandRegister;

/**
 * Firebase model of a genre or language tile: name, image url, type ("language" or a genre) and
 * uid, its id stored as a child.
 */
public class Genre {

    private String name, url, type, uid;

    public Genre() {
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
}
