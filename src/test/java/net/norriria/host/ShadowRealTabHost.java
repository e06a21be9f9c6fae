package net.norriria.host;

import android.app.ActivityGroup;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host shim, not app code: Robolectric's own shadows of TabHost, TabHost.TabSpec and ActivityGroup
 * only record tabs and never start a tab's activity. These empty shadows take their place, so the
 * framework's real TabHost starts each tab's intent in the group's LocalActivityManager and shows
 * its window, as on a phone.
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}
}
