package net.norriria.host;

import android.app.ActivityGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host shim, not app code: Robolectric's own TabHost, TabSpec and ActivityGroup shadows only record tab specs
 * and never start a tab's activity. These empty shadows take their place, so the framework's own
 * TabHost and LocalActivityManager code runs, as on a phone, and MainActivity's tabs show their screens.
 */
public class RealTabs {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}
}
