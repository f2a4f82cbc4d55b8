package br.com.zalrivex;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A messages.yml already in the data folder at start (a JVM of its own, so a proxy of its own). */
class EditedMessagesIT extends RunningProxy {
    private static final String EDITED = "chat:\n  use: '&eUso editado'\njson:\n  use: '&7Dica editada'\n";

    @BeforeAll
    static void start() throws IOException {
        startProxy(EDITED);
    }

    @Test
    void editedMessagesAreKeptAndSent() throws IOException {
        assertEquals(EDITED, new String(Files.readAllBytes(plugins.resolve("EterniaBungeeMSG/messages.yml")), StandardCharsets.UTF_8));
        assertEquals(asList("[Tom] Uso editado | hover: Dica editada"), type("login Tom", "Tom /msg"));
    }
}
