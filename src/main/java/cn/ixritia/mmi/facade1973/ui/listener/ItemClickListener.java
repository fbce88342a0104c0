/*
 * No-argument callback that ViewPagerOnTouchListener fires when a touch ends as a tap.
 */
package cn.ixritia.mmi.facade1973.ui.listener;

public interface ItemClickListener {
	public abstract void itemClick();
}
