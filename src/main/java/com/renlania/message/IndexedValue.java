/*
 * Immutable pair of a value and an int index, created only within this package.
 */
package com.renlania.message;

public final class IndexedValue<T> {
    public final T value;
    public final int index;

    IndexedValue(T value, int index) {
        this.value = value;
        this.index = index;
    }
}
