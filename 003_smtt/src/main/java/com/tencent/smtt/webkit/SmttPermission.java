package com.tencent.smtt.webkit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The decisions taken for one kind of permission ("geolocation", "html5notification"), by origin.
 * A remembered decision is stored in the core's preferences and answers later requests; without
 * one the user is asked.
 */
public class SmttPermission {
    private final String mType;

    public SmttPermission(String type) {
        mType = type;
    }

    private SharedPreferences prefs() {
        return ContextHolder.getInstance().getContext().getSharedPreferences("smtt_permission_" + mType, Context.MODE_PRIVATE);
    }

    /** Stores the decision when it is to be remembered. */
    public void providePermission(String origin, boolean allow, boolean remember) {
        if (remember) {
            prefs().edit().putBoolean(origin, allow).apply();
        }
    }

    public boolean isPermissionDecided(String origin) {
        return prefs().contains(origin);
    }

    /** The stored decision; false when there is none. */
    public boolean checkPermission(String origin) {
        return prefs().getBoolean(origin, false);
    }

    /**
     * Answers at once from a stored decision, else asks the user through the presenter's dialog
     * and stores the answer if it is to be remembered.
     */
    public void requestPermission(String origin, String title, String message, String rememberText,
            HTML5NotificationPresenter presenter, final SmttPermissionRequestCallback callback) {
        if (isPermissionDecided(origin)) {
            callback.onPermissionProvided(origin, checkPermission(origin), true);
            return;
        }
        presenter.smttRequestPermission(origin, message, title, rememberText, new SmttPermissionRequestCallback() {
            public void onPermissionProvided(String origin, boolean permited, boolean status) {
                providePermission(origin, permited, status);
                callback.onPermissionProvided(origin, permited, status);
            }
        });
    }
}
