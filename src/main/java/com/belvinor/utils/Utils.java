package com.belvinor.utils;

import android.text.TextUtils;

import com.belvinor.constant.Const;
import com.belvinor.mvp.bean.LiveBean;
import com.belvinor.mvp.bean.LiveListBean;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.bean.TwoLevelBean;
import com.belvinor.mvp.bean.TwoLevelListBean;
import com.commonlib.utils.PreferencesUtil;
import com.tencent.mmkv.MMKV;

import java.util.List;

/**
 * Where a channel stands in the stored lists, and what the live columns' file codes stand for:
 * "list_1" the CCTV channels, "list_2" the satellite channels, "list_3" the local channels by province,
 * "recommend" the recommendation page. Indexes that are not found are 0, the first entry.
 */
public class Utils {

    /** The index of the second-level group (e.g. the province) in the column's stored groups. */
    public static int getClassificationIndex(MMKV mmkv, String fileCode, String classificationName) {
        TwoLevelListBean groups = mmkv.decodeParcelable(Const.LIVE_TWO_LEVEL_DATA + fileCode, TwoLevelListBean.class);
        if (groups != null && groups.getTwoLevelBeans() != null) {
            List<TwoLevelBean> beans = groups.getTwoLevelBeans();
            for (int i = 0; i < beans.size(); i++) {
                if (TextUtils.equals(beans.get(i).getName(), classificationName)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** The index of the column with this file code among the stored channel columns (the recommendation page left out). */
    public static int getItemIndex(MMKV mmkv, String fileCode) {
        LiveListBean columns = mmkv.decodeParcelable(Const.LIVE_LIST_DATA, LiveListBean.class);
        if (columns != null && columns.getLiveBeans() != null) {
            int index = 0;
            for (LiveBean column : columns.getLiveBeans()) {
                if ("recommend".equals(column.getFileCode())) {
                    continue;
                }
                if (TextUtils.equals(column.getFileCode(), fileCode)) {
                    return index;
                }
                index++;
            }
        }
        return 0;
    }

    /** The index of the channel (same id and code) in the list. */
    public static int getPosition(List<TvModel> list, TvModel model) {
        if (list != null && model != null) {
            for (int i = 0; i < list.size(); i++) {
                TvModel item = list.get(i);
                if (item != null && item.getTelevisionId() == model.getTelevisionId()
                        && TextUtils.equals(item.getCode(), model.getCode())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /** A CCTV (央视) or satellite (卫视) column. */
    public static boolean isYsOrWs(String fileCode) {
        return "list_1".equals(fileCode) || "list_2".equals(fileCode);
    }

    /** A column shown in youth mode: the CCTV and satellite ones. */
    public static boolean isAdolescent(String fileCode) {
        return isYsOrWs(fileCode);
    }

    /** The local column, whose channels are grouped by province. */
    public static boolean isArea(String fileCode) {
        return "list_3".equals(fileCode);
    }

    /**
     * The province the column lists: none for a column that is not the local one; without
     * activeLocation, the playing channel's own when it is of this column; else the one picked.
     */
    public static String columnArea(String fileCode, boolean activeLocation, TvModel playing) {
        if (!isArea(fileCode)) {
            return null;
        }
        if (!activeLocation && playing != null && fileCode.equals(playing.getColumnFileCode())) {
            return playing.getClassificationName();
        }
        return PreferencesUtil.getInstance().getString("bd_local_province", "北京");
    }
}
