// Stand-in for the Android host's launcher under Robolectric: starts the stand-in server, opens an activity
// and follows the activities it starts, running the main looper while background tasks finish.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

public final class Host
{
	private Host()
	{
	}

	/** Runs the main looper until done says so; fails after timeoutMs. */
	public static void idleUntil(BooleanSupplier done, long timeoutMs)
	{
		long deadline = System.currentTimeMillis() + timeoutMs;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
			{
				return;
			}
			if (System.currentTimeMillis() > deadline)
			{
				throw new AssertionError("timed out waiting for the app");
			}
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity the app starts and returns its intent. */
	public static Intent nextStarted(long timeoutMs)
	{
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
		return next[0];
	}

	public static <T extends Activity> T open(Class<T> activity, Intent intent)
	{
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Starts the server, opens the launcher and follows the started activities until one of the given class opens. */
	public static <T extends Activity> T launch(Class<? extends Activity> launcher, Class<T> until)
	{
		StandInServer.start();
		open(launcher, null);
		while (true)
		{
			Intent next = nextStarted(30000);
			if (next.getComponent() != null && next.getComponent().getClassName().equals(until.getName()))
			{
				return open(until, next);
			}
		}
	}
}
