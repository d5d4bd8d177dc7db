/*
 * Loads config.yml and a language-specific messages file on enable, caches permissions, message
 * templates and feature flags in fields, then registers itself as the login listener, a
 * WhitelistCommand as the command executor and a WhitelistGui as the inventory listener. On each
 * login it either refuses players while maintenance is on or, for whitelist kicks, rewrites the
 * kick text and alerts online staff at most once per cooldown per player name. WhitelistCommand
 * and WhitelistGui read the package-visible permission and message fields, and WhitelistCommand
 * writes maintenanceEnabled. Messages must be loaded before WhitelistGui and WhitelistCommand are
 * built, because their constructors read templates from getMessages().
 */
package com.selnebex.alonsowhitelistnotify;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements CommandExecutor,Listener{

	/**
	 * Set at the start of onEnable, so it refers to the running plugin once enabling has begun.
	 */
	public static Main instance;
	ConsoleCommandSender console = this.getServer().getConsoleSender();
	/**
	 * Maps a player name to the epoch-millisecond time until which further notifications for that
	 * name are skipped; entries are only added or overwritten, never removed.
	 */
	public HashMap<String,Long>cooldowned;
	int cooldownSeconds;
	/**
	 * Holds the prefix followed by the format template, with {PLAYERNAME}, {UUID} and
	 * {DISPLAYNAME} filled in per login.
	 */
	String notifyFormat;
	boolean soundEnabled;
	Sound sound;
	String permission,kickMessage;
	File messagesFile;
	FileConfiguration messages;
	boolean clickableEnabled;
	String clickableText,clickableHover,prefix,clickablePermission;
	/**
	 * Read by loginevent on every login and switched at runtime by the maintenance subcommand in
	 * WhitelistCommand.
	 */
	boolean maintenanceEnabled;
	String maintenanceKickMessage,maintenanceAdminPermission,maintenanceJoinPermission;
	public WhitelistGui whitelistGui;

	@Override
	public void onEnable() {
		instance = this;
		
		//Setting default values into variable
		soundEnabled = false; clickableEnabled = false; maintenanceEnabled = this.getConfig().getBoolean("Maintenance.Enabled");
			 
		//LOAD CONFIG AND FILES
		File config = new File(this.getDataFolder()+File.separator+"config.yml");
		// The bundled default config is written only when no config.yml exists yet, so an edited
		// file is never overwritten.
		if(!config.exists()){saveDefaultConfig();}
		// The file name comes from the Language key: for example, Language "en" gives
		// messages_en.yml in the data folder.
		messagesFile = new File(this.getDataFolder()+File.separator+"messages_"+this.getConfig().getString("Language")+".yml");
		if(!messagesFile.exists()) {
			messagesFile.getParentFile().mkdirs();
			// Copies the bundled resource of the same name; saveResource throws
			// IllegalArgumentException if the jar has no such resource.
			saveResource("messages_"+this.getConfig().getString("Language")+".yml", false);
		}
		messages = new YamlConfiguration();
		try {
			try {
				// Load errors are only printed, so enabling continues with whatever the messages
				// configuration holds.
				this.messages.load(messagesFile);
			} catch (InvalidConfigurationException e) {e.printStackTrace();}
			this.getConfig().options().copyDefaults(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//IF PLUGIN ENABLED
		if(this.getConfig().getBoolean("Enabled")){
			
			//Setup variables
			cooldownSeconds = this.getConfig().getInt("Notify.Cooldown");
			permission = getConfigValue("Permission");
			maintenanceAdminPermission = getConfigValue("Maintenance.PermissionAdmin");
			maintenanceJoinPermission = getConfigValue("Maintenance.PermissionJoin");
			cooldowned = new HashMap<String,Long>();
			prefix = getMessageValue("Notify.Prefix");
			// The prefix is prepended once here, so every staff notification starts with it.
			notifyFormat = prefix+getMessageValue("Notify.Format");
			// Built only after messages are loaded, because its constructor reads the GUI item
			// definitions and creates the shared inventory.
			whitelistGui = new WhitelistGui(this);
			maintenanceEnabled = this.getConfig().getBoolean("Maintenance.Enabled");
			// {NEWLINE} becomes a real line break: "Not whitelisted{NEWLINE}Ask staff" shows on
			// two lines of the kick screen.
			kickMessage = getMessageValue("Messages.KickMessage").replace("{NEWLINE}","\n");
			maintenanceKickMessage = getMessageValue("Maintenance.Messages.KickMessage").replace("{NEWLINE}","\n");
			
			// getCommand returns null unless the command is declared in the plugin's plugin.yml.
			getCommand("awhitelistnotify").setExecutor(new WhitelistCommand(this));
			Bukkit.getServer().getPluginManager().registerEvents(this, this); //Registering the PlayerLogin handler
		    Bukkit.getServer().getPluginManager().registerEvents(whitelistGui, this); //Registering the Gui events
		    
		    //Initialize important values
		    if(this.getConfig().getBoolean("Sound.Enabled")) {
		    	// The configured name must match a Sound enum constant exactly, or valueOf throws
		    	// IllegalArgumentException.
		    	sound = Sound.valueOf(getConfigValue("Sound.Sound"));
		    	soundEnabled = true;
		    }
		    // clickablePermission is read even when Clickable.Enabled is false, as the command and
		    // the GUI check it for every action.
		    clickablePermission = this.getConfig().getString("Clickable.Permission");
		    if(this.getConfig().getBoolean("Clickable.Enabled")) {
		    	clickableEnabled = true;
		    	clickableText = getMessageValue("Clickable.Text");
		    	clickableHover = getMessageValue("Clickable.Hover");
		    }
		}
		
        //SPLASH MESSAGE
        console.sendMessage(""); 
        console.sendMessage(ChatColor.LIGHT_PURPLE+"    _   _                __      ___    _ _       _ _    _   _  _     _   _  __     ");
        console.sendMessage(ChatColor.LIGHT_PURPLE+"   /_\\ | |___ _ _  ___ __\\ \\    / / |_ (_) |_ ___| (_)__| |_| \\| |___| |_(_)/ _|_  _ ");
        console.sendMessage(ChatColor.LIGHT_PURPLE+"  / _ \\| / _ \\ ' \\(_-</ _ \\ \\/\\/ /| ' \\| |  _/ -_) | (_-<  _| .` / _ \\  _| |  _| || |");
        console.sendMessage(ChatColor.DARK_PURPLE+" /_/ \\_\\_\\___/_||_/__/\\___/\\_/\\_/ |_||_|_|\\__\\___|_|_/__/\\__|_|\\_\\___/\\__|_|_|  \\_, |");
        console.sendMessage(ChatColor.DARK_PURPLE+"                                                                                |__/ ");
        console.sendMessage(""); 
        console.sendMessage(ChatColor.LIGHT_PURPLE+"     Running plugin "+this.getDescription().getName()+" v"+this.getDescription().getVersion());
        console.sendMessage(ChatColor.LIGHT_PURPLE+"     Server running "+Bukkit.getName()+" version "+Bukkit.getVersion());
        console.sendMessage(ChatColor.LIGHT_PURPLE+"     (Implementing API version "+Bukkit.getBukkitVersion()+")");
        console.sendMessage(""); 
        console.sendMessage(ChatColor.YELLOW+" Plugin has been enabled!");
        console.sendMessage(ChatColor.YELLOW+" Using language "+this.getConfig().getString("Language")+"!");
        console.sendMessage(ChatColor.YELLOW+" Maintenance mode enabled: "+this.getConfig().getString("Maintenance.Enabled")+"!");
        console.sendMessage(""); 
			
	}
	
	@Override
	public void onDisable() {
		console.sendMessage(ChatColor.GRAY+"[AlonsoWhitelistNotify] Plugin has been disabled!");
	}
	
	
	
	@EventHandler
	public void loginevent(PlayerLoginEvent e) {
		
		Player kicked = e.getPlayer();
		
		// While maintenance is on, a player gets in only when they hold both the join and the
		// admin permission; lacking either one leads to the kick.
		if(maintenanceEnabled && (!kicked.hasPermission(maintenanceJoinPermission) || !kicked.hasPermission(maintenanceAdminPermission))){
			
			//Cancel the event and kick player
			e.setResult(PlayerLoginEvent.Result.KICK_OTHER);
			// This branch replaces any prior result, including a whitelist kick, so the
			// maintenance text is shown instead.
			e.setKickMessage(colorize(maintenanceKickMessage.replace("{PLAYERNAME}",kicked.getName())));
			
		}else if(e.getResult() == PlayerLoginEvent.Result.KICK_WHITELIST){
			
			//Sending kick message
			e.setKickMessage(colorize(kickMessage.replace("{PLAYERNAME}",kicked.getName())));
			
			//Notify permission code
			if(cooldowned.containsKey(kicked.getName()) && cooldowned.get(kicked.getName()) > System.currentTimeMillis()){
				// Within the cooldown the custom kick message has already been set, but no staff
				// member is notified again.
				return;
			}else {
				// With a cooldown of 30, the entry becomes now + 30000 ms; every notification that
				// goes out restarts the window for that name.
				cooldowned.put(kicked.getName(),(System.currentTimeMillis()+(cooldownSeconds*1000)));
				for(Player online:Bukkit.getOnlinePlayers()){
					
					//Send whitelist notify
					if(online.hasPermission(permission)){
						online.sendMessage(colorize(notifyFormat.replace("{PLAYERNAME}",kicked.getName())
								.replace("{UUID}",kicked.getUniqueId().toString()).replace("{DISPLAYNAME}", kicked.getDisplayName())));
						
						if(soundEnabled) {
							// Volume 1 and pitch 2 at the staff member's own location, so only
							// that player hears it.
							online.playSound(online.getLocation(), sound, 1F, 2F);
						}
					}
					
					//clickable notification
					if(clickableEnabled && online.hasPermission(clickablePermission)) {
						// Sent independently of the notify permission; clicking runs the add
						// subcommand for the kicked name as the clicking player.
						sendClickableNotification(online,kicked,clickableText,clickableHover,"/awhitelistnotify add {PLAYERNAME}");
					}
				}
			}
			
		}
	}
	
	private String getConfigValue(String str) {
		// FileConfiguration.getString returns null for an absent key.
		return this.getConfig().getString(str);
	}
	
	private String getMessageValue(String str) {
		return this.getMessages().getString(str);
	}
	
	private String colorize(String str) {
		// Turns '&' colour codes into section-sign codes, so "&cDenied" becomes red "Denied".
		return ChatColor.translateAlternateColorCodes('&', str);
	}
	
	private void sendClickableNotification(Player p,Player kicked,String message,String hover,String command){	
		// The clickable text accepts {PREFIX} and {PLAYERNAME}; the hover text and the command
		// only get {PLAYERNAME}.
		TextComponent jsonmessage = new TextComponent(colorize(message.replace("{PREFIX}",prefix).replace("{PLAYERNAME}",kicked.getName())));
		setHoverText(jsonmessage,colorize(hover.replace("{PLAYERNAME}",kicked.getName())));
		setClickAction(jsonmessage,command.replace("{PLAYERNAME}",kicked.getName()),ClickEvent.Action.RUN_COMMAND);	
		// Sent through spigot() as a chat component so the hover and click events are kept.
		p.spigot().sendMessage(jsonmessage);
    }
	
	/**
	 * Writes the in-memory messages back to the same language file; a failed write is logged as a
	 * warning and not rethrown.
	 */
	public void savemessages() {
		try {
				this.messages.save(messagesFile);
			} catch (IOException e) {
				getLogger().log(Level.WARNING, "Could not save messages file..");
				e.printStackTrace();
			}
	}
	
	public FileConfiguration getMessages() {
		return this.messages;
	}

	private void setHoverText(TextComponent tcomp,String text){
		tcomp.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,new ComponentBuilder(text).create()));
	}
	
	private void setClickAction(TextComponent tcomp, String click,ClickEvent.Action action){
        tcomp.setClickEvent(new ClickEvent(action, click));
    }
}
