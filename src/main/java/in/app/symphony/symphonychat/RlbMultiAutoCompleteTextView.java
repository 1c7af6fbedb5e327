package in.app.symphony.symphonychat;

import android.content.Context;
import android.util.AttributeSet;

/**
 *
 * It is used just for supporting the different types of start characters
 * It is not necessary for supporting multiple words autocomplete.
 *
 * It extends AppCompatMultiAutocomplete as it supports multiple word
 * autocomplete out of the box
 */

public class RlbMultiAutoCompleteTextView extends android.support.v7.widget.AppCompatMultiAutoCompleteTextView {
    public RlbMultiAutoCompleteTextView(Context context) {
        super(context);
    }

    public RlbMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RlbMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void performFiltering(CharSequence text, int start, int end, int keyCode) {
        int pos=start;
        if(text.charAt(pos)=='@')   {
            start++;                                    // skip the @ character
        } else  {
            // The rebuilt text stops at end, so anything after the token is dropped before
            // filtering.
            CharSequence temp  = text.subSequence(0,pos);
            while(pos<end)  {
                temp=temp+"*";
                pos++;
            }
            text=temp;                                  // mask the typed characters with * to prevent filter results
        }
        super.performFiltering(text,start,end,keyCode);         // original logic
    }
}
