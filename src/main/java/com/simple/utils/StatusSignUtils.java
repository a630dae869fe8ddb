/*
 * Stores, per player, the locations of that player's status signs in players/<name>.yml under the
 * plugin data folder, one "world,x,y,z" line per sign, and renders sign text from the config.
 * Registration appends through managePlayerFile. isStatusSign and removeSignFromFile find a sign's
 * file from its first line, so they rely on manageSign starting that line with a colour and bold
 * code. updateAllPlayerSigns redraws a player's signs, and cleanSignsList drops entries whose
 * block is no longer a sign. I/O errors are caught and not reported further.
 */
package com.simple.utils;

import com.simple.statussign.StatusSign;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.Plugin;

public class StatusSignUtils {

	static Logger log = Logger.getLogger("minecraft");

	public static final String PERM_CREATE = "statussign.create";
	public static final String PERM_REMOVE = "statussign.remove";
	public static final String PERM_CLEANUP = "statussign.cleanup";

	/**
	 * Writes or deletes one player's file. An empty value deletes it, and any other value is
	 * written as one line, appended when append is true and replacing the contents otherwise,
	 * which the rewrite paths use. Returns false only when an I/O error is thrown.
	 */
	public static boolean managePlayerFile(final Plugin plugin, final String playerName, final String value, final boolean append) {
		boolean success = true;
		try {
			final File dataFolder = new File(plugin.getDataFolder().getCanonicalPath() + "/players/");
			if (!dataFolder.exists()) {
				dataFolder.mkdir();
			}
			final File saveTo = new File(dataFolder, playerName + ".yml");
			// An empty value means the list is empty, so the file goes away rather than being left
			// blank, and a missing file stays missing.
			if (!saveTo.exists() && !value.isEmpty()) {
				saveTo.createNewFile();
			} else if (saveTo.exists() && value.isEmpty()) {

				saveTo.delete();
			}

			if (!value.isEmpty()) {

				final FileWriter fw = new FileWriter(saveTo, append);
				final PrintWriter pw = new PrintWriter(fw);

				pw.println(value);
				pw.flush();
				pw.close();
			}
		} catch (final IOException e) {
			success = false;
		}

		return success;

	}

	/**
	 * Redraws every sign listed for the player with online or offline text. Each line is parsed
	 * back to a location, and only when the block there is still a sign is it rendered and pushed
	 * to the world with update. A missing file means nothing is done.
	 */
	public static void updateAllPlayerSigns(final Plugin plugin, final Player player, final boolean online) {
		FileReader fr = null;
		try {

			final File playerFile = new File(plugin.getDataFolder().getCanonicalPath() + "/players/", player.getName() + ".yml");

			if (playerFile != null && playerFile.exists()) {

				fr = new FileReader(playerFile);
				final BufferedReader br = new BufferedReader(fr);
				String line;
				while ((line = br.readLine()) != null) {
					final String[] values = line.split(",");
					if (values.length == 4) {
						// A line whose world is not loaded, or with a non-numeric coordinate, is
						// skipped.
						Location nloc = null;
						try {
							// Double.valueOf accepts the stored integers, for example "64" becomes
							// 64.0, which Location maps back to the same block.
							nloc = new Location(plugin.getServer().getWorld(values[0]), Double.valueOf(values[1]), Double.valueOf(values[2]), Double.valueOf(values[3]));
						} catch (final NumberFormatException e) {
						}
						if (nloc != null && nloc.getWorld() != null && GeneralUtils.isBlockSign(nloc.getBlock())) {
							final Sign sign = manageSign(plugin, ((Sign) nloc.getBlock().getState()), player, online);
							sign.update();
						}
					}
				}
			}
		} catch (final IOException e) {
		} finally {
			try {
				if (fr != null) {
					fr.close();
				}
			} catch (final IOException e) {
			}
		}

	}

