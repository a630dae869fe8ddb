// Stand-in for the Bukkit API's BlockState.
package org.bukkit.block;

import org.bukkit.World;
import org.bukkit.material.MaterialData;

public interface BlockState {

	World getWorld();

	int getX();

	int getY();

	int getZ();

	MaterialData getData();

	boolean update();
}
