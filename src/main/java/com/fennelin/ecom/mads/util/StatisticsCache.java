/*
 * Counts ad events per id, type and publisher in a static map and uploads them in batches. start2
 * launches a single background thread that reloads counts saved in st.data, then repeatedly posts
 * records with pending data and subtracts what was sent. Every method touching the map
 * synchronizes on the class, so events can still be counted while an upload is in flight.
 * saveRecords writes pending counts to a private file so they outlast the process.
 */
package com.fennelin.ecom.mads.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsCache {
	/**
	 * Guards start2 so only the first call starts the upload thread.
	 */
	private static boolean started = false;
	/**
	 * Maps an "id_type_publisher" key to its counts; read and changed only inside methods
	 * synchronized on the class.
	 */
	private static Map<String, StatItem> statRecords = new HashMap<String, StatItem>();

	public static void start2() {
		// Check and set happen under the class lock, so two threads calling at once cannot both
		// start a thread.
		synchronized (StatisticsCache.class) {
			if (started)
				return;
			started = true;
		}
		// Uploads the cached statistics every five minutes while online
		new Thread() {
			public void run() {
				// Loading runs on this thread before the first upload, so counts saved by an
				// earlier run are sent too.
				loadRecords();
				while (true) {
					try {
						if (SDKUtils.isOnline()) {
							JSONArray posted = postStats();
							// The posted counts leave memory and the cache file only after the post
							// succeeds, so a failed upload is retried in the next round. Counts
							// recorded during the post stay and are saved again.
							if (posted != null) {
								clearAll(posted);
								deleteCacheFile();
								saveRecords();
							}
						}
						// 300000 ms is five minutes; the wait follows every round, whether or not
						// the device was online.
						sleep(300000L);
					} catch (Exception e) {
						ErrorReporter.getInstance().report(e);
					}
				}
			}
		}.start();
	}

	/**
	 * Returns the posted records only when pending records existed and the post succeeded. With
	 * nothing pending, no request is sent and null is returned.
	 */
	private static JSONArray postStats() {
		JSONArray posted = null;
		try {
			JSONArray arr = collectPendingRecords();
			if (arr != null && arr.length() > 0) {
				JSONObject obj = new JSONObject();
				obj.put("an", SDKUtils.getAppName());
				obj.put("os", 1);
				obj.put("av", SDKUtils.getAppVersion());
				obj.put("pn", SDKUtils.getPackageName());
				obj.put("mid", SDKUtils.getDeviceId());
				obj.put("ver", "1.7.6");
				// A failure reading the user agent is reported and the field left out, so the
				// stats are still posted.
				try {
					obj.put("ua", SDKUtils.getUserAgent());
				} catch (Throwable t) {
					ErrorReporter.getInstance().report(t);
				}
				obj.put("std", arr);
				Map<String, String> params = new HashMap<String, String>();
				params.put("data", obj.toString());
				try {
					// Returning arr itself lets clearAll subtract exactly the counts that were
					// sent, even if new events arrived meanwhile.
					posted = HttpPoster.post("http://adm.example/st", params) ? arr : null;
				} catch (Exception e) {
					ErrorReporter.getInstance().report(e);
				}
			}
		} catch (JSONException e) {
			ErrorReporter.getInstance().report(e);
		}
		return posted;
	}

	/**
	 * Creates and stores an empty record on first use, so callers never get null; callers already
	 * hold the class lock.
	 */
	private static synchronized StatItem getRecord(int id, int type,
			String publisherId) {
		// Records are keyed by id, type and publisher
		String key = new StringBuilder().append(id).append("_").append(type)
				.append("_").append(publisherId).toString();
		StatItem item = statRecords.get(key);
		if (item == null) {
			item = new StatItem();
			item.setId(id);
			item.setType(type);
			item.setPublisherId(publisherId);
			statRecords.put(key, item);
		}
		return item;
	}

	/**
	 * This and the four methods below each bump one counter of the matching record, creating it if
	 * needed, and log the new total.
	 */
	public static synchronized void recordSwitch(int id, int type,
			String publisherId) {
		int count = getRecord(id, type, publisherId).incrementAndGetSwitchTimes();
		LogUtils.i("StatisticsUtils", "stat incrementAndGetSwitchTimes " + id
				+ " count:" + count);
	}

	public static synchronized void recordInvoke(int id, int type,
			String publisherId) {
		int count = getRecord(id, type, publisherId).incrementAndGetInvokeTimes();
		LogUtils.i("StatisticsUtils", "stat incrementAndGetInvokeTimes " + id
				+ " count:" + count);
	}

	public static synchronized void recordShow(int id, int type,
			String publisherId) {
		int count = getRecord(id, type, publisherId).incrementAndGetShowTimes();
		LogUtils.i("StatisticsUtils", "stat incrementAndGetShowTimes " + id
				+ " count:" + count);
	}

	public static synchronized void recordClick(int id, int type,
			String publisherId) {
		int count = getRecord(id, type, publisherId).incrementAndGetClickTimes();
		LogUtils.i("StatisticsUtils", "stat incrementAndGetClickTimes " + id
				+ " count:" + count);
	}

	public static synchronized void recordFail(int id, int type,
			String publisherId) {
		int count = getRecord(id, type, publisherId).incrementAndGetFailTimes();
		LogUtils.i("StatisticsUtils", "stat incrementAndGetFailTimes " + id
				+ " count:" + count);
	}

	private static synchronized JSONArray collectPendingRecords() throws JSONException {
		JSONArray stdatas = null;
		// Only records with pending data are serialized; an empty map, or one with nothing
		// pending, yields null rather than an empty array.
		if (statRecords.size() != 0) {
			stdatas = new JSONArray();
			for (StatItem std : statRecords.values()) {
				if ((std != null) && (std.hasPendingData()))
					stdatas.put(std.toJson());
			}
			if (stdatas.length() == 0)
				stdatas = null;
		} else {
			return null;
		}
		return stdatas;
	}

	/**
	 * Overwrites st.data with the pending records; with no context or nothing pending, the
	 * existing file is left untouched.
	 */
	public static synchronized void saveRecords() {
		if (SDKUtils.getContext() != null) {
			OutputStream os = null;
			try {
				JSONArray stdatas = collectPendingRecords();
				if ((stdatas == null) || (stdatas.length() == 0))
					return;
				File cacheFile = new File(SDKUtils.getContext().getDir("st", Context.MODE_PRIVATE),
						"st.data");

				os = new FileOutputStream(cacheFile);

				// Writes the whole array as one line, the form loadRecords reads back with a
				// single readLine.
				os.write(stdatas.toString().getBytes());
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (Exception e) {
						ErrorReporter.getInstance().report(e);
					}
				}
			}
		}
	}

	private static synchronized void loadRecords() {
		BufferedReader reader = null;
		try {
			if (SDKUtils.getContext() != null) {
				File cacheFile = new File(SDKUtils.getContext().getDir("st", Context.MODE_PRIVATE),
						"st.data");
				if (!cacheFile.exists())
					return;
				reader = new BufferedReader(new InputStreamReader(
						new FileInputStream(cacheFile)));
				String line = reader.readLine();
				// A missing file or an empty first line loads nothing.
				if ((line == null) || ("".equals(line)))
					return;
				JSONArray stdatas = new JSONArray(line);
				int len = stdatas.length();
				if (len > 0)
					for (int i = 0; i < len; i++) {
						JSONObject jstd = stdatas.getJSONObject(i);
						if (jstd != null) {
							StatItem std = new StatItem();
							// Reads the keys id, t, it, ct, ft, sht, st and publisher; a missing
							// key throws JSONException, which is reported and ends the load with
							// the records read so far kept.
							std.setId(jstd.getInt("id"));
							std.setInvokeTimes(new AtomicInteger(jstd.getInt("it")));
							std.setType(jstd.getInt("t"));
							std.setClickTimes(new AtomicInteger(jstd.getInt("ct")));
							std.setFailTimes(new AtomicInteger(jstd.getInt("ft")));
							std.setShowTimes(new AtomicInteger(jstd.getInt("sht")));
							std.setSwitchTimes(new AtomicInteger(jstd.getInt("st")));
							std.setPublisherId(jstd.getString("publisher"));
							String key = new StringBuilder()
									.append(std.getId()).append("_")
									.append(std.getType()).append("_")
									.append(std.getPublisherId()).toString();
							statRecords.put(key, std);
						}
					}
			}
		}

		catch (Exception exception) {
			ErrorReporter.getInstance().report(exception);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException ex) {
				ErrorReporter.getInstance().report(ex);
			}
		}
	}

	/**
	 * Removes st.data so only what saveRecords writes next survives; the upload loop calls it
	 * between clearAll and saveRecords.
	 */
	private static void deleteCacheFile() {
		if (SDKUtils.getContext() != null) {
			File cacheFile = new File(SDKUtils.getContext().getDir("st", Context.MODE_PRIVATE),
					"st.data");
			if (cacheFile.exists())
				cacheFile.delete();
		}
	}

	/** Takes the posted counts away from the records, which are changed only under this lock. */
	private static synchronized void clearAll(JSONArray posted) throws JSONException {
		for (int i = 0; i < posted.length(); i++) {
			JSONObject sent = posted.getJSONObject(i);
			// Uses the same id_type_publisher key as getRecord, so each posted entry reaches the
			// live record it was built from.
			getRecord(sent.getInt("id"), sent.getInt("t"), sent.getString("publisher")).subtract(sent);
		}
	}
}
