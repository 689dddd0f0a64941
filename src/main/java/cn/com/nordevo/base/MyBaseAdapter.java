package cn.com.nordevo.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list that may be null (shown as empty); subclasses write getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;

    public MyBaseAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        // Unlike getCount, this has no null check. Call it only with a position below getCount.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not stay with a row when the data changes.
        return position;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        // The list itself is kept, not a copy, and null is allowed.
        mData = data;
        notifyDataSetChanged();
    }

    /** Appends a page of rows; a null page changes nothing. */
    public void addData(List<T> data) {
        if (data == null) {
            return;
        }
        if (mData == null) {
            // The first page into a null list gets a new list.
            mData = new ArrayList<>();
        }
        // mData may be the list the caller passed in: addAll changes that list and needs it to
        // allow adding.
        mData.addAll(data);
        notifyDataSetChanged();
    }
}
