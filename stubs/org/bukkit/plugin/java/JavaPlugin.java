// Stand-in for the Paper/Bukkit API (no registry serves it): only what the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private String name;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    /**
     * Called by the host before onEnable, with the plug-in's plugin.yml; the data folder is
     * plugins/NAME under the host's plug-in folder.
     */
    public final void init(Server server, ConfigurationSection description, File pluginsFolder) {
        this.server = server;
        this.name = description.getString("name");
        this.dataFolder = new File(pluginsFolder, name);
        this.logger = Logger.getLogger(name);
        ConfigurationSection declared = description.getConfigurationSection("commands");
        for (String command : declared == null ? java.util.Set.<String>of() : declared.getKeys(false)) {
            commands.put(command, new PluginCommand(command, description.getStringList("commands." + command + ".aliases")));
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Bukkit also sets the bundled config.yml as defaults of the loaded configuration; here
        // keys missing from the file have no default.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    /**
     * Copies the config.yml bundled with the plug-in, unless the data folder already holds one.
     */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        // A config.yml missing from the plug-in is only logged here; Bukkit's saveResource throws
        // IllegalArgumentException instead.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException | NullPointerException e) {
            logger.severe("Cannot save config.yml: " + e.getMessage());
        }
    }
}
