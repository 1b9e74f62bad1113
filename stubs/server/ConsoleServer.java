// Stand-in host: a console Minecraft server (none can be had here). It loads the plug-in as a
// server does, from plugin.yml, and plays the player actions typed on standard input.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Biome;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Plays a Bukkit server, plug-in manager and scheduler in one object: start loads the plug-in from
 * plugin.yml, handle turns each typed line into events or commands and then reports each player's
 * boss bar changes, and tick runs the timer tasks that are due.
 */
public class ConsoleServer implements Server, PluginManager, BukkitScheduler {
    private static final String USAGE = "usage: join NAME [op] | quit NAME | tick N | [tab] [NAME] /COMMAND ARGS... | NAME villager PROFESSION [BIOME]"
            + " | NAME click SLOT | NAME kill|break|fish|walk ENTITY|MATERIAL|BIOME | NAME give MATERIAL AMOUNT | NAME inventory | stop";
    private static final Logger LOGGER = Logger.getLogger("Server");

    private final File pluginsFolder;
    private final PrintStream out;
    private final ConsoleWorld world = new ConsoleWorld(this);
    private final Map<String, ConsolePlayer> players = new LinkedHashMap<>();
    private final Map<String, String> permissionDefaults = new LinkedHashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final List<ConsoleBossBar> bars = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("console", ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };
    private final List<PluginCommand> commands = new ArrayList<>();
    private JavaPlugin plugin;
    private long currentTick;

