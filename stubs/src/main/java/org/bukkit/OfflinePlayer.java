// Stand-in for the Bukkit API's OfflinePlayer.
package org.bukkit;

public interface OfflinePlayer {

	String getName();

	boolean isOnline();

	/** 0 for a name that never played. */
	long getFirstPlayed();

	long getLastPlayed();
}
