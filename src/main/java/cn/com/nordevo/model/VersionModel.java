/*
 * Holds two Strings, appverson and apppingtai, with no parsing or comparison logic.
 */
package cn.com.nordevo.model;

public class VersionModel {

    public String appverson;
    public String apppingtai;
}
