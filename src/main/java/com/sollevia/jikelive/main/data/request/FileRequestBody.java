/*
 * Holds credentials, a space id and one file path, which CloudFileUtil serializes to JSON and
 * encrypts into a videoPlay.php query.
 */
package com.sollevia.jikelive.main.data.request;

public class FileRequestBody {

    public String token;
    public int rid;
    public String uuid;
    public int spaceId;
    public String file_path;
    /**
     * The constructor overwrites this default: CloudFileUtil passes 0 for play URLs and 1 for
     * smallPicUrl.
     */
    public int is_preview = 0;

    public FileRequestBody(String token, int rid, String uuid, int spaceId, String file_path, int is_preview) {
        this.token = token;
        this.rid = rid;
        this.spaceId = spaceId;
        this.uuid = uuid;
        this.file_path = file_path;
        this.is_preview = is_preview;
    }

}
