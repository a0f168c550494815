/*
 * Counts, per ad id, type and publisher, how often an ad was invoked, clicked, failed, shown or
 * switched, using atomic counters so several threads can bump them. toJson snapshots the counts
 * under short keys; once that snapshot is posted, subtract removes exactly those counts, so
 * increments made in between are kept for the next upload. hasPendingData reports whether any
 * count is left.
 */
package com.fennelin.ecom.mads.util;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The counters of one ad id, type and publisher.
 */
public class StatItem {
	private int id;
	private int type;
	private String publisherId;
	private AtomicInteger invokeTimes = new AtomicInteger();
	private AtomicInteger clickTimes = new AtomicInteger();
	private AtomicInteger failTimes = new AtomicInteger();
	private AtomicInteger showTimes = new AtomicInteger();
	private AtomicInteger switchTimes = new AtomicInteger();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	/**
	 * These setters replace a counter object outright, so any increments on the old object are
	 * lost to this item.
	 */
	public void setInvokeTimes(AtomicInteger invokeTimes) {
		this.invokeTimes = invokeTimes;
	}

	public void setClickTimes(AtomicInteger clickTimes) {
		this.clickTimes = clickTimes;
	}

	public void setFailTimes(AtomicInteger failTimes) {
		this.failTimes = failTimes;
	}

	public void setShowTimes(AtomicInteger showTimes) {
		this.showTimes = showTimes;
	}

	public void setSwitchTimes(AtomicInteger switchTimes) {
		this.switchTimes = switchTimes;
	}

	public int incrementAndGetInvokeTimes() {
		return invokeTimes.incrementAndGet();
	}

	public int incrementAndGetClickTimes() {
		return clickTimes.incrementAndGet();
	}

	public int incrementAndGetFailTimes() {
		return failTimes.incrementAndGet();
	}

	public int incrementAndGetShowTimes() {
		return showTimes.incrementAndGet();
	}

	public int incrementAndGetSwitchTimes() {
		return switchTimes.incrementAndGet();
	}

	/**
	 * Gives false only when all five counters are zero or below.
	 */
	public boolean hasPendingData() {
		return invokeTimes.get() > 0 || clickTimes.get() > 0 || failTimes.get() > 0
				|| showTimes.get() > 0 || switchTimes.get() > 0;
	}

	/** Takes away the counts of a record that toJson gave and that were posted. */
	public void subtract(JSONObject posted) throws JSONException {
		// Each counter drops by the posted amount, not to zero: 2 shows posted, then 1 more during
		// the post, gives 3 - 2 = 1 left.
		invokeTimes.addAndGet(-posted.getInt("it"));
		clickTimes.addAndGet(-posted.getInt("ct"));
		failTimes.addAndGet(-posted.getInt("ft"));
		showTimes.addAndGet(-posted.getInt("sht"));
		switchTimes.addAndGet(-posted.getInt("st"));
	}

	/** Uses the keys that StatisticsCache.loadRecords reads. */
	public JSONObject toJson() throws JSONException {
		// Each counter is read on its own, so the record can mix nearby moments; subtract still
		// removes exactly what was put here.
		JSONObject obj = new JSONObject();
		obj.put("id", id);
		obj.put("it", invokeTimes.get());
		obj.put("t", type);
		obj.put("ct", clickTimes.get());
		obj.put("ft", failTimes.get());
		obj.put("sht", showTimes.get());
		obj.put("st", switchTimes.get());
		// JSONObject.put with a null publisher removes the key instead of storing null.
		obj.put("publisher", publisherId);
		return obj;
	}
}
