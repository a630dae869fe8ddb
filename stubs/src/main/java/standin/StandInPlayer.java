// The stand-in host's player: what he is told is printed on the host's output.
package standin;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

/**
 * Grants only the exact strings added, with no defaults or wildcards, unlike Bukkit permissions.
 */
public class StandInPlayer implements Player {

	private final String name;
	private final PrintStream out;
	final Set<String> permissions = new HashSet<String>();
	boolean online;
	long firstPlayed;
	long lastPlayed;

	StandInPlayer(final String name, final PrintStream out) {
		this.name = name;
		this.out = out;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public long getFirstPlayed() {
		return firstPlayed;
	}

	@Override
	public long getLastPlayed() {
		return lastPlayed;
	}

	@Override
	public boolean hasPermission(final String permission) {
		return permissions.contains(permission);
	}

	@Override
	public void sendMessage(final String message) {
		out.println("[to " + name + "] " + message);
	}
}
