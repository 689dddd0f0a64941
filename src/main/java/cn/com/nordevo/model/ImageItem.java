/*
 * Serializable record for one image: two ids, two paths, a long size and two boolean flags.
 */
package cn.com.nordevo.model;

import java.io.Serializable;

public class ImageItem implements Serializable{

	/**
	 * Fixed so stored instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = -7188270558443739436L;
	public String id;
    public String imageId;
    public String thumbnailPath;
    public String sourcePath;
    public long size;
    public boolean isSelected;
    public boolean isUploadFinish;
}
