/*
 * Binds Genre items from a Firebase query into selectable tiles with a name, a tinted picture and
 * a check mark, laid out in a staggered grid. A click on a tile toggles its uid in selected_lang
 * or selected_genres, chosen by the item's type. getItemViewType returns the position, so each row
 * is created with its position as view type. onCreateViewHolder uses that number modulo 4 to
 * shrink the row's height once, before its first draw.
 */
package in.app.symphony.symphonychat.LoginandRegister;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.facebook.FacebookSdk;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.Query;
import com.squareup.picasso.Picasso;

import in.app.symphony.symphonychat.R;

import java.util.ArrayList;

public class GenreAdapter extends FirebaseRecyclerAdapter<Genre,GenreHolder> {

    private static final int TYPE_1 = 0;
    private static final int TYPE_2 = 1;
    private static final int TYPE_3 = 2;
    private static final int TYPE_4 = 3;
    private static final int TYPE_5 = 4;
    private static final int TYPE_6 = 5;
    private static final int TYPE_7 = 6;
    private static final int TYPE_8 = 7;

    private Context context;
    /**
     * Hold item uids, not names or positions, and are public so they can be read from outside the
     * adapter.
     */
    public ArrayList<String> selected_lang = new ArrayList<>();
    public ArrayList<String> selected_genres = new ArrayList<>();
    private static final String TAG= "GenreAdapter";

    /**
     * The query supplies the items; context is used for Picasso and for the accent color.
     */
    public GenreAdapter(Class<Genre> modelClass, int modelLayout,
                        Class<GenreHolder> viewHolderClass,
                        Query ref, Context context) {
        super(modelClass, modelLayout, viewHolderClass, ref);
        this.context=context;
        Log.v(TAG,"GenreAdapter called");

    }

    @Override
    protected void populateViewHolder(final GenreHolder viewHolder, final Genre model, final int position) {
        viewHolder.genreName.setText(model.getName());
        // The font is loaded from assets again on every bind.
        Typeface tf=Typeface.createFromAsset(FacebookSdk.getApplicationContext().getAssets(),"fonts/SourceSansPro-ExtraLight.ttf");
        viewHolder.genreName.setTypeface(tf);
        Log.v(TAG,"name "+model.getName());
        // Each image is resized to 400 by 400 pixels before it is shown.
        Picasso.with(context).load(model.getUrl()).resize(400,400).into(viewHolder.genreImage);
        // LIGHTEN keeps, for each pixel, the lighter of the image and the accent color.
        viewHolder.genreImage.setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.LIGHTEN);

        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Lali1",model.getName());

                // An item is selected while its uid is in one of the lists, whatever position live
                // changes give it. A selected item adds its uid and a deselected one removes it.
                if(!selected_lang.contains(model.getUid()) && !selected_genres.contains(model.getUid())){
                    viewHolder.gradientView.setVisibility(View.VISIBLE);
                    viewHolder.gradientView2.setVisibility(View.GONE);
                    viewHolder.checkImage.setVisibility(View.VISIBLE);
                    Log.d("Lali2",model.getName());
                    Log.v(TAG,"Selected");
                    // Any type other than language counts as a genre.
                    if(model.getType().equals("language")){
                        selected_lang.add(model.getUid());
                    }else{
                        selected_genres.add(model.getUid());
                    }

                } else {
                    Log.v(TAG,"Deselected");
                    viewHolder.gradientView.setVisibility(View.GONE);
                    viewHolder.gradientView2.setVisibility(View.VISIBLE);
                    viewHolder.checkImage.setVisibility(View.INVISIBLE);
                    if(model.getType().equals("language")){
                    selected_lang.remove(model.getUid());}else{
                        selected_genres.remove(model.getUid());
                    }
                }

            }
        });

    }

    @Override
    public void onBindViewHolder(GenreHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public GenreHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View itemView= LayoutInflater.from(FacebookSdk.getApplicationContext()).inflate(R.layout.language_selection_container,parent,false);
        //Edit the height according to the view Type
        itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ViewGroup.LayoutParams params=itemView.getLayoutParams();
                if(params instanceof StaggeredGridLayoutManager.LayoutParams){
                    StaggeredGridLayoutManager.LayoutParams lp=(StaggeredGridLayoutManager.LayoutParams) params;
                    // viewType is the position, so heights repeat every four rows: position 5
                    // gives 5%4 = 1, TYPE_2, and a 400 pixel row becomes 400*3/4 = 300, while
                    // position 0 keeps its full height.
                    switch (viewType%4){
                        case TYPE_1:
                            lp.setFullSpan(false);
                            lp.height=(itemView.getHeight())*1/1;
                            break;
                        case TYPE_2:
                            lp.setFullSpan(false);
                            lp.height=(itemView.getHeight())*3/4;
                            break;
                        case TYPE_3:
                            lp.setFullSpan(false);
                            lp.height=(itemView.getHeight())*9/10;
                            break;
                        case TYPE_4:
                            lp.setFullSpan(false);
                            lp.height=(itemView.getHeight())*4/5;
                            break;

                    }
                    // invalidateSpanAssignments makes the staggered layout recompute span
                    // positions now that this row's height has changed.
                    itemView.setLayoutParams(lp);
                    StaggeredGridLayoutManager layoutManager=(StaggeredGridLayoutManager)((RecyclerView)parent).getLayoutManager();
                    layoutManager.invalidateSpanAssignments();
                }

                // Removed after the first pass so the height is cut once; left in place, a TYPE_2
                // row would shrink on each pass, 400 to 300 to 225.
                itemView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning true lets this frame draw.
                return true;
            }
        });

        return new GenreHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {

        // Every position gets its own view type, so holders are not shared between positions, and
        // each holder is created and sized for its own position.
        return position;
    }

}
