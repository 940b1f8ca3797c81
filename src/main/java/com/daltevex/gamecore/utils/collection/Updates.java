/*
 * Queues Executor tasks from any thread and runs all of them on the next execute call, then
 * empties the queue.
 */
package com.daltevex.gamecore.utils.collection;

import com.daltevex.gamecore.utils.Executor;

import java.util.ArrayList;
import java.util.List;

public class Updates {

	private final List<Executor> updates = new ArrayList<>();

	public void execute() {
		// The unlocked check avoids taking the lock when nothing is queued; the second check
		// inside the lock is the one that decides.
		if (!updates.isEmpty()) {
			synchronized (updates) {
				if (!updates.isEmpty()) {
					updates.forEach(Executor::execute);
					updates.clear();
				}
			}
		}
	}

	public void add(Executor update) {
		synchronized (updates) {
			updates.add(update);
		}
	}
}
