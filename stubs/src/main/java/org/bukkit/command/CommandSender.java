// Stand-in for the Bukkit API: the console, or a player.
package org.bukkit.command;

public class CommandSender {
}
