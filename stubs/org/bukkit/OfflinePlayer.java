// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A player known by name, online or not. The whitelist goes by name, whatever its case. */
public class OfflinePlayer {
	private final String name;

	public OfflinePlayer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The offline-mode UUID, made from the name. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean isWhitelisted() {
		return Bukkit.getServer().whitelisted.containsKey(name.toLowerCase());
	}

	public void setWhitelisted(boolean value) {
		if(value) {
			Bukkit.getServer().whitelisted.put(name.toLowerCase(), this);
		}else {
			Bukkit.getServer().whitelisted.remove(name.toLowerCase());
		}
	}
}
