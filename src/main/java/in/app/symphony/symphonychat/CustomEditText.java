/*
 * Edit text that hides its cursor when Back is released, before the input method receives the key.
 */
package in.app.symphony.symphonychat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Used to close the keyboard when it is being shown and back button is pressed.
 */

public class CustomEditText extends android.support.v7.widget.AppCompatEditText
{

    public CustomEditText(Context context)
    {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Returning false leaves the Back release unhandled, so it still reaches the input method
        // and normal dispatch; only the cursor visibility changes. Every other key event goes to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
        {
            setCursorVisible(false);
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
