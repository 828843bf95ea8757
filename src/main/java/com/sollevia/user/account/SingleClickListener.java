/*
 * One-method callback that receives the View it was fired for.
 */
package com.sollevia.user.account;

import android.view.View;

public interface SingleClickListener {
    void singleClick(View v);
}
