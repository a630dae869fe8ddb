// Stand-in for the Bukkit API's SignChangeEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class SignChangeEvent extends Event {

	private final Block block;
	private final Player player;
	private final String[] lines;

	public SignChangeEvent(final Block block, final Player player, final String[] lines) {
		this.block = block;
		this.player = player;
		this.lines = lines;
	}

	public Block getBlock() {
		return block;
	}

	public Player getPlayer() {
		return player;
	}

	/** The lines the server writes on the sign when the event is not cancelled. */
	public String[] getLines() {
		return lines;
	}

	public void setLine(final int index, final String line) {
		lines[index] = line;
	}
}
