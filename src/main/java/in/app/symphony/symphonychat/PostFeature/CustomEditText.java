/*
 * Font-aware edit text that, on Back before the keyboard handles it, shows a toast and stops being
 * focusable.
 */
package in.app.symphony.symphonychat.PostFeature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Toast;

import fr.arnaudguyon.smartfontslib.FontEditText;

public class CustomEditText extends FontEditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getContext(), "set focusable false", Toast.LENGTH_SHORT).show();
            this.setFocusable(false);

        }

        // Returning false leaves the event unconsumed, so Back still reaches the input method.
        return false;
    }

}
