package in.app.symphony.symphonychat;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Receives the Custom Tab buttons set up in MessageAdapter. The extra ACTION_SOURCE tells which
 * one was pressed: 1 the action button and 3 the toolbar item (both share icons) share the page
 * URL; 2 the menu item copies it to the clipboard.
 */
public class ActionBroadcastReceiver extends BroadcastReceiver {

    public static final String KEY_ACTION_SOURCE = "in.app.symphony.symphonychat.ACTION_SOURCE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getDataString();
        if (url == null) return;
        int source = intent.getIntExtra(KEY_ACTION_SOURCE, -1);
        if (source == 2) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("url", url));
            Toast.makeText(context, "Link copied", Toast.LENGTH_SHORT).show();
        } else if (source == 1 || source == 3) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            context.startActivity(Intent.createChooser(share, "Share link").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
