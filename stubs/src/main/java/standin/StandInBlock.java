// The stand-in host's block: a place in the world, and the state of a plain block or of air.
package standin;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.material.MaterialData;

public class StandInBlock implements Block, BlockState {

	final StandInWorld world;
	private final int x;
	private final int y;
	private final int z;

	StandInBlock(final StandInWorld world, final int x, final int y, final int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	final String key() {
		return x + "," + y + "," + z;
	}

	/** The lines of the sign standing here, or null. */
	final String[] signLines() {
		final String[] contents = world.blocks.get(key());
		if (contents == null || contents.length != 4) {
			return null;
		}
		return contents;
	}

	@Override
	public StandInWorld getWorld() {
		return world;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getZ() {
		return z;
	}

	/** A sign gives a copy of its lines; any other block is its own state. */
	@Override
	public BlockState getState() {
		final String[] lines = signLines();
		if (lines == null) {
			// A plain block is its own state here; Bukkit gives a separate snapshot.
			return this;
		}
		return new StandInSign(world, x, y, z, lines.clone());
	}

	@Override
	public Block getRelative(final BlockFace face) {
		return new StandInBlock(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
	}

	@Override
	public BlockFace getFace(final Block block) {
		for (final BlockFace face : BlockFace.values()) {
			if (x + face.getModX() == block.getX() && y + face.getModY() == block.getY() && z + face.getModZ() == block.getZ()) {
				return face;
			}
		}
		return null;
	}

	@Override
	public boolean breakNaturally() {
		return world.blocks.remove(key()) != null;
	}

	@Override
	public MaterialData getData() {
		return new MaterialData();
	}

	/** A plain block's state holds nothing to write back. */
	@Override
	public boolean update() {
		return true;
	}
}
