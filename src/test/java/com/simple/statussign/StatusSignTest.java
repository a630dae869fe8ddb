/*
 * Runs the plug-in inside StandInServer and checks three things: the cancel flag of each event,
 * what show reports at a block, and the players/<name>.yml lines read back. Each test gets a fresh
 * temporary folder, so config.yml and the players folder are rewritten every time. Permissions go
 * to Steve one at a time, so a test can check a refusal before the grant.
 */
package com.simple.statussign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Plays each job on the stand-in server, with the plug-in loaded through plugin.yml as the console
 * loads it. Alex has played and is offline; Steve is online with no permission.
 */
class StatusSignTest {

	@TempDir
	File folder;

	StandInServer server;
	File dataFolder;

	@BeforeEach
	void start() throws Exception {
		// Player messages go to an unread byte stream, so the tests assert only on cancellation,
		// blocks and files.
		server = new StandInServer(folder, new PrintStream(new ByteArrayOutputStream()));
		// The plug-in must load before the joins, because callEvent reaches only handlers that are
		// already registered.
		server.loadPlugin();
		dataFolder = new File(folder, "plugins/StatusSign");
		// Joining sets Alex's first-played time to a nonzero value, and quitting leaves him
		// offline.
		server.join("Alex");
		server.quit("Alex");
		server.join("Steve");
	}

	@Test
	void enableWritesTheDefaultConfig() {
		assertTrue(new File(dataFolder, "config.yml").isFile());
	}

	@Test
	void createNeedsPermissionAndAPlayerWhoPlayed() throws IOException {
		// sign() places a blank sign before the event, so "air" means the plug-in removed that
		// sign when it refused.
		assertTrue(server.sign("Steve", 0, 64, 0, typed("[SS]", "Alex")).isCancelled());
		assertEquals("air", server.show(0, 64, 0));
		grant("statussign.create");

		// Nobody never joined, so getOfflinePlayer gives first-played 0; the sign is refused and
		// no file is made for him.
		assertTrue(server.sign("Steve", 1, 64, 0, typed("[SS]", "Nobody")).isCancelled());
		assertEquals("air", server.show(1, 64, 0));
		assertFalse(new File(dataFolder, "players/Nobody.yml").exists());

		// The lower-case tag is accepted; the regex expects red bold name, Offline, Since and a
		// d/M H:mm time.
		assertFalse(server.sign("Steve", 0, 64, 0, typed("[ss]", "Alex")).isCancelled());
		assertTrue(server.show(0, 64, 0).matches("§c§lAlex\\|§cOffline\\|§cSince\\|§c\\d+/\\d+ \\d+:\\d\\d"));
		assertEquals(Arrays.asList("world,0,64,0"), stored("Alex"));
	}

	@Test
	void quitAndJoinRedrawTheStoredSigns() throws IOException {
		grant("statussign.create");
		server.sign("Steve", 0, 64, 0, typed("[SS]", "Steve"));
		// This replaces the file with a line from an unknown world, a non-numeric line and the
		// real sign, so quit must get past the first two.
		store("Steve", "nether,1,2,3", "world,x,64,0", "world,0,64,0");

		// Formatting the time on both sides of quit lets the check pass if the minute changes
		// while the sign is drawn.
		final String before = new SimpleDateFormat("d/M H:mm").format(new Date());
		server.quit("Steve");
		final String after = new SimpleDateFormat("d/M H:mm").format(new Date());
		final String shown = server.show(0, 64, 0);
		assertTrue(shown.equals("§c§lSteve|§cOffline|§cSince|§c" + before) || shown.equals("§c§lSteve|§cOffline|§cSince|§c" + after), shown);

		server.join("Steve");
		assertEquals("§a§lSteve|§aOnline||", server.show(0, 64, 0));
	}

	@Test
	void breakingASignOrItsBlockNeedsPermissionAndDropsTheLine() throws IOException {
		grant("statussign.create");
		// Layout: 0,64,0 holds the sign at 0,65,0, 5,64,5 is a sign over air, and 1,65,0 is a
		// plain block beside a sign, not under one.
		server.block(0, 64, 0);
		server.sign("Steve", 0, 65, 0, typed("[SS]", "Alex"));
		server.sign("Steve", 5, 64, 5, typed("[SS]", "Alex"));
		server.block(1, 65, 0);

		// Signs here attach downward, so the block beside the sign breaks with no permission.
		assertFalse(server.breakBlock("Steve", 1, 65, 0).isCancelled());
		assertTrue(server.breakBlock("Steve", 5, 64, 5).isCancelled());
		assertTrue(server.breakBlock("Steve", 0, 64, 0).isCancelled());
		assertEquals(Arrays.asList("world,0,65,0", "world,5,64,5"), stored("Alex"));

		grant("statussign.remove");
		assertFalse(server.breakBlock("Steve", 5, 64, 5).isCancelled());
		assertEquals("air", server.show(5, 64, 5));
		assertEquals(Arrays.asList("world,0,65,0"), stored("Alex"));

		// The block under the last stored sign breaks, and the empty file is deleted.
		assertFalse(server.breakBlock("Steve", 0, 64, 0).isCancelled());
		assertFalse(new File(dataFolder, "players/Alex.yml").exists());
	}

