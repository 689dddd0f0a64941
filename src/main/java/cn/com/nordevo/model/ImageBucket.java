/*
 * Groups ImageItem objects under bucketName; count is set separately and is not derived from
 * imageList.
 */
package cn.com.nordevo.model;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	public boolean selected = false;

}
