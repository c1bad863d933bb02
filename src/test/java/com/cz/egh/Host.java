/*
 * Shared support that makes the app runnable under Robolectric. prepare resets global state kept
 * between tests (a feature flag, the database singletons, the settings exit listener) and copies
 * real activity parents into their shadows. startStubs launches local Python stub servers, guarded
 * by per-process lease files. runServices delivers the startService intents Robolectric has
 * recorded, and the idle helpers advance the main looper in real time so the app's background
 * threads can finish. Tests call prepare in setUp before building activities, startStubs when they
 * need the network or mail, and awaitWorkers in tearDown.
 */
package com.cz.egh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.cz.freeback.SystemSetActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Host set-up for running the app under Robolectric, used by every test and by the start command.
 * Call {@link #prepare()} before the first activity is built.
 */
public final class Host {
	private Host() {
	}

	/**
	 * Lets LocalActivityManager (ActivityGroup) start its children: the sandbox-context flag is
	 * turned off, and each new activity's real parent is copied into its shadow, which answers
	 * getParent() from a field of its own.
	 */
	public static void prepare() {
		try {
			// The fake takes the real implementation as its base, with only the sandbox flag set
			// to false on top.
			FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
			flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			// The platform code reads the static FEATURE_FLAGS field, so replacing it by
			// reflection changes what that code sees for the rest of the process.
			Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			field.set(null, flags);
			dropDatabases();
			// a new process has no main screen registered for the settings' exit row
			SystemSetActivity.setExitListener(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Application app = RuntimeEnvironment.getApplication();
		// A callback is registered on every call; each test gets a new application from
		// RuntimeEnvironment, so callbacks do not pile up on one instance.
		app.registerActivityLifecycleCallbacks(new ParentCopier());
	}

	/** Drops the app's database singletons of an earlier test, so each test starts as a fresh install. */
	private static void dropDatabases() throws ReflectiveOperationException {
		for (String name : new String[] { "com.cz.data.QuestionDbHelper", "com.cz.listener.localdb.LocalDbHelper" }) {
			// Each listed class must keep a static field named instance; if that field is renamed,
			// prepare fails with IllegalStateException.
			Field instance = Class.forName(name).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/**
	 * Starts the stand-ins of stubs/ (the cloud on 127.0.0.1:18080, the SMTP receiver on 18025 that
	 * keeps each mail in the temp folder's egh-stubs/mail), each unless its port already
	 * answers, and waits until they answer. A stand-in stops by itself once no JVM that asked for it
	 * runs (stubs/lease.py).
	 */
	public static synchronized void startStubs() {
		startStub("stubs/cloud.py", 18080);
		startStub("stubs/smtp.py", 18025);
	}

	/** Starts {@code python3 script} unless its port answers, and waits until it does. */
	static void startStub(String script, int port) {
		// One folder per port collects lease files named after this JVM's pid; the script gets
		// that folder so it can tell when no leasing process remains.
		File leases = new File(System.getProperty("java.io.tmpdir"), "egh-stubs/" + port);
		try {
			leases.mkdirs();
			File lease = new File(leases, String.valueOf(ProcessHandle.current().pid()));
			// The lease is written even when the port already answers, so a server started by
			// another JVM also stays up while this one runs; deleteOnExit removes the lease at a
			// normal exit.
			if (lease.createNewFile())
				lease.deleteOnExit();
			if (answers(port))
				return;
			// The process is neither waited for nor kept. Its stdout and stderr are appended to
			// <port>.log in the parent folder, and readiness is judged only by the port.
			new ProcessBuilder("python3", script, "--leases", leases.getPath()).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(leases.getParent(), port + ".log")))
					.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Polls every 100 ms for up to 15 s; a script that fails to start shows up here as the
		// timeout message, with its cause in the log.
		long end = System.currentTimeMillis() + 15000;
		while (!answers(port)) {
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException(script + " does not answer on port " + port);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static boolean answers(int port) {
		// A completed TCP connect is all that counts as answering; the socket is closed again at
		// once.
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static Application servicesApp;
	private static final Map<String, Service> services = new HashMap<>();

	/**
	 * Hands the intents the app passed to startService to their services, as the system would
	 * (Robolectric only records them): a service is created on its first intent and kept for the
	 * application, and each intent reaches onStartCommand.
	 */
	public static void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		// Services are cached per application, so a new test's application starts with none and
		// never gets a service built for an earlier test's context.
		if (app != servicesApp) {
			servicesApp = app;
			services.clear();
		}
		Intent intent;
		// Drains every recorded intent, including any that a service's onStartCommand records
		// while this loop runs.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			Service service = services.get(name);
			if (service == null) {
				try {
					// create() runs onCreate only for a class's first intent; later intents go
					// straight to onStartCommand with flags and startId 0.
					service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, service);
			}
			service.onStartCommand(intent, 0, 0);
		}
	}

	/** Runs the main looper's due work while the app's threads go on, for about {@code millis}. */
	public static void idle(long millis) {
		// A condition that is never true turns idleUntil into a plain timed wait.
		idleUntil(() -> false, millis);
	}

	/**
	 * Runs the main looper's due work, and lets the clock and the app's threads go on, until the
	 * condition holds or {@code millis} have passed; answers the condition.
	 */
	public static boolean idleUntil(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// The looper is idled before each check, so even a condition that already holds gets
			// the due posts run before true is returned.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() >= end)
				return false;
			try {
				// The real sleep gives worker threads time to run, and idleFor then moves
				// Robolectric's clock by the same 20 ms so delayed posts come due; a post delayed
				// 1000 ms needs about 50 rounds.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/**
	 * Runs the main looper until the app's worker threads (started unnamed, so "Thread-N") have
	 * ended, for at most 15 s, and then their last posts. Robolectric empties the main looper after
	 * each test, so a post that arrived later would run in the next test, where dismissing an older
	 * test's loading dialog removes a sync barrier that is no longer there.
	 */
	public static void awaitWorkers() {
		// Threads are matched by the default name pattern, so named threads are not waited for;
		// after 15 s the wait gives up without failing.
		idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getName().matches("Thread-\\d+")), 15000);
		// One last idle runs whatever the workers posted just before they ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only onActivityPreCreated does any work; the other callbacks are empty because the interface
	 * requires them.
	 */
	private static final class ParentCopier implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPreCreated(Activity activity, Bundle state) {
			try {
				// mParent holds the parent LocalActivityManager passed in; it is null for
				// top-level activities, and those shadows are left unchanged.
				Field parent = Activity.class.getDeclaredField("mParent");
				parent.setAccessible(true);
				Activity real = (Activity) parent.get(activity);
				if (real != null)
					shadowOf(activity).setParent(real);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle state) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
