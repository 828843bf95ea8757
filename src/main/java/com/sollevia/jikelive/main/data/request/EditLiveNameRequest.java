/*
 * Request body pairing a spaceId with a newName string, both set once in the constructor.
 */
package com.sollevia.jikelive.main.data.request;

public class EditLiveNameRequest {

    public int spaceId;

    public String newName;

    public EditLiveNameRequest(int spaceId, String newName) {
        this.spaceId = spaceId;
        this.newName = newName;
    }
}
