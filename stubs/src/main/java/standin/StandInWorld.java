// The stand-in host's one world, named "world": what stands at each x,y,z.
package standin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;

public class StandInWorld implements World {

	/** Keyed "x,y,z": no lines for a plain block, four for a sign; air is absent. */
	final Map<String, String[]> blocks = new HashMap<String, String[]>();

	@Override
	public String getName() {
		// Fixed here, whereas Bukkit returns each loaded world's own name.
		return "world";
	}

	@Override
	public StandInBlock getBlockAt(final int x, final int y, final int z) {
		return new StandInBlock(this, x, y, z);
	}
}
