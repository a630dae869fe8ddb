// Stand-in for the Bukkit API's Block.
package org.bukkit.block;

import org.bukkit.World;

public interface Block {

	World getWorld();

	int getX();

	int getY();

	int getZ();

	/** A copy of the block's state, which update() writes back. */
	BlockState getState();

	Block getRelative(BlockFace face);

	/** The face toward a neighbouring block, or null. */
	BlockFace getFace(Block block);

	boolean breakNaturally();
}
