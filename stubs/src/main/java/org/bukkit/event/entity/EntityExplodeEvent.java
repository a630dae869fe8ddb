// Stand-in for the Bukkit API's EntityExplodeEvent.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class EntityExplodeEvent extends Event {

	private final List<Block> blocks;

	public EntityExplodeEvent(final List<Block> blocks) {
		this.blocks = blocks;
	}

	/** The blocks the explosion removes when it is not cancelled. */
	public List<Block> blockList() {
		return blocks;
	}
}
