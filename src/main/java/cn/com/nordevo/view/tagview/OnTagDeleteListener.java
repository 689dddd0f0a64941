package cn.com.nordevo.view.tagview;

/**
 * Called when the delete mark of a deletable tag is tapped.
 */
public interface OnTagDeleteListener {
    /**
     * Position is the tag's index in the TagView, since every change redraws all chips.
     */
    void onTagDeleted(int position, Tag tag);
}
