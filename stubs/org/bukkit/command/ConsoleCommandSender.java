// Stand-in for the Bukkit API, not the real one.
package org.bukkit.command;

import java.io.PrintStream;

/** The server console: what it is sent is printed as it is. */
public class ConsoleCommandSender implements CommandSender {
	private final PrintStream out;

	public ConsoleCommandSender(PrintStream out) {
		this.out = out;
	}

	@Override
	public void sendMessage(String message) {
		out.println(message);
	}
}
