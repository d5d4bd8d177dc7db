package com.selnebex.alonsowhitelistnotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the plug-in on the stand-in server through its console lines, and reads what players get. */
public class MainTest {
	/**
	 * Permission names are this prefix plus a suffix, so "join Admin " + P + "notify" gives Admin
	 * alonsowhitelistnotify.notify.
	 */
	private static final String P = "alonsowhitelistnotify.";
	/**
	 * The refusal text expected for a player named Bob, with its colour codes already in the §
	 * form.
	 */
	private static final String KICK = "§cYou are not whitelisted, Bob!\n§7Ask an admin to add you.";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Everything the Server prints lands in this one stream, its own lines and every player's
	 * messages alike.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/** Starts the server at the first call; gives what the lines printed. */
	private String run(String... lines) {
		// The Server is created lazily so that a test can call write first and have the plug-in
		// see those files when it enables.
		if(server == null) {
			server = new Server(folder.getRoot(), new PrintStream(out, true));
		}
		out.reset();
		for(String line : lines) {
			server.line(line);
		}
		return out.toString();
	}

	private File dataFile(String name) {
		return new File(folder.getRoot(), "plugins/AlonsoWhitelistNotify/" + name);
	}

	private void write(String name, String text) throws IOException {
		dataFile(name).getParentFile().mkdirs();
		Files.write(dataFile(name).toPath(), text.getBytes());
	}

	private YamlConfiguration read(String name) throws Exception {
		YamlConfiguration yml = new YamlConfiguration();
		yml.load(dataFile(name));
		return yml;
	}

	@Test
	public void enablingCopiesConfigAndMessagesOut() throws Exception {
		run();
		assertEquals("en", read("config.yml").getString("Language"));
		assertEquals("&8Whitelist", read("messages_en.yml").getString("GUI.Title"));
	}

	@Test
	public void enablingKeepsAnExistingMessagesFile() throws Exception {
		write("messages_en.yml", "Notify: kept\n");
		run();
		assertEquals("Notify: kept\n", new String(Files.readAllBytes(dataFile("messages_en.yml").toPath())));
	}

	@Test
	public void aDisabledPluginRegistersNoCommandOrHandler() throws Exception {
		write("config.yml", "Enabled: false\n");
		// With Enabled false, Bob's refusal keeps the server's own message, and the command falls
		// back to the plug-in itself, which makes PluginCommand print the usage line.
		assertEquals("Admin joined\nBob was refused: You are not white-listed on this server!\n"
				+ "[Admin] /awhitelistnotify [add|remove <player>] [maintenance <on|off>]\n",
				run("join Admin " + P + "notify " + P + "admin", "whitelist on", "join Bob", "as Admin awhitelistnotify"));
	}

	@Test
	public void aRefusedPlayerIsKickedAndAdminsAreNotifiedOncePerCooldown() {
		// All three join before the whitelist is switched on: Admin holds only notify, Mod only
		// admin, and Guest neither.
		run("join Admin " + P + "notify", "join Mod " + P + "admin", "join Guest", "whitelist on");
		// Admin gets the text and the sound, Mod gets the clickable line, Guest gets nothing, and
		// then Bob is refused with KICK.
		assertEquals("[Admin] §8[§dWhitelist§8] §eBob §7(Bob, " + server.getOfflinePlayer("Bob").getUniqueId() + ") was refused by the whitelist.\n"
				+ "[Admin] (sound BLOCK_NOTE_PLING, volume 1.0, pitch 2.0)\n[Mod] §8[§dWhitelist§8] §aClick here to add Bob to the whitelist."
				+ " (hover: §7Adds Bob to the whitelist; click: RUN_COMMAND /awhitelistnotify add Bob)\nBob was refused: " + KICK + "\n", run("join Bob"));
		// A second refusal within the cooldown notifies no one.
		assertEquals("Bob was refused: " + KICK + "\n", run("join Bob"));
		server.getOfflinePlayer("bob").setWhitelisted(true);
		assertEquals("Bob joined\n", run("join Bob"));
	}

	@Test
	public void addAndRemoveChangeTheWhitelist() throws Exception {
		// The command needs the clickable permission even with the clickable message off.
		write("config.yml", "Clickable:\n  Enabled: false\n");
		// replaceFirst drops the "Admin joined" line; the second add is refused because bob and
		// Bob are one whitelist entry.
		assertEquals("[Admin] §aBob was added to the whitelist.\n[Admin] §ebob is already on the whitelist.\n",
				run("join Admin " + P + "admin", "as Admin awhitelistnotify add Bob", "as Admin awhitelistnotify add bob").replaceFirst(".*\n", ""));
		assertTrue(server.getOfflinePlayer("Bob").isWhitelisted());
		assertEquals("[Admin] §aBob was removed from the whitelist.\n[Admin] §eBob is not on the whitelist.\n",
				run("as Admin awhitelistnotify remove Bob", "as Admin awhitelistnotify remove Bob"));
		assertFalse(server.getOfflinePlayer("Bob").isWhitelisted());
	}

