// Stand-in for a Minecraft server: enables the plugin that plugin.yml names, then reads console lines:
// "<player> /<command> [args]", "<player> click", "<player> drown", "tick <n>", "<player> <chat>".
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, Object> commands;
	private final JavaPlugin plugin;

	public Server() throws Exception {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Object>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		Bukkit.server = this;
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null;) {
			try {
				server.run(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void run(String line) throws Exception {
		String[] words = line.split(" ", 2);
		if (words[0].equals("tick")) {
			scheduler.tick(Long.parseLong(words[1]));
			return;
		}
		Player player = getPlayer(words[0]);
		if (words[1].startsWith("/")) {
			dispatchCommand(player, words[1].substring(1));
		} else if (words[1].equals("click")) {
			pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getItemInHand()));
		} else if (words[1].equals("drown")) {
			player.setRemainingAir(0);
			EntityDamageEvent event = new EntityDamageEvent(player, EntityDamageEvent.DamageCause.DROWNING);
			pluginManager.callEvent(event);
			System.out.println(player.getName() + (event.isCancelled() ? " took no damage" : " took the damage")
					+ ", air " + player.getRemainingAir());
		} else {
			pluginManager.callEvent(new AsyncPlayerChatEvent(player, words[1]));
		}
	}

	public Player getPlayer(String name) {
		// Creates a player for any unknown name, whereas Bukkit's getPlayer returns null when no
		// online player matches.
		return players.computeIfAbsent(name, Player::new);
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] args = commandLine.split(" ");
		if (commands.containsKey(args[0])) {
			return plugin.onCommand(sender, new Command(), args[0], Arrays.copyOfRange(args, 1, args.length));
		}
		// Commands not listed in plugin.yml are only echoed, and a pex add or remove also edits
		// the stub permission set, unlike a real server, which would run them.
		System.out.println("[console] " + commandLine);
		if (args[0].equals("pex")) {
			Set<String> permissions = getPlayer(args[2]).permissions;
			if (args[3].equals("add")) {
				permissions.add(args[4]);
			} else if (args[3].equals("remove")) {
				permissions.remove(args[4]);
			}
		}
		return true;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}
}
