/*
 * Hosts two CommentsFragment pages in a ViewPager, made with newInstance(1) and newInstance(2),
 * with a row of two dot indicators. onCreate builds the pages, the adapter and the dots. Each page
 * change calls onPageSelected, which moves the disabled dot to the new page through
 * setcurrentPoint and sets the title for that page. currentItem is the shared state: it holds the
 * index of the one dot that is disabled, which marks the page on screen.
 */
package com.sytera.d8.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytera.d8.R;
import com.sytera.d8.adapter.MyViewPagerAdapter2;
import com.sytera.d8.common.BaseFragmentActivity;

import java.util.LinkedList;

/**
 * 评论界面容器
 * */
public class MyCommentsActivity2 extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
	private ViewPager mPager;
	public  MyViewPagerAdapter2 pagerAdapter;
	private LinkedList<CommentsFragment> fragment;
	private ImageView backImageView;//返回键
	private TextView message_title;
	private LinearLayout circle;
	private ImageView[] imgs;
	private int currentItem ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comments_activity2);
		// 获取导航
		mPager = (ViewPager) this.findViewById(R.id.viewpager);
		// 为导航添加适配器
		fragment = new LinkedList<CommentsFragment>();
		// List order is page order: page 0 holds the fragment made with 1 and page 1 the one made
		// with 2. onPageSelected titles these "to others" and "to me".
		CommentsFragment metoOther = CommentsFragment.newInstance(1);
		CommentsFragment othertoMe = CommentsFragment.newInstance(2);
		fragment.add(metoOther);
		fragment.add(othertoMe);
		pagerAdapter = new MyViewPagerAdapter2(getSupportFragmentManager(),
				fragment);
		mPager.setAdapter(pagerAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(this);
		backImageView = (ImageView) findViewById(R.id.back);
		backImageView.setOnClickListener(this);
		message_title = (TextView) findViewById(R.id.message_title);
		circle = (LinearLayout) findViewById(R.id.circle);

		// One dot per page, so the count 2 here and in the loop has to match the number of
		// fragments added above.
		imgs = new ImageView[2];
		for (int i = 0; i < 2; i++) {
			ImageView iv = new ImageView(MyCommentsActivity2.this);
			iv.setPadding(0, 0, 8, 0);
			iv.setImageResource(R.drawable.page_indicator_bg);
			iv.setScaleType(ImageView.ScaleType.MATRIX);
			iv.setEnabled(true);
			// The tag holds the dot's page index.
			iv.setTag(i);
			imgs[i] = iv;
			circle.addView(iv, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT));
		}

		// Page 0 is shown first, so its dot starts disabled. From then on the disabled state marks
		// the current page.
		currentItem = 0;
		imgs[currentItem].setEnabled(false);
	}
	// 点击事件
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	// pageview的滑动事件
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The dot moves before the title changes. The title switch has no default, so any index
		// other than 0 or 1 leaves the title as it was.
		setcurrentPoint(arg0);
		// 更新标题
		switch (arg0) {
		case 0:
			message_title.setText("我给别人的留言");
	
			break;
		case 1:
			message_title.setText("别人给我的留言");
		
			break;

		}
	}

	/**
	 * 移动滑动点
	 * 
	 * @param position
	 */
	private void setcurrentPoint(int position) {
		// Returns without change when the page is already current. Example: moving from page 0 to
		// 1 enables imgs[0], disables imgs[1] and sets currentItem to 1, so exactly one dot stays
		// disabled.
		if (position < 0 || position > 2 || currentItem == position) {
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);

		currentItem = position;
	}
}
