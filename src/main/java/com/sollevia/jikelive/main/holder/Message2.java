/*
 * Wraps one content string set by its only constructor.
 */
package com.sollevia.jikelive.main.holder;

public class Message2 {
    public String content = "";

    public Message2(String content) {
        this.content = content;
    }
}
