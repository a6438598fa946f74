package com.belvinor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvinor.mvp.bean.TvModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the channel data that the app downloads: each zip unpacks into filesDir/television as
 * "&lt;column file code&gt;.json", a JSON array of that column's channels (TvModel). Also keeps the
 * favourite channels, with the list positions they were added from.
 */
public class ModelPares {
    private static final Type LIST = new TypeToken<ArrayList<TvModel>>() {
    }.getType();
    private static final String FAVOURITES = "favourites";
    private static final ModelPares INSTANCE = new ModelPares();

    private final Gson gson = new Gson();

    public static ModelPares getInstance() {
        return INSTANCE;
    }

    /** The column's channels, or null when its file is missing or unreadable. */
    public List<TvModel> getTvListByItem(Context context, String fileCode) {
        File file = new File(context.getFilesDir(), "television" + File.separator + fileCode + ".json");
        try (Reader reader = new FileReader(file)) {
            return gson.fromJson(reader, LIST);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The column's channels of one group (classificationName), or null without the column. */
    public List<TvModel> getTvListByArea(Context context, String fileCode, String classificationName) {
        List<TvModel> all = getTvListByItem(context, fileCode);
        if (all == null) {
            return null;
        }
        List<TvModel> area = new ArrayList<>();
        for (TvModel model : all) {
            if (classificationName != null && classificationName.equals(model.getClassificationName())) {
                area.add(model);
            }
        }
        return area;
    }

    public TvModel getTvByItemAndCode(Context context, String fileCode, String code) {
        return find(getTvListByItem(context, fileCode), code);
    }

    public TvModel getTvByItemAndAreaAndCode(Context context, String fileCode, String code, String classificationName) {
        return find(getTvListByArea(context, fileCode, classificationName), code);
    }

    private static TvModel find(List<TvModel> list, String code) {
        if (list != null && code != null) {
            for (TvModel model : list) {
                if (code.equals(model.getCode())) {
                    return model;
                }
            }
        }
        return null;
    }

    public boolean isFav(TvModel tvModel, Context context) {
        return indexOf(favourites(context), tvModel) >= 0;
    }

    /** Adds the channel with the list (itemIndex) and place in it (tvIndex) it was found at. */
    public void addFav(TvModel tvModel, int itemIndex, int tvIndex, Context context) {
        List<TvModel> list = favourites(context);
        if (indexOf(list, tvModel) < 0) {
            tvModel.setCurrentItemIndex(itemIndex);
            tvModel.setCurrentTvIndex(tvIndex);
            list.add(tvModel);
            saveFavourites(context, list);
        }
    }

    public void removeFav(TvModel tvModel, Context context) {
        List<TvModel> list = favourites(context);
        int index = indexOf(list, tvModel);
        if (index >= 0) {
            list.remove(index);
            saveFavourites(context, list);
        }
    }

    /** A channel is known by its column's file code and its code. */
    private static int indexOf(List<TvModel> list, TvModel tvModel) {
        for (int i = 0; i < list.size(); i++) {
            TvModel model = list.get(i);
            if (String.valueOf(model.getCode()).equals(String.valueOf(tvModel.getCode()))
                    && String.valueOf(model.getColumnFileCode()).equals(String.valueOf(tvModel.getColumnFileCode()))) {
                return i;
            }
        }
        return -1;
    }

    private List<TvModel> favourites(Context context) {
        List<TvModel> list = gson.fromJson(preferences(context).getString(FAVOURITES, "[]"), LIST);
        return list != null ? list : new ArrayList<>();
    }

    private void saveFavourites(Context context, List<TvModel> list) {
        preferences(context).edit().putString(FAVOURITES, gson.toJson(list)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("tv_favourites", Context.MODE_PRIVATE);
    }
}
