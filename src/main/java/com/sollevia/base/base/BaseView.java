/*
 * Hooks a screen implements: layout id, view setup and data loading.
 */
package com.sollevia.base.base;

import android.os.Bundle;

public interface BaseView {
    int getLayoutId();

    void initView();

    void initData(Bundle savedInstanceState);
}
