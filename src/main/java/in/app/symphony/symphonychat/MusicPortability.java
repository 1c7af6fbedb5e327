/*
 * Opens a song, given by track, artist and album names, in the music app named by default_app, or
 * shows a toast when that app is missing or the song is not matched. lets_port checks the
 * installed packages and dispatches on default_app. new_saavn_func and new_gaana_func run twice:
 * first they start a Jsoup scrape on an AsyncTask whose result lands in the shared found_url,
 * then, re-entered from onPostExecute, they check that link against the track words and open it.
 * found_url is never cleared, so a later call on the same object reuses the stored link.
 */
package in.app.symphony.symphonychat;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MusicPortability {

    String album_name;
    String track_name;
    String artist_name;
    String default_app;
    String itunes_stream_url;
    /**
     * Used for package lookups, toasts and starting activities; the launches here add
     * FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity Context start them.
     */
    Context context;
    // The song link scraped by MyAsyncSaavn or MyAsyncGaana; null until its onPostExecute runs.
    String found_url;
    /**
     * Leaves every field null, so lets_port fails at context.getPackageManager(); callers need the
     * full constructor.
     */
    public MusicPortability() {}
    public MusicPortability(String track_name,String artist_name,String album_name,String default_app, String itunes_stream_url,Context context)  {
        this.track_name = track_name;
        this.artist_name = artist_name;
        this.album_name = album_name;
        this.default_app = default_app;
        this.itunes_stream_url = itunes_stream_url;
        this.context = context;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception becomes false; flags 0 requests no extra package details.
     */
    private static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * All four package checks run before the switch, whichever app is chosen. The switch matches
     * default_app exactly and case-sensitively, so "saavn" falls through to default_toast, and a
     * null default_app throws NullPointerException. Two branches call AsyncTask.execute, so this
     * method is meant for the main thread.
     */
    public void lets_port() {
        PackageManager pm = context.getPackageManager();
        boolean app_installed_itunes = isPackageInstalled("com.apple.android.music", pm);
        boolean app_installed_play = isPackageInstalled("com.google.android.music", pm);
        boolean app_installed_saavn = isPackageInstalled("com.saavn.android", pm);
        boolean app_installed_gaana = isPackageInstalled("com.gaana", pm);
        switch (default_app)  {
            case "Saavn" : if(app_installed_saavn) new_saavn_func();
            else Toast.makeText(context,"Saavn App does not exist in your phone to play this song",Toast.LENGTH_SHORT).show();
                break;
            case "Gaana" : if(app_installed_gaana) new_gaana_func();
            else Toast.makeText(context,"Gaana App does not exist in your phone to play this song",Toast.LENGTH_SHORT).show();
                break;
            case "Play Music" : if(app_installed_play) play_music();
            else Toast.makeText(context,"Play Music App does not exist in your phone to play this song",Toast.LENGTH_SHORT).show();
                 break;
            case "Apple Music" : if(app_installed_itunes) apple_music();
            else Toast.makeText(context,"Apple Music App does not exist in your phone to play this song",Toast.LENGTH_SHORT).show();
                break;

            default  :  default_toast();
                break;
        }

    }

    private void default_toast() {
        Toast.makeText(context,"Sorry, this song cannot be played in your default app",Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs first with found_url null to build the URL and start the scrape, then again from
     * MyAsyncSaavn.onPostExecute to act on the result.
     */
    private void new_saavn_func() {

        try {
            // Text from the first "(" onward is dropped, and the artist is then split on spaces,
            // so the first two words are used rather than the first two artists. For example,
            // artist "Alpha Beta, Gamma (Live)" gives "Alpha" and "Beta," (which becomes "Beta"),
            // and track "Blue Sky (Remix)" gives "Blue Sky", making the query "Blue Sky by Alpha
            // Beta".
            String artist_splitted = artist_name.split("\\(")[0].trim();
            String track_splitted = track_name.split("\\(")[0].trim();
            String[] multiple_artist_splitted = artist_splitted.split(" ");
            String search_query;
            String first_artist = multiple_artist_splitted[0].replace(",","");
            if(multiple_artist_splitted.length > 1)  {
                String second_artist = multiple_artist_splitted[1].replace(",","");
                search_query = track_splitted + " by " + first_artist + " " + second_artist;
            }
            else  search_query = track_splitted + " by " + first_artist;
            // Spaces become hyphens and the result is URL-encoded as UTF-8, giving
            // "Blue-Sky-by-Alpha-Beta"; characters such as "&" or "'" turn into percent escapes.
            search_query = URLEncoder.encode(search_query.replaceAll(" ","-"), "UTF-8");
            Log.d("My_Saavn",search_query);
            MyAsyncSaavn myAsyncTask = new MyAsyncSaavn();
            // The search base can be overridden through the saavn.search.url system property; the
            // encoded query is appended directly.
            String url = System.getProperty("saavn.search.url", "https://www.saavn.com/search/") + search_query;
            Log.d("Saavn URL",url);
            if (found_url == null) {
                // The page is fetched off the UI thread; onPostExecute calls this method again with
                // found_url set. An empty link is reported as not found.
                myAsyncTask.execute(url);
                return;
            }
            String find_url = found_url;
            if(find_url.equals("")) {
                Toast.makeText(context,"Could not find song on your default music app",Toast.LENGTH_LONG).show();
            }
            else  {
                // The scraped link contains "/s/song/", which this rewrites to "/p/song/" before
                // the link is opened in com.saavn.android.
                find_url = find_url.replace("/s/","/p/");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(find_url));
                intent.setPackage("com.saavn.android");
                Log.d("WOHO","New ACTVITY WAS STARTED");
                String find_url_lower = find_url.toLowerCase();
                // The link is accepted only if it contains the first track word and, for tracks of
                // several words, also the second, each stripped to letters and digits and
                // lowercased; "Blue Sky" needs both "blue" and "sky". This is a substring test,
                // and a word made only of punctuation strips to "" and always matches.
                String[] check_track = track_splitted.split(" ");
                if(!find_url.equals("")) {
                    if (check_track.length == 1) {
                        if (find_url_lower.contains(check_track[0].replaceAll("[^A-Za-z0-9]","").toLowerCase())) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else Toast.makeText(context, "Could not find song on your default music app", Toast.LENGTH_LONG).show();
                    }
                    else {
                        if (find_url_lower.contains(check_track[0].replaceAll("[^A-Za-z0-9]","").toLowerCase()) && find_url_lower.contains(check_track[1].replaceAll("[^A-Za-z0-9]","").toLowerCase())) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else Toast.makeText(context, "Could not find song on your default music app", Toast.LENGTH_LONG).show();

                    }
                }
                else Toast.makeText(context, "Could not find song on your default music app", Toast.LENGTH_LONG).show();

            }
        }

        catch (Exception exception)  {
            // Any exception ends in this toast, including an index error when a name consists only
            // of "(" characters and the split returns an empty array, or ActivityNotFoundException
            // when the package has no matching activity.
            Toast.makeText(context,"Could not find song on your default music app",Toast.LENGTH_LONG).show();
        }

    }

    private void new_gaana_func() {
        try  {
            String track_splitted_check = track_name.split("\\(")[0].trim();
            String gaana_url;
            String artist_splitted = artist_name.split("\\(")[0].trim();
            String track_splitted = track_name.split("\\(")[0].trim();
            String[] multiple_artist = artist_splitted.split(" ");
            String search_query = track_splitted + " by " + multiple_artist[0].replace(",","");
            if(multiple_artist.length >= 2)
                search_query = track_splitted + " by " + multiple_artist[0].replace(",","") + " " + multiple_artist[1].replace(",","");
            gaana_url = "";
            // Unlike the Saavn query, every character except letters, digits and spaces is removed
            // before spaces become hyphens, and nothing is URL-encoded. "Don't Stop by Alpha Beta"
            // becomes "Dont-Stop-by-Alpha-Beta", and non-ASCII letters vanish.
            search_query = search_query.replaceAll("[^A-Za-z0-9 ]", "");
            search_query = search_query.replaceAll(" ","-");
            MyAsyncGaana myAsyncTask = new MyAsyncGaana();
            // The search base can be overridden through the gaana.search.url system property.
            String url = System.getProperty("gaana.search.url", "https://www.gaana.com/search/songs/") + search_query;
            Log.d("Gaana URL", url);
            if (found_url == null) {
                // As in new_saavn_func, onPostExecute calls this method again with found_url set.
                myAsyncTask.execute(url);
                return;
            }
            gaana_url = found_url;
            // Empty means the page failed to load or had no matching link.
            if (gaana_url.equals("")) {
                Toast.makeText(context, "Could not find song on your default music app", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gaana_url));
                intent.setPackage("com.gaana");
                Log.d("Gaana",gaana_url+"Hiii");
                String gaana_url_lower = gaana_url.toLowerCase();
                // Applies the same first-one-or-two-word check as new_saavn_func, using
                // track_splitted_check, which equals track_splitted.
                String[] check_track = track_splitted_check.split(" ");
                if (gaana_url != null) {
                    if (check_track.length == 1) {
                        if (gaana_url_lower.contains(check_track[0].replaceAll("[^A-Za-z0-9]", "").toLowerCase())) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Could not find song on your default music app", Toast.LENGTH_LONG).show();
                            Log.d("What's up 1",check_track[0]);
                        }
                    } else {
                        if (gaana_url_lower.contains(check_track[0].replaceAll("[^A-Za-z0-9]", "").toLowerCase()) && gaana_url_lower.contains(check_track[1].replaceAll("[^A-Za-z0-9]", "").toLowerCase())) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Could not find song on your default music app", Toast.LENGTH_LONG).show();
                            Log.d("What's up 2",check_track[0]+check_track[1]);
                        }
                    }
                }
                else  {
                    Toast.makeText(context, "Could not find song on your default music app", Toast.LENGTH_LONG).show();
                    Log.d("What's up 3","Could not find it buddy!");
                }
            }
        }
        catch  (Exception exception)  {
            Toast.makeText(context,"Could not find song on your default music app",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Runs in a single pass with no scrape. The title extra gets the full track_name, while the
     * artist extra and the query use only the first artist word after the "(" cut; "Blue Sky
     * (Remix)" by "Alpha Beta" sends the query "Blue Sky Alpha".
     */
    private void play_music() {

        try {
            String artist_splitted = artist_name.split("\\(")[0].trim();
            String track_splitted = track_name.split("\\(")[0].trim();
            String search_query = track_splitted + " " + artist_splitted.split(" ")[0].replace(",","");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
            intent.putExtra(android.provider.MediaStore.EXTRA_MEDIA_TITLE, track_name);
            intent.putExtra(android.provider.MediaStore.EXTRA_MEDIA_ARTIST, artist_splitted.split(" ")[0].replace(",",""));
            intent.putExtra(SearchManager.QUERY, search_query);
            intent.setPackage("com.google.android.music");
            intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS,MediaStore.Audio.Media.ENTRY_CONTENT_TYPE);
            // setFlags replaces any earlier flags, so NEW_TASK must be added after this line.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.d("Play Music", search_query);
            // Shown before the launch, so it appears whether or not the intent resolves.
            Toast.makeText(context, "The correct song will play if you have a paid subscription for Play Music", Toast.LENGTH_SHORT).show();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }

        catch (Exception exception)  {
            Toast.makeText(context,"Could not find song on your default music app",Toast.LENGTH_LONG).show();
        }


    }

    /**
     * The search intent names no package, so the system picks which app handles ACTION_SEARCH. If
     * none does, startActivity throws and the catch shows the toast.
     */
    private void amazon_music()  {

        try {
            String artist_splitted = artist_name.split("\\(")[0].trim();
            String track_splitted = track_name.split("\\(")[0].trim();
            String search_query = track_splitted + " " + artist_splitted.split(" ")[0].replace(",","");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEARCH);
            intent.putExtra(SearchManager.QUERY,search_query);
            Log.d("Amazon Music", search_query);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch  (Exception exception)  {
            Toast.makeText(context,"Could not find song on your default music app",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Uses itunes_stream_url as given, restricted to com.apple.android.music, with no scrape and
     * no track-word check.
     */
    private void apple_music() {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(itunes_stream_url));
            intent.setPackage("com.apple.android.music");
            Log.d("Itunes",itunes_stream_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception exception)  {
            Toast.makeText(context,"Could not find song on your default music app",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends the same intent as play_music without the title or artist extras, aimed at
     * com.soundcloud.android. With no try/catch, an ActivityNotFoundException reaches the caller.
     */
    private void soundcloud()  {
        String artist_splitted = artist_name.split("\\(")[0].trim();
        String track_splitted = track_name.split("\\(")[0].trim();
        String search_query = track_splitted + " " + artist_splitted.split(" ")[0].replace(",","");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setAction(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
        intent.setPackage("com.soundcloud.android");
        intent.putExtra(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE);
        intent.putExtra(SearchManager.QUERY, search_query);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void youtube() {

    }

    /**
     * Opens the given URL in com.bsbportal.music; nothing is caught, so failures propagate to the
     * caller.
     */
    private void wynk(String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        intent.setPackage("com.bsbportal.music");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


    class MyAsyncSaavn extends AsyncTask<String, Void, String > {

        @Override
        protected String doInBackground(String... params) {
            Log.d("WOHO","DO IN BACKGROUND WAS CALLED");
            StringBuilder str = new StringBuilder();
            Document doc = null;
            String song_url = "";

            Connection conn = Jsoup.connect(params[0]);
            try {

                doc = conn.get();

            } catch(IOException e){

                e.printStackTrace();

            }
            Log.d("RLB SAAVN",params[0]);
            if(doc!=null)  {
                // attr("href") gives the attribute as written in the page, so relative links never
                // match the absolute prefix.
                Elements links = doc.select("a[href]");
                for (Element link : links) {
                    String url = link.attr("href");
                    if(url.contains("https://www.saavn.com/s/song/")) {
                        song_url = url;
                        break;
                    }
                }
                Log.d("Yeah",song_url);
            }
            return song_url;
        }

        /**
         * Runs on the main thread after the fetch. Setting found_url first makes the re-entered
         * new_saavn_func skip the fetch and use the link.
         */
        @Override
        protected void onPostExecute(String song_url) {
            found_url = song_url;
            new_saavn_func();
        }
    }
    /**
     * Performs the same fetch and scan as MyAsyncSaavn, with its own link filter, and feeds
     * new_gaana_func.
     */
    class MyAsyncGaana extends AsyncTask<String, Void, String > {

        @Override
        protected String doInBackground(String... params) {
            StringBuilder str = new StringBuilder();
            Document doc = null;
            String song_url = "";

            Connection conn = Jsoup.connect(params[0]);
            try {

                doc = conn.get();

            } catch(IOException e){

                e.printStackTrace();

            }
            if(doc!=null)  {
                Elements links = doc.select("a[href]");
                for (Element link : links) {
                    String url = link.attr("href");
                    if(url.contains("https://gaana.com/song") && url.toLowerCase().contains("karaoke") == false) {
                        song_url = url;
                        break;
                    }
                }
                Log.d("Yeah",song_url);
            }
            return song_url;
        }

        @Override
        protected void onPostExecute(String song_url) {
            found_url = song_url;
            new_gaana_func();
        }
    }

}
