/*
 * Keeps a RadioGroup in step with a ViewPager. When a page is selected, it checks the radio button
 * whose id is stored at that page's index. Scroll callbacks are ignored.
 */
package cc.ralnedor.gcw.listeners;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

/**
 * 
 *         viewpager改变监听
 */
public class RadioOnPageChangeListener implements ViewPager.OnPageChangeListener {

	private RadioGroup radioGroup;
	/**
	 * Indexed by page position. It needs an entry for every page, or onPageSelected throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] checkedIds;

	public RadioOnPageChangeListener(RadioGroup radioGroup, int[] checkedIds) {
		this.radioGroup = radioGroup;
		this.checkedIds = checkedIds;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		radioGroup.check(checkedIds[position]);
	}

}
