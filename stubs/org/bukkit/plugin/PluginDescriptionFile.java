// Stand-in for the Bukkit API, not the real one.
package org.bukkit.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/** What plugin.yml says: name, version, main class and commands. */
public class PluginDescriptionFile {
	private final YamlConfiguration yml = new YamlConfiguration();

	public PluginDescriptionFile(InputStream stream) throws IOException, InvalidConfigurationException {
		// Nothing is checked here; Bukkit throws InvalidDescriptionException when name, version or
		// main is missing.
		yml.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
	}

	public String getName() {
		return yml.getString("name");
	}

	public String getVersion() {
		return yml.getString("version");
	}

	public String getMain() {
		return yml.getString("main");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>)yml.get("commands");
	}
}
