/*
 * Shows the signed-in user's conversation list. onCreateView wires the fixed bot row, then listens
 * on Message_list/<uid> ordered by priority and rebuilds ids on every change. Each row's RowHolder
 * then fetches the partner's name and thumb_image from Users/<uid> and keeps them for the tap that
 * opens the chat. ids is shared between the database listener and the adapter. It is changed only
 * in onDataChange, and each change is followed by a full refresh.
 */
package in.app.symphony.symphonychat.HomeScreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import in.app.symphony.symphonychat.ChatFeature.ChatActivity;
import in.app.symphony.symphonychat.ChatbotFeature.ChatbotActivity;
import in.app.symphony.symphonychat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Chat tab: the bot "Beat" on top, then the conversations of Message_list/<uid>, highest priority
 * first, each opening ChatActivity with user_id, user_name and user_dp.
 */
public class FriendsFragment extends Fragment {

    /**
     * Partner uids in display order, highest priority first, never including Chatbot.
     */
    private final List<String> ids = new ArrayList<>();
    /**
     * Root of the Users node, used by RowHolder.bind to fetch each partner's profile.
     */
    private DatabaseReference mUsers;
    private RecyclerView.Adapter<RowHolder> adapter;

    public FriendsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_friends, container, false);
        v.findViewById(R.id.friends_beat_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ChatbotActivity.class));
            }
        });
        mUsers = FirebaseDatabase.getInstance().getReference().child("Users");
        adapter = new RecyclerView.Adapter<RowHolder>() {
            @Override
            public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friends_row, parent, false));
            }

            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                holder.bind(ids.get(position));
            }

            @Override
            public int getItemCount() {
                return ids.size();
            }
        };
        RecyclerView list = v.findViewById(R.id.friends_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        // getCurrentUser() must be non-null here, so the fragment is only usable after sign-in.
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Firebase sorts ascending by priority, with children that lack a priority first, so after
        // the reverse below those end up last. The listener stays attached and rebuilds the list
        // on each change.
        FirebaseDatabase.getInstance().getReference().child("Message_list").child(me).orderByChild("priority")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ids.clear();
                        for (DataSnapshot d : dataSnapshot.getChildren()) {
                            // The bot has its own entry on top.
                            if (!d.getKey().equals("Chatbot")) ids.add(d.getKey());
                        }
                        // Reversing puts the highest priority at the top; for example, priorities
                        // 1, 5, 9 show as 9, 5, 1.
                        Collections.reverse(ids);
                        adapter.notifyDataSetChanged();
                    }

                    // If the read is cancelled, the list keeps its last contents.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        return v;
    }

    /**
     * Row for one conversation. id, user_name and user_dp are the values the click sends to
     * ChatActivity.
     */
    class RowHolder extends RecyclerView.ViewHolder {
        TextView name;
        CircleImageView image;
        String id, user_name, user_dp;

        RowHolder(View view) {
            super(view);
            name = view.findViewById(R.id.friends_row_name);
            image = view.findViewById(R.id.friends_row_image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent chat = new Intent(getActivity(), ChatActivity.class);
                    chat.putExtra("user_id", id);
                    chat.putExtra("user_name", user_name);
                    chat.putExtra("user_dp", user_dp);
                    startActivity(chat);
                }
            });
        }

        /**
         * Starts a one-time read of the user's profile. The row text and image are set only when
         * it returns.
         */
        void bind(final String uid) {
            id = uid;
            mUsers.child(uid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A recycled holder may have been bound to another uid before this reply
                    // arrived, so the stale reply is dropped to keep the row from showing the
                    // wrong user.
                    if (!uid.equals(id)) return;
                    user_name = (String) dataSnapshot.child("name").getValue();
                    user_dp = (String) dataSnapshot.child("thumb_image").getValue();
                    name.setText(user_name);
                    Picasso.with(image.getContext()).load(user_dp).placeholder(R.drawable.avatar).into(image);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
    }
}
