/*
 * Signing in runs as a chain of callbacks. The button starts the Facebook login, whose result
 * returns through onActivityResult to the registered callback, and on success signIn exchanges the
 * token for a Firebase credential. A single read of Users/<uid> then chooses either the main
 * screen or createUser, which asks the Graph API for /me and merges the new record before opening
 * Register3. Every failure along the chain ends in failed, which only shows a toast and leaves
 * this screen open so the user can try again.
 */
package in.app.symphony.symphonychat.LoginandRegister;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import in.app.symphony.symphonychat.HomeScreen.MyMainActivity;
import in.app.symphony.symphonychat.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Signs in with Facebook (asking for the friends list), then into Firebase as that account. An account seen
 * for the first time gets its Users/<uid> record and goes on to Register3; a known one goes to the main screen.
 */
public class LoginActivity extends AppCompatActivity {

    private CallbackManager mCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The callback manager must exist before registerCallback and before onActivityResult
        // hands results to it.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                signIn(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                failed("cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                failed(error.getMessage());
            }
        });
        // The login screen reports back through onActivityResult, not through this call.
        findViewById(R.id.login_btn).setOnClickListener(v -> LoginManager.getInstance()
                .logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the FacebookCallback registered in onCreate would never run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void signIn(final AccessToken token) {
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(token.getToken())).addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                // A failed task may carry no exception, in which case the toast reads just "Sign
                // in failed: ".
                failed(task.getException() == null ? "" : task.getException().getMessage());
                return;
            }
            final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference().child("Users").child(task.getResult().getUser().getUid());
            // The listener reads once and stops listening, and any data at all under Users/<uid>
            // counts as a known account.
            userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        open(MyMainActivity.class);
                    } else {
                        createUser(token, userRef);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    failed(databaseError.getMessage());
                }
            });
        });
    }

    /** The new account's record, with the fields the other screens read, from its Facebook profile. */
    private void createUser(final AccessToken token, final DatabaseReference userRef) {
        // The null parameters ask /me for its default fields, and the callback runs when the
        // response arrives.
        new GraphRequest(token, "/me", null, HttpMethod.GET, response -> {
            JSONObject me = response.getJSONObject();
            if (me == null) {
                // With no JSON body, the raw response text becomes the failure reason.
                failed(response.toString());
                return;
            }
            String name = me.optString("name");
            String picture = me.optJSONObject("picture").optJSONObject("data").optString("url");
            Map<String, Object> user = new HashMap<>();
            user.put("name", name);
            // Stores a lower-case copy of the name, so "Ana Lee" is also kept as "ana lee".
            user.put("l_name", name.toLowerCase());
            user.put("status", "Hi there, I'm using Symphony.");
            // The full image and the thumbnail both start out as the same Facebook picture url.
            user.put("image", picture);
            user.put("thumb_image", picture);
            // Fb_Id is the Facebook user id from the token, which is separate from the Firebase
            // uid used as this record's key.
            user.put("Fb_Id", token.getUserId());
            user.put("type", "0");
            user.put("private_boolean", false);
            // updateChildren merges only these keys into Users/<uid>, and Register3 opens only
            // after the write succeeds.
            userRef.updateChildren(user, (databaseError, databaseReference) -> {
                if (databaseError != null) {
                    failed(databaseError.getMessage());
                } else {
                    open(Register3.class);
                }
            });
        }).executeAsync();
    }

    /**
     * Calling finish removes the login screen, so pressing Back from the next screen does not
     * return here.
     */
    private void open(Class<?> next) {
        startActivity(new Intent(this, next));
        finish();
    }

    private void failed(String why) {
        Toast.makeText(this, "Sign in failed: " + why, Toast.LENGTH_LONG).show();
    }
}
