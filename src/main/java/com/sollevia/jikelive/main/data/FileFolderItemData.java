/*
 * One file or folder entry; a type equal to TYPE_DIR marks a folder, and son_file_cnt gives its
 * child count.
 */
package com.sollevia.jikelive.main.data;

import com.google.gson.annotations.SerializedName;

public class FileFolderItemData {

    public static final String TYPE_DIR = "dir";

    public int inode;
    public String name;
    public String type;
    public long size;
    public long modifyTime;
    public String smallPicUrl;

    @SerializedName("son_file_cnt")
    public int subFileCount;
}
