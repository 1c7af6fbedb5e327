package in.app.symphony.symphonychat.PostFeature;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import in.app.symphony.symphonychat.R;

/**
 * Grid of image choices. Position i maps to the full drawable mBackgroundIds[i] and the preview
 * mRLbIds[i], so both arrays must keep the same length and order.
 */
public class ImageAdapter extends BaseAdapter {
    private Context mContext;

    private Integer[] mBackgroundIds = {
            R.drawable.beat,
            R.drawable.disco,
            R.drawable.bollywood,
            R.drawable.freq,
            R.drawable.happy,
            R.drawable.onloop,
            R.drawable.dance,
            R.drawable.pop,
            R.drawable.hiphop4,
            R.drawable.stay_metal,
            R.drawable.this_song,
            R.drawable.vibes,
            R.drawable.wow_lyrics,
            R.drawable.chilling,
            R.drawable.pupmped_up,
            R.drawable.hollywood,
            R.drawable.motivated_af,
            R.drawable.retro,
            R.drawable.trance,

    };

    private Integer[] mRLbIds = {
            R.drawable.thumb_beat,
            R.drawable.thumb_disco,
            R.drawable.thumb_bollywood,
            R.drawable.thumb_freq,
            R.drawable.thumb_happy,
            R.drawable.thumb_onloop,
            R.drawable.thumb_dance,
            R.drawable.thumb_pop,
            R.drawable.thumb_hiphop4,
            R.drawable.thumb_stay_metal,
            R.drawable.thumb_this_song,
            R.drawable.thumb_vibes,
            R.drawable.thumb_wow_lyrics,
            R.drawable.thumb_chilling,
            R.drawable.thumb_pupmped_up,
            R.drawable.thumb_hollywood,
            R.drawable.thumb_motivated_af,
            R.drawable.thumb_retro,
            R.drawable.thumb_trance,

    };

    public ImageAdapter(Context c) {
        mContext = c;
    }

    public int getCount() {
        return mBackgroundIds.length;
    }

    /**
     * getItem and getItemId carry no data. Resource ids are read through getItemBackgroundId and
     * getItemRlbId instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public int getItemBackgroundId(int position) {
        return mBackgroundIds[position];
    }

    public int getItemRlbId(int position) {
        return mRLbIds[position];
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            // 250x250 is raw pixels, not dp, so the cell's physical size changes with screen
            // density.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(250, 250));
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }

        // Cells show the thumbnail set. A recycled view only needs its image swapped.
        imageView.setImageResource(mRLbIds[position]);
        return imageView;
    }
}
