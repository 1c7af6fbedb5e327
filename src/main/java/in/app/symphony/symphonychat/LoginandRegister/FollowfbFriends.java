/*
 * Finds which of the user's Facebook friends also have a record in the database and lists them so
 * they can be followed. onCreate sets up the toolbar and a RecyclerView backed by
 * FbFriendsAdapter, then asks the Graph API for /me/friends. The callback collects the friends'
 * ids and scans every child of Users for a matching Fb_Id. For each match it reads the current
 * user's record, appends an FBFriends row to the shared list and stores the same object under a
 * new FbFriends key. The next button, hidden at first, is shown once the scan has run or a failure
 * ends it, and it opens MyMainActivity.
 */
package in.app.symphony.symphonychat.LoginandRegister;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowfbFriends extends AppCompatActivity {

    /**
     * The data array of the Graph response.
     */
    JSONArray rawFriends;
    /**
     * Overwritten for each scanned Users child that has Fb_Id, so each match copies it into a
     * local before its nested read starts.
     */
    String fb_id_from_database;
    private Toolbar mFbToolbar;
    /**
     * Points at FbFriends, where each match is also stored under a push key.
     */
    DatabaseReference mFbFriendsNotifRef;
    String mCurrentUserId;

    private FbFriendsAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list, so appending to it and notifying the adapter adds a
     * row.
     */
    private List<FBFriends> fb_friend_list = new ArrayList<>();

    private DatabaseReference mRootRef;
    private DatabaseReference mUsersRef;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followfb_friends);

        final Button next_activity_btn=findViewById(R.id.next_activity);
        // Hidden until the Users scan below has run, or the friends or Users could not be read.
        next_activity_btn.setVisibility(View.INVISIBLE);
        mFbToolbar=findViewById(R.id.fb_app_bar);
        setSupportActionBar(mFbToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mFbFriendsNotifRef=FirebaseDatabase.getInstance().getReference().child("FbFriends");
        mCurrentUserId= FirebaseAuth.getInstance().getCurrentUser().getUid().toString();

        recyclerView=findViewById(R.id.fb_recycler_view);
        mAdapter = new FbFriendsAdapter(fb_friend_list);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // executeAsync returns at once; the callback runs later and reads mUsersRef, which is
        // assigned further down in onCreate.
        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/me/friends",
                null,
        HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        Log.d("Hi",response.toString());
                        // A failed request (no network, no friends permission) has no JSON.
                        if (response.getJSONObject() == null) {
                            next_activity_btn.setVisibility(View.VISIBLE);
                            return;
                        }
                        try {
                            // A response without a data array throws here and lands in the outer
                            // catch, which shows the next button.
                            rawFriends = response.getJSONObject().getJSONArray("data");

                            String rawFriendsText = rawFriends.toString();
                            final List<String> names_list = new ArrayList<>();
                            final List<String> ids_list=new ArrayList<>();
                            final List<String> user_id_list=new ArrayList<String>();

                            try {
                                // Each friend entry needs name and id; a missing field throws,
                                // which ends this loop early but keeps the ids gathered so far,
                                // and the Users scan still runs with them.
                                JSONArray jsonArray=new JSONArray(rawFriendsText);
                                for(int i = 0, count = jsonArray.length(); i< count; i++)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String name = jsonObject.getString("name");
                                    String id=jsonObject.getString("id");
                                    names_list.add(name);
                                    ids_list.add(id);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            for (int i=0;i<ids_list.size();i++){
                                Log.d("IDID",ids_list.get(i));
                            }

                            // One read of the whole Users node; each child is compared with every
                            // Facebook id, so 1000 users and 50 friends mean up to 50000
                            // comparisons.
                            mUsersRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {

                                    for (final DataSnapshot snapshot : dataSnapshot.getChildren()) {

                                        // Users without Fb_Id are skipped; the rest match only on
                                        // exact string equality with a Graph id.
                                        if (snapshot.child("Fb_Id").exists()) {
                                            fb_id_from_database=snapshot.child("Fb_Id").getValue().toString();
                                            Log.d("fb_id_from_database",fb_id_from_database);
                                            for (int i=0;i<ids_list.size();i++){
                                                if(ids_list.get(i).equals(fb_id_from_database)){
                                                    if(fb_id_from_database==null){
                                                    }else {
                                                        user_id_list.add(snapshot.getKey().toString());
                                                        Log.d("app_ids",ids_list.get(i));

                                                        // A matched user must have name, image, status and
                                                        // thumb_image, since toString on a missing one
                                                        // throws inside this callback.
                                                        final String name = snapshot.child("name").getValue().toString();
                                                        final String image = snapshot.child("image").getValue().toString();
                                                        final String status = snapshot.child("status").getValue().toString();
                                                        final String thumb_image = snapshot.child("thumb_image").getValue().toString();
                                                        final String id = snapshot.getKey();
                                                        final String fb_id = fb_id_from_database;
                                                        final String owner_id = mCurrentUserId;
                                                        // Device time when the match is found, stored in the
                                                        // row.
                                                        final Long timestamp = System.currentTimeMillis();
                                                        // push().getKey makes the key on the device without
                                                        // writing anything, so the key is fixed before the
                                                        // nested read starts.
                                                        final String push_id = mFbFriendsNotifRef.push().getKey().toString();

                                                        // One-element arrays so the nested callback can fill
                                                        // them.
                                                        final String[] my_name = new String[1];
                                                        final String[] my_thumb_image = new String[1];
                                                        // A separate read of the current user's record for
                                                        // each match; its name and thumbnail go into the
                                                        // row. These reads finish after the scan loop, so
                                                        // rows can appear after the next button is shown.
                                                        FirebaseDatabase.getInstance().getReference().child("Users").child(owner_id).addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot snapshot) {
                                                                my_name[0] = snapshot.child("name").getValue().toString();
                                                                my_thumb_image[0] = snapshot.child("thumb_image").getValue().toString();
                                                                FBFriends friend = new FBFriends(name, image, status, thumb_image, id, fb_id, owner_id, timestamp, my_name[0], my_thumb_image[0]);
                                                                // Each completed read appends and notifies on its
                                                                // own, so rows arrive one at a time as the reads
                                                                // return.
                                                                fb_friend_list.add(friend);
                                                                mAdapter.notifyDataSetChanged();
                                                                // The same object is written under the key reserved
                                                                // above, giving one new entry per match each time
                                                                // this screen runs.
                                                                mFbFriendsNotifRef.child(push_id).setValue(friend);

                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {

                                                            }
                                                        });


                                                    }
                                                }
                                            }
                                        }

                                    }
                                    // Shown once the loop has started the per-match reads, not
                                    // once they finish.
                                    next_activity_btn.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    next_activity_btn.setVisibility(View.VISIBLE);
                                }
                            });
                            user_id_list.add("hi");

                            ArrayAdapter<String> adapter=new ArrayAdapter<String>(getBaseContext(),android.R.layout.simple_list_item_1,user_id_list);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            next_activity_btn.setVisibility(View.VISIBLE);
                        }

                    }
                }).executeAsync();

        // Assigned after the Graph request starts; its callback depends on mUsersRef.
        mRootRef= FirebaseDatabase.getInstance().getReference();
        mUsersRef=FirebaseDatabase.getInstance().getReference().child("Users");

        // Same view id as next_activity_btn, so this is the button shown by the callbacks.
        Button next_btn=findViewById(R.id.next_activity);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(FollowfbFriends.this,MyMainActivity.class);
                intent.putExtra("from","yes");
                startActivity(intent);
                // finish removes this screen, so back from MyMainActivity does not return here.
                finish();
            }
        });


    }

}