	public static Sign manageSign(final Plugin plugin, final Sign sign, final OfflinePlayer signPlayer, final boolean online) {

		final String playerName = signPlayer.getName();

		if (online) {

			final String onlineMsg = GeneralUtils.getSafeString(plugin.getConfig().getString("messages.translation.online"));
			final String color = GeneralUtils.getSafeString(plugin.getConfig().getString("messages.color.online"));
			ChatColor chatColor = null;
			try {
				// Colour names are matched against ChatColor constants after upper-casing, so
				// "dark_green" works, while an empty string fails and falls back.
				chatColor = ChatColor.valueOf(color.toUpperCase());
			} catch (final IllegalArgumentException e) {
				log.info("The entered online color is invalid : " + color);
			}
			if (chatColor == null) {
				chatColor = ChatColor.GREEN;
			}

			sign.setLine(0, chatColor.toString() + ChatColor.BOLD.toString() + playerName);

			if (!onlineMsg.isEmpty()) {
				sign.setLine(1, chatColor.toString() + onlineMsg);
			} else {
				sign.setLine(1, chatColor.toString() + "Online");
			}
			sign.setLine(2, "");
			sign.setLine(3, "");
		} else {

			final String offline = GeneralUtils.getSafeString(plugin.getConfig().getString("messages.translation.offline"));
			final String since = GeneralUtils.getSafeString(plugin.getConfig().getString("messages.translation.since"));

			final String color = GeneralUtils.getSafeString(plugin.getConfig().getString("messages.color.offline"));
			ChatColor chatColor = null;
			try {
				chatColor = ChatColor.valueOf(color.toUpperCase());
			} catch (final IllegalArgumentException e) {
				log.info("The entered offline color is invalid : " + color);
			}
			if (chatColor == null) {
				chatColor = ChatColor.RED;
			}

			sign.setLine(0, chatColor.toString() + ChatColor.BOLD.toString() + playerName);
			if (!offline.isEmpty()) {
				sign.setLine(1, chatColor.toString() + offline);
			} else {
				sign.setLine(1, chatColor.toString() + "Offline");
			}

			if (!since.isEmpty()) {
				sign.setLine(2, chatColor.toString() + since);
			} else {
				sign.setLine(2, chatColor.toString() + "Since");
			}

			long lastPlayed = 0;
			// A player who still counts as online while being shown as offline gets the current
			// time.
			if (signPlayer.isOnline()) {
				lastPlayed = new Date().getTime();
			} else {
				lastPlayed = signPlayer.getLastPlayed();
			}

			// Day/month and hour:minutes with no year, in the default time zone.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("d/M H:mm");
			sign.setLine(3, chatColor.toString() + dateFormat.format(lastPlayed));
		}

		return sign;
	}

	/**
	 * A sign counts only when the file named from its first line has a line equal to its world and
	 * block coordinates as text. Any other sign, a missing file or a read error gives false.
	 */
	public static boolean isStatusSign(final Plugin plugin, final Sign sign) {

		FileReader fr = null;

		boolean isStatusSign = false;

		if (sign != null) {
			final String worldName = sign.getWorld().getName();
			final int signX = sign.getX();
			final int signY = sign.getY();
			final int signZ = sign.getZ();
			String playerName = sign.getLine(0);

			// Skip the color and bold codes in front of the player name
			if (playerName.length() >= 4) {
				// Two two-character codes, colour then bold, precede the name, as written by
				// manageSign.
				playerName = playerName.substring(4);
			}

			try {

				final File playerFile = new File(plugin.getDataFolder().getCanonicalPath() + "/players/", playerName + ".yml");

				if (playerFile != null && playerFile.exists()) {

					fr = new FileReader(playerFile);

					final BufferedReader br = new BufferedReader(fr);
					String line;
					while ((line = br.readLine()) != null) {
						final String[] values = line.split(",");
						if (values.length == 4 && values[0].equals(worldName) && values[1].equals(String.valueOf(signX)) && values[2].equals(String.valueOf(signY))
								&& values[3].equals(String.valueOf(signZ))) {
							isStatusSign = true;
						}
					}
				}
			} catch (final IOException e) {
			} finally {
				try {
					if (fr != null) {
						fr.close();
					}
				} catch (final IOException e) {
				}
			}

		}

		return isStatusSign;
	}

