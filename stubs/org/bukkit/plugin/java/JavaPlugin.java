// Stand-in for the Bukkit API, not the real one.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements CommandExecutor {
	// Set before a subclass's own fields, which may already ask for the server.
	private final Server server = Bukkit.getServer();
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;

	/** Called by the server once the plug-in is constructed: the data folder is plugins/NAME. */
	public final void init(PluginDescriptionFile description, File pluginsFolder) {
		this.description = description;
		this.dataFolder = new File(pluginsFolder, description.getName());
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return Logger.getLogger(description.getName());
	}

	public PluginCommand getCommand(String name) {
		return server.getPluginCommand(name);
	}

	/** Loaded at the first call: config.yml of the data folder, with the jar's config.yml as defaults. */
	public FileConfiguration getConfig() {
		if(config == null) {
			try {
				YamlConfiguration defaults = new YamlConfiguration();
				defaults.load(new InputStreamReader(getResource("config.yml"), StandardCharsets.UTF_8));
				config = new YamlConfiguration();
				config.setDefaults(defaults);
				File file = new File(dataFolder, "config.yml");
				if(file.exists()) {
					config.load(file);
				}
			} catch (IOException | InvalidConfigurationException e) {
				throw new IllegalStateException("Could not load config.yml", e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			getLogger().log(Level.SEVERE, "Could not save config.yml", e);
		}
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	/** Copies a resource of the jar into the data folder; an existing file is kept unless replace is true. */
	public void saveResource(String name, boolean replace) {
		File file = new File(dataFolder, name);
		if(replace || !file.exists()) {
			try(InputStream in = getResource(name)) {
				file.getParentFile().mkdirs();
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				getLogger().log(Level.SEVERE, "Could not save " + name, e);
			}
		}
	}

	public InputStream getResource(String name) {
		return getClass().getClassLoader().getResourceAsStream(name);
	}
}