	@Test
	void explosionsHittingAStatusSignOrItsBlockAreCancelled() {
		grant("statussign.create");
		server.block(0, 64, 0);
		server.sign("Steve", 0, 65, 0, typed("[SS]", "Alex"));
		server.block(9, 64, 9);
		server.sign("Steve", 9, 65, 9, typed("hello"));
		assertEquals("hello|||", server.show(9, 65, 9));
		server.block(1, 65, 0);

		// 0,66,0 reaches the sign below it and 0,63,0 reaches the block holding it; 2,65,0 takes
		// only 1,65,0.
		assertTrue(server.explode(0, 66, 0).isCancelled());
		assertTrue(server.explode(0, 63, 0).isCancelled());
		assertFalse(server.explode(2, 65, 0).isCancelled());
		// The "hello" sign is not a status sign, so the blast proceeds and removes it.
		assertFalse(server.explode(9, 64, 9).isCancelled());
		assertEquals("air", server.show(9, 65, 9));
	}

	@Test
	void cleanupDropsLinesWhoseSignIsGone() throws IOException {
		grant("statussign.create");
		server.sign("Steve", 0, 64, 0, typed("[SS]", "Alex"));
		server.sign("Steve", 5, 64, 5, typed("[SS]", "Alex"));
		server.clear(5, 64, 5);

		assertTrue(command("/css").isCancelled());
		assertEquals(Arrays.asList("world,0,64,0", "world,5,64,5"), stored("Alex"));

		grant("statussign.cleanup");
		// With an argument the command is not taken, so the event passes and both lines stay.
		assertFalse(command("/css x").isCancelled());
		assertEquals(2, stored("Alex").size());

		store("Alex", "world,0,64,0", "nether,1,2,3", "world,x,64,0", "world,5,64,5");
		assertTrue(command("/cleanStatusSign").isCancelled());
		// The line from the unloaded world stays, while the bad coordinate and the cleared sign
		// are dropped.
		assertEquals(Arrays.asList("world,0,64,0", "nether,1,2,3"), stored("Alex"));
	}

	@Test
	void textsAndColoursComeFromTheConfig() throws IOException {
		// "sky" names no colour, so Here shows in green, §a, while gold gives §6 for Away.
		final String config = "messages:\n  translation:\n    online: Here\n    offline: Away\n    since: From\n  color:\n    online: sky\n    offline: gold\n";
		// The file is replaced after enable, so the new texts apply only because getConfig reads
		// config.yml lazily, on first use.
		Files.write(new File(dataFolder, "config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		grant("statussign.create");

		server.sign("Steve", 0, 64, 0, typed("[SS]", "Alex"));
		assertTrue(server.show(0, 64, 0).startsWith("§6§lAlex|§6Away|§6From|§6"));

		server.join("Alex");
		assertEquals("§a§lAlex|§aHere||", server.show(0, 64, 0));
	}

	private void grant(final String permission) {
		server.perm("Steve", permission);
	}

	private PlayerCommandPreprocessEvent command(final String message) {
		// Calls the event directly rather than through say, so the cancel flag can be read.
		final PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(server.player("Steve"), message);
		server.getPluginManager().callEvent(event);
		return event;
	}

	private List<String> stored(final String player) throws IOException {
		return Files.readAllLines(new File(dataFolder, "players/" + player + ".yml").toPath());
	}

	private void store(final String player, final String... lines) throws IOException {
		// Overwrites the whole file, one entry per line.
		Files.write(new File(dataFolder, "players/" + player + ".yml").toPath(), Arrays.asList(lines));
	}

	private static String[] typed(final String... typed) {
		final String[] lines = { "", "", "", "" };
		// Fewer than four typed lines are padded with empty strings; more than four make arraycopy
		// throw.
		System.arraycopy(typed, 0, lines, 0, typed.length);
		return lines;
	}
}