    public ConsoleServer(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File("plugins"), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.handle(line);
        }
        server.stop();
    }

    /**
     * Reads plugin.yml from the classpath, creates its main class and enables it; a failed
     * enable is logged and the plug-in disabled, as a server does.
     */
    public void start() throws Exception {
        YamlConfiguration description = new YamlConfiguration();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Permission names hold dots, so their entries are read as a map rather than by path.
        if (description.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((name, entry) -> permissionDefaults.put((String) name, Objects.toString(((Map<?, ?>) entry).get("default"), "op")));
        }
        Bukkit.setServer(this);
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description, pluginsFolder);
        description.getConfigurationSection("commands").getKeys(false).forEach(name -> commands.add(plugin.getCommand(name)));
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            LOGGER.log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            stop();
        }
    }

    public void stop() {
        plugin.onDisable();
        handlers.clear();
        tasks.clear();
    }

    /**
     * Plays one typed line; a line that cannot be read prints the usage.
     */
    public void handle(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].isEmpty() || w[0].startsWith("#")) return;
        try {
            if (w[0].equals("join")) {
                ConsolePlayer player = new ConsolePlayer(this, w[1], w.length > 2 && w[2].equals("op"), new Location(world, 0, 64, 0));
                players.put(w[1], player);
                callEvent(new PlayerJoinEvent(player));
            } else if (w[0].equals("quit")) {
                callEvent(new PlayerQuitEvent(player(w[1])));
                players.remove(w[1]);
            } else if (w[0].equals("tick")) {
                tick(Integer.parseInt(w[1]));
            } else if (w[0].equals("tab")) {
                boolean byConsole = w[1].startsWith("/");
                CommandSender sender = byConsole ? console : player(w[1]);
                String[] typed = Arrays.copyOfRange(w, byConsole ? 1 : 2, w.length + 1);
                typed[typed.length - 1] = "";
                PluginCommand command = command(typed[0]);
                String[] args = Arrays.copyOfRange(typed, 1, typed.length);
                print(byConsole ? "console" : w[1], "completes: " + command.tabComplete(sender, typed[0].substring(1), args));
            } else if (w[0].startsWith("/")) {
                dispatch(console, w, 0);
            } else if (w[1].startsWith("/")) {
                dispatch(player(w[0]), w, 1);
            } else {
                act(player(w[0]), w);
            }
        } catch (RuntimeException e) {
            out.println(USAGE);
        }
        for (ConsolePlayer player : players.values()) {
            Map<ConsoleBossBar, String> shown = new LinkedHashMap<>();
            bars.forEach(bar -> {
                String state = bar.shownTo(player);
                if (state != null) shown.put(bar, state);
            });
            player.shownBars.keySet().stream().filter(bar -> !shown.containsKey(bar)).forEach(bar -> print(player.getName(), "boss bar removed"));
            shown.forEach((bar, state) -> {
                if (!state.equals(player.shownBars.get(bar))) print(player.getName(), "boss bar: " + state);
            });
            player.shownBars = shown;
        }
    }

    private void act(ConsolePlayer player, String[] w) {
        Location at = player.getLocation();
        switch (w[1]) {
            case "villager" -> {
                Location spot = new Location(world, at.getBlockX(), at.getBlockY(), at.getBlockZ() + 1);
                world.getBlockAt(spot.getBlockX(), spot.getBlockY(), spot.getBlockZ()).biome = w.length > 3 ? Biome.valueOf(w[3].toUpperCase()) : at.getBlock().getBiome();
                ConsoleEntity villager = new ConsoleEntity.ConsoleVillager(spot, Villager.Profession.valueOf(w[2].toUpperCase()));
                // As in the game, a click that the main hand doesn't use is tried with the off hand.
                for (EquipmentSlot hand : EquipmentSlot.values()) {
                    PlayerInteractEntityEvent event = new PlayerInteractEntityEvent(player, villager, hand);
                    callEvent(event);
                    if (!event.isCancelled()) {
                        print(player.getName(), "trades with the villager");
                        break;
                    }
                }
            }
            case "click" -> {
                ConsoleInventory open = player.openInventory;
                int slot = Integer.parseInt(w[2]);
                ItemStack item = open.getItem(slot);
                InventoryClickEvent event = new InventoryClickEvent(open::getTitle, player, item);
                callEvent(event);
                if (!event.isCancelled() && item != null) {
                    open.setItem(slot, null);
                    player.getInventory().addItem(item);
                    print(player.getName(), "takes " + item.getAmount() + " " + item.getType());
                }
            }
            case "kill" -> callEvent(new EntityDeathEvent(new ConsoleEntity(EntityType.valueOf(w[2].toUpperCase()), at, UUID.randomUUID()).killedBy(player)));
            case "break" -> {
                ConsoleWorld.ConsoleBlock block = world.getBlockAt(at.getBlockX(), at.getBlockY() - 1, at.getBlockZ());
                block.type = Material.valueOf(w[2].toUpperCase());
                BlockBreakEvent event = new BlockBreakEvent(block, player);
                callEvent(event);
                if (!event.isCancelled()) block.type = Material.AIR;
            }
            case "fish" -> {
                ItemStack caught = new ItemStack(Material.valueOf(w[2].toUpperCase()));
                PlayerFishEvent event = new PlayerFishEvent(player, new ConsoleEntity.ConsoleItem(at, caught), PlayerFishEvent.State.CAUGHT_FISH);
                callEvent(event);
                if (!event.isCancelled()) player.getInventory().addItem(caught);
            }
            case "walk" -> {
                Location to = new Location(world, at.getBlockX() + 1, at.getBlockY(), at.getBlockZ());
                world.getBlockAt(to.getBlockX(), to.getBlockY(), to.getBlockZ()).biome = Biome.valueOf(w[2].toUpperCase());
                PlayerMoveEvent event = new PlayerMoveEvent(player, at, to);
                callEvent(event);
                if (!event.isCancelled()) player.location = to;
            }
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(w[2].toUpperCase()), Integer.parseInt(w[3])));
            case "inventory" -> {
                List<String> lines = player.getInventory().describe();
                print(player.getName(), "inventory:" + (lines.isEmpty() ? " empty" : ""));
                lines.forEach(line -> print(player.getName(), line));
            }
            default -> throw new IllegalArgumentException();
        }
    }

    private void dispatch(CommandSender sender, String[] w, int from) {
        PluginCommand command = command(w[from]);
        try {
            command.execute(sender, w[from].substring(1), Arrays.copyOfRange(w, from + 1, w.length));
        } catch (RuntimeException e) {
            LOGGER.log(Level.SEVERE, "Unhandled exception executing " + String.join(" ", w), e);
        }
    }

    private PluginCommand command(String typed) {
        String label = typed.substring(1).toLowerCase();
        return commands.stream().filter(c -> c.getName().equals(label) || c.getAliases().contains(label)).findFirst().orElseThrow();
    }

    private ConsolePlayer player(String name) {
        if (!players.containsKey(name)) throw new IllegalArgumentException(name);
        return players.get(name);
    }

    void print(String who, String text) {
        out.println("[" + who + "] " + text);
    }

    /**
     * Defaults from plugin.yml: true for everyone, op for ops only; an undeclared permission is
     * an op's.
     */
    boolean hasPermission(ConsolePlayer player, String permission) {
        String def = permissionDefaults.getOrDefault(permission, "op");
        return def.equals("true") || (def.equals("op") && player.isOp()) || (def.equals("not op") && !player.isOp());
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            currentTick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.next > currentTick) continue;
                task.next += task.period;
                try {
                    task.runnable.run();
                } catch (RuntimeException e) {
                    LOGGER.log(Level.WARNING, "Task generated an exception", e);
                }
            }
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        // Both delay and period are raised to at least one tick, so a negative period repeats
        // every tick here, while Bukkit runs such a task only once.
        Task task = new Task(runnable, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(task);
        return task;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are found here, so a handler declared private is never registered,
        // unlike Bukkit, which also reads the class's declared methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order for every event, cancelled or not, unlike Bukkit,
        // which orders them by the annotation's priority and skips handlers marked ignoreCancelled
        // once the event is cancelled.
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                method.invoke(handler[0], event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                LOGGER.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + plugin.getName(), e);
            }
        }
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name matches here, ignoring case, while Bukkit's getPlayer(String) also
        // falls back to an online player whose name starts with the given text.
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        // The flags argument is ignored here, while Bukkit adds them to the new bar.
        ConsoleBossBar bar = new ConsoleBossBar(title, color, style);
        bars.add(bar);
        return bar;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner argument is ignored and the size is not checked, while Bukkit rejects a size
        // that is not a multiple of nine.
        return new ConsoleInventory(title, size);
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
