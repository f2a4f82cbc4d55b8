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

public class R extends Command {

    private final EterniaBungeeMSG plugin;

    public R(EterniaBungeeMSG plugin) {
        super("r", "", "reply");
        this.plugin = plugin;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void execute(CommandSender sender, String[] args) {
        if (args.length == 0) {
            TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.use2")));
            text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                    .getColor(EterniaBungeeMSG.config.getString("json.use"))).create()));
            sender.sendMessage(text);
        } else if (!(sender instanceof ProxiedPlayer)) {
            if (!EterniaBungeeMSG.messagers.containsKey("proxy")) {
                TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.resp")));
                text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                        .getColor(EterniaBungeeMSG.config.getString("json.no-found"))).create()));
                sender.sendMessage(text);
                return;
            }
            ProxiedPlayer target = plugin.getProxy().getPlayer(EterniaBungeeMSG.messagers.get("proxy"));
            if (target == null) {
                TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.offline")));
                text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                        .getColor(EterniaBungeeMSG.config.getString("json.no-found"))).create()));
                sender.sendMessage(text);
                return;
            }
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                str.append(args[i]).append(" ");
            }
            String message = str.toString();
            TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.toplayer")
                    .replace("%player_name%", sender.getName()).replace("%target_name%", target.getName()).replace("%message%", message)));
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
            EterniaBungeeMSG.messagers.put(target.getName(), "proxy");
            EterniaBungeeMSG.messagers.put("proxy", target.getName());
            plugin.getProxy().getLogger().log(Level.INFO, Strings.getColor(EterniaBungeeMSG.config.getString("spy.console")
                    .replace("%player_name%", sender.getName()).replace("%target_name%", target.getName()).replace("%message%", message)));
        } else if (!EterniaBungeeMSG.messagers.containsKey(sender.getName())) {
            TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.offline")));
            text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                    .getColor(EterniaBungeeMSG.config.getString("json.no-found"))).create()));
            sender.sendMessage(text);
        } else if (EterniaBungeeMSG.messagers.get(sender.getName()).equalsIgnoreCase("proxy")) {
            StringBuilder str = new StringBuilder();
            for (String arg : args) {
                str.append(arg).append(" ");
            }
            String message = str.toString();
            TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.toplayer")
                    .replace("%player_name%", sender.getName()).replace("%target_name%", "console").replace("%message%", message)));
            text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                    .getColor(EterniaBungeeMSG.config.getString("json.hover"))).create()));
            text.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, EterniaBungeeMSG.config.getString("json.sugc")+"console"));
            sender.sendMessage(text);
            plugin.getProxy().getLogger().log(Level.INFO, Strings.getColor(EterniaBungeeMSG.config.getString("chat.fromplayer")
                    .replace("%player_name%", "console").replace("%target_name%", sender.getName()).replace("%message%", message)));
            EterniaBungeeMSG.messagers.put("proxy", sender.getName());
            EterniaBungeeMSG.messagers.put(sender.getName(), "proxy");
        } else {
            ProxiedPlayer target = plugin.getProxy().getPlayer(EterniaBungeeMSG.messagers.get(sender.getName()));
            if (target == null) {
                TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.offline")));
                text.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Strings
                        .getColor(EterniaBungeeMSG.config.getString("json.no-found"))).create()));
                sender.sendMessage(text);
            } else {
                StringBuilder str = new StringBuilder();
                for (int i = 0; i < args.length; i++) {
                    str.append(args[i]).append(" ");
                }
                String message = str.toString();
                TextComponent text = new TextComponent(Strings.getColor(EterniaBungeeMSG.config.getString("chat.toplayer")
                        .replace("%player_name%", sender.getName()).replace("%target_name%", target.getName()).replace("%message%", message)));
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
                br.com.zalrivex.configs.Spy.SendSpy((ProxiedPlayer) sender, target, message);
                EterniaBungeeMSG.messagers.put(target.getName(), sender.getName());
                EterniaBungeeMSG.messagers.put(sender.getName(), target.getName());
                plugin.getProxy().getLogger().log(Level.INFO, Strings.getColor(EterniaBungeeMSG.config.getString("spy.console")
                        .replace("%player_name%", sender.getName()).replace("%target_name%", target.getName()).replace("%message%", message)));
            }
        }
    }
}
