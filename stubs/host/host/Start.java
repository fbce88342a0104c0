/*
 * The start (host's part, not the app's): starts the stand-in server on the port app.cfg names (8973) and runs
 * Session, which runs the app in Robolectric and takes commands from standard input. README.md has the command.
 */
package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {

	public static void main(String[] args) {
		SiteServer server = SiteServer.start(8973);
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
