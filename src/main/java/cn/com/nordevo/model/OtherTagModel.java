/*
 * Serializable record of six String fields; created_at and updated_at are kept as unparsed text.
 */
package cn.com.nordevo.model;

import java.io.Serializable;

public class OtherTagModel implements Serializable{

    public String id;
    public String title;
    public String remarks;
    public String sort;
    public String created_at;
    public String updated_at;
}
