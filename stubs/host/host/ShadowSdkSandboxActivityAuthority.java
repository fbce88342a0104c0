/*
 * The host's part, not the app's: Robolectric's ActivityThread has no system context, so the SDK-sandbox check that
 * LocalActivityManager's activity starts pass through throws there. A phone answers "not a sandbox activity".
 * Named in src/test/resources/robolectric.properties (shadows=).
 */
package host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
