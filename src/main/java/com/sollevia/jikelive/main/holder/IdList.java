/*
 * Holds an ordered list of integer ids, which may repeat.
 */
package com.sollevia.jikelive.main.holder;

import java.util.List;

public class IdList {

    public List<Integer> ids;

}
