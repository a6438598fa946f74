/* Stand-in for GSYVideoPlayer's VideoOptionModel: one option for an ijk engine; the system player has none, so nothing reads it. */
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {
    private final int category;
    private final String name;
    private final String value;

    public VideoOptionModel(int category, String name, String value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }
}
