/*
 * Checks the statistics upload end to end: a record saved in st.data and counts recorded in memory
 * are posted together, kept on disk while the server answers 500, and cleared once it answers 200.
 * Interrupting the sleeping upload thread forces the second post, and a fail recorded during that
 * post must still be on disk afterwards.
 */
package com.cyrenia.shuihu;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennelin.ecom.mads.util.StatisticsCache;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad statistics reach the server at adm.example/st, here a local server that the JVM's HTTP proxy
 * setting points at. Runs in a JVM of its own, so the launcher activity starts the upload thread.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsCacheTest {
	/** One saved by an earlier run, then the two that this run records. */
	private static final String[] RECORDS = {
			"{\"id\":3,\"it\":1,\"t\":1,\"ct\":0,\"ft\":0,\"sht\":4,\"st\":0,\"publisher\":\"old\"}",
			"{\"id\":5,\"it\":0,\"t\":2,\"ct\":1,\"ft\":0,\"sht\":2,\"st\":0,\"publisher\":\"p\"}",
			"{\"id\":8,\"it\":1,\"t\":1,\"ct\":0,\"ft\":1,\"sht\":0,\"st\":1,\"publisher\":\"q\"}" };
	/**
	 * Post bodies in arrival order; the server's handler thread adds them and the test polls.
	 */
	private final BlockingQueue<String> posted = new LinkedBlockingQueue<String>();
	/**
	 * Volatile because the handler thread reads it while the test thread switches it from 500 to
	 * 200.
	 */
	private volatile int status = 500;
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/st", exchange -> {
			posted.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			// Records a fail for id 5 during the accepted post, after its snapshot was taken, so
			// the later subtract must leave it.
			if (status == 200)
				StatisticsCache.recordFail(5, 2, "p");
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		// HttpURLConnection sends plain-http requests through this proxy, so requests for the ad
		// server reach the local one.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void savedRecordsAreReloadedPostedAndClearedOnlyWhenThePostSucceeds() throws Exception {
		// Written before the activity starts so the upload thread loads it with its first round.
		File cache = new File(RuntimeEnvironment.getApplication().getDir("st", Context.MODE_PRIVATE), "st.data");
		try (FileOutputStream out = new FileOutputStream(cache)) {
			out.write(("[" + RECORDS[0] + "]").getBytes(UTF_8));
		}
		// Before any upload, id 5 gets two shows and a click and id 8 one invoke, switch and fail,
		// matching RECORDS[1] and RECORDS[2].
		StatisticsCache.recordShow(5, 2, "p");
		StatisticsCache.recordShow(5, 2, "p");
		StatisticsCache.recordClick(5, 2, "p");
		StatisticsCache.recordInvoke(8, 1, "q");
		StatisticsCache.recordSwitch(8, 1, "q");
		StatisticsCache.recordFail(8, 1, "q");
		// onCreate calls start2, which starts the upload thread.
		Robolectric.buildActivity(Shuihu.class).setup();

		// The first post gets 500, so it must carry all three records and the file must remain.
		String rejected = nextPost();
		for (String record : RECORDS)
			assertTrue(record, rejected.contains(record));
		JSONObject fields = new JSONObject(rejected);
		// pn, av and an carry the package name, version name and app label from SDKUtils.
		assertEquals("com.cyrenia.shuihu", fields.getString("pn"));
		assertEquals("1.0", fields.getString("av"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), fields.getString("an"));
		Thread uploader = awaitSleepingUploader();
		assertTrue(cache.exists());

		status = 200;
		// Wakes the thread from its sleep so the next post does not wait out the full interval.
		uploader.interrupt();
		String accepted = nextPost();
		for (String record : RECORDS)
			assertTrue(record, accepted.contains(record));
		// Id 5 was posted with sht 2 and ct 1 and got ft 1 during the post; subtracting leaves
		// only ft 1, while ids 3 and 8 reach all zero and are not written.
		awaitSleepingUploader();
		// Only the fail recorded during the post is left
		assertEquals("[{\"id\":5,\"it\":0,\"t\":2,\"ct\":0,\"ft\":1,\"sht\":0,\"st\":0,\"publisher\":\"p\"}]",
				new String(Files.readAllBytes(cache.toPath()), UTF_8));
	}

	private String nextPost() throws Exception {
		String body = posted.poll(10, SECONDS);
		// The body is data= followed by the url-encoded JSON array; decoding and then cutting the
		// prefix leaves the array.
		return URLDecoder.decode(body, "UTF-8").substring("data=".length());
	}

	private static Thread awaitSleepingUploader() throws InterruptedException {
		// Up to 200 tries, 50 ms apart, about 10 seconds; TIMED_WAITING is taken as the thread's
		// sleep between rounds.
		for (int i = 0; i < 200; i++) {
			for (Thread thread : Thread.getAllStackTraces().keySet())
				if (thread.getClass().getName().startsWith(StatisticsCache.class.getName())
						&& thread.getState() == Thread.State.TIMED_WAITING)
					return thread;
			Thread.sleep(50);
		}
		throw new AssertionError("the upload thread is not sleeping");
	}
}
