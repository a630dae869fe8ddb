// Stand-in for the Bukkit API's Server.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {

	OfflinePlayer getOfflinePlayer(String name);

	World getWorld(String name);

	PluginManager getPluginManager();
}
