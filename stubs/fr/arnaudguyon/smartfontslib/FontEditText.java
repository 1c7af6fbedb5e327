// Stand-in for SmartFonts' FontEditText: a plain EditText; the smart_font attribute is not read,
// so the text keeps the theme's font.
package fr.arnaudguyon.smartfontslib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FontEditText extends EditText {

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
