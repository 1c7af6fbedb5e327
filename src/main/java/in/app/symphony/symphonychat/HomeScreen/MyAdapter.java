/*
 * Binds friend suggestions to rows. onBindViewHolder sets the name at once, resets the avatar to
 * the placeholder and tags the row with the uid. It then reads thumb_image once from Firebase and
 * loads it with Picasso only if the tag still matches, so a recycled row never shows another
 * user's picture.
 */
package in.app.symphony.symphonychat.HomeScreen;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import in.app.symphony.symphonychat.ProfileFeature.ProfileActivity;
import in.app.symphony.symphonychat.R;

/**
 * Friend suggestions on the search tab: each row shows the suggested user's name and avatar
 * (Users/<uid>/thumb_image); a tap opens that user's profile.
 */
public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

    /**
     * The list is used as given, so changes to it need a notify call on this adapter.
     */
    private List<ListItem> listItems;
    /**
     * Used both for Picasso and to start ProfileActivity.
     */
    private Context context;

    public MyAdapter(List<ListItem> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CircleImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.friend_sugg_name);
            avatar = itemView.findViewById(R.id.friend_sugg_avatar);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_sugg_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ListItem item = listItems.get(position);
        holder.name.setText(item.getName_x());
        // Without this reset, a recycled row would keep the previous user's avatar until the new
        // one loads.
        holder.avatar.setImageResource(R.drawable.avatar);
        // The tag records which user the row currently shows, and the database callback compares
        // against it.
        holder.itemView.setTag(item.getUid());
        FirebaseDatabase.getInstance().getReference().child("Users").child(item.getUid()).child("thumb_image")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Skipped if the row has been rebound to another user meanwhile.
                        if (!item.getUid().equals(holder.itemView.getTag())) return;
                        // A user without thumb_image gives a null value here.
                        Picasso.with(context).load(dataSnapshot.getValue(String.class)).placeholder(R.drawable.avatar).into(holder.avatar);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
        // The listener is replaced on each bind, so it always opens the profile of the user now
        // shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ProfileActivity receives the uid in the user_id extra.
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("user_id", item.getUid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }
}
