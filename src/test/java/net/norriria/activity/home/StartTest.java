package net.norriria.activity.home;

import static org.junit.Assert.assertTrue;

import net.norriria.host.AppTest;

import org.junit.Test;

/** S1: the splash from the launcher. */
public class StartTest extends AppTest {

	@Test
	public void firstRunOpensTheGuideAfterTheSplash() {
		host.launch(LoadAppActivity.class);
		assertTrue(host.top() instanceof LoadAppActivity);
		host.waitMs(2000);
		assertTrue(host.describeTop(), host.top() instanceof HomepagePicture);
	}
}
