/*
 * Checks how Utils turns what the live page stored in MMKV into indexes. These are a column's
 * index among the stored columns, an area's index among that column's stored groups, and a
 * channel's position in a list. Each falls back to 0 when nothing matches.
 */
package com.belvinor.utils;

import static org.junit.Assert.assertEquals;

import com.belvinor.constant.Const;
import com.belvinor.mvp.bean.LiveBean;
import com.belvinor.mvp.bean.LiveListBean;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.bean.TwoLevelBean;
import com.belvinor.mvp.bean.TwoLevelListBean;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Finding a channel's list, area and place from what the live page stored. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static LiveBean column(String fileCode) {
        LiveBean bean = new LiveBean();
        bean.setFileCode(fileCode);
        return bean;
    }

    private static TvModel channel(int id, String code) {
        TvModel model = new TvModel();
        model.setTelevisionId(id);
        model.setCode(code);
        return model;
    }

    @Test
    public void indexesComeFromTheStoredListsAndFallBackToTheFirst() {
        MMKV mmkv = MMKV.defaultMMKV();
        // list_3 is the fourth stored entry, after recommend, yet getItemIndex answers 2 for it,
        // one less than its place in the stored list.
        mmkv.encode(Const.LIVE_LIST_DATA, new LiveListBean(new ArrayList<>(List.of(
                column("recommend"), column("list_1"), column("list_2"), column("list_3")))));
        // Groups are stored per column under LIVE_TWO_LEVEL_DATA plus the fileCode. list_2 has no
        // such entry, so its area lookup falls back to 0.
        mmkv.encode(Const.LIVE_TWO_LEVEL_DATA + "list_3", new TwoLevelListBean(new ArrayList<>(List.of(
                new TwoLevelBean(1, "北京", 0), new TwoLevelBean(2, "广东", 0)))));

        assertEquals(2, Utils.getItemIndex(mmkv, "list_3"));
        assertEquals(0, Utils.getItemIndex(mmkv, "unknown"));
        assertEquals(1, Utils.getClassificationIndex(mmkv, "list_3", "广东"));
        assertEquals(0, Utils.getClassificationIndex(mmkv, "list_2", "广东"));
        // Two channels share id 5. gdty gives 2 rather than gdws's 1, so the code as well as the
        // id decides the match.
        List<TvModel> channels = List.of(channel(1, "cctv1"), channel(5, "gdws"), channel(5, "gdty"));
        assertEquals(2, Utils.getPosition(channels, channel(5, "gdty")));
        // A null channel falls back to position 0 instead of throwing.
        assertEquals(0, Utils.getPosition(channels, null));
    }
}
