/*
 * Song picker screen: the search box's text, after one second without changes, goes to the iTunes
 * Search API, and up to 10 hits fill a two-column grid through postList and adapter. When started
 * by a share, intent_action picks handlers by the link's host. Most handlers fetch the linked page
 * in MyAsyncShareClass and put its Open Graph title in the search box, while wynk puts text cut
 * from the message there directly; either way that text sets off the same search. A launch count
 * kept in shared preferences decides whether a tooltip is shown.
 */
package in.app.symphony.symphonychat.PostFeature;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.pwittchen.swipe.library.Swipe;
import com.google.firebase.auth.FirebaseAuth;
import com.jakewharton.rxbinding.widget.RxTextView;

import in.app.symphony.symphonychat.HomeScreen.PostListAdapter;
import in.app.symphony.symphonychat.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import rx.functions.Action1;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

public class PostStep1 extends AppCompatActivity {

    private static final int REQUEST_CODE = 1;
    private RecyclerView recyclerView;
    private List<PostBoxItem> postList;
    public PostListAdapter adapter;
    protected TextView info;
    private boolean shouldOpenFragment;
    private FragmentManager fragmentManager;
    private Swipe swipe;
    /**
     * Text of the share intent that started the activity; it is set only in intent_action, and
     * every per-service handler parses it.
     */
    String Textshared;
    static int counter = 0;
    ProgressBar spb;
    EditText et;
    FrameLayout container;
    /**
     * Latest search task; call_itunes_api replaces it for each query.
     */
    ItunesSearchTask itunesSearchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_step1);

        // finish() only asks for the activity to close; the rest of onCreate still runs.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            finish();
        }

        et = findViewById(R.id.search_box);

                SharedPreferences sp = getApplicationContext().getSharedPreferences("PostStep1",Context.MODE_PRIVATE);
        // The stored count starts at 1 and grows by one per onCreate, so the tooltip shows on the
        // second and fifth creation: the first run reads 1 and stores 2, and the next run reads 2.
        int num = sp.getInt("PostStep1", 1);

        if (num == 2 || num == 5) {
            final GuideView guv = new GuideView.Builder(this)
                    .setContentText("You can directly share songs from your music streaming app too!")
                    .setGravity(GuideView.Gravity.center)//optional
                    .setDismissType(GuideView.DismissType.anywhere)
                    .setGuideListener(new GuideView.GuideListener() {
                        @Override
                        public void onDismiss(View view) {

                        }
                    })
                    .setTargetView(et)
                    .setContentTextSize(18)//optional
                    .setTitleTextSize(14)//optional
                    .build();
            guv.show();



                    // Removes the tooltip after three seconds if a tap has not already dismissed
                    // it.
                    guv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            guv.dismiss();
                        }
                    }, 3000);

        }

        num += 1;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("PostStep1", num);
        // commit writes the count synchronously before onCreate goes on.
        editor.commit();


        spb = findViewById(R.id.spb);

        // Must run before the text subscription below. textChanges emits the current text on
        // subscribe, so a title filled in from a share (at once, or once its page is in) becomes
        // the first search.
        intent_action();

        // RxJava's debounce emits on its computation scheduler, so call runs off the main thread,
        // where call_itunes_api can block while a search runs.
        RxTextView.textChanges(et)
                .debounce(1, TimeUnit.SECONDS)// wait for a one-second pause in typing
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence query) {
                        Log.d("Laptop Charsequence", query.toString());
                        call_itunes_api(query.toString());
                    }
                });


        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The spinner appears on every keystroke. ItunesSearchTask.onPostExecute hides
                // it once results arrive.
                spb.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        recyclerView = findViewById(R.id.recycler_view);

        // postList is shared with the adapter; ItunesSearchTask.onPostExecute edits it in place
        // and then notifies the adapter.
        postList = new ArrayList<>();
        adapter = new PostListAdapter(this, postList);


        // Two columns; this layout manager swallows index errors during layout, as
        // WrapContentGridLayoutManager shows.
        WrapContentGridLayoutManager mLayoutManager = new WrapContentGridLayoutManager(this, 2);

        recyclerView.setLayoutManager(mLayoutManager);
        // 10 dp converted to pixels, with the outer edges spaced as well as the gaps between
        // items.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    private void intent_action() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Only ACTION_SEND is handled, and a normal launch skips all of this. The host checks
        // below are independent, so a text holding two known links starts a handler for each.
        if (Intent.ACTION_SEND.equals(action)) {
            Textshared = intent.getStringExtra(Intent.EXTRA_TEXT);

            if(Textshared.contains("http://wynk.in")){
                wynk();
            }
            if(Textshared.contains("https://www.saavn.com")){
                saavn();
            }
            if(Textshared.contains("https://gaana.com")){
                gaana();
            }
            if(Textshared.contains("https://play.google.com")){
                play_music();
            }
            if(Textshared.contains("https://youtu.be")){
                youtube();
            }
            if(Textshared.contains("https://soundcloud.com")){
                soundcloud();
            }
            if(Textshared.contains("https://itunes.apple.com")){
                itunes();
            }

                }

    }

    private void itunes() {
        // The shared link alone, without any text around it.
        String link = Textshared.substring(Textshared.indexOf("http")).split("\\s")[0];

        String[] texts = link.split(Pattern.quote("?"));
        String song_id = texts.length > 1 ? texts[1].substring(2) : "";

        MyAsyncShareClass masc = new MyAsyncShareClass();
        masc.execute(link);
    }


    private void soundcloud() {
        String link = Textshared.split("https://soundcloud")[1];
        link = "https://soundcloud" + link;

        MyAsyncShareClass masc = new MyAsyncShareClass();
        masc.execute(link);
    }

    private void youtube() {
        String link = Textshared.substring(Textshared.indexOf("http")).split("\\s")[0];

        MyAsyncShareClass masc = new MyAsyncShareClass();
        masc.execute(link);
    }

    private void play_music() {
        String link = Textshared.substring(Textshared.indexOf("http")).split("\\s")[0];

        MyAsyncShareClass masc = new MyAsyncShareClass();
        masc.execute(link);
    }

    private void saavn() {
        // Keeps the shared link. When a referrer parameter follows, the part before it is kept
        // minus its last character, so ".../song?referrer=x" becomes ".../song".
        String link = Textshared.substring(Textshared.indexOf("http")).split("\\s")[0];
        if (link.contains("referrer")){
            String[] links = link.split("referrer");
            String lin = links[0];
            link = lin.substring(0, lin.length() - 1);
        }


        MyAsyncShareClass masc = new MyAsyncShareClass();
        masc.execute(link);
    }

    private void gaana() {
        String link = Textshared.substring(Textshared.indexOf("http")).split("\\s")[0];

        MyAsyncShareClass masc = new MyAsyncShareClass();
        masc.execute(link);
    }

    private void wynk() {
        String song_and_link = Textshared.substring(10, (Textshared.length() - 1));
        String[] parts = song_and_link.split("at http://");
        String host_and_path = parts.length > 1 ? parts[1].split("on Wynk")[0].trim() : "";
        String link = "http://" + host_and_path;
        String exact_text = parts[0].trim();
        et.setText(exact_text);
    }

    /**
     * Fetches up to 10 matching songs from the iTunes Search API into results, off the UI thread.
     * onPostExecute then refills postList with them and redraws the grid.
     */
    class ItunesSearchTask extends AsyncTask<String, Void, Integer> {

        /**
         * Stays 0 when the response is missing or cannot be parsed, and that is what
         * doInBackground then returns.
         */
        int resultCount;
        /**
         * Per-track scratch fields, overwritten on each loop pass before being copied into a
         * PostBoxItem.
         */
        String previewUrl, track_image, track_name, artist_name, album_name,
                itunes_link_url;
        Boolean isStreamable;
        List<PostBoxItem> results = new ArrayList<>();

        @Override
        protected Integer doInBackground(String... trackname) {

            try {
                // URL-encodes the term in place, so "shape of you" becomes "shape+of+you" and
                // reserved characters cannot break the query string.
                trackname[0] = URLEncoder.encode(trackname[0], "UTF-8");
                Log.d("Track name", trackname[0]);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            StringBuilder output = new StringBuilder();
            // The base URL can be replaced through the itunes.search.url system property. The
            // fixed parameters ask the India store for songs only, at most 10.
            String source = System.getProperty("itunes.search.url", "https://itunes.apple.com/search") + "?term=" + trackname[0]
                    + "&country=in&entity=song&limit=10&media=music";

            try {
                URL url = new URL(source);
                URLConnection connection = url.openConnection();
                String line;
                // Lines are joined without separators, which leaves valid JSON intact.
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    output.append(line);
                }
                reader.close();
            } catch (IOException e) {
                // On failure output stays empty, the JSON parse below throws into its catch, and
                // results stays empty.
                e.printStackTrace();
                Log.d("RLB ERROR", e.toString());
            }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(output.toString());
                resultCount = jsonObject.getInt("resultCount");
                Log.d("ROBY RESULT COUNT", "" + resultCount);

                if (resultCount != 0) {
                    // Every hit must carry all seven keys read below; a missing key throws, which
                    // ends the loop and keeps the items added so far.
                    for (int i = 0; i < resultCount; i++) {
                        previewUrl = jsonObject.getJSONArray("results").getJSONObject(i)
                                .getString("previewUrl");
                        track_image = jsonObject.getJSONArray("results").getJSONObject(i)
                                .getString("artworkUrl100");
                        track_name = jsonObject.getJSONArray("results").getJSONObject(i)
                                .getString("trackName");
                        artist_name = jsonObject.getJSONArray("results").getJSONObject(i)
                                .getString("artistName");
                        itunes_link_url = jsonObject.getJSONArray("results").getJSONObject(i)
                                .getString("trackViewUrl");
                        isStreamable = jsonObject.getJSONArray("results").getJSONObject(i)
                                .getBoolean("isStreamable");
                        album_name = jsonObject.getJSONArray("results").getJSONObject(i)
                                .getString("collectionName");

                        // Asks for larger artwork by rewriting the size in the URL:
                        // ".../100x100bb.jpg" becomes ".../200x200bb.jpg".
                        track_image = track_image.replace("100x100bb.jpg", "200x200bb.jpg");


                        PostBoxItem postBoxItem = new PostBoxItem(track_name, artist_name, track_image,
                                previewUrl, isStreamable, itunes_link_url, album_name);
                        results.add(postBoxItem);

                    }
                } else {
                    // Toasts need the main thread, and doInBackground runs on a worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Song not found", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } catch (Exception e) {
                Log.d("RLB exceptionnnn", e.toString());
            }

            return resultCount;
        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);

            // Earlier results are dropped even if this search failed.
            postList.clear();
            // results belongs to this task alone, so the grid shows only the latest finished
            // search.
            postList.addAll(results);
            adapter.notifyDataSetChanged();
            spb.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column is the position modulo spanCount, e.g. item 5 in 2 columns sits in column
            // 1.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With spanCount 2 and spacing 10, column 0 gets left 10 and right 5, and column 1
                // gets left 5 and right 10, so the outer edges and the middle gap are all 10. With
                // spacing 11, integer division gives 5 and 6, which still makes 11 in the middle.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing while every row gets bottom spacing, so rows
                // are separated by one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, spanCount 2 and spacing 10 give column 0 left 0 and right 5, and
                // column 1 left 5 and right 0; only rows after the first get top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        // applyDimension multiplies by the screen density, so 10 dp at density 3.0 rounds to 30
        // px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Fetches the shared page with Jsoup and reads its Open Graph tags. Slot 0 holds the title, 1
     * the image and 2 the description; the remaining slots stay null. onPostExecute puts the title
     * in the search box.
     */
    class MyAsyncShareClass extends AsyncTask<String, Void, String[]> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... params) {

            StringBuilder imgs = new StringBuilder();

            Connection conn = Jsoup.connect(params[0]);
            String[] returnValue = new String[10];
            Document doc = null;
            try {
                doc = conn.get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed fetch returns the array with every slot null, so onPostExecute receives a
            // null title.
            if (doc == null) return returnValue;

            // Open Graph metadata parsing
            String title = null;
            Elements metaOgTitle = doc.select("meta[property=og:title]");
            // Jsoup's select returns an empty Elements rather than null when nothing matches, and
            // attr on it gives an empty string, so a page without og:title yields an empty title.
            if (metaOgTitle != null) {
                title = metaOgTitle.attr("content");
            } else {
                //***Uses normal html title tag.***
                title = doc.title();
            }
            String description = null;
            Elements metaOgDesc = doc.select("meta[property=og:description]");

            if (metaOgDesc != null) {
                description = metaOgDesc.attr("content");
            } else {
                description = "I'm not description";
            }

            String image = null;
            Elements metaOgImage = doc.select("meta[property=og:image]");
            if (metaOgImage != null) {
                image = metaOgImage.attr("content");
            }

            // Because image comes from attr, a page without og:image leaves an empty string in
            // slot 1.
            if (image != null) {
                imgs.append("<img src='").append(image).append("' align='left' hspace='12' vspace='12' width='150px'>");
                returnValue[1] = image;
            }
            // Because title is set from attr, this branch runs whenever the page loaded.
            if (title != null) {
                returnValue[0] = title;
                returnValue[2] = description;

            }
            return (returnValue);
        }

        @Override
        protected void onPostExecute(String[] returnValue) {
            // Setting the text fires the watcher, which shows the spinner, and the debounced
            // subscription, which starts an iTunes search one second later.
            et.setText(returnValue[0]);
        }

    }

    public class WrapContentGridLayoutManager extends GridLayoutManager {
        public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public WrapContentGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        /**
         * An IndexOutOfBoundsException during layout is logged, and that layout pass is abandoned
         * instead of crashing the app.
         */
        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e("probe", "meet a IOOBE in RecyclerView");
            }
        }
    }

    /**
     * Starts a fresh task per query, because an AsyncTask can run only once. get() then blocks the
     * calling thread, which is the debounce thread, until doInBackground ends; interruption or
     * failure of the task is logged.
     */
    private void call_itunes_api(String query) {

        int count = 0;
        itunesSearchTask = new ItunesSearchTask();
        String async_state = itunesSearchTask.getStatus().toString();
        Log.d("Status2", async_state);
        itunesSearchTask.execute(query);
        itunesSearchTask.getStatus().toString();
        Log.d("Status3", async_state);
        try {
            count = itunesSearchTask.get();
        } catch (Exception e) {
            Log.d("Wynk exception 1st", e.toString());
        }
    }

}
