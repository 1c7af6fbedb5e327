package in.app.symphony.symphonychat.Notifications;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import in.app.symphony.symphonychat.StoriesFeature.StoriesActivity2;

/**
 * The post a notification points at ("user_id", "post_key"): User_Posts/<user_id>/<post_key>,
 * shown as the post viewer shows a post.
 */
public class NotifStory extends StoriesActivity2 {

    @Override
    protected Query query() {
        return FirebaseDatabase.getInstance().getReference().child("User_Posts").child(getIntent().getStringExtra("user_id"))
                .orderByKey().equalTo(getIntent().getStringExtra("post_key"));
    }
}
