/*
 * One public field carries the list; it stays null until assigned.
 */
package com.belvinor.mvp.bean;

import java.util.List;

/** The game-live categories. */
public class FilterModelList {
    public List<FilterModel> filterModelList;
}
