/*
 * Record in which img and luyin are single Strings, while imgchakan and luyinchakan hold lists of
 * the inner RecordOrImg type.
 */
package cn.com.nordevo.model;

import java.io.Serializable;
import java.util.List;

public class ScoreCountModel {

    /**
     * A different type from MyUploadModel.RecordOrImg; this one is non-static, so direct
     * construction needs a ScoreCountModel instance.
     */
    public class RecordOrImg implements Serializable {

        public String id;
        public String url;
        public String time;
        public String fenlei;
        public String geshi;
        public String numrow;
    }


    public String id;
    public String yonghuid;
    public String qingbaoid;
    public String biaoti;
    public String leibieid;
    public String fenlei;
    public String zhuangtai;
    public String jifen;
    public String time;
    public String neirong;
    public String numrow;
    public String guanjianzi;
    public String img;
    public String luyin;
    public List<RecordOrImg> imgchakan;
    public List<RecordOrImg> luyinchakan;
}
