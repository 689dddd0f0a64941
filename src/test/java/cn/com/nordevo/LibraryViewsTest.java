/*
 * Builds four views that no screen of the app places and checks that each one shows its input and
 * reacts to it. A contact adapter row is bound and then recycled for a contact with no fields set.
 * An item view is inflated from a hand-built attribute set. A search view is driven through its
 * text, close, editor-action and clear controls, and the loading dialog is shown. All four share
 * one activity and one parent FrameLayout but nothing else, so order matters only inside each
 * block.
 */
package cn.com.nordevo;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.nordevo.activity.LoginActivity;
import cn.com.nordevo.adapter.SearchContactAdapter;
import cn.com.nordevo.model.SearchContactModel;
import cn.com.nordevo.view.LodingProgressDialog;
import cn.com.nordevo.view.MyItemView2;
import cn.com.nordevo.view.SearchViewE2;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The views no screen uses show what they are given, as a library would offer them. */
public class LibraryViewsTest extends AppTestBase {

    @Test
    public void libraryViewsShowTheirData() {
        // The login screen is launched only to give the views a live context and theme; none of
        // its own behaviour is checked.
        Activity a = launch(LoginActivity.class);
        FrameLayout parent = new FrameLayout(a);

        SearchContactModel contact = new SearchContactModel();
        contact.name = "张三";
        contact.tel = "13900000009";
        contact.img = "http://203.0.113.10/uploads/avatar.png";
        // The second model has every field unset, so binding it exercises the adapter's fallbacks
        // for a missing name, phone and picture.
        SearchContactAdapter contacts = new SearchContactAdapter(a, Arrays.asList(contact, new SearchContactModel()));
        View row = contacts.getView(0, null, parent);
        assertEquals("张三", text(row, R.id.tv_username));
        assertEquals("手机号：13900000009", text(row, R.id.tv_usertel));
        ImageView avatar = (ImageView) row.findViewById(R.id.iv_avatar);
        // The image loads asynchronously. The wait ends once the ImageView holds a bitmap whose
        // height is not 48, the height of the default avatar in this test, so the remote picture
        // has replaced it.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight() != 48);
        // the contact without a picture gets the default avatar in the recycled row
        View blank = contacts.getView(1, row, parent);
        // Passing row as convertView reuses the same ImageView, so avatar still refers to it and
        // must show the 48-pixel default again rather than the previous contact's picture.
        assertEquals(48, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());
        // With the fields unset, both the name and the phone line fall back to the same
        // placeholder, and the phone line loses its prefix.
        assertEquals("用户", text(blank, R.id.tv_username));
        assertEquals("用户", text(blank, R.id.tv_usertel));

        // The resource references in the attribute set resolve to their string values, and the
        // boolean turns on the right-hand text view.
        MyItemView2 item = new MyItemView2(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftText, "@string/mine_about")
                .addAttribute(R.attr.rightText, "@string/mine_tag")
                .addAttribute(R.attr.rightTextViewVisiable, "true").build());
        assertEquals("关于", text(item, R.id.tv_item_left));
        assertEquals("我的标签", text(item, R.id.tv_item_right));
        assertEquals(View.VISIBLE, item.findViewById(R.id.tv_item_right).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.iv_item_right).getVisibility());
        item.setCenterText("  备注  ");
        // getCenterTextValue returns the center text trimmed of its surrounding spaces.
        assertEquals("备注", item.getCenterTextValue());

        SearchViewE2 search = new SearchViewE2(a, Robolectric.buildAttributeSet().build());
        List<String> searched = new ArrayList<>();
        // Each search the view fires appends its query here, so the list records how many times
        // the listener ran and with what text.
        search.setOnTextSearchListener(searched::add);
        search.getEtSearch().setText("路灯");
        assertEquals(View.VISIBLE, search.getIvClear().getVisibility());
        // Both the close text and the keyboard's search action fire the listener with the current
        // text, which gives two identical entries.
        search.getTvClose().performClick();
        search.getEtSearch().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("路灯", "路灯"), searched);
        search.getIvClear().performClick();
        // Clearing empties the field and hides the clear icon again; the icon had appeared as soon
        // as text was entered.
        assertEquals("", search.getEtSearch().getText().toString());
        assertEquals(View.GONE, search.getIvClear().getVisibility());

        LodingProgressDialog loading = new LodingProgressDialog(a);
        loading.show();
        assertEquals("请稍后...", text(loading.getWindow().getDecorView(), R.id.message));
        // The spinner's background AnimationDrawable must already be running when show() returns.
        assertTrue(((AnimationDrawable) loading.findViewById(R.id.spinnerImageView).getBackground()).isRunning());
    }
}
