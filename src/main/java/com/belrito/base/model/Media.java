/*
 * A serializable media item: a URL and whether it is a video.
 */
package com.belrito.base.model;

import java.io.Serializable;

public class Media implements Serializable {
    private String url;
    private boolean video;

    public String getUrl() { return url; }
    public boolean isVideo() { return video; }
}
