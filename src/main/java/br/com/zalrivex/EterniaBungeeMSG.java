/*
 * Sets up the proxy plugin when it is enabled. It makes sure a messages.yml exists in the data
 * folder, copying the bundled default on first run, and loads it into the static config. It then
 * registers a login listener and the msg, reply and spy commands. The static maps below are the
 * state those commands share, and every command reads its text from config, so loading has to
 * finish before registration.
 */
package br.com.zalrivex;

import br.com.zalrivex.commands.Msg;
import br.com.zalrivex.commands.R;
import br.com.zalrivex.commands.Spy;
import br.com.zalrivex.events.BungeeLoginEvent;

import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class EterniaBungeeMSG extends Plugin {
    public static Configuration config;
    /**
     * Maps a sender name to the name of the last person they messaged, written in both directions
     * so either side can reply; the console is stored under the key "proxy".
     */
    public static final Map<String, String> messagers = new ConcurrentHashMap<>();
    /**
     * Spy toggle per player; players never toggled have no entry and read as off.
     */
    public static final Map<ProxiedPlayer, Boolean> spy = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {

        if (!getDataFolder().exists()) {
            getDataFolder().mkdir();
        }

        File configFile = new File(getDataFolder(), "messages.yml");

        if (!configFile.exists()) {
            try {
                configFile.createNewFile();
                // Copies the default bundled inside the plugin jar into the new file.
                try (InputStream is = getResourceAsStream("messages.yml");
                     OutputStream os = new FileOutputStream(configFile)) {
                    ByteStreams.copy(is, os);
                }
            } catch (IOException e) {
                throw new RuntimeException("Erro ao criar arquivo de configuração.", e);
            }
        }

        try {
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(configFile);
        } catch (IOException e) {
            throw new RuntimeException("Erro ao carregar arquivo de configuração.", e);
        }

        getProxy().getPluginManager().registerListener(this, new BungeeLoginEvent());
        getProxy().getPluginManager().registerCommand(this, new Msg(this));
        getProxy().getPluginManager().registerCommand(this, new R(this));
        getProxy().getPluginManager().registerCommand(this, new Spy());

    }

}
