/*
 * Copies a private message between two players to every connected player in the shared spy map
 * whose flag is true. The text comes from config key chat.toplayer with its placeholders filled
 * and '&' colors translated, plus hover text and a click action.
 */
package br.com.zalrivex.configs;

import br.com.zalrivex.EterniaBungeeMSG;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class Spy
{
	public static void SendSpy(ProxiedPlayer player, ProxiedPlayer target, String message) {
		for (ProxiedPlayer spyPlayer : EterniaBungeeMSG.spy.keySet()) {
			if (spyPlayer.isConnected()) {
				// Sender and target are skipped, by reference comparison, so neither gets a spy
				// copy of their own chat.
				if (EterniaBungeeMSG.spy.get(spyPlayer) && spyPlayer != player && spyPlayer != target) {
					TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.toplayer").replace("%player_name%", player.getName()).replace("%target_name%", target.getName()).replace("%message%", message)));
					text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings.getColor(EterniaBungeeMSG.config.getString("json.hover"))).create()));
					text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, EterniaBungeeMSG.config.getString("json.sugc")+player.getName()));
					spyPlayer.sendMessage(text);
				}
			}
		}
	}
}
