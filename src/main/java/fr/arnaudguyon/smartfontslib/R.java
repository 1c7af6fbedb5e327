package fr.arnaudguyon.smartfontslib;

public final class R {
    public static final class attr {
        /**  Alternative name for the font installed in order to use it for this TextView (Alt name is your responsibility)
         <p>May be a string value, such as "<code>android_font</code>".
         <p>This may also be a reference to a resource (in the form
         "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         theme attribute (in the form
         "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         containing a value of this type.
         */
        public static final int smart_font = 0x7f0102ab;
    }
    public static final class string {
        /**  application name 
         <p>Example: @string/app_name

         <p>This is a private symbol.
         @hide

         <p>This is a private symbol.
         @hide
         */
        public static final int app_name = 0x7f0a0098;
    }
    public static final class styleable {
        /** Attributes that can be used with a TextView.
         <p>Includes the following attributes:</p>

         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #TextView_smart_font fr.arnaudguyon.smartfontslib:smart_font}</code></td><td> Alternative name for the font installed in order to use it for this TextView (Alt name is your responsibility)</td></tr>
         </table>

         @see #TextView_smart_font
         */
        public static final int[] TextView={
                0x7f0102ab
        };
        /**
         <p>This symbol is the offset where the {@link fr.arnaudguyon.smartfontslib.R.attr#smart_font}
         attribute's value can be found in the {@link #TextView} array.


         <p>May be a string value, such as "<code>android_font</code>".
         <p>This may also be a reference to a resource (in the form
         "<code>@[<i>package</i>:]<i>type</i>:<i>name</i></code>") or
         theme attribute (in the form
         "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>")
         containing a value of this type.

         @attr name fr.arnaudguyon.smartfontslib:smart_font
         */
        public static final int TextView_smart_font = 0;
    }
}
