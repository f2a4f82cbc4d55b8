/*
 * Handles the private message command. Given a target name and at least one word, it looks the
 * target up among online players and sends a formatted copy to each side, with hover text and a
 * click that prefills a reply. It then records the pair in the shared messagers map for the reply
 * command and logs the exchange to the console. Console senders are stored as "proxy" in that map
 * and skip the spy broadcast, and every reply text comes from the loaded messages.yml.
 */
package br.com.zalrivex.commands;

import br.com.zalrivex.EterniaBungeeMSG;
import br.com.zalrivex.configs.Strings;

import java.util.logging.Level;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Msg extends Command {

    private final EterniaBungeeMSG plugin;

    public Msg(EterniaBungeeMSG plugin) {
        // Registers "msg" with the aliases tell, w and message, and an empty permission string.
        super("msg", "", "tell", "w", "message");
        this.plugin = plugin;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void execute(CommandSender sender, String[] args) {
        // With no arguments there is neither a target nor text, so the usage line with its hover
        // tip is shown; a lone target name below gets the same.
        if (args.length == 0) {
            TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.use")));
            text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                    .getColor(EterniaBungeeMSG.config.getString("json.use"))).create()));
            sender.sendMessage(text);
        } else if (args.length == 1) {
            TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.use")));
            text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                    .getColor(EterniaBungeeMSG.config.getString("json.use"))).create()));
            sender.sendMessage(text);
        } else if (!(sender instanceof ProxiedPlayer)) {
            // Addressing "proxy" in any case from the console is treated as messaging yourself.
            if (args[0].equalsIgnoreCase("proxy")) {
                TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.toyou")));
                text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                        .getColor(EterniaBungeeMSG.config.getString("json.toyou"))).create()));
                sender.sendMessage(text);
            } else {
                StringBuilder str = new StringBuilder();
                // Joins the args from index 1 on, each followed by a space, so
                // ["Steve","hi","all"] gives "hi all " with a trailing space.
                for (int i = 1; i < args.length; i++) {
                    str.append(args[i]).append(" ");
                }
                String message = str.toString();
                // Null when no online player has that name, which leads to the not-found reply.
                ProxiedPlayer target = plugin.getProxy().getPlayer(args[0]);
                if (target != null) {
                    // %target_name% takes args[0] as typed, while the click suggestion below uses
                    // the name the proxy returned.
                    TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.toplayer")
                            .replace("%player_name%", sender.getName()).replace("%target_name%", args[0]).replace("%message%", message)));
                    text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                            .getColor(EterniaBungeeMSG.config.getString("json.hover"))).create()));
                    // Clicking suggests the json.sugc text followed by the target's name, so the
                    // sender can answer quickly.
                    text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, EterniaBungeeMSG.config.getString("json.sugc")+target.getName()));
                    sender.sendMessage(text);

                    // The recipient's copy swaps the placeholders: %player_name% is the target and
                    // %target_name% is the sender.
                    text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.fromplayer")
                            .replace("%player_name%", target.getName()).replace("%target_name%", sender.getName()).replace("%message%", message)));
                    text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                            .getColor(EterniaBungeeMSG.config.getString("json.hover"))).create()));
                    text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, EterniaBungeeMSG.config.getString("json.sugc")+sender.getName()));
                    target.sendMessage(text);
                    // Both directions are stored so the player's reply reaches the console and the
                    // console's reply reaches this player.
                    EterniaBungeeMSG.messagers.put(target.getName(), "proxy");
                    EterniaBungeeMSG.messagers.put("proxy", target.getName());
                    plugin.getProxy().getLogger().log(Level.INFO, Strings.getColor(EterniaBungeeMSG.config.getString("spy.console")
                            .replace("%player_name%", sender.getName()).replace("%target_name%", target.getName()).replace("%message%", message)));
                } else {
                    TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.noplayer")));
                    text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                            .getColor(EterniaBungeeMSG.config.getString("json.no-found"))).create()));
                    sender.sendMessage(text);
                }
            }
        } else if (args[0].equalsIgnoreCase(sender.getName())) {
            TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.toyou")));
            text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                    .getColor(EterniaBungeeMSG.config.getString("json.toyou"))).create()));
            sender.sendMessage(text);
        } else {
            StringBuilder str = new StringBuilder();
            for (int i = 1; i < args.length; i++) {
                str.append(args[i]).append(" ");
            }
            String message = str.toString();
            ProxiedPlayer target = plugin.getProxy().getPlayer(args[0]);
            if (target != null) {
                TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.toplayer")
                        .replace("%player_name%", sender.getName()).replace("%target_name%", args[0]).replace("%message%", message)));
                text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                        .getColor(EterniaBungeeMSG.config.getString("json.hover"))).create()));
                text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, EterniaBungeeMSG.config.getString("json.sugc")+target.getName()));
                sender.sendMessage(text);
                text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.fromplayer")
                        .replace("%player_name%", target.getName()).replace("%target_name%", sender.getName()).replace("%message%", message)));
                text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                        .getColor(EterniaBungeeMSG.config.getString("json.hover"))).create()));
                text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, EterniaBungeeMSG.config.getString("json.sugc")+sender.getName()));
                target.sendMessage(text);
                // Overwrites any earlier pairing for both names, so a later reply goes to the most
                // recent partner.
                EterniaBungeeMSG.messagers.put(target.getName(), sender.getName());
                EterniaBungeeMSG.messagers.put(sender.getName(), target.getName());
                // The cast holds because non-players took the console branch above; within this
                // command, only this player-to-player path sends the spy notice.
                br.com.zalrivex.configs.Spy.SendSpy((ProxiedPlayer) sender, target, message);
                // The console log uses the spy.console template with the same three placeholders.
                plugin.getProxy().getLogger().log(Level.INFO, Strings.getColor(EterniaBungeeMSG.config.getString("spy.console")
                        .replace("%player_name%", sender.getName()).replace("%target_name%", target.getName()).replace("%message%", message)));
            } else {
                // No online match: only the sender is told, and messagers is left unchanged.
                TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.noplayer")));
                text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                        .getColor(EterniaBungeeMSG.config.getString("json.no-found"))).create()));
                sender.sendMessage(text);
            }
        }
    }
}
