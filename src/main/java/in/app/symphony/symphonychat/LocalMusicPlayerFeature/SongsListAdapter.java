/*
 * Turns a list of Song objects into RecyclerView rows that show the title, the album and the album
 * art, and gives the fast-scroll bar a one-letter label for each row. onCreateViewHolder inflates
 * a row, and the holder looks up its child views once. onBindViewHolder then fills those views for
 * each position. The adapter keeps the caller's list reference as is, so the list and getItemCount
 * follow any later change made to it.
 */
package in.app.symphony.symphonychat.LocalMusicPlayerFeature;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.l4digital.fastscroll.FastScroller;
import com.squareup.picasso.Picasso;

import in.app.symphony.symphonychat.R;

import java.util.ArrayList;
import java.util.List;

public class SongsListAdapter extends RecyclerView.Adapter<SongsListAdapter.CustomViewHolder1> implements FastScroller.SectionIndexer {
    public SongsListAdapter(Context context, List<Song> feedItemsList) {
        this.songsList = feedItemsList;
        this.context = context;
    }
    private List<Song> songsList;
    private ArrayList<Integer> mSectionPositions;
    Context context;
    @Override
    public void onBindViewHolder(CustomViewHolder1 customViewHolder1, int i) {
        Song songFeedItem = songsList.get(i);
        String title =  songFeedItem.getTitle();
        String album = songFeedItem.getAlbum();
        // Holders are reused as the user scrolls, so the else branch clears the text left over
        // from the song the holder showed before.
        if (title != null) {
            Typeface fontSemibold = Typeface.createFromAsset(customViewHolder1.title.getContext().getAssets(),    "fonts/Exo-SemiBold.ttf");
            customViewHolder1.title.setTypeface(fontSemibold);
            customViewHolder1.title.setText(title);
        } else {
            customViewHolder1.title.setText(null);
        }
        if (album != null) {
            Typeface fontRegular = Typeface.createFromAsset(customViewHolder1.title.getContext().getAssets(),    "fonts/Exo-Regular.ttf");
            customViewHolder1.album.setTypeface(fontRegular);
            customViewHolder1.album.setText(album);
        } else {
            customViewHolder1.album.setText(null);
        }
        Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");
        Uri album_art_uri = ContentUris.withAppendedId(sArtworkUri,
                songFeedItem.getAlbumId());
        // Picasso loads the image off the main thread and shows default_icon until it is ready.
        Picasso.with(context)
                .load(album_art_uri)
                .placeholder(R.drawable.default_icon)
                .into(customViewHolder1.art);
    }
    @Override
    public CustomViewHolder1 onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.music_player_song, viewGroup, false);
        CustomViewHolder1 viewHolder = new CustomViewHolder1(view);
        return viewHolder;
    }
        @Override
    public int getItemCount() {
        return songsList.size();
    }
    static class CustomViewHolder1 extends RecyclerView.ViewHolder {
        TextView title;
        TextView album;
          RelativeLayout rlView;
        ImageView art;
        public CustomViewHolder1(View view) {
            super(view);

            rlView = view.findViewById(R.id.songCard);
            title = view.findViewById(R.id.songTitleView);
            art = view.findViewById(R.id.songArt);
            album = view.findViewById(R.id.songAlbumView) ;
        }
    }
    @Override
    public String getSectionText(int position) {
        // Takes the first character of the upper-cased title, so "hello" becomes "H". The title
        // must be non-null and non-empty here.
        return songsList.get(position).getTitle().toUpperCase().substring(0,1);
    }
}
