package net.norriria.host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Base of the job tests: fresh replacement servers and a fresh app process state for each test, and
 * the host that runs the app as a phone would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppTest {
	protected AppHost host;

	@Before
	public void freshProcess() throws Exception {
		Servers.stopAll();
		Servers.startAll();
		Statics.reset();
		host = new AppHost();
	}

	@After
	public void stopServers() {
		Servers.stopAll();
	}
}
