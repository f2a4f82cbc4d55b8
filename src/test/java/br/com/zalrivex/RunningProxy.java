package br.com.zalrivex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import standin.StandInProxy;

/**
 * Runs the packaged plug-in jar in the stand-in proxy, once per test JVM, as the proxy loads it.
 */
abstract class RunningProxy {
    static Path plugins;
    private static final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private static StandInProxy proxy;

    /** Starts the proxy on a new plugins folder; a non-null messages.yml is put in the data folder first. */
    static void startProxy(String messages) throws IOException {
        plugins = Files.createTempDirectory("plugins");
        Path jar = Paths.get(System.getProperty("plugin.jar"));
        Files.copy(jar, plugins.resolve(jar.getFileName()));
        if (messages != null) {
            Files.createDirectories(plugins.resolve("EterniaBungeeMSG"));
            Files.write(plugins.resolve("EterniaBungeeMSG/messages.yml"), messages.getBytes(StandardCharsets.UTF_8));
        }
        proxy = new StandInProxy(plugins.toFile(), new PrintStream(output, true, "UTF-8"));
    }

    /** Types the lines and gives what was printed meanwhile, a line each, without colour codes. */
    static List<String> type(String... lines) {
        output.reset();
        for (String line : lines) {
            proxy.type(line);
        }
        String printed = ChatColor.stripColor(new String(output.toByteArray(), StandardCharsets.UTF_8));
        return printed.isEmpty() ? new ArrayList<>() : Arrays.asList(printed.split("\n"));
    }
}
