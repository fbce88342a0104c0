/*
 * Callback that receives a menu type number together with its MainMenu model.
 */
package cn.ixritia.mmi.facade1973.ui.listener;

import cn.ixritia.mmi.facade1973.model.MainMenu;

public interface OnMenuTypeChangedListener {
	public abstract void onMenuTypeChanged(int menuType,MainMenu model);
}
