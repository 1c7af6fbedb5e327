/*
 * Preference selection works through shared state. GenreAdapter fills a two-column staggered grid
 * from the Genres node and keeps the user's picks in its selected_lang and selected_genres fields.
 * Next reads those fields at the moment of the tap, merges them into the signed-in user's record,
 * and moves on to FollowfbFriends once the write completes.
 */
package in.app.symphony.symphonychat.LoginandRegister;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import in.app.symphony.symphonychat.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Registration step 3: the languages and genres of the Genres node in a grid; Next keeps the chosen uids as
 * Users/<uid>/selected_lang and selected_genres and goes on to the Facebook friends.
 */
public class Register3 extends AppCompatActivity {

    private GenreAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register3);
        RecyclerView grid = findViewById(R.id.genre_recycler_view);
        grid.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter gets the item layout, the holder class and this activity, and it binds each
        // Genre child of the Genres node to one tile.
        mAdapter = new GenreAdapter(Genre.class, R.layout.language_selection_container, GenreHolder.class,
                FirebaseDatabase.getInstance().getReference().child("Genres"), this);
        grid.setAdapter(mAdapter);

        findViewById(R.id.genre_next_btn).setOnClickListener(v -> {
            Map<String, Object> choice = new HashMap<>();
            // Whatever the adapter holds at the moment of the tap is stored, including any empty
            // selection.
            choice.put("selected_lang", mAdapter.selected_lang);
            choice.put("selected_genres", mAdapter.selected_genres);
            // Requires a signed-in Firebase user, and updateChildren leaves the record's other
            // children untouched.
            FirebaseDatabase.getInstance().getReference().child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .updateChildren(choice, (databaseError, databaseReference) -> {
                        startActivity(new Intent(this, FollowfbFriends.class));
                        finish();
                    });
        });
    }
}
