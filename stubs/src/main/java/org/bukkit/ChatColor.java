// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.regex.Pattern;

public class ChatColor {

	/**
	 * Keeps the code letter's case, whereas Bukkit lowercases it after the section sign.
	 */
	public static String translateAlternateColorCodes(char alt, String text) {
		return text.replaceAll(Pattern.quote(String.valueOf(alt)) + "(?=[0-9A-FK-ORa-fk-or])", "§");
	}
}
