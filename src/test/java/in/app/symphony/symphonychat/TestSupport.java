package in.app.symphony.symphonychat;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.app.symphony.symphonychat.LocalMusicPlayerFeature.MusicPlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: the Firebase stand-ins' state (static, so reset in every test's setup) and the main looper. */
public class TestSupport {

    /**
     * The host's part at the app's start that Robolectric leaves out: it creates the manifest's content providers
     * and lets bindService reach the music service. Returns that service.
     */
    @SuppressWarnings("unchecked")
    public static MusicPlayService startHost() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        MusicPlayService service = Robolectric.setupService(MusicPlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicPlayService.class), service.onBind(null));
        return service;
    }

    /** Empties the database stand-in, drops all listeners and loads json (null = empty). */
    public static void resetDb(String json) {
        FirebaseDatabase.resetStandIn(json);
    }

    /** Signed in as uid; null = signed out. */
    public static void signIn(String uid) {
        if (uid == null) FirebaseAuth.getInstance().signOut();
        else FirebaseAuth.getInstance().signInWithCustomToken(uid);
    }

    /** Runs the main looper until idle, so posted database callbacks are delivered. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value at path as Map/List/String/Long/Double/Boolean, or null. */
    public static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }

            @Override
            public void onCancelled(DatabaseError error) { }
        });
        idle();
        return value[0];
    }

    /** How many live listeners the database stand-in holds, to see that a screen removes those it added. */
    public static int listeners() {
        try {
            Field regs = Class.forName("com.google.firebase.database.MemoryDb").getDeclaredField("regs");
            regs.setAccessible(true);
            return ((List<?>) regs.get(null)).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
