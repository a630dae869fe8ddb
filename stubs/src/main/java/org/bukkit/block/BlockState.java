// Stand-in for the Bukkit API's BlockState.
package org.bukkit.block;

import org.bukkit.World;

public interface BlockState {

	World getWorld();

	int getX();

	int getY();

	int getZ();

	boolean update();
}
