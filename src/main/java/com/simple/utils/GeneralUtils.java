package com.simple.utils;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Helpers shared by the listeners and StatusSignUtils.
 */
public class GeneralUtils {

	/**
	 * Null becomes the empty string, so callers need no null check.
	 */
	public static String getSafeString(final String value) {
		if (value == null) {
			return "";
		}
		return value;
	}

	/**
	 * A refused player is told here which permission is missing, so the callers cancel without a
	 * word.
	 */
	public static boolean hasPermission(final Plugin plugin, final Player player, final String permission) {
		final boolean allowed = player.hasPermission(permission);
		if (!allowed) {
			sendMessage(player, ChatColor.RED, "You need the permission " + permission);
		}
		return allowed;
	}

	public static void sendMessage(final Player player, final ChatColor color, final String message) {
		// The colour goes first so it covers the whole message.
		player.sendMessage(color.toString() + message);
	}

	public static boolean isBlockSign(final Block block) {
		// Only the state's type matters; nothing is written back.
		return block.getState() instanceof Sign;
	}
}
