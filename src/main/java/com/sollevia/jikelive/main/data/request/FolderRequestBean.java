/*
 * Request body naming a directory in a space with the account token and rid; unlike the file
 * requests, it carries no device uuid.
 */
package com.sollevia.jikelive.main.data.request;

public class FolderRequestBean {

    public String token;
    public int rid;
    public int spaceId;
    public String dir;

    public FolderRequestBean(String token, int rid, int spaceId, String dir) {
        this.token = token;
        this.rid = rid;
        this.spaceId = spaceId;
        this.dir = dir;
    }
}
