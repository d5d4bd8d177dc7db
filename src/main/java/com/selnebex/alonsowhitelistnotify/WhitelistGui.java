/*
 * Builds one 54-slot chest inventory shared by everyone who opens it. Slots 0-35 show heads of
 * whitelisted players, 36-44 hold panel filler, 48 and 50 are the whitelist on and off buttons,
 * and 49 shows whether the whitelist is currently on. Item looks come from the messages file under
 * GUI.Items.<name>. Clicks are recognised by the inventory title: the buttons switch the server
 * whitelist, a head runs the remove subcommand as the clicker, and each action reopens the GUI to
 * refresh it. Because the Inventory object is shared, rebuilding it for one player changes what
 * every current viewer sees.
 */
package com.selnebex.alonsowhitelistnotify;

import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.SkullType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public final class WhitelistGui implements Listener {

	Main plugin;
	String title;
	Inventory inventory;
	
	/**
	 * whitelistOnItem and whitelistOffItem also serve as templates for recognising button clicks
	 * through isSimilar.
	 */
	ItemStack panelItem,unusedItem,whitelistOnItem,infoItem,whitelistOffItem,spareItem;
	String statusOn,statusOff;
	String skullNamePrefix;
	String enabledMessage,disabledMessage;

	public WhitelistGui(Main instance) {
		this.plugin = instance;
		panelItem = createItem(panelItem,"panel");
		whitelistOnItem = createItem(whitelistOnItem,"whiteliston");
		statusOn = plugin.getMessages().getString("GUI.StatusOn");
		statusOff = plugin.getMessages().getString("GUI.StatusOff");
		// Left null here and built in openGui, because its lore depends on the whitelist state at
		// that moment.
		infoItem = null;
		whitelistOffItem = createItem(whitelistOffItem,"whitelistoff");
		title = colorize(plugin.getMessages().getString("GUI.Title"));
		skullNamePrefix = colorize(plugin.getMessages().getString("GUI.Items.skull.Color-Displayname"));
		enabledMessage = colorize(plugin.getMessages().getString("Messages.WhitelistEnabled"));
		disabledMessage = colorize(plugin.getMessages().getString("Messages.WhitelistDisabled"));
		// A null holder and six rows of nine slots; the title set here is what onInventoryClick
		// matches on.
		inventory = Bukkit.getServer().createInventory(null,54,title);
		// The panel is placed only once, since openGui clears just slots 0-35 and rewrites slot
		// 49.
		fillPanel();
	}
	
	public void openGui(Player p) {
		// Rebuilt on each open so {STATE} reflects the current whitelist state.
		infoItem = createStatusItem(infoItem,"info");
		inventory.setItem(49, infoItem);
		// Heads are cleared first so a removed player doesn't linger: going from 5 to 4
		// whitelisted players would otherwise leave the old head in slot 4.
		for(int i=0;i<=35;i++) {
			inventory.setItem(i,null);
		}
		p.openInventory(inventory);
		// Filling after opening still updates the view, since the player is looking at this same
		// inventory object.
		fillPlayerHeads();
	}
	
	private String colorize(String str) {
		return ChatColor.translateAlternateColorCodes('&', str);
	}
    
    public void fillPanel() {
    	inventory.setItem(36, panelItem);
		inventory.setItem(37, panelItem);
		inventory.setItem(38, panelItem);
		inventory.setItem(39, panelItem);
		inventory.setItem(40, panelItem);
		inventory.setItem(41, panelItem);
		inventory.setItem(42, panelItem);
		inventory.setItem(43, panelItem);
		inventory.setItem(44, panelItem);
		inventory.setItem(48, whitelistOnItem);
		inventory.setItem(50, whitelistOffItem);
    }
    
    /**
     * The item argument is replaced straight away, so its incoming value has no effect. Material
     * must name a Material constant, Data is used as the durability, and Displayname and each Lore
     * line are colourised.
     */
    public ItemStack createItem(ItemStack item,String itemname) {
    	item = new ItemStack(Material.valueOf(
				plugin.getMessages().getString("GUI.Items."+itemname+".Material")));
		
		// getInt yields 0 when Data is missing, giving the default variant.
		item.setDurability((short)plugin.getMessages().getInt("GUI.Items."+itemname+".Data"));
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(colorize(plugin.getMessages().getString("GUI.Items."+itemname+".Displayname")));
        List<String> lore = plugin.getMessages().getStringList("GUI.Items."+itemname+".Lore");
        String[] messagelore = lore.toArray(new String[lore.size()]);
        for(int i=0;i<messagelore.length;i++) {
        	messagelore[i] = org.bukkit.ChatColor.
            		translateAlternateColorCodes('&', messagelore[i]);
        }
        lore = Arrays.asList(messagelore);
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
    }
    
    /**
     * Same construction as createItem, except that {STATE} in each lore line becomes statusOn or
     * statusOff depending on hasWhitelist().
     */
    public ItemStack createStatusItem(ItemStack item,String itemname) {
    	item = new ItemStack(Material.valueOf(
				plugin.getMessages().getString("GUI.Items."+itemname+".Material")));
		
		item.setDurability((short)plugin.getMessages().getInt("GUI.Items."+itemname+".Data"));
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(colorize(plugin.getMessages().getString("GUI.Items."+itemname+".Displayname")));
        List<String> lore = plugin.getMessages().getStringList("GUI.Items."+itemname+".Lore");
        String[] messagelore = lore.toArray(new String[lore.size()]);
        for(int i=0;i<messagelore.length;i++) {
        	if(Bukkit.getServer().hasWhitelist()) {
        		messagelore[i] = org.bukkit.ChatColor.
                		translateAlternateColorCodes('&', messagelore[i].replace("{STATE}", statusOn));
        	}else {
        		messagelore[i] = org.bukkit.ChatColor.
                		translateAlternateColorCodes('&', messagelore[i].replace("{STATE}", statusOff));
        	}
        }
        lore = Arrays.asList(messagelore);
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        // Matching by title means any inventory with the same title is treated as this GUI and has
        // its clicks cancelled.
        if (e.getInventory().getTitle().equals(title)) {
            // Cancelled before the permission check, so no viewer can take items out, whatever
            // their permissions.
            e.setCancelled(true);
            Player p = (Player)e.getWhoClicked();
            if(p.hasPermission(plugin.clickablePermission)) {
            	
            	// Only clicks in the GUI's own slots count, not those in the player's inventory below.
            	if(e.getCurrentItem() == null || e.getRawSlot() >= e.getInventory().getSize()) {
            		return;
            	}
            	
            	ItemStack item = e.getCurrentItem();
            	// isSimilar compares type, durability and meta but ignores amount, so the slot
            	// item matches the template it was created from.
            	if(item.isSimilar(whitelistOnItem)) {
            		Bukkit.getServer().setWhitelist(true);
            		p.sendMessage(enabledMessage);
            		openGui(p);
            	}else if(item.isSimilar(whitelistOffItem)) {
            		Bukkit.getServer().setWhitelist(false);
            		p.sendMessage(disabledMessage);
            		openGui(p);
            	}else if(item.getType() == Material.SKULL_ITEM) {
            		if(!item.hasItemMeta() || !item.getItemMeta().hasDisplayName() || !item.getItemMeta().hasLore()) {
            			return;
            		}
            		String playername = ChatColor.stripColor(item.getItemMeta().getDisplayName());
            		// Routed through the command, so its permission check and reply messages apply
            		// to GUI removals too.
            		p.performCommand("awhitelistnotify remove "+playername);
                	openGui(p);
            	}
            }else {
            	// Viewers without clickablePermission have the GUI closed on any click.
            	p.closeInventory();
            }
        }
    }
    
    private void fillPlayerHeads() {
    	// With no whitelisted players the head area stays empty, as openGui already cleared it.
    	if(Bukkit.getWhitelistedPlayers().isEmpty()) {
    		return;
    	}
    	
    	int slot = 0;
        for(OfflinePlayer whitelistedplayer : Bukkit.getWhitelistedPlayers()) {
        	// Using the ordinal of SkullType.PLAYER as durability selects the player-head variant
        	// of the skull item.
        	ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) SkullType.PLAYER.ordinal());
        	SkullMeta skullmeta = (SkullMeta) skull.getItemMeta();
			// Setting the owner by name makes the head show that player's skin.
			skullmeta.setOwner(whitelistedplayer.getName());
			skull.setItemMeta(skullmeta);
			// The meta is fetched again after setting the owner, so the display name and lore are
			// added on top of the owner data.
			ItemMeta meta = skull.getItemMeta();
			meta.setDisplayName(colorize(skullNamePrefix+whitelistedplayer.getName()));
	        List<String> lore = plugin.getMessages().getStringList("GUI.Items.skull.Lore");
	        String[] messagelore = lore.toArray(new String[lore.size()]);
	        for(int i=0;i<messagelore.length;i++) {
	        	messagelore[i] = org.bukkit.ChatColor.
	            		translateAlternateColorCodes('&', messagelore[i].replace("{PLAYERNAME}", whitelistedplayer.getName()));
	        }
	        lore = Arrays.asList(messagelore);
			meta.setLore(lore);
			skull.setItemMeta(meta);
        	// Heads fill slots from 0 upward in the iteration order of the whitelisted-player set.
        	inventory.setItem(slot,skull);
        	slot++;
        	// Stops after slots 0-35, so at most 36 heads are shown and the panel row stays untouched.
        	if(slot == 36) {
        		return;
        	}
        }
    }
	
}
