package com.sollevia.zmcaplayer.event;

import java.util.ArrayList;

/** EventBus event: close the lives with these ids. */
public class IntList {
    public ArrayList<Integer> values;

    public IntList(ArrayList<Integer> values) {
        this.values = values;
    }
}
