/*
 * Carries one channel as a mutable bean that is parcelled as its own JSON through JsonParcelable
 * and the CREATOR below. Its fields fall into two groups. setData fills the listing fields in one
 * call. The player's fields (modifyTime, progress, currentItemIndex, currentTvIndex) change only
 * through their own setters, and setData leaves them as they were. sourceUrls and sourceCodes are
 * two parallel lists; setData stores both as given, so keeping their lengths equal is up to the
 * caller.
 */
package com.belvinor.mvp.bean;

import java.util.List;

/**
 * A channel as the channel data lists it: its ids, names, the column file code of its list and
 * its lines (sourceUrls, AES-encrypted, with the server's code for each in sourceCodes). The
 * player also notes when it was watched (modifyTime, progress) and where it sits in the lists.
 */
public class TvModel extends JsonParcelable {
    /**
     * Parcelable needs a static CREATOR. JsonCreator rebuilds the model with Gson from the JSON
     * string that writeToParcel wrote, so every instance field, including progress and the two
     * indices, survives a parcel round trip.
     */
    public static final Creator<TvModel> CREATOR = new JsonCreator<>(TvModel.class);

    private int televisionId;
    private int columnId;
    private int classificationId;
    private String columnName;
    private String classificationName;
    private String name;
    private String subtitle;
    private String code;
    private String icon;
    private String columnFileCode;
    private String key;
    private int televisionType;
    private List<String> sourceUrls;
    private List<String> sourceCodes;
    private String extra;
    private String remark;
    private long modifyTime;
    private long progress;
    private int currentItemIndex;
    private int currentTvIndex;

    /** Sets the fields that a shared link carries, in the order the link's reader passes them. */
    public void setData(int televisionId, int columnId, int classificationId, String columnName,
                        String classificationName, String name, String subtitle, String code, String icon,
                        String columnFileCode, String key, int televisionType, List<String> sourceUrls,
                        List<String> sourceCodes, String extra, String remark) {
        // The sixteen arguments go to fields in declaration order. Swapping two of the same type,
        // such as the three int ids or any of the Strings, still compiles, so a caller must match
        // this order exactly.
        this.televisionId = televisionId;
        this.columnId = columnId;
        this.classificationId = classificationId;
        this.columnName = columnName;
        this.classificationName = classificationName;
        this.name = name;
        this.subtitle = subtitle;
        this.code = code;
        this.icon = icon;
        this.columnFileCode = columnFileCode;
        this.key = key;
        this.televisionType = televisionType;
        // The lists are stored by reference, not copied, so later changes to the caller's lists
        // show up in this model.
        this.sourceUrls = sourceUrls;
        this.sourceCodes = sourceCodes;
        this.extra = extra;
        this.remark = remark;
    }

    /**
     * These are plain accessors. Gson reads and writes the fields directly, so logic added here
     * would not run when the model is parcelled.
     */
    public int getTelevisionId() { return televisionId; }
    public void setTelevisionId(int televisionId) { this.televisionId = televisionId; }
    public int getColumnId() { return columnId; }
    public void setColumnId(int columnId) { this.columnId = columnId; }
    public int getClassificationId() { return classificationId; }
    public void setClassificationId(int classificationId) { this.classificationId = classificationId; }
    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }
    public String getClassificationName() { return classificationName; }
    public void setClassificationName(String classificationName) { this.classificationName = classificationName; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getColumnFileCode() { return columnFileCode; }
    public void setColumnFileCode(String columnFileCode) { this.columnFileCode = columnFileCode; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public int getTelevisionType() { return televisionType; }
    public void setTelevisionType(int televisionType) { this.televisionType = televisionType; }
    public List<String> getSourceUrls() { return sourceUrls; }
    public void setSourceUrls(List<String> sourceUrls) { this.sourceUrls = sourceUrls; }
    public List<String> getSourceCodes() { return sourceCodes; }
    public void setSourceCodes(List<String> sourceCodes) { this.sourceCodes = sourceCodes; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public long getModifyTime() { return modifyTime; }
    public void setModifyTime(long modifyTime) { this.modifyTime = modifyTime; }
    public long getProgress() { return progress; }
    public void setProgress(long progress) { this.progress = progress; }
    /**
     * Both indices default to 0, which is also the first valid position, so an index that was
     * never set can't be told apart from the first entry.
     */
    public int getCurrentItemIndex() { return currentItemIndex; }
    public void setCurrentItemIndex(int currentItemIndex) { this.currentItemIndex = currentItemIndex; }
    public int getCurrentTvIndex() { return currentTvIndex; }
    public void setCurrentTvIndex(int currentTvIndex) { this.currentTvIndex = currentTvIndex; }
}