	/**
	 * Rewrites the player's file without the line matching this sign's location, returning true
	 * when such a line was found. Other non-blank lines are kept in order, joined by newlines, and
	 * the file is rewritten even when nothing matched.
	 */
	public static boolean removeSignFromFile(final StatusSign plugin, final BlockBreakEvent event, final Sign sign) {

		FileReader fr = null;

		boolean success = false;

		if (sign != null) {
			final String worldName = sign.getWorld().getName();
			final int signX = sign.getX();
			final int signY = sign.getY();
			final int signZ = sign.getZ();
			String playerName = sign.getLine(0);

			if (playerName.length() >= 4) {
				playerName = playerName.substring(4);
			}

			try {

				final File playerFile = new File(plugin.getDataFolder().getCanonicalPath() + "/players/", playerName + ".yml");

				if (playerFile != null && playerFile.exists()) {

					final StringBuilder newFile = new StringBuilder();

					fr = new FileReader(playerFile);

					final BufferedReader br = new BufferedReader(fr);
					String line;
					while ((line = br.readLine()) != null) {
						final String[] values = line.split(",");
						if (values.length == 4 && values[0].equals(worldName) && values[1].equals(String.valueOf(signX)) && values[2].equals(String.valueOf(signY))
								&& values[3].equals(String.valueOf(signZ))) {
							success = true;
						} else {

							if (!line.isEmpty()) {
								if (newFile.length() != 0) {
									newFile.append("\n");
								}
								newFile.append(line);
							}
						}
					}

					// An empty result deletes the file through managePlayerFile.
					managePlayerFile(plugin, playerName, newFile.toString(), false);
				}
			} catch (final IOException e) {
			} finally {
				try {
					if (fr != null) {
						fr.close();
					}
				} catch (final IOException e) {
				}
			}

		}

		return success;
	}

	/**
	 * Goes through every file in the players folder and rebuilds its list, keeping only lines
	 * whose block is still a sign or whose world is not loaded. The file is rewritten, or deleted
	 * when nothing is left, only if some line was dropped.
	 */
	public static void cleanSignsList(final Plugin plugin) {

		FileReader fr = null;

		try {

			final File directory = new File(plugin.getDataFolder().getCanonicalPath() + "/players/");

			final File[] files = directory.listFiles();
			if (files != null) {
				for (final File playerFile : files) {

					if (playerFile != null && playerFile.exists()) {

						final StringBuilder newFile = new StringBuilder();

						// Each reader is closed once its file is read; finally closes one left
						// open by an error.
						fr = new FileReader(playerFile);

						final BufferedReader br = new BufferedReader(fr);
						String line;
						boolean hasChanged = false;
						while ((line = br.readLine()) != null) {
							final String[] values = line.split(",");
							// A line without four fields is not copied but does not mark the file
							// changed, so it disappears only if another line causes a rewrite.
							if (values != null && values.length == 4) {

								Location nloc = null;
								try {
									nloc = new Location(plugin.getServer().getWorld(values[0]), Double.valueOf(values[1]), Double.valueOf(values[2]), Double.valueOf(values[3]));
								} catch (final NumberFormatException e) {
								}

								// A line whose world is not loaded is kept, as its sign cannot be
								// looked at; one with a non-numeric coordinate names no sign.
								if (nloc != null && (nloc.getWorld() == null || GeneralUtils.isBlockSign(nloc.getBlock()))) {
									if (!line.isEmpty()) {
										if (newFile.length() != 0) {
											newFile.append("\n");
										}
										newFile.append(line);
									} else {
										hasChanged = true;
									}
								} else {
									hasChanged = true;
								}
							}
						}
						// Closing here releases each file before managePlayerFile writes to it.
						br.close();
						if (hasChanged) {

							String fileName = playerFile.getName();
							if (fileName != null && fileName.contains(".")) {
								// The player name is the file name up to the first dot, for
								// example "Steve.yml" gives "Steve".
								fileName = fileName.substring(0, fileName.indexOf("."));
							}

							managePlayerFile(plugin, fileName, newFile.toString(), false);
						}

					}
				}
			}

		} catch (final IOException e) {
		} finally {
			try {
				if (fr != null) {
					fr.close();
				}
			} catch (final IOException e) {
			}
		}

	}
}
