package in.app.symphony.symphonychat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ClickActionConsoleHelper {
    /**
     * activityName must be a fully qualified class name. If the class cannot be loaded, the method
     * returns quietly and nothing starts.
     */
    public static void startActivity(String activityName, Bundle bundle, Context context)  {
        Class Activity = null;
        try {
            Activity = Class.forName(activityName);
        } catch (ClassNotFoundException e) {
        }
        if(Activity!=null) {
            Intent intent = new Intent(context, Activity);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


}
