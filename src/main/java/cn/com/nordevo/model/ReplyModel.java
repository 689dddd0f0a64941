/*
 * One reply with its nested replies list and an isMore flag, which defaults to false and is never
 * set within this class.
 */
package cn.com.nordevo.model;

import java.util.ArrayList;

public class ReplyModel {

    public String id;
    public String reply_id;
    public String user_id;
    public String news_id;
    public String username;
    public String headimg;
    public String time;
    public String content;
    public ArrayList<Reply> replies;
    public boolean isMore;

    /**
     * Non-static inner class; create it through a ReplyModel instance, as in model.new Reply().
     */
    public class Reply {

        public String id;
        public String user_id;
        public String news_id;
        public String username;
        public String headimg;
        public String time;
        public String content;
    }
}
