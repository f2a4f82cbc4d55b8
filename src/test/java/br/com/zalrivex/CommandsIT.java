/*
 * Drives the plug-in's private-message, reply and spy commands end to end. Each test types
 * scripted login, command and quit lines into the single proxy that start brings up. It then
 * compares every printed line, in order, with lines built by pm and log. A printed line opens with
 * the bracketed name of whoever got it, or with log for the proxy log. OrderAnnotation runs
 * replyFromTheConsole first, while the console still has no one to reply to, and the others follow
 * it.
 */
package br.com.zalrivex;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.JarFile;

import com.google.common.io.ByteStreams;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Each command of the plug-in, with the bundled messages.yml. The plug-in's maps live for the whole
 * run, so each test has its own players, and its spies quit at its end.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommandsIT extends RunningProxy {

    @BeforeAll
    static void start() throws IOException {
        // No messages.yml is placed beforehand, so the plug-in writes its bundled one, which
        // startCopiesTheBundledMessages then compares.
        startProxy(null);
    }

    /** A private message as WHO sees it, from FROM to TO, with the click suggesting CLICK. */
    private static String pm(String who, String from, String to, String message, String click) {
        return "[" + who + "] [" + from + " -> " + to + "] " + message + "  | hover: Clique para responder. | click: /msg " + click;
    }

    private static String log(String from, String to, String message) {
        // The trailing space likewise ends the logged text.
        return "[log] [Spy] " + from + " -> " + to + ": " + message + " ";
    }

    @Test
    void startCopiesTheBundledMessages() throws IOException {
        // The jar named by the plugin.jar property is the one RunningProxy copies into the plugins
        // folder, so its messages.yml entry must match the written file byte for byte.
        try (JarFile jar = new JarFile(System.getProperty("plugin.jar"));
             InputStream bundled = jar.getInputStream(jar.getEntry("messages.yml"))) {
            assertArrayEquals(ByteStreams.toByteArray(bundled), Files.readAllBytes(plugins.resolve("EterniaBungeeMSG/messages.yml")));
        }
    }

    @Test
    void msgReachesTargetSpiesAndLog() {
        // Ann holds the spy permission yet gets no spy copy of her own message, and Dan, without
        // it, gets nothing.
        assertEquals(asList(
                pm("Ann", "Ann", "Ben", "hi there", "Ben"),
                pm("Ben", "Ann", "Ben", "hi there", "Ann"),
                pm("Cat", "Ann", "Ben", "hi there", "Ann"),
                log("Ann", "Ben", "hi there")),
                type("login Ann eternia.spy", "login Ben", "login Cat eternia.spy", "login Dan", "Ann /msg Ben hi there", "quit Ann", "quit Cat"));
    }

    @Test
    void msgMistakesAnswerOnlyTheSender() {
        // The four mistakes, sent through the aliases tell, w and message, are no arguments, no
        // text, oneself as target and an unknown name; Fay gets none of the answers.
        assertEquals(asList(
                "[Eve] Uso correto: /msg <jogador> <mensagem> | hover: Digite o comando seguido da mensagem.",
                "[Eve] Uso correto: /msg <jogador> <mensagem> | hover: Digite o comando seguido da mensagem.",
                "[Eve] Você não pode enviar uma mensagem para si mesmo. | hover: Escolha outro jogador.",
                "[Eve] Jogador não encontrado ou offline. | hover: Confira o nome e tente de novo."),
                type("login Eve", "login Fay", "Eve /msg", "Eve /tell Fay", "Eve /w Eve hi", "Eve /message Nobody hi"));
    }

    @Test
    void msgFromTheConsole() {
        // Hal spies but gets no copy of console messages, which reach only the log; the target
        // Proxy is answered as a message to oneself.
        assertEquals(asList(
                pm("CONSOLE", "CONSOLE", "Gus", "from the console", "Gus"),
                pm("Gus", "CONSOLE", "Gus", "from the console", "CONSOLE"),
                log("CONSOLE", "Gus", "from the console"),
                "[CONSOLE] Você não pode enviar uma mensagem para si mesmo. | hover: Escolha outro jogador."),
                type("login Gus", "login Hal eternia.spy", "console msg Gus from the console", "console msg Proxy hi", "quit Hal"));
    }

    @Test
    void replyFromAPlayer() {
        assertEquals(asList(
                "[Ian] O jogador está offline ou você não tem ninguém para responder. | hover: Confira o nome e tente de novo.",
                pm("Jan", "Jan", "Ian", "hi", "Ian"),
                pm("Ian", "Jan", "Ian", "hi", "Jan"),
                pm("Kim", "Jan", "Ian", "hi", "Jan"),
                log("Jan", "Ian", "hi"),
                pm("Ian", "Ian", "Jan", "hey you", "Jan"),
                pm("Jan", "Ian", "Jan", "hey you", "Ian"),
                pm("Kim", "Ian", "Jan", "hey you", "Ian"),
                log("Ian", "Jan", "hey you"),
                "[Ian] O jogador está offline ou você não tem ninguém para responder. | hover: Confira o nome e tente de novo."),
                type("login Ian", "login Jan", "login Kim eternia.spy", "Ian /r anyone", "Jan /msg Ian hi", "Ian /reply hey you",
                        "quit Jan", "Ian /r still there", "quit Kim"));
        // This makes the console Ian's partner; the printed lines are dropped.
        type("console msg Ian from the console");
        // The reply to the console prints the sender's copy and a log line in a different form
        // from the one log builds, and no line for the console itself.
        assertEquals(asList(
                pm("Ian", "Ian", "console", "ok", "console"),
                "[log] [Ian -> console] ok "),
                type("Ian /r ok"));
    }

    @Test
    @Order(1)
    void replyFromTheConsole() {
        // This test runs first, so the console has not yet messaged anyone and has no partner.
        assertEquals(asList("[CONSOLE] Você não tem ninguém para responder. | hover: Confira o nome e tente de novo."),
                type("login Lou", "console r nobody"));
        // Makes Lou the console's partner; its output is not checked.
        type("console msg Lou hi");
        // Once Lou quits, the reply fails as offline, and r without text gives the usage.
        assertEquals(asList(
                pm("CONSOLE", "CONSOLE", "Lou", "back", "Lou"),
                pm("Lou", "CONSOLE", "Lou", "back", "CONSOLE"),
                log("CONSOLE", "Lou", "back"),
                "[CONSOLE] O jogador está offline ou você não tem ninguém para responder. | hover: Confira o nome e tente de novo.",
                "[CONSOLE] Uso correto: /r <mensagem> | hover: Digite o comando seguido da mensagem."),
                type("console reply back", "quit Lou", "console r gone", "console r"));
    }

    @Test
    void spyToggles() {
        // Max spies from login, so the first toggle turns spying off and bspy turns it back on.
        // Pat lacks eternia.spy and gets the plug-in's refusal, and the console toggle prints
        // nothing.
        assertEquals(asList(
                "[Max] Espionagem de mensagens desativada. | hover: Use /spybungee para alternar.",
                pm("Ned", "Ned", "Oli", "a", "Oli"),
                pm("Oli", "Ned", "Oli", "a", "Ned"),
                log("Ned", "Oli", "a"),
                "[Max] Espionagem de mensagens ativada. | hover: Use /spybungee para alternar.",
                pm("Ned", "Ned", "Oli", "b", "Oli"),
                pm("Oli", "Ned", "Oli", "b", "Ned"),
                pm("Max", "Ned", "Oli", "b", "Ned"),
                log("Ned", "Oli", "b"),
                "[Pat] Você não tem permissão para isso. | hover: Permissão necessária: eternia.spy"),
                type("login Max eternia.spy", "login Ned", "login Oli", "login Pat", "Max /spybungee", "Ned /msg Oli a",
                        "Max /bspy", "Ned /msg Oli b", "Pat /bungeespy", "console spybungee", "quit Max"));
    }

    @Test
    void spyingStartsAtLoginAndStopsAtQuit() {
        // Sam's copy of c, and the missing copy of d, show that the spy set follows login and
        // quit.
        assertEquals(asList(
                pm("Quin", "Quin", "Rui", "c", "Rui"),
                pm("Rui", "Quin", "Rui", "c", "Quin"),
                pm("Sam", "Quin", "Rui", "c", "Quin"),
                log("Quin", "Rui", "c"),
                pm("Quin", "Quin", "Rui", "d", "Rui"),
                pm("Rui", "Quin", "Rui", "d", "Quin"),
                log("Quin", "Rui", "d")),
                type("login Quin", "login Rui", "login Sam eternia.spy", "Quin /msg Rui c", "quit Sam", "Quin /msg Rui d"));
    }
}
