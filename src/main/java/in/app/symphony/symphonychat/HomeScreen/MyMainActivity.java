/*
 * Runs the signed-in home screen. It keeps a four-page ViewPager in step with a five-slot bottom
 * bar whose middle slot is an empty placeholder, and adds a toolbar with a profile button, a
 * notification bell with an unread badge, and a button that opens the posting flow. onCreate
 * checks sign-in and sends users who are not signed in to LoginActivity; on newer Android the
 * pages are built only once storage read permission is held. On resume it marks the user online,
 * stores the device token, counts unread notifs for the badge and caches followed users as JSON in
 * shared preferences. onPause and onStop remove the listeners that onResume and onStart add, and
 * incoming intents can preselect the chat or music tab.
 */
package in.app.symphony.symphonychat.HomeScreen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import in.app.symphony.symphonychat.ClickActionConsoleHelper;
import in.app.symphony.symphonychat.LoginandRegister.LoginActivity;
import in.app.symphony.symphonychat.LoginandRegister.Register3;
import in.app.symphony.symphonychat.Notifications.Notifications;
import in.app.symphony.symphonychat.PostFeature.PostStep1;
import in.app.symphony.symphonychat.ProfileFeature.MyOwnProfile;
import in.app.symphony.symphonychat.R;
import in.app.symphony.symphonychat.YouTubeFeature.BadgeDrawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class MyMainActivity extends AppCompatActivity {
    private VpAdapter adapter;
    private List<Fragment> fragments;
    private Toolbar mToolbar;
    BottomNavigationViewEx bnve;
    ViewPager vp;
    FloatingActionButton fab;
    /**
     * Kept so onBackPressed can ask whether its sliding panel is open and collapse it; null until
     * initData runs.
     */
    MusicPlayerFragment musicPlayerFragment;
    static final String LAST_FRAGMENT = "userFragment";
    private static final String TAG = MyMainActivity.class.getSimpleName();
    private FirebaseAuth mAuth;
    private DatabaseReference mUserRef;

    /**
     * Query over this user's notifs whose read field equals "false"; it is built in onResume, so
     * it is still null during the first onStart.
     */
    private Query mNotifCount;
    /** The badge listeners added in onStart and onResume, and the following-list listener; removed in onStop and onPause. */
    private ValueEventListener mStartNotifListener, mNotifListener, mFollowingListener;
    SharedPreferences sharedPreferences;
    DatabaseReference mFollowingDatabaseRef;
    String mCurrentUserId;
    /**
     * Scratch lists that one following-list snapshot fills in step, so name_list[i] belongs to
     * id_list[i]; both are cleared once the JSON is written.
     */
    private List<String> id_list = new ArrayList<>();
    private List<String> name_list = new ArrayList<>();
    /**
     * Unread count from the latest badge callback; both badge listeners overwrite it before
     * updating the bell.
     */
    private int unread;
    ImageView toolbar_profile_iv;

    /**
     * Attaches a live listener that keeps the notification badge on the toolbar bell up to date,
     * until onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Helloo","MyMainActivity onStart is called");

        // The bell opens Notifications; its click listener is set again on every start.
        final ImageView toolbar_notif_icon = findViewById(R.id.toolbar_notif_icon);
        toolbar_notif_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notification = new Intent(MyMainActivity.this, Notifications.class);
                startActivity(notification);
            }
        });

        // The bell's drawable must be a LayerDrawable with an ic_badge layer, which setBadgeCount
        // fills in.
        final LayerDrawable icon = (LayerDrawable) toolbar_notif_icon.getDrawable();
        // Because onResume runs after onStart, this is null on the first start and the listener is
        // attached only on later restarts.
        if(mNotifCount!=null){
            mStartNotifListener = mNotifCount.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    unread = 0;
                    // The query already limits children to read equal to "false", so each child
                    // normally counts; the loop stops at the first child whose value differs.
                    // Three unread notifs put "3" on the badge.
                    for( DataSnapshot snapshot  : dataSnapshot.getChildren()){
                        if(((String)snapshot.child("read").getValue()).equals("false")){
                            unread++;
                        }else
                            break;
                    }
                    setBadgeCount(MyMainActivity.this,icon, Integer.toString(unread));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(FirebaseAuth.getInstance().getCurrentUser()!=null) {
            Log.d("here","called from main Activity");
            // The preferences file "tag" receives the followed-users JSON below; this one editor
            // is reused by every later snapshot callback.
            sharedPreferences = getSharedPreferences("tag", Context.MODE_PRIVATE);
            final SharedPreferences.Editor spUpdate = sharedPreferences.edit();
            // Read by the following listener to leave the user's own id out of the cache.
            mCurrentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            mUserRef = FirebaseDatabase.getInstance().getReference().child("Users").child(mAuth.getCurrentUser().getUid());
            // Marks the user online; onPause replaces this with the server timestamp of leaving.
            mUserRef.child("online").setValue("true");
            mUserRef.child("device_token").setValue(FirebaseInstanceId.getInstance().getToken());

            // With orderByChild, startAt and endAt both "false" select only children whose read
            // value is the string "false"; keepSynced keeps that data cached locally.
            mNotifCount = FirebaseDatabase.getInstance().getReference().child("notifs").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).orderByChild("read").startAt("false").endAt("false");
            mNotifCount.keepSynced(true);
            final ImageView toolbar_notif_icon = findViewById(R.id.toolbar_notif_icon);

            final LayerDrawable icon = (LayerDrawable) toolbar_notif_icon.getDrawable();
            if(mNotifCount!=null){
                mNotifListener = mNotifCount.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        unread = 0;
                        for( DataSnapshot snapshot  : dataSnapshot.getChildren()){
                            if(((String)snapshot.child("read").getValue()).equals("false")){
                                unread++;
                            }else
                                break;
                        }
                        setBadgeCount(MyMainActivity.this,icon, Integer.toString(unread));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            // Listens to the user's Following list; every change rebuilds the whole JSON cache
            // from the full snapshot.
            mFollowingDatabaseRef = FirebaseDatabase.getInstance().getReference().child("Follow").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Following");
            mFollowingListener = mFollowingDatabaseRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot snapshot : dataSnapshot.getChildren()){
                        Object name_x = snapshot.child("name_x").getValue();
                        String id_x = snapshot.getKey();
                        // Entries without name_x are skipped, and so is the user's own id, so the
                        // user never appears in the cached list.
                        if(name_x!=null && id_x!=null) {
                            String name = name_x.toString();
                            String id = id_x.toString();
                            if(!id.equals(mCurrentUserId)) {
                                id_list.add(id);
                                // Names get a leading @: key "u1" with name_x "amy" ends up as
                                // {"name":"@amy","id":"u1"} in the array.
                                name_list.add("@" + name);
                            }
                        }
                    }

                    Log.e("name_list" , ""+String.valueOf(name_list));
                    Log.e("id_list", ""+String.valueOf(id_list));
                    JSONArray jArr = new JSONArray();
                    for (int i = 0; i < id_list.size(); i++) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("name", name_list.get(i));
                            obj.put("id", id_list.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jArr.put(obj);
                    }
                    // clear() wipes every key in the "tag" file before the new array is stored,
                    // and commit() writes synchronously on the main thread.
                    spUpdate.clear();
                    spUpdate.putString("json", jArr.toString());
                    spUpdate.commit();
                    // Emptied so the next snapshot starts from scratch instead of appending to the
                    // entries already written.
                    name_list.clear();
                    id_list.clear();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }
        Log.d("Helloo","MyMainActivity onResume is called");
        Log.d("work","    "+vp.getCurrentItem());
        // After 100 ms the toolbar is shown for pages 0 and 1 (home, chat) and hidden for 2 and 3
        // (search, music), the same choice the bottom-bar listener makes on tab switches; the page
        // is read when the delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
        switch (vp.getCurrentItem()){
            case 0: getSupportActionBar().show();break;
            case 1: getSupportActionBar().show();break;
            case 2: getSupportActionBar().hide();break;
            case 3: getSupportActionBar().hide();break;
        }}},100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_main);
        Log.d("Helloo","MyMainActivity onCreate is called");
        toolbar_profile_iv = findViewById(R.id.toolbar_profile_icon);


        toolbar_profile_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent2OwnProfile = new Intent(MyMainActivity.this , MyOwnProfile.class);
                startActivity(intent2OwnProfile);


            }
        });

        bnve = findViewById(R.id.bnve);
        vp = findViewById(R.id.vp);
        fab = findViewById(R.id.fab);
        // Sets the pager's id to R.id.home_screen_viewpager in place of the id it had in the
        // layout.
        vp.setId(R.id.home_screen_viewpager);

        // Keeps up to four pages on each side alive, so all four fragments stay in memory and none
        // is rebuilt on tab switches.
        vp.setOffscreenPageLimit(4);
        mAuth = FirebaseAuth.getInstance();
        // Without a signed-in user, LoginActivity opens, this activity finishes, and the return
        // skips the rest of setup.
        if(mAuth.getCurrentUser()==null){

            sendToStart();
            return;
        }
        handleIntent();


        // toolbar
        mToolbar = findViewById(R.id.toolbar);
        TextView tv = mToolbar.findViewById(R.id.toolbar_title);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/pacifico.ttf");
        tv.setTypeface(myTypeface);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // init
        initView();
        // Runtime permissions exist from API 23 on; there the pages are built only once storage
        // read access is held, otherwise onRequestPermissionsResult builds them after a grant.
        // initData must run before initFragments, which hands the filled list to the adapter.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            } else {
                new HomeFragment();
                initData();
                initFragments();
                initEvent();
            }
        } else {
            new HomeFragment();
            initData();
            initFragments();
            initEvent();
        }

        // Handles the launching intent as well, since onNewIntent only sees intents delivered to
        // an instance that already exists.
        checkIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkIntent(intent);
    }

    /**
     * A click_action_console extra is passed with all extras to ClickActionConsoleHelper; action
     * "Message_fragment" selects bar slot 1 (chat) and extra var "Music" selects slot 4. Bar slots
     * count the empty middle item, so slot 4 is pager page 3, the music player.
     */
    public void checkIntent(Intent intent) {
        Log.d("Hoya","In checkIntent");
        if (intent.hasExtra("click_action_console")) {
            String clickAction = intent.getStringExtra("click_action_console");
            ClickActionConsoleHelper.startActivity(clickAction, intent.getExtras(), MyMainActivity.this);
        }

        if(intent.getAction()!=null && intent.getAction().toString().equals("Message_fragment")){
            Log.d("Hoya","I was clicked");
            bnve.setCurrentItem(1);
        }
        if(intent.getStringExtra("var")!=null && intent.getStringExtra("var").toString().equals("Music")){
            Log.d("Hoya","I was clicked");
            bnve.setCurrentItem(4);
        }
    }
    //// Checking permissions
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;

    }
    private void requestForSpecificPermission() {
        // Asks for read and write storage under request code 101, the only code
        // onRequestPermissionsResult handles.
        ActivityCompat.requestPermissions(MyMainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101: {
                // The first result, which belongs to read storage, decides whether the pages are
                // built.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //    granted
                    new HomeFragment();
                    initData();
                    initFragments();
                    initEvent();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                    // user denied flagging NEVER ASK AGAIN
                    new MaterialDialog.Builder(this)
                            .title("Need Storage Permission!")
                            .content("Please go to Settings -> Symphony -> Permissions  and enable Storage permission.\nThe app needs this permission to function!")
                            .positiveText("OK")
                            .positiveColor(getColor(R.color.colorPrimary))
                            .build()
                            .show();
                } else {
                    //    not granted
                    Toast.makeText(getApplicationContext(), "This Permission is essential for the app to function!", Toast.LENGTH_LONG).show();
                    // A plain denial shows a toast and asks again at once, so the prompt returns
                    // until the user grants it or picks never ask again.
                    requestForSpecificPermission();
                }
                return;
            }
        }
    }
    private void initData() {
        // List order fixes the pager pages: 0 home, 1 friends, 2 search, 3 music player.
        fragments = new ArrayList<>(4);
        HomeFragment homeFragment = new HomeFragment();
        FriendsFragment friendsFragment = new FriendsFragment();
        SearchFragment searchFragment = new SearchFragment();
        musicPlayerFragment = new MusicPlayerFragment();
        fragments.add(homeFragment);
        fragments.add(friendsFragment);
        fragments.add(searchFragment);
        fragments.add(musicPlayerFragment);
    }


    private void initView() {


        // Gives a fixed, icon-only bottom bar with no shifting or animation between items.
        bnve.enableItemShiftingMode(false);
        bnve.enableShiftingMode(false);
        bnve.enableAnimation(false);
        bnve.setTextVisibility(false);
    }


    private void initFragments() {
        // The adapter holds the same list that initData filled, so pages come from that list in
        // its order.
        adapter = new VpAdapter(getSupportFragmentManager(), fragments);
        vp.setAdapter(adapter);
    }


    ///// To correctly handle the positions of VP and BNVE we do this trick
    private void initEvent() {
        // The walkthrough starts before the listeners below are attached; its display callbacks
        // switch tabs through bnve.
        presentShowcaseSequence();
        bnve.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            private int previousPosition = -1;

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int currentPosition;
                // Home falls through to default, so home and any unlisted item id both map to page
                // 0 with the toolbar shown only for home.
                switch (item.getItemId()) {
                    case R.id.bottombaritem_home:
                        getSupportActionBar().show();
                    default:
                        currentPosition = 0;
                        break;
                    case R.id.bottombaritem_chat:
                        getSupportActionBar().show();
                        currentPosition = 1;
                        break;
                    // Returning false leaves the empty middle placeholder unselected and the page
                    // unchanged.
                    case R.id.i_empty:
                        return false;
                    case R.id.bottombaritem_search:
                        getSupportActionBar().hide();
                        currentPosition = 2;
                        break;
                    case R.id.bottombaritem_musicplayer:
                        getSupportActionBar().hide();
                        currentPosition = 3;
                        break;
                }
                // previousPosition starts at -1, so the first selection always moves the pager and
                // repeated selections of the same page do nothing; passing false switches without
                // the scroll animation.
                if (previousPosition != currentPosition) {
                    vp.setCurrentItem(currentPosition, false);
                    previousPosition = currentPosition;
                    Log.i(TAG, "-----bnve-------- previous item:" + bnve.getCurrentItem() + " current item:" + currentPosition + " ------------------");
                }
                return true;
            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i(TAG, "-----ViewPager-------- previous item:" + bnve.getCurrentItem() + " current item:" + position + " ------------------");
                //if statement for emptybox
                if (position >= 2)
                    position = position + 1;
                // Pages 2 and 3 come after the empty slot, so they map to bar slots 3 and 4 while
                // pages 0 and 1 keep slots 0 and 1; page 2 (search) selects slot 3.
                bnve.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent post1 = new Intent(MyMainActivity.this, PostStep1.class);
                startActivity(post1);

            }
        });

    }

    private void handleIntent() {
        getIntent();

    }

    @Override
    public void onBackPressed() {
        // The music panel is collapsed on every back press, but expanded records whether it was
        // open beforehand.
        boolean expanded = false;
        if (musicPlayerFragment != null) {
            expanded = musicPlayerFragment.isExpanded();
            musicPlayerFragment.slidingUpCollapse();
        }

        // On home slot 0 back leaves as usual; on music slot 4 with the panel open beforehand,
        // back only collapses it; on any other slot it returns to home.
        if (bnve.getCurrentItem() == 0) {
            super.onBackPressed();
        } else if (bnve.getCurrentItem() == 4 && expanded) {

        } else
            bnve.setCurrentItem(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The online field is replaced by the server's timestamp, recording when the user left;
        // mUserRef was set in onResume under the same signed-in condition.
        if(mAuth.getCurrentUser()!=null)
        mUserRef.child("online").setValue(ServerValue.TIMESTAMP);
        // onResume adds these again.
        if(mNotifListener!=null) {
            // mNotifListener being set shows onResume ran with a signed-in user, which also set
            // mFollowingDatabaseRef and mFollowingListener, so both are removed together.
            mNotifCount.removeEventListener(mNotifListener);
            mFollowingDatabaseRef.removeEventListener(mFollowingListener);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart adds it again.
        if(mStartNotifListener!=null)
            mNotifCount.removeEventListener(mStartNotifListener);
    }

    private void sendToStart() {
        Intent startIntent = new Intent(MyMainActivity.this, LoginActivity.class);
        startActivity(startIntent);
        finish();
    }

    private void sendToGenre() {
        Intent genreIntent = new Intent(MyMainActivity.this, Register3.class);
        startActivity(genreIntent);
        finish();

    }
    /**
     * Puts the count text on the ic_badge layer, reusing the BadgeDrawable already there when the
     * layer holds one. mutate() gives this icon its own drawable state, so the badge does not
     * carry over to other views sharing the same drawable.
     */
    public static void setBadgeCount(Context context, LayerDrawable icon, String count) {
        BadgeDrawable badge;
        // Reuse drawable if possible
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its custom fonts apply to views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Pager adapter over a fixed fragment list; page count and order come straight from the list
     * it is given, which it keeps by reference.
     */
    private static class VpAdapter extends FragmentPagerAdapter {
        private List<Fragment> data;

        public VpAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            this.data = data;
        }

        @Override
        public Fragment getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }
    }


    /**
     * Builds a three-step walkthrough: the floating button, then the chat tab, then the music tab,
     * half a second apart.
     */
    private void presentShowcaseSequence() {

        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(500); // half second between each showcase view

        // The second argument is the id the library stores to remember that this sequence has run,
        // so it shows only once for that id.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "Welcome12345990777!");

        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {

            }
        });

        sequence.setConfig(config);

        sequence.addSequenceItem(fab, "You can search and post songs from here!", "NEXT");

        View bottombaritem_chat = findViewById(R.id.bottombaritem_chat);
        View bottombaritem_musicplayer = findViewById(R.id.bottombaritem_musicplayer);
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setTarget(bottombaritem_chat)
                        .setDismissText("NEXT")
                        .setContentText("Your Personal DJ: Beat is here! Also chat and share songs with your friends from here!")
                        .setListener(new IShowcaseListener() {
                            @Override
                            public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                                // Selecting slot 1 moves the pager to chat while this step
                                // highlights the chat tab.
                                bnve.setCurrentItem(1);
                            }

                            @Override
                            public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {

                            }
                        })
                        .build()
        );
        sequence.addSequenceItem(
                new MaterialShowcaseView.Builder(this)
                        .setTarget(bottombaritem_musicplayer)
                        .setDismissText("GOT IT")
                        .setContentText("Your local MP3 songs are here!")
                        .setListener(new IShowcaseListener() {
                            @Override
                            public void onShowcaseDisplayed(MaterialShowcaseView materialShowcaseView) {
                                // Shows the music page while its tab is highlighted; dismissing
                                // this last step returns to home slot 0.
                                bnve.setCurrentItem(4);
                            }

                            @Override
                            public void onShowcaseDismissed(MaterialShowcaseView materialShowcaseView) {
                                bnve.setCurrentItem(0);
                            }
                        })

                        .build()
        );


        sequence.start();
    }
}
