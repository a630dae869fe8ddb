// Stand-in for the Bukkit API's PlayerCommandPreprocessEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerCommandPreprocessEvent extends PlayerEvent {

	private final String message;

	public PlayerCommandPreprocessEvent(final Player player, final String message) {
		super(player);
		this.message = message;
	}

	/** The whole typed line, slash included. */
	public String getMessage() {
		return message;
	}
}
