/*
 * Groups a named ImageItem list with a count kept separately from the list's size.
 */
package com.sytera.d8.bean;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
