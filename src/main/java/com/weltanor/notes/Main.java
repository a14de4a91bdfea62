/*
 * Registers this plugin as its own event listener and turns voucher items into permission and
 * group grants. Player commands create paper and book items with a fixed display name and a first
 * lore line. When a player right-clicks one, a handler matches the exact name, dispatches console
 * commands, and empties the held slot. The other handlers act on what was granted: drowning
 * protection, and the rename command, whose one-time use is tracked in a shared set of player
 * names. A chat hint is sent whenever a message mentions help.
 */
package com.weltanor.notes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Names of players who have spent a one-time rename. Only onCommand writes to it, and nothing
	 * shown removes names, so entries last as long as this plugin instance.
	 */
	private HashSet<String> once = new HashSet<String>();

	public void onEnable() {
		// Without this registration none of the @EventHandler methods below would receive events;
		// the plugin is both the listener and its owner.
		super.getServer().getPluginManager().registerEvents(this, this);
	}
	
	@EventHandler
	public void onPaperInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		// Only right clicks, on air or on a block, go on; left clicks and physical actions return
		// untouched.
		if (!(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			return;
		}
		if (!e.hasItem()) {
			return;
		}
		ItemStack item = e.getItem();
		if (item.getType() != Material.PAPER) {
			return;
		}
		// Display name and lore must both exist before they are read below.
		if (!item.getItemMeta().hasDisplayName()) {
			return;
		}
		if (!item.getItemMeta().hasLore()) {
			return;
		}
		String displayName = item.getItemMeta().getDisplayName();
		List<String> lore = item.getItemMeta().getLore();
		String line1 = lore.get(0);
		// The lore check is exact and case-sensitive, while the name checks below ignore case;
		// only the first lore line is compared.
		if (!line1.equals("§f§l* §7Right Click")) {
			return;
		}
		// Each branch dispatches console commands for one voucher; a name matching no branch falls
		// to the final return, so the item is neither used nor removed.
		if (displayName.equalsIgnoreCase("§f§l*§7§l*§f§l* §9§lNO DROWN §7(Right Click) §f§l*§7§l*§f§l*")) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "bc " + p.getName()
					+ " §6has unlocked §e§lno drown! §7(One Time)");
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName() + " add nodrown.nodrown");
		} else if (displayName.equalsIgnoreCase("§f§l*§7§l*§f§l* §b§l/RENAME ONE-TIME §7(Right Click) §f§l*§7§l*§f§l*")) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "bc " + p.getName()
					+ " §6has unlocked §e§l/rename! §7(One Time)");
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName() + " add core.renameonce");
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName() + " add info.rename.onetime");
		} else if (displayName.equalsIgnoreCase("§f§l*§7§l*§f§l* §b§l/RENAME FOREVER §7(Right Click) §f§l*§7§l*§f§l*")) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "bc " + p.getName()
					+ " §6has unlocked §e§l/rename! §7(Forever)");
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName() + " add core.rename");
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName() + " add info.rename.forever");
		} else if (displayName.equalsIgnoreCase("§f§l*§7§l*§f§l* §6§l10 Second FLIGHT §7(Right Click) §f§l*§7§l*§f§l*")) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "bc §6§l " + p.getName()
					+ " §6has unlocked §e§lfly for 10 seconds!");
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName() + " add essentials.fly");
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName() + " add factionfly.*");
			// Runs after the two permissions are added, so the player already holds them when fly
			// executes.
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "sudo " + p.getName() + " fly");
			// Revoke flight again after 200 ticks (10 seconds)
			Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
				@Override
				public void run() {
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName()
							+ " remove essentials.fly");
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName()
							+ " remove factionfly.*");
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "bc §c§l" + p.getName() + "s flight item has worn off!");
				}
			}, 200L);
		} else {
			return;
		}
		// Clears the whole held slot whatever its amount, then updateInventory sends the change to
		// the client.
		p.setItemInHand(null);
    p.updateInventory();
	}

	@EventHandler
	public void onBookInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (!(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {
			return;
		}
		if (!e.hasItem()) {
			return;
		}
		ItemStack item = e.getItem();
		if (item.getType() != Material.BOOK) {
			return;
		}
		if (!item.getItemMeta().hasDisplayName()) {
			return;
		}
		if (!item.getItemMeta().hasLore()) {
			return;
		}
		String displayName = item.getItemMeta().getDisplayName();
		List<String> lore = item.getItemMeta().getLore();
		String line1 = lore.get(0);
		if (!line1.equals("§f§l* §7Right Click")) {
			return;
		}
		if (displayName.equalsIgnoreCase("§f§l*§7§l*§f§l* §8(§aDONOR§8) §6§lRANK §7(Right Click) §f§l*§7§l*§f§l*")) {
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "bc " + p.getName()
					+ " §6has unlocked a §e§lDONOR RANK VOUCHER!");
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName() + " group set Donor");
			Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName() + " add info.donor");
		} else {
			return;
		}
		p.setItemInHand(null);
		p.updateInventory();
	}

	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		// Only drowning damage to players holding nodrown.nodrown, the permission the paper
		// voucher grants, is cancelled; refilling air to its maximum delays the next drowning
		// tick.
		if (e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			if (e.getCause() == EntityDamageEvent.DamageCause.DROWNING) {
				if (p.hasPermission("nodrown.nodrown")) {
					e.setCancelled(true);
					p.setRemainingAir(p.getMaximumAir());
				}
			}
		}
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		// Substring match after lowercasing, so "Helpful" also triggers it; only the sender gets
		// the hint and the chat message still goes through.
		if (e.getMessage().toLowerCase().contains("help")) {
			e.getPlayer().sendMessage(
					ChatColor.translateAlternateColorCodes('&',
							"&e&l(!) &7For help, view &6&n/help&6."));
		}
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Non-player senders get false back from this handler.
		if (!(sender instanceof Player)) {
			return false;
		}
		Player p = (Player) sender;
		// Branches compare the label the sender typed, not command.getName().
		if (label.equalsIgnoreCase("rename")) {
			// Joins all arguments with single spaces and converts & codes, e.g. ["&cMy", "Sword"]
			// becomes "§cMy Sword"; with no arguments the name is empty.
			String displayName = ChatColor.translateAlternateColorCodes('&', StringUtils.join(args, ' ', 0, args.length));
			// The permanent permission is checked first, so a player holding both never uses up
			// the one-time rename.
			if (p.hasPermission("core.rename")) {
				ItemStack hand = p.getItemInHand();
				ItemMeta meta = hand.getItemMeta();
				meta.setDisplayName(displayName);
				hand.setItemMeta(meta);
			} else if (p.hasPermission("core.renameonce") && !once.contains(p.getName())) {
				ItemStack hand = p.getItemInHand();
				ItemMeta meta = hand.getItemMeta();
				meta.setDisplayName(displayName);
				hand.setItemMeta(meta);
				once.add(p.getName());
				Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "pex user " + p.getName() + " remove core.renameonce");
			}
		} else if (label.equalsIgnoreCase("donorrank")) {
			// Item-giving branches build the exact name and lore the interact handlers compare
			// against; changing one side without the other stops that voucher from working.
			ItemStack item = new ItemStack(Material.BOOK);
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName("§f§l*§7§l*§f§l* §8(§aDONOR§8) §6§lRANK §7(Right Click) §f§l*§7§l*§f§l*");
			ArrayList<String> lore = new ArrayList<String>();
			lore.add("§f§l* §7Right Click");
			meta.setLore(lore);
			item.setItemMeta(meta);
			p.getInventory().addItem(item);
		} else if (label.equalsIgnoreCase("renameonetime")) {
			ItemStack item = new ItemStack(Material.PAPER);
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName("§f§l*§7§l*§f§l* §b§l/RENAME ONE-TIME §7(Right Click) §f§l*§7§l*§f§l*");
			ArrayList<String> lore = new ArrayList<String>();
			lore.add("§f§l* §7Right Click");
			meta.setLore(lore);
			item.setItemMeta(meta);
			p.getInventory().addItem(item);
		} else if (label.equalsIgnoreCase("renameforever")) {
			ItemStack item = new ItemStack(Material.PAPER);
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName("§f§l*§7§l*§f§l* §b§l/RENAME FOREVER §7(Right Click) §f§l*§7§l*§f§l*");
			ArrayList<String> lore = new ArrayList<String>();
			lore.add("§f§l* §7Right Click");
			meta.setLore(lore);
			item.setItemMeta(meta);
			p.getInventory().addItem(item);
		} else if (label.equalsIgnoreCase("tensecondflight")) {
			ItemStack item = new ItemStack(Material.PAPER);
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName("§f§l*§7§l*§f§l* §6§l10 Second FLIGHT §7(Right Click) §f§l*§7§l*§f§l*");
			ArrayList<String> lore = new ArrayList<String>();
			lore.add("§f§l* §7Right Click");
			meta.setLore(lore);
			item.setItemMeta(meta);
			p.getInventory().addItem(item);
		}
		// True is returned for every player sender, including labels that match no branch.
		return true;
	}
}
