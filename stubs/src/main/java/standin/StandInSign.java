// The stand-in host's sign state: a copy of the lines, written back by update().
package standin;

import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.material.Attachable;
import org.bukkit.material.MaterialData;

public class StandInSign extends StandInBlock implements Sign {

	private final String[] lines;

	StandInSign(final StandInWorld world, final int x, final int y, final int z, final String[] lines) {
		super(world, x, y, z);
		this.lines = lines;
	}

	@Override
	public String getLine(final int index) {
		return lines[index];
	}

	@Override
	public void setLine(final int index, final String line) {
		lines[index] = line;
	}

	/** Every stand-in sign stands on the block below it. */
	@Override
	public MaterialData getData() {
		return new StandingSign();
	}

	static class StandingSign extends MaterialData implements Attachable {

		@Override
		public BlockFace getAttachedFace() {
			return BlockFace.DOWN;
		}
	}

	/** Fails when the sign is no longer there. */
	@Override
	public boolean update() {
		if (signLines() == null) {
			return false;
		}
		world.blocks.put(key(), lines.clone());
		return true;
	}
}
