/*
 * Holds one storage size value as a long.
 */
package com.sollevia.jikelive.main.data;

public class SpaceStorageInfo {
    public long size;
}
