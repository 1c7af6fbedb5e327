// Stand-in for the Facebook SDK (a sign-in service): the activity hands its results to it. The stand-in's login
// answers without starting an activity, so there is never a result of its own to take.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
