/*
 * Holds one page position, set through the constructor.
 */
package com.sollevia.jikelive.main.holder;

public class PageIndex {

    public int position;

    public PageIndex(int position) {
        this.position = position;
    }
}
