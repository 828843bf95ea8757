/*
 * Help screen that only supplies its title text, which BaseHelpActivity shows centered.
 */
package com.galtenor.feedback.test;

public class ActivityNovice extends BaseHelpActivity {

    @Override
    protected String getTitleText() {
        return "新手帮助";
    }
}
