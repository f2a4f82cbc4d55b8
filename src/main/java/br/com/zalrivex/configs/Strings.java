/*
 * Converts '&' color codes in text to Minecraft chat colors.
 */
package br.com.zalrivex.configs;

import net.md_5.bungee.api.ChatColor;

public class Strings
{
	public static String getColor(String msg) {
		return ChatColor.translateAlternateColorCodes('&', msg);
	}
}
