/*
 * Holds the views of one language_selection_container tile for GenreAdapter, which shows
 * gradientView and the check image for a selected tile and gradientView2 for an unselected one.
 */
package in.app.symphony.symphonychat.LoginandRegister;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import in.app.symphony.symphonychat.R;

public class GenreHolder extends RecyclerView.ViewHolder {

    public TextView genreName;
    public ImageView genreImage;
    public View gradientView;
    public View gradientView2;
    public ImageView checkImage;
    /**
     * The tile's container, which takes the click that toggles selection.
     */
    public FrameLayout rootView;
    private static final String TAG= "GenreHolder";
    //Called once for each Holder for the data(Genre) you provide
    public GenreHolder(View itemView) {
        super(itemView);
        genreName= itemView.findViewById(R.id.language_text_view);
        genreImage=itemView.findViewById(R.id.image_icon);
        checkImage=itemView.findViewById(R.id.check_img);
        rootView=itemView.findViewById(R.id.container);
        gradientView=itemView.findViewById(R.id.gradient_view);
        gradientView2=itemView.findViewById(R.id.gradient_view_2);
    }
}
