package com.belvinor.mvp.bean;

/** A game-live category: its title and the tag its list is fetched by. */
public class FilterModel {
    public String name;
    public String tag;
}
