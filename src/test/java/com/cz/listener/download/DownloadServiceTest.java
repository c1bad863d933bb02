/*
 * Robolectric tests that queue downloads through DownloadManager into DownloadService and watch
 * each entity's status field, together with a ProgressObserver that counts finishes and errors.
 * setUp calls Host.prepare and Host.startStubs, clears all downloads, starts the service and calls
 * Host.runServices before it registers the observer. Each test toggles entities and then polls
 * Host.idleUntil until their status values settle.
 */
package com.cz.listener.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cz.egh.Host;
import com.cz.listener.download.callback.ProgressObserver;
import com.cz.listener.download.model.DownloadEntity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private Application app;
	/**
	 * These counters are fields of the test instance, and JUnit makes a new instance for each
	 * test, so they start at zero even though each setUp adds another listener.
	 */
	private int errors;
	private int finishes;
	/**
	 * Latches true if any poll sees both entities at status 3 at the same time.
	 */
	private boolean twoRunning;

	@After
	public void tearDown() {
		Host.awaitWorkers();
	}

	@Before
	public void setUp() {
		Host.prepare();
		Host.startStubs();
		app = RuntimeEnvironment.getApplication();
		// cancelAll is static and runs before the service starts, so no download queued by an
		// earlier test carries over.
		DownloadService.cancelAll();
		app.startService(new Intent(app, DownloadService.class));
		Host.runServices();
		DownloadManager.addListener(new ProgressObserver() {
			public void onProgress(DownloadEntity entity) {
			}

			public void onFinished() {
				finishes++;
			}

			public void onPaused() {
			}

			public void onError() {
				errors++;
			}
		});
	}

	private static DownloadEntity item(String name) {
		DownloadEntity e = new DownloadEntity();
		e.title = name;
		e.file = "http://127.0.0.1:18080/files/listener/" + name + ".mp3";
		e.mp3Name = name + ".mp3";
		// Called only after title, file and mp3Name are set, since it works from those fields.
		e.normalize();
		return e;
	}

	@Test
	public void runsOneDownloadAtATimeEachOnce() {
		DownloadEntity a = item("voa02"), b = item("story02");
		// a tapped twice before its thread runs: the second start must not run it again
		DownloadManager.toggleDownload(app, a);
		DownloadManager.toggleDownload(app, a);
		DownloadManager.toggleDownload(app, b);
		Host.runServices();
		// The poll ends once both entities reach status 2, or fails after 10000 ms.
		assertTrue(Host.idleUntil(() -> {
			twoRunning |= a.status == 3 && b.status == 3;
			return a.status == 2 && b.status == 2;
		}, 10000));
		// The extra 500 ms gives any late repeat run time to fire onFinished, so finishes must
		// stay at exactly 2 even though a was toggled twice.
		Host.idle(500);
		assertFalse(twoRunning);
		assertEquals(2, finishes);
		assertEquals(416, new File(a.getLocalPath()).length());
		assertEquals(100, b.getProgress());
	}

	@Test
	public void failsAfterTenTries() {
		DownloadEntity missing = item("missing");
		DownloadManager.toggleDownload(app, missing);
		Host.runServices();
		assertTrue(Host.idleUntil(() -> errors == 1, 10000));
		// A missing file must end at status 5 with retryCount at 10 and leave no local file.
		assertEquals(5, missing.status);
		assertEquals(10, missing.retryCount);
		assertFalse(new File(missing.getLocalPath()).exists());
	}
}
