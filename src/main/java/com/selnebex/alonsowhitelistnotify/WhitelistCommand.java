/*
 * Handles /awhitelistnotify for players only. With no arguments it opens the whitelist GUI; "add
 * <name>" and "remove <name>" edit the server whitelist; "maintenance on|off" switches the
 * plugin's maintenanceEnabled field and the saved config together. The reply templates are read
 * once in the constructor from the plugin's messages. Any input that matches no branch, whether
 * from wrong arguments or a missing permission, gets the no-permission message.
 */
package com.selnebex.alonsowhitelistnotify;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class WhitelistCommand implements CommandExecutor{

	/**
	 * Templates are cached at construction, so edits to the messages file after that are not
	 * picked up by this object.
	 */
	Main plugin; String noPermissionMessage,addedMessage,alreadyInMessage,
		removedMessage,notInMessage,notPlayedMessage,maintenanceEnabledMessage,
		maintenanceDisabledMessage,maintenanceNotificationMessage;
	
	public WhitelistCommand(Main instance){
		this.plugin = instance;
		noPermissionMessage = plugin.getMessages().getString("Messages.Nopermission");
		addedMessage = plugin.getMessages().getString("Messages.AddedToWhitelist");
		alreadyInMessage = plugin.getMessages().getString("Messages.AlreadyInWhitelist");
		removedMessage = plugin.getMessages().getString("Messages.RemovedFromWhitelist");
		notInMessage = plugin.getMessages().getString("Messages.NotInWhitelist");
		notPlayedMessage = plugin.getMessages().getString("Messages.NotPlayedBefore");
		maintenanceEnabledMessage = plugin.getMessages().getString("Maintenance.Messages.Enabled");
		maintenanceDisabledMessage = plugin.getMessages().getString("Maintenance.Messages.Disabled");
		maintenanceNotificationMessage = plugin.getMessages().getString("Maintenance.Messages.Notification");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		//Cancel if sender is console
		if(!(sender instanceof Player)){
			// The console gets this fixed red text, not a configurable message.
			sender.sendMessage(ChatColor.RED+"Only players can use this command!");
			return true;
		}else{
			Player p = (Player)sender;
			
			// clickablePermission guards the GUI, add and remove; only maintenance uses the admin
			// permission.
			if(args.length == 0 && p.hasPermission(plugin.clickablePermission)) {
				plugin.whitelistGui.openGui(p);
				return true;
			
			//Add PLAYERNAME to whitelist code
			}else if(args.length == 2 && args[0].equalsIgnoreCase("add") && p.hasPermission(plugin.clickablePermission)) {

				// getOfflinePlayer looks the player up by name, and that player need not have
				// joined the server before.
				OfflinePlayer offplayer = Bukkit.getServer().getOfflinePlayer(args[1]);	
				if(!offplayer.isWhitelisted()) {
					offplayer.setWhitelisted(true);
					// The reply uses args[1] as typed, not the resolved player's name.
					p.sendMessage(colorize(addedMessage.replace("{PLAYERNAME}", args[1])));		
				}else {
					p.sendMessage(colorize(alreadyInMessage.replace("{PLAYERNAME}", args[1])));		
				}
				return true;
				
			//Remove PLAYERNAME from whitelist code
			}else if(args.length == 2 && args[0].equalsIgnoreCase("remove") && p.hasPermission(plugin.clickablePermission)) {
				
				OfflinePlayer offplayer = Bukkit.getServer().getOfflinePlayer(args[1]);	
				if(offplayer.isWhitelisted()) {
					offplayer.setWhitelisted(false);
					p.sendMessage(colorize(removedMessage.replace("{PLAYERNAME}", args[1])));		
				}else {
					p.sendMessage(colorize(notInMessage.replace("{PLAYERNAME}", args[1])));		
				}
				return true;
				
			//Maintenance code
			}else if(args.length == 2 && args[0].equalsIgnoreCase("maintenance") && p.hasPermission(plugin.maintenanceAdminPermission)) {
				if(args[1].equalsIgnoreCase("on")){
					// The field is set first so loginevent applies the change at once; saving the
					// config keeps it across restarts.
					plugin.maintenanceEnabled = true;
					plugin.getConfig().set("Maintenance.Enabled",true);
					plugin.saveConfig();
					// Runs after the config is saved, and it may kick online players.
					notifyMaintenance(p);
					return true;
				}else if(args[1].equalsIgnoreCase("off")){
					plugin.maintenanceEnabled = false;
					p.sendMessage(colorize(maintenanceDisabledMessage));
					plugin.getConfig().set("Maintenance.Enabled",false);
					plugin.saveConfig();
					return true;
				}
			}
			
			p.sendMessage(colorize(noPermissionMessage));
		}
		// Always returning true keeps Bukkit from printing the command's usage text.
		return true;
	}

	
	private String colorize(String str) {
		return ChatColor.translateAlternateColorCodes('&', str);
	}
	
	
	/**
	 * The sender gets the enabled message, online players holding both maintenance permissions get
	 * a notice naming the sender, and every other online player is kicked with the maintenance
	 * kick message using their own name.
	 */
	public void notifyMaintenance(Player player){
		for(Player online:Bukkit.getServer().getOnlinePlayers()){
			if(online == player){
				online.sendMessage(colorize(maintenanceEnabledMessage));
			}else if(online.hasPermission(plugin.maintenanceAdminPermission) && online.hasPermission(plugin.maintenanceJoinPermission)){
				online.sendMessage(colorize(maintenanceNotificationMessage.replace("{PLAYERNAME}", player.getName())));
			}else{
				online.kickPlayer(colorize(plugin.maintenanceKickMessage.replace("{PLAYERNAME}", online.getName())));
			}
		}
	}
	
}
