/*
 * Base list adapter that keeps the context and the data list; count, item and id all come from
 * that list, so a subclass only has to build each row view in getView.
 */
package com.elteria.paysdk.old.common;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只需实现 getView
 * <p>
 * A null list counts as empty.
 */
public abstract class JGBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public JGBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }
}
