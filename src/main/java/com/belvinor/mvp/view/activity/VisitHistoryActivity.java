/*
 * Reads every saved VodHistory on each resume, reverses the list and shows one text row per entry.
 * The histories field and the adapter's rows share indexes. A click at a position therefore looks
 * up the same entry and opens VodPlayerActivity with that entry's film, theme and saved position.
 */
package com.belvinor.mvp.view.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvinor.R;
import com.belvinor.db.ahibernate.dao.impl.BaseDaoImpl;
import com.belvinor.mvp.adapter.PlayerTextAdapter;
import com.belvinor.mvp.bean.VodHistory;
import com.belvinor.mvp.view.activity.base.TMBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The films watched, the latest first, each at the episode left; one opens there again. */
public class VisitHistoryActivity extends TMBaseActivity {
    private final PlayerTextAdapter adapter = new PlayerTextAdapter();
    /**
     * Replaced on every onResume. Row clicks index into it, so it has to stay in step with the
     * adapter's data.
     */
    private List<VodHistory> histories;

    @Override
    public int layoutId() {
        return R.layout.activity_visit_history;
    }

    @Override
    public void initView() {
        findViewById(R.id.history_back).setOnClickListener(v -> finish());
        RecyclerView recycler = findViewById(R.id.history_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> {
            VodHistory history = histories.get(position);
            startActivity(new Intent(this, VodPlayerActivity.class).putExtra("filmLibraryId", history.getFilmLibraryId())
                    .putExtra("themeId", history.getThemeId()).putExtra("position", history.getPosition()));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        histories = new BaseDaoImpl<>(this, VodHistory.class).getAllData();
        // Reversed in place, so rows show the database order back to front. The click lookup uses
        // this reversed order too.
        Collections.reverse(histories);
        List<String> names = new ArrayList<>();
        for (VodHistory history : histories) {
            // Each row's text is the film name, two spaces, then the episode name.
            names.add(history.getName() + "  " + history.getEpisodeName());
        }
        adapter.setNewInstance(names);
        // The empty notice is visible only when there are no history rows, and hidden otherwise.
        findViewById(R.id.history_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getClassName() {
        return "观看历史";
    }
}
