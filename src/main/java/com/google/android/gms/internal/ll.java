/*
 * One-shot result holder. State b starts at 0. a(T) stores the value and sets the state to 1, and
 * a() sets it to -1. Each of these delivers to every queued lm entry and clears the queue, and a
 * second change of state throws UnsupportedOperationException. a(lk, li) calls the matching
 * callback at once once the state is settled, or queues the pair while it is 0. All access is
 * under lock a, so callbacks run while the lock is held.
 */
package com.google.android.gms.internal;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@bg
public class ll<T> implements lh<T> {
	private final Object a = new Object();
	/**
	 * State: 0 while pending, 1 after a(T), -1 after a(); b() returns it under the lock.
	 */
	private int b = 0;
	private BlockingQueue<lm> c = new LinkedBlockingQueue();
	private T d;
	public void a() {
		synchronized(a) {
			if(b != 0) {
				throw new UnsupportedOperationException();
			} else {
				b = -1;
				Iterator iterator = c.iterator();
				while(iterator.hasNext()) {
					lm entry = (lm)iterator.next();
					entry.b.a();
				}
				c.clear();
			}
		}
	}
	public void a(lk<T> onSuccess, li onFailure) {
		synchronized(a) {
			if(b == 1) {
				// Runs synchronously on the caller's thread, inside the lock.
				onSuccess.a(d);
			} else if(b == -1) {
				onFailure.a();
			} else if(b == 0) {
				c.add(new lm(this, onSuccess, onFailure));
			}
		}
	}
	public void a(T t) {
		synchronized(a) {
			if(b != 0) {
				throw new UnsupportedOperationException();
			} else {
				// The value is stored before the state changes, so a(lk, li) never sees state 1
				// without it.
				d = t;
				b = 1;
				Iterator iterator = c.iterator();
				while(iterator.hasNext()) {
					lm entry = (lm)iterator.next();
					entry.a.a(d);
				}
				c.clear();
			}
		}
	}
	public int b() {
		synchronized(a) {
			return b;
		}
	}
}
