/*
 * Every instance equals every other and shares one hash, so all act as one key.
 */
package com.renlania.message;

public final class WildcardKey {

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof WildcardKey;
    }

    @Override
    public int hashCode() {
        return WildcardKey.class.hashCode();
    }
}
