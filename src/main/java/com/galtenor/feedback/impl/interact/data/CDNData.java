/*
 * Holds a key and a hash as public string fields, with no logic.
 */
package com.galtenor.feedback.impl.interact.data;

public class CDNData {
    public String key;
    public String hash;
}