	@Test
	public void maintenanceKicksAndRefusesAllButHoldersOfBothPermissions() throws Exception {
		String both = P + "maintenance.admin " + P + "maintenance.join";
		run("join Admin " + both, "join Helper " + both, "join Guest " + P + "maintenance.join");
		// Visitor holds only maintenance.join and Tester only maintenance.admin, so each is
		// refused.
		String output = run("as Admin awhitelistnotify maintenance on", "join Visitor " + P + "maintenance.join", "join Tester " + P + "maintenance.admin");
		assertTrue(read("config.yml").getBoolean("Maintenance.Enabled"));
		// Guest, online with only maintenance.join, is kicked, and Helper, who holds both, is told
		// who switched it on.
		assertTrue(output.contains("[Admin] §aMaintenance mode is now on.\n[Helper] §eAdmin §7turned maintenance mode on.\n"
				+ "[Guest] (kicked: §cThe server is under maintenance, Guest.\n§7Please come back later.)\n"));
		assertTrue(output.contains("Visitor was refused: §cThe server is under maintenance, Visitor.")
				&& output.contains("Tester was refused: §cThe server is under maintenance, Tester."));
		assertEquals("[Admin] §aMaintenance mode is now off.\nVisitor joined\n",
				run("as Admin awhitelistnotify maintenance off", "join Visitor"));
		assertFalse(read("config.yml").getBoolean("Maintenance.Enabled"));
	}

	@Test
	public void theGuiShowsUpTo36HeadsAndItsClicksSwitchAndRemove() {
		run("join Admin " + P + "admin", "join Guest");
		// 37 names, one more than the number of heads the GUI shows.
		for(int i = 0; i < 37; i++) {
			server.getOfflinePlayer("P" + i).setWhitelisted(true);
		}
		String output = run("as Admin awhitelistnotify", "look Admin");
		assertTrue(output.startsWith("[Admin] (opens inventory §8Whitelist)\n0 SKULL_ITEM:3 §eP0 [§7Click to remove P0] owner P0\n"));
		// Slot 35 holds the last head, P35; P36 is left out, and slot 36 begins the panes.
		assertTrue(output.contains("\n35 SKULL_ITEM:3 §eP35 [§7Click to remove P35] owner P35\n36 STAINED_GLASS_PANE:15 "));
		assertTrue(output.endsWith("\n44 STAINED_GLASS_PANE:15   []\n48 WOOL:5 §aWhitelist on [§7Click to turn the whitelist on]\n"
				+ "49 BOOK:0 §eWhitelist [§7The whitelist is §coff]\n50 WOOL:14 §cWhitelist off [§7Click to turn the whitelist off]\n"));
		// Clicking 48 switches the whitelist on and reopens the GUI, whose book then shows the
		// whitelist as on; the click itself is cancelled.
		output = run("click Admin 48", "look Admin");
		assertTrue(output.startsWith("[Admin] §aThe whitelist is now on.\n[Admin] (opens inventory §8Whitelist)\nAdmin clicked slot 48, cancelled\n"));
		assertTrue(output.contains("\n49 BOOK:0 §eWhitelist [§7The whitelist is §aon]\n"));
		assertTrue(server.hasWhitelist());
		output = run("click Admin 0", "click Admin 50");
		assertTrue(output.startsWith("[Admin] §aP0 was removed from the whitelist.\n[Admin] (opens inventory §8Whitelist)\nAdmin clicked slot 0, cancelled\n"));
		assertFalse(server.getOfflinePlayer("P0").isWhitelisted() || server.hasWhitelist());
		// Index 1 is Guest, because online players keep their join order; opening the GUI directly
		// skips the command, and Guest's click prints only the close.
		Main.instance.whitelistGui.openGui(Bukkit.getOnlinePlayers().get(1));
		assertEquals("[Guest] (inventory closed)\nGuest clicked slot 50, cancelled\n", run("click Guest 50"));
	}

	@Test
	public void wrongUseGetsTheNoPermissionMessage() {
		// The first line runs from the console; the last two show that a missing or wrong argument
		// also gets the no-permission message.
		String output = run("awhitelistnotify", "join Guest", "as Guest awhitelistnotify add Bob", "join Admin " + P + "admin " + P + "maintenance.admin",
				"as Admin awhitelistnotify add", "as Admin awhitelistnotify maintenance maybe");
		assertTrue(output.startsWith("§cOnly players can use this command!\nGuest joined\n[Guest] §cYou do not have permission to do that.\n"));
		assertTrue(output.endsWith("[Admin] §cYou do not have permission to do that.\n[Admin] §cYou do not have permission to do that.\n"));
		assertFalse(server.getOfflinePlayer("Bob").isWhitelisted());
	}

	@Test
	public void savemessagesWritesTheMessagesBack() throws Exception {
		run();
		Main.instance.getMessages().set("Notify.Prefix", "saved");
		Main.instance.savemessages();
		assertEquals("saved", read("messages_en.yml").getString("Notify.Prefix"));
		assertEquals("&8Whitelist", read("messages_en.yml").getString("GUI.Title"));
	}
}
