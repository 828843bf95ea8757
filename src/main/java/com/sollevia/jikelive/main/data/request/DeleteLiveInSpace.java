/*
 * Request body carrying a single spaceId, set once in the constructor.
 */
package com.sollevia.jikelive.main.data.request;

public class DeleteLiveInSpace {

    public int spaceId;

    public DeleteLiveInSpace(int spaceId) {
        this.spaceId = spaceId;
    }
}
