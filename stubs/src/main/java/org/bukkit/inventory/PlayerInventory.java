// Stand-in for the Bukkit API: slot 0 is the hand.
package org.bukkit.inventory;

import java.util.Arrays;

public class PlayerInventory {

	public final ItemStack[] items = new ItemStack[36];

	public void addItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			int slot = Arrays.asList(items).indexOf(null);
			// A full inventory drops the stack; Bukkit returns leftovers.
			if (slot >= 0) {
				items[slot] = stack;
			}
		}
	}
}
