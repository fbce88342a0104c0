/*
 * Stand-in for the QPlus chat SDK's entry class (com.qplus.sdk, a chat service that is not rebuilt).
 * Only the members LeftFragment calls; starting it just says that the chat room is not available.
 */
package com.qplus.sdk.entry;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

public class QplusSDK {

	private static QplusSDK instance;

	public static synchronized QplusSDK getInstance() {
		if (instance == null) {
			instance = new QplusSDK();
		}
		return instance;
	}

	public void Init(Context context, Bundle bundle) {
	}

	public void startQplus(Context context) {
		Toast.makeText(context, "聊天室暂不可用", Toast.LENGTH_SHORT).show();
	}
}
