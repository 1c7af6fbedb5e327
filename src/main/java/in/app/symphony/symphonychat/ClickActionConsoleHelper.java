/*
 * Starts an activity named by its fully qualified class name and passes the given bundle as the
 * intent's extras.
 */
package in.app.symphony.symphonychat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ClickActionConsoleHelper {
    public static void startActivity(String activityName, Bundle bundle, Context context)  {
        Class activityClass = null;
        try {
            activityClass = Class.forName(activityName);
        } catch (ClassNotFoundException e) {
        }
        // An unknown class name is swallowed above and leaves activityClass null, so the call then
        // does nothing.
        if(activityClass!=null) {
            Intent intent = new Intent(context, activityClass);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


}
