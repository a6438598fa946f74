/*
 * Shows one live column's channels, either as a flat list or, when byGroup() is true, as a
 * four-wide grid of groups above the channels of the chosen group. Each show runs refreshList. A
 * flat column reads its channels straight from ModelPares. A grouped column reuses the groups
 * cached in mmkv, and asks the presenter only when none are cached; the answer comes back through
 * levelList. The groups and channels fields hold the lists last shown, so a tap's position is
 * looked up in the same list the adapter displays.
 */
package com.belvinor.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.R;
import com.belvinor.constant.Const;
import com.belvinor.dataReport.TD;
import com.belvinor.mvp.adapter.PlayerTextAdapter;
import com.belvinor.mvp.bean.LiveBean;
import com.belvinor.mvp.bean.TvModel;
import com.belvinor.mvp.bean.TwoLevelBean;
import com.belvinor.mvp.bean.TwoLevelListBean;
import com.belvinor.mvp.contract.PlaceListContract;
import com.belvinor.mvp.presenter.PlaceListPresenter;
import com.belvinor.mvp.view.activity.LivePlayerActivity;
import com.belvinor.mvp.view.fragment.base.BaseFragment;
import com.belvinor.utils.ModelPares;
import com.belvinor.utils.Utils;
import com.commonlib.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A live column's channels, read from its channel data each time the page is shown. A column of
 * places (the local one here, any column in PlaceListFragment) lists its groups first, and the
 * channels of the group picked (kept as fileCode + "currentAre"). A channel opens in the live player.
 */
public class LiveListFragment extends BaseFragment implements PlaceListContract.View {
    /**
     * Read from the arguments in initView; its fileCode keys the group cache, the saved group
     * index and every channel lookup.
     */
    private LiveBean liveBean;
    /**
     * Handed to the live player together with the tapped position.
     */
    private int index;
    private RecyclerView groupRecycler;
    private View emptyView;
    private final PlayerTextAdapter groupAdapter = new PlayerTextAdapter();
    private final PlayerTextAdapter channelAdapter = new PlayerTextAdapter();
    private List<TwoLevelBean> groups;
    private List<TvModel> channels;
    private PlaceListPresenter presenter;

    /** index: the column's place among the channel columns (the recommendation page not counted). */
    public static LiveListFragment newInstance(LiveBean liveBean, int index, String className) {
        return withArguments(new LiveListFragment(), liveBean, index, className);
    }

    /**
     * Shared with PlaceListFragment so that subclasses get the same three arguments and keep their
     * own type. Callers may add more to the bundle afterwards, as columnId is added.
     */
    static <F extends LiveListFragment> F withArguments(F fragment, LiveBean liveBean, int index, String className) {
        Bundle args = new Bundle();
        args.putParcelable("liveBean", liveBean);
        args.putInt("index", index);
        args.putString("className", className);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_live_list;
    }

    @Override
    public void initView(View view) {
        // Arguments are read here, so refreshList depends on initView having run; its getView()
        // check covers the time before that.
        liveBean = requireArguments().getParcelable("liveBean");
        index = requireArguments().getInt("index");
        presenter = new PlaceListPresenter(getContext(), this);
        emptyView = view.findViewById(R.id.live_list_empty);
        groupRecycler = view.findViewById(R.id.live_group_recycler);
        groupRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        groupRecycler.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener((adapter, v, position) -> showGroup(position));
        RecyclerView channelRecycler = view.findViewById(R.id.live_channel_recycler);
        channelRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        channelRecycler.setAdapter(channelAdapter);
        channelAdapter.setOnItemClickListener((adapter, v, position) -> play(position));
    }

    /** Whether the column is listed by its groups: the local column (list_3). */
    protected boolean byGroup() {
        return Utils.isArea(liveBean.getFileCode());
    }

    @Override
    protected void onFragmentShow() {
        refreshList();
    }

    /** Lists the channels again, e.g. when new channel data has arrived. */
    @Override
    public void refreshList() {
        // showGroups and showChannels touch the views found in initView, so nothing is done while
        // no view exists.
        if (getView() == null) {
            return;
        }
        String fileCode = liveBean.getFileCode();
        if (!byGroup()) {
            showChannels(ModelPares.getInstance().getTvListByItem(getContext(), fileCode));
            return;
        }
        // Groups cached for the same fileCode are reused across shows. The server is asked only
        // when the cache, or its list, is missing.
        TwoLevelListBean cached = mmkv.decodeParcelable(Const.LIVE_TWO_LEVEL_DATA + fileCode, TwoLevelListBean.class);
        if (cached != null && cached.getTwoLevelBeans() != null) {
            showGroups(cached.getTwoLevelBeans());
        } else {
            // A column of places passes its columnId; any other column falls back to its own id.
            // The result arrives in levelList.
            presenter.getLevelList(requireArguments().getInt("columnId", liveBean.getId()), fileCode);
        }
    }

    @Override
    public void levelList(String fileCode, ArrayList<TwoLevelBean> levelBeans) {
        // A null list leaves the page as it is. A result that arrives after the view is gone is
        // neither cached nor shown, so the next show asks again.
        if (levelBeans != null && getView() != null) {
            mmkv.encode(Const.LIVE_TWO_LEVEL_DATA + fileCode, new TwoLevelListBean(levelBeans));
            showGroups(levelBeans);
        }
    }

    private void showGroups(List<TwoLevelBean> groups) {
        this.groups = groups;
        List<String> names = new ArrayList<>();
        for (TwoLevelBean group : groups) {
            names.add(group.getName());
        }
        groupAdapter.setNewInstance(names);
        groupRecycler.setVisibility(View.VISIBLE);
        // Group index saved per fileCode, default 0. If the saved index is 5 but only 3 groups
        // remain, no group is selected and the channel list stays as it was.
        int current = PreferencesUtil.getInstance().getInt(liveBean.getFileCode() + "currentAre", 0);
        if (current < groups.size()) {
            showGroup(current);
        }
    }

    private void showGroup(int position) {
        // Saved on every show, including the restore in showGroups, so the next visit opens on the
        // same group.
        PreferencesUtil.getInstance().putInt(liveBean.getFileCode() + "currentAre", position);
        groupAdapter.setSelected(position);
        // A group's channels are found by the group's name, not by its position.
        showChannels(ModelPares.getInstance().getTvListByArea(getContext(), liveBean.getFileCode(), groups.get(position).getName()));
    }

    private void showChannels(List<TvModel> channels) {
        this.channels = channels;
        List<String> names = new ArrayList<>();
        if (channels != null) {
            for (TvModel channel : channels) {
                // A channel named "A" with subtitle "HD" is listed as "A  HD". Without a subtitle,
                // only the name is shown.
                names.add(TextUtils.isEmpty(channel.getSubtitle()) ? channel.getName() : channel.getName() + "  " + channel.getSubtitle());
            }
        }
        channelAdapter.setNewInstance(names);
        // A null or empty channel list shows the empty view in place of rows.
        emptyView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void play(int position) {
        TD.INSTANCE.report(requireContext(), "选择频道", channels.get(position).getName(), getClassName());
        // The position refers to the channels list last shown, which matches the rows on screen.
        startActivity(LivePlayerActivity.intent(requireContext(), index, position, channels.get(position)));
    }

    @Override
    public String getClassName() {
        return requireArguments().getString("className");
    }
}
