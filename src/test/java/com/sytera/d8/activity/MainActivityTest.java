package com.sytera.d8.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void opensAsTabHostAndPublishesItself() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertSame(main, MainActivity.instance);
		assertEquals(R.id.tab_main, ((RadioGroup) main.findViewById(R.id.tabs)).getCheckedRadioButtonId());
	}
}
