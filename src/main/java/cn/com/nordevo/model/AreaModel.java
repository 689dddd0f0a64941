/*
 * Serializable holder that pairs a String id with a String name.
 */
package cn.com.nordevo.model;

import java.io.Serializable;

public class AreaModel implements Serializable {
    public String id;
    public String name;
}
