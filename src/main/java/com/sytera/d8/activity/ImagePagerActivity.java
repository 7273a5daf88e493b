/*
 * Shows a list of images full screen on a black ViewPager that is built in code, with no layout
 * file. The list comes from the image_urls extra. Each page is an ImageView created when the pager
 * asks for it, loaded through ImageLoader from the bean's URL, and removed from the container when
 * the pager drops it. Tapping any image closes the screen.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytera.d8.bean.ImageBean;
import com.sytera.d8.common.BaseActivity;

import java.util.ArrayList;

/**
 * 看大图: 左右滑动浏览 image_urls, 从第 image_index 张开始, 点击图片返回
 */
public class ImagePagerActivity extends BaseActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<ImageBean> images = (ArrayList<ImageBean>) getIntent().getSerializableExtra("image_urls");
		ViewPager pager = new ViewPager(this);
		pager.setBackgroundColor(0xff000000);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView itself, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				ImageLoader.getInstance().displayImage(images.get(position).getImgUrl(), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Runs after setAdapter so the start index applies to the loaded page list; a missing
		// extra starts at the first image.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		setContentView(pager);
	}
}
