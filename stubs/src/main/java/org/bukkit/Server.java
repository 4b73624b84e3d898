// Stand-in for the game server: its online players and its events, and a console start that loads
// the plug-in named by plugin.yml, joins players, types their commands and sends their chat.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final JavaPlugin plugin;
    private final Map<String, Map<String, String>> commands;

    /** Loads the plug-in that the plugin.yml on the class path names, and enables it. */
    public Server() throws Exception {
        Bukkit.server = this;
        Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        @SuppressWarnings("unchecked")
        Map<String, Map<String, String>> listed = (Map<String, Map<String, String>>) description.get("commands");
        commands = listed;
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File("plugins", (String) description.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        do {
            line = in.readLine();
        } while (server.run(line == null ? "stop" : line));
    }

    /**
     * Carries out one console line: join NAME [PERMISSION ...], NAME /COMMAND WORDS..., NAME TEXT or
     * stop. Gives false once the server has stopped.
     */
    public boolean run(String line) {
        line = line.trim();
        String[] words = line.split(" +");
        Player player = players.get(words[0]);
        if (line.equals("stop")) {
            plugin.onDisable();
            return false;
        } else if (words[0].equals("join") && words.length > 1) {
            players.put(words[1], new Player(words[1], Arrays.asList(words).subList(2, words.length)));
        } else if (player == null) {
            System.out.println("No player is online as " + words[0]);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            String label = words[1].substring(1);
            String name = label.toLowerCase();
            if (commands.containsKey(name)) {
                // As a server does, a command that its plug-in reports as misused gets its usage text.
                if (!plugin.onCommand(player, new Command(name), label, Arrays.copyOfRange(words, 2, words.length))) {
                    player.sendMessage(commands.get(name).get("usage"));
                }
            } else {
                player.sendMessage("Unknown command: /" + label);
            }
        } else {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line.substring(words[0].length()).trim());
            callEvent(event);
            if (!event.isCancelled()) {
                broadcastMessage("<" + words[0] + "> " + event.getMessage());
            }
        }
        return true;
    }

    public Player getPlayer(String name) {
        return players.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public void broadcastMessage(String message) {
        for (Player player : players.values()) {
            player.sendMessage(message);
        }
    }

    /** Events are handled by the server itself here, so it is its own plugin manager. */
    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    /** Hands the event to every registered method that takes its type. */
    public void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private record Handler(Listener listener, Method method) {
    }
}
