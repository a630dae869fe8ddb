// Stand-in for the Bukkit API's Event; the cancel flag of its cancellable events is kept here.
package org.bukkit.event;

public abstract class Event {

	/**
	 * Every event here can be cancelled; in Bukkit only Cancellable events can.
	 */
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(final boolean cancelled) {
		this.cancelled = cancelled;
	}
}
