package cn.com.nordevo.view.pickview;

import android.content.Context;

import cn.com.nordevo.model.UserTagModel;

import java.util.List;

/**
 * The simple array adapter of UserTagModel items, showing each one's biaoti
 * @param <T> the element type
 */
public class ArrayTNMWheelAdapter<T> extends AbstractWheelTextAdapter {
    
    // items
    private List<UserTagModel> items; 

     /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayTNMWheelAdapter(Context context, List<UserTagModel> items) {
        super(context);
        
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes yield an empty string instead of throwing, so padding positions
        // render blank.
        if (index >= 0 && index < items.size()) {
            return items.get(index).biaoti;
        }
        
        return "";
    }

    @Override
    public int getItemsCount() {
        // The list must not be null; the count and text lookups read it directly.
        return items.size();
    }
}
