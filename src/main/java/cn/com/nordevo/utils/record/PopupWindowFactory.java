package cn.com.nordevo.utils.record;

/**
 * Only named as a field type (DraftDetailActivity); the recorder window is RecordPopupWindow.
 */
public class PopupWindowFactory {
}
