// Stand-in for the Bukkit API's Attachable.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public interface Attachable {

	BlockFace getAttachedFace();
}
