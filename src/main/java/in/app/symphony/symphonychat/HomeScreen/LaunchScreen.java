package in.app.symphony.symphonychat.HomeScreen;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import in.app.symphony.symphonychat.R;

public class LaunchScreen extends AppCompatActivity {
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_screen);

        TextView tv = findViewById(R.id.launch_text_view);
        // The font file must exist under assets, otherwise createFromAsset throws.
        Typeface logo_typeface = Typeface.createFromAsset(getAssets(), "fonts/pacifico.ttf");
        tv.setTypeface(logo_typeface);

        // The splash stays for two seconds. finish() keeps it off the back stack, so Back does not
        // return here. Leaving or rotating before then drops the pending start (onDestroy).
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent i = new Intent(LaunchScreen.this, MyMainActivity.class);
                i.putExtras(getIntent());
                startActivity(i);
                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
