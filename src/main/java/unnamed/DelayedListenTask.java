/*
 * Runnable that re-registers a phone-state listener later, by passing its stored listener and
 * event mask to the owning card's listen method.
 */
package unnamed;

import android.telephony.PhoneStateListener;

final class DelayedListenTask implements Runnable {
	final DualSimPhoneCard2 owner;
	DelayedListenTask(DualSimPhoneCard2 _owner, PhoneStateListener listener, int events) {
		owner = _owner;
		this.listener = listener;
		this.events = events;
	}

	private final PhoneStateListener listener;
	private final int events;
	public final void run() {
		owner.listen(listener, events);
	}
}
