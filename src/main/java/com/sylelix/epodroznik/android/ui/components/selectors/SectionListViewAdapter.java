/*
 * Flattens a map of section keys to item lists into one row list for a ListView, with an optional
 * footer view added as the last row. A parallel list of flags records which rows are section
 * headers, and that choice picks both the view type and the abstract create/fill pair used for
 * each row. For example, {A:[x,y], B:[]} plus a footer gives rows A, x, y, B, a count of 5, and
 * the footer at position 4.
 */
package com.sylelix.epodroznik.android.ui.components.selectors;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * List of sections, each followed by its items, and an optional footer view as the last row.
 * getItem returns the section key or the item (null for the footer).
 */
public abstract class SectionListViewAdapter<K, V> extends BaseAdapter {

    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    private final List<Object> rows = new ArrayList<Object>();
    /**
     * Always the same size as rows; an entry is true where the row at the same index is a section
     * key.
     */
    private final List<Boolean> sectionRows = new ArrayList<Boolean>();
    private View footerView;

    public abstract View getSectionView();

    public abstract View getItemView();

    public abstract void fillSectionView(View sectionView, K section);

    public abstract void fillItemView(View itemView, V item);

    public void setDataModel(Map<K, List<V>> model) {
        rows.clear();
        sectionRows.clear();
        // Rows follow the map's own iteration order; a key with an empty list still gets its
        // header row.
        for (Map.Entry<K, List<V>> entry : model.entrySet()) {
            rows.add(entry.getKey());
            sectionRows.add(true);
            for (V item : entry.getValue()) {
                rows.add(item);
                sectionRows.add(false);
            }
        }
        notifyDataSetChanged();
    }

    /** Drops the sections, the items and the footer. */
    public void clear() {
        rows.clear();
        sectionRows.clear();
        footerView = null;
        notifyDataSetChanged();
    }

    public void setFooterView(View footer) {
        footerView = footer;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return footerView;
    }

    /** Empty when there are no sections or items, whatever the footer. */
    @Override
    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    public int getCount() {
        // The footer adds one row beyond the data rows, which is why getItem and getItemViewType
        // both test position against rows.size().
        return rows.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Only sections and items are counted here; the footer uses IGNORE_ITEM_VIEW_TYPE, so
        // ListView does not recycle it into other rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= rows.size()) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        return sectionRows.get(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == IGNORE_ITEM_VIEW_TYPE) {
            return footerView;
        }
        if (type == TYPE_SECTION) {
            // A recycled convertView is reused only for rows of the same view type, so a section
            // row never receives an item view.
            View view = convertView != null ? convertView : getSectionView();
            fillSectionView(view, (K) rows.get(position));
            return view;
        }
        View view = convertView != null ? convertView : getItemView();
        fillItemView(view, (V) rows.get(position));
        return view;
    }
}
