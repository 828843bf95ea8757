/*
 * Help screen that only supplies its title text, which BaseHelpActivity shows centered.
 */
package com.galtenor.feedback.test;

public class ActivityContact extends BaseHelpActivity {

    @Override
    protected String getTitleText() {
        return "联系我们";
    }
}
