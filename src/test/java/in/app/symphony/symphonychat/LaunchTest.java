/*
 * Robolectric test of start-up while signed out. The splash screen shows its text, after a delay
 * starts MyMainActivity and finishes, and MyMainActivity then hands over to LoginActivity and
 * finishes.
 */
package in.app.symphony.symphonychat;

import android.content.Intent;
import android.widget.TextView;

import in.app.symphony.symphonychat.HomeScreen.LaunchScreen;
import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.LoginandRegister.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        // resetDb(null) and signIn(null) give the signed-out start this test relies on.
        TestSupport.resetDb(null);
        TestSupport.signIn(null);
    }

    @Test
    public void splashThenSignInWhenSignedOut() {
        LaunchScreen splash = Robolectric.buildActivity(LaunchScreen.class).setup().get();
        TextView text = splash.findViewById(R.id.launch_text_view);
        assertTrue(text.isShown());
        assertFalse(text.getText().toString().isEmpty());

        // Nothing is started after one second of main-looper time but something is after two, so
        // the splash delay is over one second and at most two.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MyMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The intent the splash fired is replayed here; create() alone is enough for the
        // signed-out redirect.
        MyMainActivity home = Robolectric.buildActivity(MyMainActivity.class, main).create().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
