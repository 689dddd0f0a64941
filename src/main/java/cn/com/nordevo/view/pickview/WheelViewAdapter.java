package cn.com.nordevo.view.pickview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView adapter interface.
 */
public interface WheelViewAdapter {
    
    /**
     * Returns the amount of items in WheelView
     * @return the amount of items available in Wheel
     */
    int getItemsCount();
    
    /**
     * Returns a View corresponding to the data at the specified position
     * @param index item index
     * @param cachedView the element that we can use view to show current item
     * @param parent the parent view
     * @return the wheel item View
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Returns a View corresponding to an empty item at the specified parent
     * @param cacheView the view that we can use to show current item
     * @param parent the parent view
     * @return the wheel empty item View
     */
    View getEmptyItem(View cacheView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notifications
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object to unregister
     */
    void  unregisterDataSetObserver(DataSetObserver observer);
}
