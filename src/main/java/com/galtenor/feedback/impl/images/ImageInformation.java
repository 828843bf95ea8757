package com.galtenor.feedback.impl.images;

import java.io.Serializable;

/**
 * A picked picture: its display name and its file path.
 */
public class ImageInformation implements Serializable {
    public String name;
    public String path;
}
