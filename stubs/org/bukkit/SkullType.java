// Stand-in for the Bukkit API, not the real one.
package org.bukkit;

/** The order gives each type its damage value: PLAYER is 3. */
public enum SkullType {
	SKELETON, WITHER, ZOMBIE, PLAYER
}
