/*
 * Holder for the status and message Strings, both null until assigned.
 */
package cn.com.nordevo.model;

public class BaseModel {
	//接口返回数据中后台规定的固定格式字段是这些
	public String status;
	public String message;
}
