/*
 * Help screen that only supplies its title text, which BaseHelpActivity shows centered.
 */
package com.galtenor.feedback.test;

public class ActivityQuestions extends BaseHelpActivity {

    @Override
    protected String getTitleText() {
        return "常见问题";
    }
}
