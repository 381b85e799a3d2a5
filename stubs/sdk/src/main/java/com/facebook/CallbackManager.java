// Stand-in for the Facebook SDK: routes screen results to sign-in and share callbacks; no Facebook screen is started here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /**
     * @return whether the result was Facebook's
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
