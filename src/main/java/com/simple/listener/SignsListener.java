/*
 * Keeps the per-player sign lists in step with the world. Placing a sign whose first line is [SS]
 * registers its location under the player named on line two, and breaking a registered sign or the
 * block it hangs on unregisters it. Explosions that would destroy one are cancelled, and joins and
 * quits redraw every sign of that player. StatusSignUtils holds the lists and identifies a status
 * sign by matching its location against the file named after the player on its first line.
 */
package com.simple.listener;

import com.simple.statussign.StatusSign;
import com.simple.utils.GeneralUtils;
import com.simple.utils.StatusSignUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.material.Attachable;

public class SignsListener implements Listener {

	Logger log = Logger.getLogger("minecraft");
	StatusSign plugin;

	private static final String STATUSSIGN_LABEL = "[SS]";

	public SignsListener(final StatusSign plugin) {
		this.plugin = plugin;
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onSignPlace(final SignChangeEvent event) {
		final Block block = event.getBlock();
		final Player player = event.getPlayer();

		final String[] lines = event.getLines();
		if (lines != null && lines.length == 4) {
			final String lineOne = GeneralUtils.getSafeString(lines[0]);
			final String lineTwo = GeneralUtils.getSafeString(lines[1]);

			// Other signs pass through untouched, so permission is only checked for signs carrying
			// the label.
			if (lineOne.equalsIgnoreCase(STATUSSIGN_LABEL)) {

				final OfflinePlayer signPlayer = plugin.getServer().getOfflinePlayer(lineTwo);

				if (!GeneralUtils.hasPermission(plugin, player, StatusSignUtils.PERM_CREATE)) {
					block.breakNaturally();
					event.setCancelled(true);
					return;
				}

				// A first-played time of zero marks a name that has never joined, so such a sign
				// is rejected and dropped as an item.
				if (signPlayer != null && signPlayer.getFirstPlayed() != 0) {
					// The location is stored as one line "world,x,y,z" in block coordinates, for
					// example "world,10,64,-3", and the lookups in StatusSignUtils compare against
					// this exact text.
					final StringBuilder sb = new StringBuilder();
					sb.append(block.getWorld().getName()).append(",");
					sb.append(block.getX()).append(",");
					sb.append(block.getY()).append(",");
					sb.append(block.getZ());

					final boolean success = StatusSignUtils.managePlayerFile(plugin, signPlayer.getName(), sb.toString(), true);
					if (success) {

						// The status text is drawn on the block state and then copied into the
						// event, because the event's lines are what the server writes to the sign
						// once the handler returns.
						final Sign sign = StatusSignUtils.manageSign(plugin, ((Sign) event.getBlock().getState()), signPlayer, signPlayer.isOnline());

						event.setLine(0, sign.getLine(0));
						event.setLine(1, sign.getLine(1));
						event.setLine(2, sign.getLine(2));
						event.setLine(3, sign.getLine(3));

						GeneralUtils.sendMessage(player, ChatColor.GREEN, "The sign has been added successfully");
					} else {
						block.breakNaturally();
						GeneralUtils.sendMessage(player, ChatColor.RED, "An error has occurred while writing to file");
						event.setCancelled(true);
					}
				} else {
					block.breakNaturally();
					GeneralUtils.sendMessage(player, ChatColor.RED, "The second line should contain the name of a player who has played on the server");
					event.setCancelled(true);
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onSignBreak(final BlockBreakEvent event) {

		final Block block = event.getBlock();

		if (!GeneralUtils.isBlockSign(block)) {

			// Status signs attached to the broken block would drop with it
			final ArrayList<Sign> signs = new ArrayList<Sign>();
			// Only the four sides and the block above are searched. A neighbouring sign counts
			// only when the face it is attached to points back at the broken block, so a sign
			// merely standing next to it is ignored.
			final Block[] blocks = new Block[] { block.getRelative(BlockFace.NORTH), block.getRelative(BlockFace.SOUTH), block.getRelative(BlockFace.EAST), block.getRelative(BlockFace.WEST),
					block.getRelative(BlockFace.UP) };

			for (final Block blockItem : blocks) {
				if (GeneralUtils.isBlockSign(blockItem)) {

					final Sign sign = (Sign) blockItem.getState();
					if (((Attachable) sign.getData()).getAttachedFace() == blockItem.getFace(block) && StatusSignUtils.isStatusSign(plugin, sign)) {
						signs.add(sign);
					}
				}
			}

			if (!signs.isEmpty()) {

				// A single status sign without permission cancels the whole break, keeping both
				// the block and every attached sign.
				if (!GeneralUtils.hasPermission(plugin, event.getPlayer(), StatusSignUtils.PERM_REMOVE)) {
					event.setCancelled(true);
					return;
				}

				boolean success = false;
				// Each attached sign is removed from its player's file, and the message reflects
				// the result of the last removal.
				for (final Sign sign : signs) {
					success = StatusSignUtils.removeSignFromFile(plugin, event, sign);
				}
				if (success) {
					GeneralUtils.sendMessage(event.getPlayer(), ChatColor.GREEN, "The sign has been removed successfully");
				}
			}

		} else {
			final Sign sign = (Sign) block.getState();

			if (StatusSignUtils.isStatusSign(plugin, sign)) {
				if (!GeneralUtils.hasPermission(plugin, event.getPlayer(), StatusSignUtils.PERM_REMOVE)) {
					event.setCancelled(true);
					return;
				}

				final boolean success = StatusSignUtils.removeSignFromFile(plugin, event, sign);
				if (success) {
					GeneralUtils.sendMessage(event.getPlayer(), ChatColor.GREEN, "The sign has been removed successfully");
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onSignExplosion(final EntityExplodeEvent event) {
		// The whole explosion is cancelled, not just the sign, once any destroyed block is a
		// status sign or carries one on a side or on top.
		final List<Block> blocks = event.blockList();
		for (final Block block : blocks) {
			if (!GeneralUtils.isBlockSign(block)) {

				final Block[] blocksFace = new Block[] { block.getRelative(BlockFace.NORTH), block.getRelative(BlockFace.SOUTH), block.getRelative(BlockFace.EAST),
						block.getRelative(BlockFace.WEST), block.getRelative(BlockFace.UP) };

				for (final Block blockItem : blocksFace) {
					if (GeneralUtils.isBlockSign(blockItem)) {

						final Sign sign = (Sign) blockItem.getState();
						if (((Attachable) sign.getData()).getAttachedFace() == blockItem.getFace(block) && StatusSignUtils.isStatusSign(plugin, sign)) {
							event.setCancelled(true);
							// This break leaves only the neighbour loop, so scanning of the
							// remaining blocks goes on, whereas the break below ends the whole
							// scan.
							break;
						}
					}
				}

			} else {
				final Sign sign = (Sign) block.getState();

				if (StatusSignUtils.isStatusSign(plugin, sign)) {
					event.setCancelled(true);
					break;
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerlogin(final PlayerJoinEvent event) {
		// Signs of the joining player are redrawn with the online text.
		StatusSignUtils.updateAllPlayerSigns(plugin, event.getPlayer(), true);
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerLogout(final PlayerQuitEvent event) {
		// Offline text shows the last-played time, or the current time if the player still counts
		// as online.
		StatusSignUtils.updateAllPlayerSigns(plugin, event.getPlayer(), false);
	}
}
