// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {

	public final Set<String> permissions = new HashSet<String>();
	private final PlayerInventory inventory = new PlayerInventory();
	private final String name;
	private int air = 300;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Only this set counts; Bukkit also grants by op status and defaults.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public ItemStack getItemInHand() {
		return inventory.items[0];
	}

	public void setItemInHand(ItemStack item) {
		inventory.items[0] = item;
	}

	/**
	 * No-op, unlike Bukkit's client resend.
	 */
	public void updateInventory() {
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public int getRemainingAir() {
		return air;
	}

	public void setRemainingAir(int air) {
		this.air = air;
	}

	public int getMaximumAir() {
		return 300;
	}
}
