/*
 * Holds one SetUpBean in a public field that anyone can reassign.
 */
package com.sollevia.jikelive.main.holder;

import com.sollevia.jikelive.main.setup.bean.SetUpBean;

public class SetUpHolder {
    public SetUpBean setUpBean;
}
