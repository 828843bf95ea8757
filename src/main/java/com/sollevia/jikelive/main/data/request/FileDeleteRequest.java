/*
 * Delete request carrying the account token, rid, device uuid and spaceId, together with the list
 * of full paths, as CloudFileUtil.createDeleteRequestBody builds it.
 */
package com.sollevia.jikelive.main.data.request;

import java.util.List;

public class FileDeleteRequest {

    public String token;
    public int rid;
    public String uuid;
    public int spaceId;
    /**
     * Holds the caller's list itself, so later changes to that list show up here.
     */
    public List<String> file_path_arr;

    public FileDeleteRequest(String token, int rid, String uuid, int spaceId, List<String> file_path_arr) {
        this.token = token;
        this.rid = rid;
        this.spaceId = spaceId;
        this.uuid = uuid;
        this.file_path_arr = file_path_arr;
    }


}
