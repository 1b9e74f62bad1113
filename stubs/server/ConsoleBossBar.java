// Stand-in host: a boss bar; the console server prints it to each of its players when it changes.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

public class ConsoleBossBar implements BossBar {
    private final List<Player> players = new ArrayList<>();
    private String title;
    private BarColor color;
    private double progress = 1.0;
    private boolean visible = true;

    public ConsoleBossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
    }

    /**
     * What a player sees of this bar, or null when it is not shown to them.
     */
    public String shownTo(Player player) {
        if (!visible || !players.contains(player)) return null;
        return ChatColor.stripColor(title) + " (" + String.format(Locale.ROOT, "%.2f", progress) + ", " + color + ")";
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void setProgress(double progress) {
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0");
        this.progress = progress;
    }

    @Override
    public void setColor(BarColor color) {
        this.color = color;
    }

    /**
     * The style, here and in the constructor, is dropped: shownTo prints only title, progress and
     * colour.
     */
    @Override
    public void setStyle(BarStyle style) {
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void addPlayer(Player player) {
        if (!players.contains(player)) players.add(player);
    }

    @Override
    public void removePlayer(Player player) {
        players.remove(player);
    }

    @Override
    public void removeAll() {
        players.clear();
    }

    @Override
    public List<Player> getPlayers() {
        return new ArrayList<>(players);
    }
}
