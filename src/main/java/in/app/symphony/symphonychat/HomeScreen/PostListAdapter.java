/*
 * Binds a list of PostBoxItem entries into album_card rows showing track name, artist and a
 * thumbnail loaded with Picasso. Tapping a row or its thumbnail opens PostStep2 with that item's
 * image, names, preview and store URLs, streamable flag and album name as intent extras. The list
 * is kept by reference, so changes made through the caller's list show up once the RecyclerView
 * rebinds.
 */
package in.app.symphony.symphonychat.HomeScreen;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.app.symphony.symphonychat.PostFeature.PostBoxItem;
import in.app.symphony.symphonychat.PostFeature.PostStep2;
import in.app.symphony.symphonychat.R;

import java.util.List;

public class PostListAdapter extends RecyclerView.Adapter<PostListAdapter.MyViewHolder> {

    private Context mContext;
    private List<PostBoxItem> postBoxItemList;
    private RecyclerView recyclerView;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView track_name, artist_name;
        public ImageView thumbnail, overflow;

        public MyViewHolder(final View itemView) {
            super(itemView);
            track_name = itemView.findViewById(R.id.title);
            // The view with id count carries the artist name here.
            artist_name = itemView.findViewById(R.id.count);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            recyclerView = itemView.getRootView().findViewById(R.id.recycler_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("RLB" , "" + String.valueOf(getPosition()));
                    // The position is read at click time, so a recycled holder opens whichever
                    // item it currently shows.
                    int position = getPosition();
                    PostBoxItem postBoxItem = postBoxItemList.get(position);
                    Intent detail = new Intent(v.getContext(), PostStep2.class);
                    detail.putExtra("image", postBoxItem.getTrack_image());
                    detail.putExtra("track_name", postBoxItem.getTrack_name());
                    detail.putExtra("artist_name", postBoxItem.getArtist_name());
                    detail.putExtra("preview_url", postBoxItem.getPreviewUrl());
                    detail.putExtra("itunes_music_url", postBoxItem.getItunes_music_url());
                    detail.putExtra("is_streamable", postBoxItem.getStreamable());
                    detail.putExtra("album_name", postBoxItem.getAlbum_name());
                    v.getContext().startActivity(detail);        }
            });

            // The thumbnail gets its own listener with the same extras as the row, since an
            // ImageView with a click listener takes the touch itself.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("RLB" , "" + String.valueOf(getPosition()));
                    int position = getPosition();
                    PostBoxItem postBoxItem = postBoxItemList.get(position);
                    Intent detail = new Intent(v.getContext(), PostStep2.class);
                    detail.putExtra("image", postBoxItem.getTrack_image());
                    detail.putExtra("track_name", postBoxItem.getTrack_name());
                    detail.putExtra("artist_name", postBoxItem.getArtist_name());
                    detail.putExtra("preview_url", postBoxItem.getPreviewUrl());
                    detail.putExtra("itunes_music_url", postBoxItem.getItunes_music_url());
                    detail.putExtra("is_streamable", postBoxItem.getStreamable());
                    detail.putExtra("album_name", postBoxItem.getAlbum_name());
                    v.getContext().startActivity(detail);        }
            });
        }
    }


    public PostListAdapter(Context mContext, List<PostBoxItem> postBoxItemList){
        this.mContext = mContext;
        this.postBoxItemList = postBoxItemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_card, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final PostBoxItem postBoxItem = postBoxItemList.get(position);
        holder.track_name.setText(postBoxItem.getTrack_name());
        holder.artist_name.setText(postBoxItem.getArtist_name());

        // Picasso loads the image URL asynchronously into the thumbnail; binding a recycled holder
        // again replaces any pending load for that view.
        Picasso.with(mContext).load(postBoxItem.getTrack_image()).into(holder.thumbnail);
    }


    @Override
    public int getItemCount() {
        return postBoxItemList.size();
    }
}
