/*
 * Serializable detail record with scalar String fields and several nested collections. Plain
 * String lists hold guanjianzichakan, luyin and img. imgchakan and luyinchakan hold RecordOrImg
 * entries, banliliucheng holds Liucheng steps with their own RecordOrImg images, and the single
 * Yonghu reuses UserTagModel for biaoqian.
 */
package cn.com.nordevo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 详细信息
 */
public class MyUploadModel implements Serializable {

    public String id;
    public String yonghuid;
    public String yonghuname;
    public String biaoti;
    public String leibieid;
    public String leibie;
    public String fenlei;
    public String jibie;
    public String yanse;
    public String zhuangtai;
    public String time;

    public String jifen;
    public String neirong;
    public String numrow;
    public String guanjianzi;
    public String guanjianzineirong;
    public String liebiaobiaoti;
    public String shipinchakan;
    public String neirongchakan;
    public String butianchakan;
    public List<String> guanjianzichakan;
    public List<RecordOrImg> imgchakan;
    public List<String> luyin;
    public List<RecordOrImg> luyinchakan;
    public List<String> img;
    public List<Liucheng> banliliucheng;
    public Yonghu yonghu;

    /**
     * Static and Serializable, so it can be built without a MyUploadModel and is shared by
     * imgchakan, luyinchakan and Liucheng.images.
     */
    public static class RecordOrImg implements Serializable {
        public String id;
        public String geshi;
        public String url;
        public String fenlei;
        public String time;
        public String numrow;
    }

    /**
     * Non-static, unlike RecordOrImg, so each Yonghu or Liucheng carries a hidden reference to its
     * enclosing MyUploadModel that is serialized along with it.
     */
    public class Yonghu implements Serializable {

        public String id;
        public String name;
        public String tel;
        public String password;
        public String shangxian;
        public String admin;
        public String time;
        public String numrow;
        public List<UserTagModel> biaoqian;
    }

    public class Liucheng implements Serializable {

        public String id;
        public String jifen;
        public String tel;
        public String qingbaozhuangtai;
        public String neirong;
        public String time;
        public String numrow;
        public String name;
        public String zhuangtai;
        public List<RecordOrImg> images;
    }

}
