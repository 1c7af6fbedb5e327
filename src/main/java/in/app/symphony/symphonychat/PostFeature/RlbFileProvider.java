/*
 * FileProvider subclass with no members of its own; all behaviour is inherited.
 */
package in.app.symphony.symphonychat.PostFeature;

import android.support.v4.content.FileProvider;

public class RlbFileProvider extends FileProvider {
}
