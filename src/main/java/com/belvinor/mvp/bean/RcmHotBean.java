package com.belvinor.mvp.bean;

/** A popular channel: where to find it in the channel data, its name and a still of it now. */
public class RcmHotBean {
    private Integer columnId;
    private String classificationName;
    private String fileCode;
    private String televisionCode;
    private String televisionName;
    private String realTimeUrl;

    public Integer getColumnId() { return columnId; }
    public String getClassificationName() { return classificationName; }
    public String getFileCode() { return fileCode; }
    public String getTelevisionCode() { return televisionCode; }
    public String getTelevisionName() { return televisionName; }
    public String getRealTimeUrl() { return realTimeUrl; }
}
