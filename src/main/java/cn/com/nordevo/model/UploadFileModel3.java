/*
 * Same six String fields as UploadFileModel, but declared as a distinct type.
 */
package cn.com.nordevo.model;

public class UploadFileModel3 {

    public String id;
    public String url;
    public String time;
    public String fenlei;
    public String geshi;
    public String numrow;
}
