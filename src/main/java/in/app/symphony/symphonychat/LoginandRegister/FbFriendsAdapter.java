/*
 * Shows a list of FBFriends rows, each with name, status, picture and a button that either follows
 * that user or sends a follow request in the Firebase Realtime Database. A click reads the
 * signed-in user's Users record and then the target's. It then picks one of three write sets from
 * the target's private_boolean and type fields. Each set is two updateChildren calls, and the
 * second is started from the first's completion callback. After that, the button label is stored
 * in follow_labels, so a recycled row shows it again when rebound. Rows come from the list passed
 * to the constructor, so they appear as its owner appends to it and notifies.
 */
package in.app.symphony.symphonychat.LoginandRegister;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.app.symphony.symphonychat.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FbFriendsAdapter extends RecyclerView.Adapter<FbFriendsAdapter.MyViewHolder>{
    /**
     * Held by reference, not copied: the caller appends to this same list and calls
     * notifyDataSetChanged, and each bound position indexes straight into it.
     */
    private List<FBFriends> my_fb_friend_list_recycler;
    // The label each friend's button got from a follow or request, by Users key; other rows show "Follow".
    private Map<String, String> follow_labels = new HashMap<>();

    public FbFriendsAdapter(List<FBFriends> friend_list){
        this.my_fb_friend_list_recycler=friend_list;
    }

    /**
     * Caches the four views of one friend_item row so binding does not search the layout again;
     * RecyclerView reuses one holder for different positions over time.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView fb_friend_name_tv;
        TextView fb_friend_status_tv;
        CircleImageView dp_civ;
        Button follow_btn;

        public MyViewHolder(View view){
            super(view);
            fb_friend_name_tv=view.findViewById(R.id.fb_friend_name);
            fb_friend_status_tv=view.findViewById(R.id.fb_friend_status);
            dp_civ=view.findViewById(R.id.fb_friend_dp);
            follow_btn=view.findViewById(R.id.follow_btn);
        }
    }

    @Override
    public FbFriendsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's size params resolve against it.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_item, parent, false);

        return new FbFriendsAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FbFriendsAdapter.MyViewHolder holder, int position) {
        final FBFriends fb_item = my_fb_friend_list_recycler.get(position);

        holder.fb_friend_name_tv.setText(fb_item.getName());
        holder.fb_friend_status_tv.setText(fb_item.getStatus());
        // A recycled holder still shows the label of the friend it showed last, so the label is
        // reset here from this friend's id, with Follow as the fallback; a row rebound to an id
        // stored as Requested shows Requested.
        holder.follow_btn.setText(follow_labels.containsKey(fb_item.getId()) ? follow_labels.get(fb_item.getId()) : "Follow");
        // Picasso loads asynchronously and shows the avatar drawable until the image arrives; a
        // new load into the same view replaces any earlier one still pending for it.
        Picasso.with(holder.fb_friend_name_tv.getContext()).load(fb_item.getImage())
                .placeholder(R.drawable.avatar)
                .into(holder.dp_civ);
        // A new listener is set on every bind, capturing this position's fb_item and holder, so a
        // recycled button does not act for the friend it showed before.
        holder.follow_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                final DatabaseReference mRootRef=FirebaseDatabase.getInstance().getReference();
                final DatabaseReference mUserRef=mRootRef.child("Users");

                // Assumes a signed-in user, since getCurrentUser returns null otherwise. The
                // current user's record is read once for the name and thumbnail that are stored on
                // both sides of the relation.
                mUserRef.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        final String uid= FirebaseAuth.getInstance().getCurrentUser().getUid();
                        final String id=fb_item.getId();
                        // name and thumb_image must both exist on the current user's record:
                        // getValue returns null for an absent child, and toString on it throws
                        // inside this callback.
                        final String user_name=dataSnapshot.child("name").getValue().toString();
                        final String user_thumb_image=dataSnapshot.child("thumb_image").getValue().toString();

                        // Nested so the current user's values are in scope; the target's record
                        // supplies name_x and decides which branch runs.
                        mUserRef.child(fb_item.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                final String name_x=dataSnapshot.child("name").getValue().toString();
                                // name must exist on the target; type and private_boolean are
                                // optional.
                                String type=String.valueOf(dataSnapshot.child("type").getValue());
                                // Defaults to false, so a target without private_boolean is
                                // followed directly; a stored boolean true and a stored string
                                // true both become the text true here.
                                String private_status="false";

                                if (dataSnapshot.child("private_boolean").exists()) {
                                    private_status = dataSnapshot.child("private_boolean").getValue().toString();
                                }

                                // Private target: only a request is recorded under
                                // Follow_Relations, as Follow_Request_Sent on the current user's
                                // side and Follow_Request_Received on the target's.
                                if (private_status.equals("true")){

                                    final Map requestMap = new HashMap();

                                    // Slash-separated keys make updateChildren write each leaf
                                    // path and leave sibling children of those nodes as they are;
                                    // ServerValue.TIMESTAMP is replaced by the server's clock when
                                    // written.
                                    requestMap.put("Follow_Relations/" + uid + "/Follow_Request_Sent/" + id + "/date", ServerValue.TIMESTAMP);
                                    requestMap.put("Follow_Relations/" + uid + "/Follow_Request_Sent/" + id + "/name", user_name);
                                    requestMap.put("Follow_Relations/" + uid + "/Follow_Request_Sent/" + id + "/thumb_image", user_thumb_image);
                                    requestMap.put("Follow_Relations/" + uid + "/Follow_Request_Sent/" + id + "/name_x", name_x);

                                    final Map requestMap2 = new HashMap();

                                    requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + uid + "/date", ServerValue.TIMESTAMP);
                                    requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + uid + "/name", user_name);
                                    requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + uid + "/thumb_image", user_thumb_image);
                                    requestMap2.put("Follow_Relations/" + id + "/Follow_Request_Received/" + uid + "/name_x", name_x);

                                    // The two maps are written one after the other, not in one
                                    // update: the second starts only from the first's completion
                                    // callback, and it starts even when the first reported an
                                    // error, so one side can be stored without the other.
                                    mRootRef.updateChildren(requestMap, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            if (databaseError != null) {

                                                Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();

                                            }
                                            mRootRef.updateChildren(requestMap2, new DatabaseReference.CompletionListener() {
                                                @Override
                                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                    if (databaseError != null) {

                                                        Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();

                                                    }
                                                    // Stored before the label change so a later bind of
                                                    // this id keeps Requested; this runs whatever either
                                                    // write returned.
                                                    follow_labels.put(id, "Requested");
                                                    holder.follow_btn.setText("Requested");

                                                }
                                            });

                                        }
                                    });


                                } else {

                                    // String.valueOf gives the text null for a missing type, so
                                    // such a target takes this branch; only the text 1 goes to the
                                    // other one, e.g. a stored number 1 is read as Long 1 and
                                    // becomes 1.
                                    if (!type.equals("1")){
                                    final Map map = new HashMap();
                                    // Public target: the current user's Following entry and the
                                    // target's Followed_By entry are written directly, with no
                                    // request step.
                                    map.put("Follow/" + uid + "/Following/" + id + "/date", ServerValue.TIMESTAMP);
                                    map.put("Follow/" + uid + "/Following/" + id + "/name", user_name);
                                    map.put("Follow/" + uid + "/Following/" + id + "/thumb_image", user_thumb_image);
                                    map.put("Follow/" + uid + "/Following/" + id + "/name_x", name_x);

                                    // Adds the target to the current user's Message_list; date is
                                    // server time, while priority is this device's clock in
                                    // milliseconds at the moment the click is handled.
                                    map.put("Message_list/" + uid + "/" + id + "/date", ServerValue.TIMESTAMP);

                                    long date = System.currentTimeMillis();
                                    map.put("Message_list/" + uid + "/" + id + "/priority", date);

                                    final Map map2 = new HashMap();

                                    map2.put("Follow/" + id + "/Followed_By/" + uid + "/date", ServerValue.TIMESTAMP);
                                    map2.put("Follow/" + id + "/Followed_By/" + uid + "/name", user_name);
                                    map2.put("Follow/" + id + "/Followed_By/" + uid + "/thumb_image", user_thumb_image);
                                    map2.put("Follow/" + id + "/Followed_By/" + uid + "/name_x", name_x);

                                    mRootRef.updateChildren(map, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            if (databaseError != null) {

                                                Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();

                                            }
                                            // Same sequencing as the request branch: the
                                            // Followed_By write starts from the Following write's
                                            // callback.
                                            mRootRef.updateChildren(map2, new DatabaseReference.CompletionListener() {
                                                @Override
                                                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                    if (databaseError != null) {

                                                        Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();

                                                    }
                                                    // Following is stored the same way as Requested,
                                                    // keyed by the target's Users key.
                                                    follow_labels.put(id, "Following");
                                                    holder.follow_btn.setText("Following");

                                                }
                                            });

                                        }
                                    });

                                    }
                                    else{

                                        // Type 1 targets get the same two Follow writes as the
                                        // branch above but no Message_list entry.
                                        final Map map = new HashMap();
                                        map.put("Follow/" + uid + "/Following/" + id + "/date", ServerValue.TIMESTAMP);
                                        map.put("Follow/" + uid + "/Following/" + id + "/name", user_name);
                                        map.put("Follow/" + uid + "/Following/" + id + "/thumb_image", user_thumb_image);
                                        map.put("Follow/" + uid + "/Following/" + id + "/name_x", name_x);

                                        final Map map2 = new HashMap();

                                        map2.put("Follow/" + id + "/Followed_By/" + uid + "/date", ServerValue.TIMESTAMP);
                                        map2.put("Follow/" + id + "/Followed_By/" + uid + "/name", user_name);
                                        map2.put("Follow/" + id + "/Followed_By/" + uid + "/thumb_image", user_thumb_image);
                                        map2.put("Follow/" + id + "/Followed_By/" + uid + "/name_x", name_x);

                                        mRootRef.updateChildren(map, new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                                if (databaseError != null) {

                                                    Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();

                                                }
                                                mRootRef.updateChildren(map2, new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                                                        if (databaseError != null) {

                                                            Toast.makeText(view.getContext(), "There was some error in sending request", Toast.LENGTH_LONG).show();

                                                        }
                                                        follow_labels.put(id, "Following");
                                                        holder.follow_btn.setText("Following");

                                                    }
                                                });

                                            }
                                        });
                                    }
                                }
                            }

                            // A cancelled read, such as one denied by database rules, is ignored:
                            // nothing is written and the button keeps its label.
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                        
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        });


    }

    @Override
    public int getItemCount() {
        // Counted at call time from the shared list, so the count grows as the owner appends.
        return my_fb_friend_list_recycler.size();

    }
}
