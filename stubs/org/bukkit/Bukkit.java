// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;

public final class Bukkit {
	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	/**
	 * These are fixed strings here; Bukkit reports the running server's name and versions.
	 */
	public static String getName() {
		return "Stand-in server";
	}

	public static String getVersion() {
		return "stand-in";
	}

	public static String getBukkitVersion() {
		return "1.12.2-R0.1-SNAPSHOT (stand-in)";
	}

	public static List<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	/** In the order they were added. */
	public static Set<OfflinePlayer> getWhitelistedPlayers() {
		return new LinkedHashSet<OfflinePlayer>(server.whitelisted.values());
	}
}
