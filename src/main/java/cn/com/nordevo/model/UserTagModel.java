/*
 * Serializable tag record of six Strings, reused by the biaoqian list in MyUploadModel.Yonghu.
 */
package cn.com.nordevo.model;

import java.io.Serializable;

public class UserTagModel implements Serializable {

    public String id;
    public String biaoti;
    public String beizhu;
    public String paixu;
    public String time;
    public String numrow;

}
