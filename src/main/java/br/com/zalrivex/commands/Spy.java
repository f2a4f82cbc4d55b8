/*
 * Toggles whether a player with the eternia.spy permission is marked as a spy in the shared spy
 * map. It replies with the matching enable or disable text and a hover tip. Console and other
 * non-player senders get no reply at all, and arguments are ignored.
 */
package br.com.zalrivex.commands;

import br.com.zalrivex.EterniaBungeeMSG;
import br.com.zalrivex.configs.Strings;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Spy extends Command {

    public Spy() {
        // Registered as spybungee with the aliases bspy and bungeespy; the permission is checked
        // inside execute instead.
        super("spybungee", "", "bspy", "bungeespy");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void execute(CommandSender sender, String[] args) {
        if (sender instanceof ProxiedPlayer) {
            if (sender.hasPermission("eternia.spy")) {
                // A player who was never toggled has no entry and counts as off, so their first
                // use turns spying on.
                if (EterniaBungeeMSG.spy.getOrDefault(sender, false)) {
                    TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("server.disable")));
                    text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                            .getColor(EterniaBungeeMSG.config.getString("json.changespy"))).create()));
                    sender.sendMessage(text);
                    // The map is keyed by the player object, and the cast holds because of the
                    // instanceof check above; turning spying off overwrites the entry instead of
                    // removing it.
                    EterniaBungeeMSG.spy.put((ProxiedPlayer) sender, false);
                } else {
                    TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("server.enable")));
                    text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                            .getColor(EterniaBungeeMSG.config.getString("json.changespy"))).create()));
                    sender.sendMessage(text);
                    EterniaBungeeMSG.spy.put((ProxiedPlayer) sender, true);
                }
            } else {
                TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("server.noperm")));
                text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                        .getColor(EterniaBungeeMSG.config.getString("json.no-perm"))).create()));
                sender.sendMessage(text);
            }
        }
    }
}
