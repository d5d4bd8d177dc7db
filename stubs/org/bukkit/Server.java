// Stand-in for a Minecraft server with the Bukkit API, not the real one. It loads the plug-in that
// plugin.yml names, enables it, and takes console lines (see the README) that let players join,
// type commands and click in inventories. All that players receive is printed.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	/**
	 * Keyed by lower-cased name here; Bukkit's whitelist holds its entries by UUID.
	 */
	final Map<String, OfflinePlayer> whitelisted = new LinkedHashMap<String, OfflinePlayer>();
	private final Map<String, OfflinePlayer> offlinePlayers = new HashMap<String, OfflinePlayer>();
	private final List<Player> online = new ArrayList<Player>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console;
	private final PrintStream out;
	private JavaPlugin plugin;
	private boolean whitelist;

	/** Loads and enables the plug-in, with its data under folder/plugins. */
	public Server(File folder, PrintStream out) {
		this.out = out;
		this.console = new ConsoleCommandSender(out);
		Bukkit.setServer(this);
		try {
			PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
			plugin = (JavaPlugin)Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
			plugin.init(description, new File(folder, "plugins"));
			for(Map.Entry<String, Map<String, Object>> command : description.getCommands().entrySet()) {
				// Only the usage is taken from plugin.yml. Aliases and a declared permission are
				// ignored, whereas Bukkit registers the aliases and refuses a sender who lacks
				// that permission.
				commands.put(command.getKey().toLowerCase(), new PluginCommand(String.valueOf(command.getValue().get("usage")), plugin));
			}
			plugin.onEnable();
		} catch (Exception e) {
			report(e);
		}
	}

	public static void main(String[] args) throws IOException {
		Server server = new Server(new File("."), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while((line = in.readLine()) != null && server.line(line)) {
		}
		server.stop();
	}

	/** Runs one console line; false for stop. */
	public boolean line(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch(words[0]) {
			case "stop":
				return false;
			case "":
				break;
			case "join":
				join(words[1], new HashSet<String>(Arrays.asList(words).subList(2, words.length)));
				break;
			case "as":
				dispatchCommand(player(words[1]), line.trim().split(" +", 3)[2]);
				break;
			case "click":
				click(player(words[1]), Integer.parseInt(words[2]));
				break;
			case "look":
				Inventory inventory = inventoryOf(player(words[1]));
				for(int slot = 0; slot < inventory.getSize(); slot++) {
					if(inventory.getItem(slot) != null) {
						out.println(slot + " " + inventory.getItem(slot));
					}
				}
				break;
			case "whitelist":
				setWhitelist(words[1].equals("on"));
				break;
			default:
				dispatchCommand(console, line.trim());
			}
		} catch (IllegalArgumentException e) {
			out.println(e.getMessage());
		} catch (Exception e) {
			report(e);
		}
		return true;
	}

	public void stop() {
		try {
			plugin.onDisable();
		} catch (Exception e) {
			report(e);
		}
	}

	private void report(Exception e) {
		(e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(out);
	}

	private void join(String name, HashSet<String> permissions) throws ReflectiveOperationException {
		Player player = new Player(name, this, permissions);
		PlayerLoginEvent event = whitelist && !player.isWhitelisted()
				? new PlayerLoginEvent(player, PlayerLoginEvent.Result.KICK_WHITELIST, "You are not white-listed on this server!")
				: new PlayerLoginEvent(player, PlayerLoginEvent.Result.ALLOWED, "");
		pluginManager.callEvent(event);
		if(event.getResult() == PlayerLoginEvent.Result.ALLOWED) {
			online.add(player);
			out.println(name + " joined");
		}else {
			out.println(name + " was refused: " + event.getKickMessage());
		}
	}

	private void click(Player player, int slot) throws ReflectiveOperationException {
		Inventory inventory = inventoryOf(player);
		InventoryClickEvent event = new InventoryClickEvent(inventory, player, inventory.getItem(slot), slot);
		pluginManager.callEvent(event);
		out.println(player.getName() + " clicked slot " + slot + (event.isCancelled() ? ", cancelled" : ""));
	}

	private Player player(String name) {
		for(Player player : getOnlinePlayers()) {
			if(player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		throw new IllegalArgumentException(name + " is not online");
	}

	private Inventory inventoryOf(Player player) {
		if(player.getOpenInventory() == null) {
			throw new IllegalArgumentException(player.getName() + " has no inventory open");
		}
		return player.getOpenInventory();
	}

	/** Runs a command line, without its slash, as the sender typed it. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = getPluginCommand(words[0]);
		if(command == null) {
			sender.sendMessage("Unknown command.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/** A copy, so that players may be kicked while it is walked. */
	public List<Player> getOnlinePlayers() {
		online.removeIf(player -> !player.isOnline());
		return new ArrayList<Player>(online);
	}

	/** One per name, whatever its case. */
	public OfflinePlayer getOfflinePlayer(String name) {
		if(!offlinePlayers.containsKey(name.toLowerCase())) {
			offlinePlayers.put(name.toLowerCase(), new OfflinePlayer(name));
		}
		return offlinePlayers.get(name.toLowerCase());
	}

	public Inventory createInventory(Object holder, int size, String title) {
		// The holder is dropped and the size is not checked; Bukkit keeps the holder for getHolder
		// and rejects a size that is not a multiple of 9.
		return new Inventory(size, title);
	}

	public boolean hasWhitelist() {
		return whitelist;
	}

	public void setWhitelist(boolean value) {
		whitelist = value;
	}
}
