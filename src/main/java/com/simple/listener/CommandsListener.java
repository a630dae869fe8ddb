/*
 * Intercepts typed commands before the server handles them. When the whole message is
 * /cleanStatusSign or /css, in any case, a player with the cleanup permission prunes stale entries
 * from the stored sign lists. The command is then cancelled so the server does not process it
 * further.
 */
package com.simple.listener;

import com.simple.statussign.StatusSign;
import com.simple.utils.GeneralUtils;
import com.simple.utils.StatusSignUtils;

import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandsListener implements Listener {

	Logger log = Logger.getLogger("minecraft");
	StatusSign plugin;

	private static final String COMMAND_CLEANSTATUSSIGN = "/cleanStatusSign";

	private static final String COMMAND_CLEANSTATUSSIGN_ABR = "/css";

	public CommandsListener(final StatusSign plugin) {
		this.plugin = plugin;
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerCommand(final PlayerCommandPreprocessEvent event) {
		if (event != null) {
			final String command = GeneralUtils.getSafeString(event.getMessage());
			// Only the whole message is matched: "/css all" carries an argument and is passed on
			// untouched.
			if (command.equalsIgnoreCase(COMMAND_CLEANSTATUSSIGN) || command.equalsIgnoreCase(COMMAND_CLEANSTATUSSIGN_ABR)) {

				// Without permission the command is swallowed silently, with no message sent.
				if (!GeneralUtils.hasPermission(plugin, event.getPlayer(), StatusSignUtils.PERM_CLEANUP)) {
					event.setCancelled(true);
					return;
				}

				StatusSignUtils.cleanSignsList(plugin);

				GeneralUtils.sendMessage(event.getPlayer(), ChatColor.GREEN, "All the status sign has been reviewed");

				event.setCancelled(true);
			}
		}
	}
}
