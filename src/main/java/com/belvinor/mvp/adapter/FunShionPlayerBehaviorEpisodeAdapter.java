package com.belvinor.mvp.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.belvinor.R;
import com.belvinor.mvp.bean.Episode;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A film's episodes, the one playing in orange. Type 1 is the grid laid over the player (light
 * text); otherwise the list on the film's page (dark text). selectRow is the row the player's
 * "next episode" plays.
 */
public class FunShionPlayerBehaviorEpisodeAdapter extends BaseQuickAdapter<Episode, BaseViewHolder> {
    private int selected = -1;
    private int selectRow;
    private Integer type;

    public FunShionPlayerBehaviorEpisodeAdapter(List<Episode> data) {
        super(R.layout.item_player_text, data == null ? null : new ArrayList<>(data));
    }

    /** Shows episode position as the one playing. */
    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public int getSelectRow() {
        return selectRow;
    }

    public void setSelectRow(int selectRow) {
        this.selectRow = selectRow;
    }

    public Integer getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Episode episode) {
        holder.setText(R.id.player_text, episode.getName());
        int color;
        if (holder.getBindingAdapterPosition() == selected) {
            color = ContextCompat.getColor(getContext(), R.color.color_orange);
        } else if (type != null && type == 1) {
            color = Color.WHITE;
        } else {
            color = ContextCompat.getColor(getContext(), R.color.ad_text);
        }
        holder.setTextColor(R.id.player_text, color);
    }
}
