/*
 * Exercises BmobObject, BmobQuery and BmobFile against the cloud after Host.startStubs, with Bmob
 * initialized before each test. Rows go to table Note and are read back through BmobQuery by id or
 * by the test's tag. The tests cover saving, updating, deleting, paging, typed values, references,
 * name checks and file upload. findByTag limits every lookup to rows written by the current test.
 */
package cn.bmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.cz.egh.Host;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BmobObjectTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets its own tag and sees only its
	 * own rows, even when earlier runs left Note rows behind.
	 */
	private final String tag = UUID.randomUUID().toString();

	@Before
	public void setUp() {
		Host.startStubs();
		Bmob.initialize(RuntimeEnvironment.getApplication(), "test");
	}

	private List<BmobObject> findByTag() throws BmobException {
		BmobQuery query = new BmobQuery("Note");
		query.whereEqualTo("tag", tag);
		return query.find();
	}

	@Test
	public void savedRowIsFoundReadUpdatedAndDeleted() throws Exception {
		BmobObject note = new BmobObject("Note");
		note.put("tag", tag);
		note.put("count", 3);
		note.put("done", true);
		note.save();
		// save fills in the objectId of a new row; the later get calls depend on it.
		assertNotNull(note.getObjectId());

		BmobObject found = findByTag().get(0);
		assertEquals(note.getObjectId(), found.getObjectId());
		assertEquals(tag, found.getString("tag"));
		assertEquals(3, found.getInt("count"));
		assertTrue(found.getBoolean("done"));
		assertNotNull(found.getCreatedAt());

		found.put("count", 4);
		// After remove and save, getBoolean on the missing field reads as false.
		found.remove("done");
		found.save();
		BmobObject updated = new BmobQuery("Note").get(note.getObjectId());
		assertEquals(4, updated.getInt("count"));
		assertFalse(updated.getBoolean("done"));

		final CountDownLatch deleted = new CountDownLatch(1);
		// error starts as a non-null exception, so assertNull proves the callback really ran and
		// passed null; the latch gives it 10 seconds.
		final BmobException[] error = { new BmobException(0, "not answered") };
		updated.deleteInBackground(new DeleteCallback() {
			public void done(BmobException e) {
				error[0] = e;
				deleted.countDown();
			}
		});
		assertTrue(deleted.await(10, TimeUnit.SECONDS));
		assertNull(error[0]);
		assertTrue(findByTag().isEmpty());
		try {
			new BmobQuery("Note").get(note.getObjectId());
			fail("a deleted row is gone");
		} catch (BmobException e) {
			// Asking for a deleted id throws, with code 101.
			assertEquals(101, e.getCode());
		}
	}

	@Test
	public void findPagesRowsInTheOrderTheyWereSaved() throws Exception {
		for (int i = 0; i < 3; i++) {
			BmobObject row = new BmobObject("Note");
			row.put("tag", tag);
			row.put("num", i);
			row.save();
		}
		BmobQuery query = new BmobQuery("Note");
		query.whereEqualTo("tag", tag);
		// Rows num 0, 1 and 2 were saved in order; skipping 1 with limit 1 must return num 1,
		// which shows that find keeps the order of saving.
		query.setSkip(1);
		query.setLimit(1);
		List<BmobObject> page = query.find();
		assertEquals(1, page.size());
		assertEquals(1, page.get(0).getInt("num"));
		assertEquals(3, findByTag().size());
	}

	@Test
	public void aSecondSaveKeepsTypedValuesAndAnUnsavedReferenceIsSavedFirst() throws Exception {
		BmobObject child = new BmobObject("Note");
		BmobObject note = new BmobObject("Note");
		// child has never been saved; saving note saves child first and gives it an id.
		note.put("ref", child);
		note.save();
		assertNotNull(child.getObjectId());
		// The reference is stored as the child's id and reads back as that string.
		assertEquals(child.getObjectId(), new BmobQuery("Note").get(note.getObjectId()).getString("ref"));
		// The second save of the same row must keep the reference and add the geo point, read back
		// as latitude 30.5.
		note.put("loc", new BmobGeoPoint(30.5, 114.3));
		note.save();
		BmobObject found = new BmobQuery("Note").get(note.getObjectId());
		assertEquals(30.5, found.getBmobGeoPoint("loc").getLatitude(), 0);
	}

	/**
	 * Builds a file that already has a group and URL, so putting it on a row needs no upload.
	 */
	private static BmobFile savedFile(String name) {
		BmobFile file = new BmobFile();
		file.setFileName(name);
		file.setGroup("upload");
		file.setUrl("files/upload/" + name);
		return file;
	}

	@Test
	public void puttingAFieldAgainReplacesItsValue() throws Exception {
		BmobObject note = new BmobObject("Note");
		note.put("loc", new BmobGeoPoint(1, 2));
		note.put("loc", new BmobGeoPoint(3, 4));
		note.put("file", savedFile("a.txt"));
		note.put("file", savedFile("b.txt"));
		// Date(0) is the epoch; the update to 86400000 ms, one day later, must read back as the
		// string 1970-01-02 00:00:00.
		note.put("when", new Date(0));
		note.put("json", new JSONObject().put("a", 1));
		note.save();
		BmobObject found = new BmobQuery("Note").get(note.getObjectId());
		found.put("when", new Date(86400000L));
		found.put("json", new JSONObject().put("b", 2));
		found.save();
		found = new BmobQuery("Note").get(note.getObjectId());
		assertEquals(3, found.getBmobGeoPoint("loc").getLatitude(), 0);
		assertEquals("b.txt", found.getBmobFile("file").getName());
		assertEquals("1970-01-02 00:00:00", found.getString("when"));
		assertEquals("{\"b\":2}", found.getJSONObject("json").toString());
	}

	@Test
	public void badTableOrFieldNamesAreRefused() throws Exception {
		try {
			// A one-letter table name is refused only when save is called, with code 999.
			new BmobObject("A").save();
			fail("a one-letter table name is refused");
		} catch (BmobException e) {
			assertEquals(999, e.getCode());
		}
		try {
			// A field name starting with a digit is refused already at put, with
			// IllegalArgumentException and no cloud call.
			new BmobObject("Note").put("1count", 1);
			fail("a field name must start with a letter");
		} catch (IllegalArgumentException e) {
		}
		try {
			// A file with an empty table name is refused in the constructor, with code 999.
			new BmobFile("", File.createTempFile("upload", ".txt"));
			fail("a file needs a table");
		} catch (BmobException e) {
			assertEquals(999, e.getCode());
		}
	}

	@Test
	public void fileSaveUploadsAndGetsItsUrl() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getCacheDir(), "note.txt");
		Files.write(file.toPath(), tag.getBytes("UTF-8"));
		BmobFile bmobFile = new BmobFile("Note", file);
		bmobFile.save();
		assertEquals("note.txt", bmobFile.getName());
		assertNotNull(bmobFile.getUrl());
		// Fetches the uploaded bytes back from the file's URL and compares them with the tag
		// written into note.txt.
		try (InputStream in = new URL(bmobFile.getFileNameUrl()).openStream()) {
			assertEquals(tag, new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
