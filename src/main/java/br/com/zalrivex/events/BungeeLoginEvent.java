/*
 * After each login, players with the eternia.spy permission are added to the shared spy map with
 * spying on.
 */
package br.com.zalrivex.events;

import br.com.zalrivex.EterniaBungeeMSG;

import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class BungeeLoginEvent implements Listener {

	@EventHandler
	public void bungeeLoginEvent(PostLoginEvent event) {
		if (event.getPlayer().hasPermission("eternia.spy"))
		EterniaBungeeMSG.spy.put(event.getPlayer(), true);
	}
}
