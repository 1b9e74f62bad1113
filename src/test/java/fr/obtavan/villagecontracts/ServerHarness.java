package fr.obtavan.villagecontracts;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import server.ConsoleServer;

/**
 * Runs the plug-in in the console server, with its data in a temporary folder, and plays typed
 * lines as the console server does.
 */
abstract class ServerHarness {
    /**
     * A fresh folder for each test, so no test sees another's config or player data.
     */
    @TempDir
    Path folder;
    ConsoleServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    void start() throws Exception {
        // Output is written as UTF-8 so accented messages such as "Réputation" compare exactly.
        server = new ConsoleServer(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.start();
    }

    @AfterEach
    void stop() {
        // Tests that never call start have no server to stop.
        if (server != null) server.stop();
    }

    /**
     * Plays the lines and returns what they printed.
     */
    String run(String... lines) {
        // Only this call's output is returned; earlier output is dropped.
        output.reset();
        for (String line : lines) server.handle(line);
        return output.toString(StandardCharsets.UTF_8);
    }

    Path file(String name) {
        // The plug-in's data folder is VillageContracts under the server folder.
        return folder.resolve("VillageContracts").resolve(name);
    }

    /**
     * Sets a value in one of the plug-in's files: players.yml before a start, config.yml before a
     * reload.
     */
    void edit(String name, String path, Object value) throws IOException {
        Files.createDirectories(file(name).getParent());
        YamlConfiguration yaml = new YamlConfiguration();
        // An existing file keeps its other keys; a null value removes the path.
        if (Files.exists(file(name))) yaml.loadFromString(Files.readString(file(name)));
        yaml.set(path, value);
        yaml.save(file(name).toFile());
    }

    Object saved(String player, String key) {
        return YamlConfiguration.loadConfiguration(file("players.yml").toFile()).get(player(player) + key);
    }

    /**
     * The players.yml path of a player's data, keyed by the offline UUID the console server gives.
     */
    static String player(String name) {
        // The name-based UUID of "OfflinePlayer:" + name, as offline-mode players get.
        return "players." + UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /**
     * The contract ID shown in a menu slot.
     */
    static String idAt(String output, int slot) {
        // Matches a slot's line through to its ID, as in "] 11: ... ID: mineur]".
        Matcher m = Pattern.compile("\\] +" + slot + ": .*ID: (\\w+)\\]").matcher(output);
        assertTrue(m.find(), output);
        return m.group(1);
    }

    static void assertShows(String output, String... expected) {
        for (String line : expected) assertTrue(output.contains(line), "missing \"" + line + "\" in:\n" + output);
    }
}
