/*
 * Holds a set of integer ids; the HashSet drops duplicates and keeps no order.
 */
package com.sollevia.jikelive.main.holder;

import java.util.HashSet;

public class FavoriteIds {

    public HashSet<Integer> ids;

}
