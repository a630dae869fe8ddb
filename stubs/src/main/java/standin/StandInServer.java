// The stand-in host: one world, the players who joined and the registered listeners. Each action
// calls its event, then does what a server does when the event is not cancelled.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager {

	private final File folder;
	private final PrintStream out;
	private final StandInWorld world = new StandInWorld();
	private final Map<String, StandInPlayer> players = new HashMap<String, StandInPlayer>();
	private final List<SimpleEntry<Listener, Method>> handlers = new ArrayList<SimpleEntry<Listener, Method>>();

	public StandInServer(final File folder, final PrintStream out) {
		this.folder = folder;
		this.out = out;
	}

	/**
	 * Creates the main class that plugin.yml names, gives it the data folder plugins/<name>/ and
	 * enables it.
	 */
	public void loadPlugin() throws Exception {
		final Map<?, ?> description;
		try (final InputStream in = StandInServer.class.getResourceAsStream("/plugin.yml")) {
			description = new Yaml().load(in);
		}
		final JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
	}

	/** A name that never joined gets a player whose first-played time is 0. */
	@Override
	public OfflinePlayer getOfflinePlayer(final String name) {
		final StandInPlayer player = players.get(name);
		if (player == null) {
			return new StandInPlayer(name, out);
		}
		return player;
	}

	@Override
	public World getWorld(final String name) {
		// One world only; other names give null, as Bukkit does for a world not loaded.
		if (world.getName().equals(name)) {
			return world;
		}
		return null;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public void registerEvents(final Listener listener, final Plugin plugin) {
		// Only public methods are found; Bukkit also registers the listener's non-public handlers.
		for (final Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
				handlers.add(new SimpleEntry<Listener, Method>(listener, method));
			}
		}
	}

	@Override
	public void callEvent(final Event event) {
		for (final EventPriority priority : EventPriority.values()) {
			for (final SimpleEntry<Listener, Method> handler : handlers) {
				final Method method = handler.getValue();
				if (method.getAnnotation(EventHandler.class).priority() == priority && method.getParameterTypes()[0].isInstance(event)) {
					try {
						// A failing handler stops the event here; Bukkit logs the error and runs
						// the other handlers.
						method.invoke(handler.getKey(), event);
					} catch (final ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** A player who has joined. */
	public StandInPlayer player(final String name) {
		final StandInPlayer player = players.get(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " has never joined");
		}
		return player;
	}

	public void join(final String name) {
		StandInPlayer player = players.get(name);
		if (player == null) {
			player = new StandInPlayer(name, out);
			player.firstPlayed = System.currentTimeMillis();
			players.put(name, player);
		}
		player.online = true;
		callEvent(new PlayerJoinEvent(player));
	}

	/** The player is still online while the event runs. */
	public void quit(final String name) {
		final StandInPlayer player = player(name);
		callEvent(new PlayerQuitEvent(player));
		player.online = false;
		player.lastPlayed = System.currentTimeMillis();
	}

	public void perm(final String name, final String permission) {
		player(name).permissions.add(permission);
	}

	/** Places a plain block, with no event. */
	public void block(final int x, final int y, final int z) {
		world.blocks.put(world.getBlockAt(x, y, z).key(), new String[0]);
	}

	/** Removes a block with no event, as a world edit does. */
	public void clear(final int x, final int y, final int z) {
		world.getBlockAt(x, y, z).breakNaturally();
	}

	/** Places a blank sign; the typed lines are written on it unless the event is cancelled. */
	public SignChangeEvent sign(final String name, final int x, final int y, final int z, final String[] lines) {
		final StandInBlock block = world.getBlockAt(x, y, z);
		world.blocks.put(block.key(), new String[] { "", "", "", "" });
		final SignChangeEvent event = new SignChangeEvent(block, player(name), lines);
		callEvent(event);
		if (!event.isCancelled()) {
			world.blocks.put(block.key(), event.getLines().clone());
		}
		return event;
	}

	public BlockBreakEvent breakBlock(final String name, final int x, final int y, final int z) {
		final BlockBreakEvent event = new BlockBreakEvent(world.getBlockAt(x, y, z), player(name));
		callEvent(event);
		if (!event.isCancelled()) {
			event.getBlock().breakNaturally();
		}
		return event;
	}

	/** Takes the block and those of its six neighbours that are not air. */
	public EntityExplodeEvent explode(final int x, final int y, final int z) {
		final int[][] offsets = { { 0, 0, 0 }, { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 }, { 0, 0, -1 } };
		final List<Block> blocks = new ArrayList<Block>();
		for (final int[] offset : offsets) {
			final StandInBlock block = world.getBlockAt(x + offset[0], y + offset[1], z + offset[2]);
			if (world.blocks.containsKey(block.key())) {
				blocks.add(block);
			}
		}
		final EntityExplodeEvent event = new EntityExplodeEvent(blocks);
		callEvent(event);
		if (!event.isCancelled()) {
			for (final Block block : blocks) {
				block.breakNaturally();
			}
		}
		return event;
	}

	/** A text that starts with a slash is a command, which no one answers unless a handler cancels it. */
	public void say(final String name, final String text) {
		final StandInPlayer player = player(name);
		if (!text.startsWith("/")) {
			out.println("<" + name + "> " + text);
			return;
		}
		final PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
		callEvent(event);
		if (!event.isCancelled()) {
			player.sendMessage("Unknown command");
		}
	}

	/** "air", "block", or the sign's four lines joined with '|'. */
	public String show(final int x, final int y, final int z) {
		final String[] contents = world.blocks.get(world.getBlockAt(x, y, z).key());
		if (contents == null) {
			return "air";
		}
		if (contents.length == 0) {
			return "block";
		}
		return String.join("|", contents);
	}
}
