/*
 * User-account contract covering login-gated actions, screens for login, account, profile and
 * settings, content sharing, lifecycle hooks, cache clearing, and getters for the current user's
 * id, nickname and avatar URL.
 */
package com.sollevia.cloudg.router;

import android.content.Context;

import java.util.ArrayList;

public interface UserRouter {

    /**
     * Takes the action to run after login; the tag is passed along with it.
     */
    void loginThen(Context context, Runnable runnable, String tag);

    void openLogin(Context context);

    void openAccount(Context context);

    void openProfile(Context context);

    void openSettings(Context context, ArrayList<Integer> buttons);

    void shareContent(Context context, String title, String text, String imageUrl);

    /**
     * Hooks named after Activity lifecycle callbacks; callers choose when to call them.
     */
    void onStart();

    void refresh();

    void onResume();

    void onStop();

    void logout();

    void release();

    String getUserId();

    String getNickname();

    String getAvatarUrl();

    void clearCache();
}
