/*
 * Navigation contract for opening the home screen, a named page or a URL, and for opening a page
 * whose outcome goes back to an Activity.
 */
package com.sollevia.cloudg.router;

import android.app.Activity;
import android.content.Context;

public interface Navigator {

    void openHome(Context context);

    void openPage(Context context, String page);

    /**
     * Takes an Activity rather than a Context because a result must return to an Activity.
     */
    void navigateForResult(Activity activity, String page, int resultCode, int requestCode);

    void openUrl(Context context, String url);

}
