/* Stand-in for the Facebook login SDK (a sign-in service is not rebuilt); see login/LoginManager. */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    /** True when the result answers a request of this manager's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    /** Keeps one callback per request code; every request it answers ends cancelled. */
    class Registry implements CallbackManager {
        private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<>();

        public void register(int requestCode, FacebookCallback<?> callback) {
            callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            FacebookCallback<?> callback = callbacks.get(requestCode);
            if (callback == null) {
                return false;
            }
            callback.onCancel();
            return true;
        }
    }
}
