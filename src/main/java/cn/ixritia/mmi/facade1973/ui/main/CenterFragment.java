/*
 * Inflates the main list layout and keeps its ViewFlipper for getMainContainer. Once the activity
 * is created, it notifies the main activity through callAfterContainerInited.
 */
package cn.ixritia.mmi.facade1973.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;

public class CenterFragment extends Fragment {

	private ViewFlipper mainContainer;

	public ViewFlipper getMainContainer() {
		return mainContainer;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppContext app = AppContext.getAppContext();
		// This runs after onCreateView, so by now getMainContainer returns the inflated flipper.
		app.getMainActivity().callAfterContainerInited();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_main_list, null);
		mainContainer = (ViewFlipper) v.findViewById(R.id.main_container);
		return v;
	}
}
