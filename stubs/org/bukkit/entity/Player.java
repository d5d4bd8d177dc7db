// Stand-in for the Bukkit API, not the real one.
package org.bukkit.entity;

import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

/** An online player. All that the player receives is printed on the server console, after the name. */
public class Player extends OfflinePlayer implements CommandSender {
	private final Server server;
	private final Set<String> permissions;
	private Inventory openInventory;
	private boolean online = true;

	public Player(String name, Server server, Set<String> permissions) {
		super(name);
		this.server = server;
		this.permissions = permissions;
	}

	public class Spigot {
		public void sendMessage(BaseComponent component) {
			show(component.toPlainText() + " (hover: " + BaseComponent.toPlainText(component.getHoverEvent().getValue())
					+ "; click: " + component.getClickEvent().getAction() + " " + component.getClickEvent().getValue() + ")");
		}
	}

	private void show(String text) {
		server.getConsoleSender().sendMessage("[" + getName() + "] " + text);
	}

	public boolean hasPermission(String permission) {
		if(permission == null) {
			throw new IllegalArgumentException("No permission name given");
		}
		// Only the names given at join count here; Bukkit also applies the permission defaults
		// declared in plugin.yml, such as those given to ops.
		return permissions.contains(permission);
	}

	public String getDisplayName() {
		return getName();
	}

	public boolean isOnline() {
		return online;
	}

	public Location getLocation() {
		return new Location();
	}

	public Inventory getOpenInventory() {
		// Null when nothing is open; Bukkit returns an InventoryView, never null.
		return openInventory;
	}

	@Override
	public void sendMessage(String message) {
		show(message);
	}

	public Spigot spigot() {
		return new Spigot();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		show("(sound " + sound + ", volume " + volume + ", pitch " + pitch + ")");
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		show("(opens inventory " + inventory.getTitle() + ")");
	}

	public void closeInventory() {
		openInventory = null;
		show("(inventory closed)");
	}

	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}

	public void kickPlayer(String message) {
		online = false;
		show("(kicked: " + message + ")");
	}
}
