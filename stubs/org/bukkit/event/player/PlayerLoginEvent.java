// Stand-in for the Bukkit API, not the real one.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Bukkit's allow and disallow, which set the result and the message together, are absent here.
 */
public class PlayerLoginEvent {
	public enum Result {
		ALLOWED, KICK_WHITELIST, KICK_OTHER
	}

	private final Player player;
	private Result result;
	private String kickMessage;

	public PlayerLoginEvent(Player player, Result result, String kickMessage) {
		this.player = player;
		this.result = result;
		this.kickMessage = kickMessage;
	}

	public Player getPlayer() {
		return player;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String getKickMessage() {
		return kickMessage;
	}

	public void setKickMessage(String kickMessage) {
		this.kickMessage = kickMessage;
	}
}
