/*
 * Drives an expandable comment list in which each ReplyModel is a group row (floor number, avatar,
 * name, time, text) and its replies are child rows. A group with four or more replies folds to
 * three replies plus a show-more row, and unfolds to all replies plus a collapse row. Those two
 * rows toggle isMore on the model and call notifyDataSetChanged, and both getChildrenCount and
 * getChildView read that flag. Tapping a group's reply icon or a child reply posts a SampleEvent
 * on the default EventBus with the group's id and, for a child, an "@name " prefix, for a
 * subscriber to handle.
 */
package cn.com.nordevo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nordevo.R;
import cn.com.nordevo.model.ReplyModel;
import cn.com.nordevo.model.SampleEvent;
import cn.com.nordevo.utils.FormatCurrentData;
import cn.com.nordevo.utils.ImageLoaderUtils;
import cn.com.nordevo.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied: addData appends into this same list, so the caller's list
     * grows too.
     */
    private List<ReplyModel> mdata;
    private String userId;
    private String newsId;

    public ReplyAdapter(Activity activity, ArrayList<ReplyModel> replys, String userId, String newsId) {
        this.context = activity;
        this.mdata = replys;
        this.inflater = LayoutInflater.from(context);
        this.newsId = newsId;
        this.userId = userId;
    }

    @Override
    public int getGroupCount() {
        // A null list means no groups; the other methods assume it is non-null once groups are
        // shown.
        return mdata != null ? mdata.size() : 0;
    }

    public List<ReplyModel> getData() {
        return this.mdata;
    }

    /**
     * Replaces the list reference and redraws; isMore lives on each model, so new models start
     * folded or unfolded as their own flag says.
     */
    public void setData(List<ReplyModel> data) {
        this.mdata = data;
        notifyDataSetChanged();
    }

    public void addData(List<ReplyModel> data) {
        // When no list is held yet, the passed list itself is adopted rather than copied.
        if (this.mdata == null) {
            this.mdata = data;
        } else {
            this.mdata.addAll(data);
        }
        notifyDataSetChanged();
    }

    // 回复数不少于4条时：展开状态多出一行“收起”，折叠状态只显示3条加一行“查看更多”
    @Override
    public int getChildrenCount(int groupPosition) {
        int size = mdata.get(groupPosition).replies.size();
        // Example: 6 replies give 4 children while folded (3 replies plus the show-more row) and 7
        // while unfolded (6 replies plus the collapse row); 3 replies always give 3.
        if (size >= 4) {
            if (mdata.get(groupPosition).isMore) {
                size += 1;
            } else {
                size = 4;
            }
        }

        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // No item objects are handed out; every view reads mdata directly.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so no group row carries
        // state from a recycled one.
        View v = inflater.inflate(R.layout.item_reply_parent, null);
        TextView name = (TextView) v.findViewById(R.id.tv_username);
        TextView time = (TextView) v.findViewById(R.id.tv_date);
        TextView content = (TextView) v.findViewById(R.id.tv_content);
        ImageView reply = (ImageView) v.findViewById(R.id.tv_reply);
        CircleImageView avatar = (CircleImageView) v.findViewById(R.id.iv_avatar);
        // With no headimg the avatar keeps whatever the layout shows.
        if (mdata.get(groupPosition).headimg != null) {
            ImageLoaderUtils.displayAvatar(mdata.get(groupPosition).headimg, avatar, true);
        }
        name.setText(mdata.get(groupPosition).username);
        try {
            // The floor number is the position plus one; an empty time or a ParseException leaves
            // the date text as inflated.
            if (!TextUtils.isEmpty(mdata.get(groupPosition).time)) {
                time.setText((groupPosition + 1) + "楼  " + FormatCurrentData.getTimeRange(mdata.get(groupPosition).time));
            }
        } catch (ParseException e) {
        }
        content.setText(mdata.get(groupPosition).content);
        reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty second argument marks a reply to the comment itself rather than to a
                // named child reply.
                EventBus.getDefault().post(new SampleEvent(mdata.get(groupPosition).id, ""));
            }
        });
        return v;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v;
        // Under four replies every child index maps straight to a reply.
        if (mdata.get(groupPosition).replies.size() < 4) {
            v = View.inflate(parent.getContext(), R.layout.item_reply_child, null);
            TextView tv = (TextView) v.findViewById(R.id.content_child);

            String user = mdata.get(groupPosition).replies.get(childPosition).username;
            String content = mdata.get(groupPosition).replies.get(childPosition).content;

            SpannableString spannableString = new SpannableString(user + "：" + content);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
            // The coloured span covers the separator through the end of the "@name " prefix that
            // the click handler puts into the reply box; other texts show plain.
            if (content.startsWith("@") && content.contains(" ")) {
                String jieguo = content.substring(content.indexOf("@") + 1, content.indexOf(" "));
                // Example: user "Li" and content "@Wang hi" give "Li：@Wang hi"; jieguo is "Wang",
                // so the span runs from 3 to 2 + 3 + 4 = 9 and colours "@Wang " including the
                // space.
                spannableString.setSpan(colorSpan, user.length() + 1, user.length() + 3 + jieguo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(spannableString);
            } else {
                tv.setText(spannableString);
            }
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The posted prefix is the "@name " form that the span above recognises at the
                    // start of a content.
                    EventBus.getDefault().post(new SampleEvent(mdata.get(groupPosition).id,
                            "@" + mdata.get(groupPosition).replies.get(childPosition).username + " "));
                }
            });
        } else {
            if (mdata.get(groupPosition).isMore) {
                // Unfolded, the extra index equal to replies.size() is the collapse row; indices
                // below it are replies.
                if (childPosition == mdata.get(groupPosition).replies.size()) {
                    v = View.inflate(parent.getContext(), R.layout.item_more, null);
                    TextView tv = (TextView) v.findViewById(R.id.tv);
                    tv.setText("点击收起");
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clearing the flag brings getChildrenCount back to 4 on the redraw.
                            mdata.get(groupPosition).isMore = false;
                            notifyDataSetChanged();

                        }
                    });
                } else {
                    v = View.inflate(parent.getContext(), R.layout.item_reply_child, null);
                    TextView tv = (TextView) v.findViewById(R.id.content_child);

                    String user = mdata.get(groupPosition).replies.get(childPosition).username;
                    String content = mdata.get(groupPosition).replies.get(childPosition).content;

                    SpannableString spannableString = new SpannableString(user + "：" + content);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
                    if (content.startsWith("@") && content.contains(" ")) {
                        String jieguo = content.substring(content.indexOf("@") + 1, content.indexOf(" "));
                        spannableString.setSpan(colorSpan, user.length() + 1, user.length() + 3 + jieguo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv.setText(spannableString);
                    } else {
                        tv.setText(spannableString);
                    }
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new SampleEvent(mdata.get(groupPosition).id,
                                    "@" + mdata.get(groupPosition).replies.get(childPosition).username + " "));
                        }
                    });
                }

            } else {
                // Folded, index 3 is the show-more row, so only replies 0 to 2 are shown as reply
                // rows.
                if (childPosition == 3) {
                    v = View.inflate(parent.getContext(), R.layout.item_more, null);
                    TextView tv = (TextView) v.findViewById(R.id.tv);
                    tv.setText("点击查看更多");
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Setting the flag makes getChildrenCount return replies.size() + 1 on
                            // the redraw.
                            mdata.get(groupPosition).isMore = true;
                            notifyDataSetChanged();

                        }
                    });

                } else {
                    v = View.inflate(parent.getContext(), R.layout.item_reply_child, null);
                    TextView tv = (TextView) v.findViewById(R.id.content_child);

                    String user = mdata.get(groupPosition).replies.get(childPosition).username;
                    String content = mdata.get(groupPosition).replies.get(childPosition).content;

                    SpannableString spannableString = new SpannableString(user + "：" + content);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0099EE"));
                    if (content.startsWith("@") && content.contains(" ")) {
                        String jieguo = content.substring(content.indexOf("@") + 1, content.indexOf(" "));
                        spannableString.setSpan(colorSpan, user.length() + 1, user.length() + 3 + jieguo.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        tv.setText(spannableString);
                    } else {
                        tv.setText(spannableString);
                    }
                    tv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new SampleEvent(mdata.get(groupPosition).id,
                                    "@" + mdata.get(groupPosition).replies.get(childPosition).username + " "));

                        }
                    });
                }

            }

        }

        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the expandable list deliver taps on child rows.
        return true;
    }

}
