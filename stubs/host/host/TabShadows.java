/*
 * Host set-up, not app code: Robolectric (the app's host here) fakes TabHost, TabSpec and TabActivity.
 * These empty shadows let the real framework code run instead, and answer the SDK-sandbox check that
 * SDK 35's ActivityThread asks (it NPEs under Robolectric). Registered for every run in
 * src/test/resources/robolectric.properties.
 */
package host;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

public class TabShadows {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			// Ignores both arguments and always answers false, whereas the framework method
			// decides from the intent.
			return false;
		}
	}
}
