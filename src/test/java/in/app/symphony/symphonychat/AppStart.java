package in.app.symphony.symphonychat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import in.app.symphony.symphonychat.HomeScreen.LaunchScreen;
import in.app.symphony.stubs.MusicSitesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): plays the host's part for the launcher activity under Robolectric, with the
 * stand-ins' data from stubs/ and the local iTunes/music-site server, follows each activity that the app starts, then prints the screen the user
 * sees and writes its picture to target/start.png. Not part of the test run: mvn -q test -Dtest=AppStart
 * Settings: -Dstart.uid=<uid> starts signed in as that user; -Dfirebase.seed, -Dfacebook.data name other data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        if (System.getProperty("firebase.seed") == null) System.setProperty("firebase.seed", "stubs/seed.json");
        if (System.getProperty("facebook.data") == null) System.setProperty("facebook.data", "stubs/facebook.json");
        TestSupport.startHost();
        String base = "http://127.0.0.1:" + MusicSitesServer.start(0);
        System.setProperty("itunes.search.url", base + "/search");
        System.setProperty("saavn.search.url", base + "/saavn/search/");
        System.setProperty("gaana.search.url", base + "/gaana/search/songs/");
        // The user's answer to the storage permission request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String uid = System.getProperty("start.uid");
        if (uid != null) FirebaseAuth.getInstance().signInWithCustomToken(uid);

        Activity activity = launch(new Intent(Intent.ACTION_MAIN).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), LaunchScreen.class));
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) activity = launch(next);
        }
        StringBuilder texts = new StringBuilder();
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        System.out.println("Screen: " + activity.getClass().getName() + "\nTexts:" + texts);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        MusicSitesServer.stop();
    }

    /** Starts an activity as Android would (an activity that finishes in onCreate goes no further), then lets it run 3 s. */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        if (!controller.get().isFinishing()) controller.start().postCreate(null).resume().visible();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return controller.get();
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
