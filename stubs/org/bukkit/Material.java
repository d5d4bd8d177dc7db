// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

public enum Material {
	BOOK, SKULL_ITEM, STAINED_GLASS_PANE, WOOL
}
