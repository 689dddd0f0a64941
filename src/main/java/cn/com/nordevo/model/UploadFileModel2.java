/*
 * Holds a name and a size, with the size kept as a String.
 */
package cn.com.nordevo.model;

public class UploadFileModel2 {

    public String name;
    public String size;
}
