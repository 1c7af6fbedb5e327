package in.app.symphony.symphonychat.StoriesFeature;

/**
 * The post viewer as a profile's grid opens it ("address" User_Posts/<uid>, "feed_pos"): the same
 * extras and screen as StoriesActivity2.
 */
public class StoriesActivity3 extends StoriesActivity2 {
}
