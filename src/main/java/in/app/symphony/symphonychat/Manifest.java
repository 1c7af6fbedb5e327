/*
 * Holds the C2D_MESSAGE permission name as a constant for code to reference.
 */
package in.app.symphony.symphonychat;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="in.app.symphony.symphonychat.permission.C2D_MESSAGE";
    }
}
