package my.zaldeZo.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start (README "Start"): runs Launch, a Robolectric launch, from a plain main.
 * Arguments, all optional: an activity class to start instead of the launcher, "data=URI" for the
 * intent's data, "KEY=VALUE" for string extras, "png=PATH" for the screenshot (target/start.png).
 */
public class Start
{
	public static void main(String[] args)
	{
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		// Launch runs in Robolectric's own class loader, so the arguments go by a system property.
		System.setProperty("start.args", String.join("\n", args));
		Result result = JUnitCore.runClasses(Launch.class);
		for(Failure failure : result.getFailures())
		{
			System.out.println(failure.getTrace());
		}
		System.out.println(result.wasSuccessful() ? "start: done" : "start: failed");
	}
}
