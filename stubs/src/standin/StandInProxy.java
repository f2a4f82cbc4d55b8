/*
 * A stand-in for the BungeeCord proxy, which is not served here. It does the host's part and no
 * more: it loads the plug-in jars of a plugins folder through the API's own PluginManager, lets
 * players log in and quit, and runs the commands that they or the console type. Every message a
 * player or the console receives, and every line of the proxy log, is printed on one line.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.hover.content.Text;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

    private final PrintStream out;
    private final File pluginsFolder;
    private final Logger logger = Logger.getAnonymousLogger();
    /** The online players, by name in lower case, since the proxy finds a name ignoring case. */
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final CommandSender console = sender(CommandSender.class, "CONSOLE", null);
    private final PluginManager pluginManager;

    public StandInProxy(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("log", new SimpleFormatter().formatMessage(record) + (record.getThrown() == null ? "" : " " + record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        ProxyServer.setInstance(this);
        pluginManager = new PluginManager(this);
        pluginManager.detectPlugins(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.enablePlugins();
    }

    /**
     * Reads lines until end of input: "login NAME [PERMISSION ...]", "quit NAME",
     * "NAME /COMMAND ARGS" or "console COMMAND ARGS".
     */
    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        StandInProxy proxy = new StandInProxy(new File(args.length > 0 ? args[0] : "plugins"), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            proxy.type(line);
        }
    }

    public void type(String line) {
        String[] words = line.trim().split(" +");
        String rest = line.trim().substring(words[0].length()).trim();
        if (words[0].isEmpty()) {
            return;
        }
        if (words[0].equals("login") && words.length > 1) {
            ProxiedPlayer player = sender(ProxiedPlayer.class, words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)));
            players.put(words[1].toLowerCase(Locale.ROOT), player);
            // Only PostLoginEvent is fired, with no server; BungeeCord also fires its earlier
            // login events, which listeners never get here.
            pluginManager.callEvent(new PostLoginEvent(player, null, (event, error) -> { }));
        } else if (words[0].equals("quit") && words.length > 1 && getPlayer(words[1]) != null) {
            // Quitting fires no PlayerDisconnectEvent, unlike BungeeCord; the departure shows only
            // through getPlayer and isConnected.
            ProxiedPlayer player = players.remove(words[1].toLowerCase(Locale.ROOT));
            ((Sender) Proxy.getInvocationHandler(player)).connected = false;
        } else if (!(words[0].equals("console") ? pluginManager.dispatchCommand(console, rest)
                : rest.startsWith("/") && getPlayer(words[0]) != null && pluginManager.dispatchCommand(getPlayer(words[0]), rest.substring(1)))) {
            print("proxy", "Comando desconhecido: " + line);
        }
    }

    private void print(String who, String text) {
        out.println("[" + who + "] " + text);
    }

    private <T extends CommandSender> T sender(Class<T> type, String name, Set<String> permissions) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new Sender(name, permissions)));
    }

    /** A player or the console: only the members that the plug-in and the API call do anything. */
    private class Sender implements InvocationHandler {
        private final String name;
        /** Null for the console, which holds every permission. */
        private final Set<String> permissions;
        private boolean connected = true;

        Sender(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            switch (method.getName()) {
                case "getName":
                case "toString":
                    return name;
                case "hasPermission":
                    return permissions == null || permissions.contains(args[0]);
                case "isConnected":
                    return connected;
                case "hashCode":
                    return System.identityHashCode(self);
                case "equals":
                    return self == args[0];
                case "sendMessage":
                    if (method.getParameterTypes()[0] == BaseComponent.class) {
                        print(name, describe((BaseComponent) args[0]));
                        return null;
                    }
            }
            // Every other member, such as the String and array overloads of sendMessage, throws,
            // whereas a BungeeCord player or console handles them.
            throw new UnsupportedOperationException(method.toString());
        }
    }

    /** The text as the client gets it, then the hover text and the click suggestion when set. */
    private static String describe(BaseComponent message) {
        String text = message.toLegacyText();
        if (message.getHoverEvent() != null) {
            Text hover = (Text) message.getHoverEvent().getContents().get(0);
            text += " | hover: " + BaseComponent.toLegacyText((BaseComponent[]) hover.getValue());
        }
        if (message.getClickEvent() != null) {
            text += " | click: " + message.getClickEvent().getValue();
        }
        return text;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public ProxiedPlayer getPlayer(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return Collections.unmodifiableCollection(players.values());
    }

    @Override
    public Collection<String> getDisabledCommands() {
        // Always empty, whereas BungeeCord returns the disabled commands of its configuration.
        return Collections.emptySet();
    }

    @Override
    public ProxyConfig getConfig() {
        // Only isLogCommands is read; commands are not logged.
        return (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(), new Class<?>[] {ProxyConfig.class}, (self, method, args) -> {
            // Each call builds a new object whose other getters throw, whereas BungeeCord returns
            // its loaded configuration.
            if (method.getName().equals("isLogCommands")) {
                return false;
            }
            throw new UnsupportedOperationException(method.toString());
        });
    }

    @Override
    public String getTranslation(String name, Object... args) {
        // The proxy's own texts: only the answer to a sender without a command's permission.
        if (name.equals("no_permission")) {
            return ChatColor.RED + "Você não tem permissão para este comando.";
        }
        // Any other key throws, whereas BungeeCord looks every key up in its message bundle and
        // formats it with the arguments, which this stub ignores.
        throw new UnsupportedOperationException(name);
    }

    // Nothing calls the members below.
    @Override public String getName() { throw new UnsupportedOperationException(); }
    @Override public String getVersion() { throw new UnsupportedOperationException(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { throw new UnsupportedOperationException(); }
    @Override public Map<String, ServerInfo> getServers() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo getServerInfo(String name) { throw new UnsupportedOperationException(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw new UnsupportedOperationException(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw new UnsupportedOperationException(); }
    @Override public ReconnectHandler getReconnectHandler() { throw new UnsupportedOperationException(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void stop() { throw new UnsupportedOperationException(); }
    @Override public void stop(String reason) { throw new UnsupportedOperationException(); }
    @Override public void registerChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public void unregisterChannel(String channel) { throw new UnsupportedOperationException(); }
    @Override public Collection<String> getChannels() { throw new UnsupportedOperationException(); }
    @Override public String getGameVersion() { throw new UnsupportedOperationException(); }
    @Override public int getProtocolVersion() { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw new UnsupportedOperationException(); }
    /**
     * Throws, whereas BungeeCord returns its console sender; commands typed as console go to the
     * private console field instead.
     */
    @Override public CommandSender getConsole() { throw new UnsupportedOperationException(); }
    @Override public TaskScheduler getScheduler() { throw new UnsupportedOperationException(); }
    @Override public int getOnlineCount() { throw new UnsupportedOperationException(); }
    @Override public void broadcast(String message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent... message) { throw new UnsupportedOperationException(); }
    @Override public void broadcast(BaseComponent message) { throw new UnsupportedOperationException(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String name) { throw new UnsupportedOperationException(); }
    @Override public Title createTitle() { throw new UnsupportedOperationException(); }
    @Override public Unsafe unsafe() { throw new UnsupportedOperationException(); }
}
