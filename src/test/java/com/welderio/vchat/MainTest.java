/*
 * Drives the chat plug-in end to end through the stub Server's console lines and checks what each
 * player is sent. Each test deletes both plug-in files first, so enabling writes the defaults
 * again. Setup joins three players: admin with plus.chat, guest with no permission, and writer
 * with plus.write. got runs lines and returns only the messages one player received from them.
 * restart stops the server and builds a new one, which enables the plug-in again so that edited
 * files take effect.
 */
package com.welderio.vchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MainTest {
    /**
     * The prefix the plug-in puts on its own messages; the expected strings below are built from
     * it.
     */
    static final String TAG = "§7[§6Chat++§7]: ";
    static final String OFF = TAG + "§6Chat has been disabled by §7admin";
    static final String LINE = "§6-----------------------------------";
    static final List<String> HELP = List.of(LINE, TAG + "§eHelp [/chat]:", "§6On §7- §6Turning chat", "§6OFF §7- §6Disabling chat",
            "§6CLEAR §7- §6Clean the entire chat", "§6MUTE §7- §6Silence Player", LINE);
    final File messages = new File("plugins/ChatPlusPlus/messages.yml");
    final Path config = Path.of("plugins/ChatPlusPlus/config.yml");
    Server server;

    /** Starts the plug-in as the console does, with an admin, a guest and a writer online. */
    @BeforeEach
    void start() throws Exception {
        // Removing both files makes the plug-in write them afresh on enable, so no test sees
        // another test's edits.
        messages.delete();
        Files.deleteIfExists(config);
        restart();
    }

    /**
     * A new Server starts with no players, so all three must join again after every restart.
     */
    void restart() throws Exception {
        if (server != null) {
            server.run("stop");
        }
        server = new Server();
        server.run("join admin plus.chat");
        server.run("join guest");
        server.run("join writer plus.write");
    }

    /** Runs console lines and gives what the named player received from them. */
    List<String> got(String name, String... lines) {
        // This is the player's live list, so only the part added after 'before' belongs to these
        // lines.
        List<String> received = server.getPlayer(name).received;
        int before = received.size();
        for (String line : lines) {
            server.run(line);
        }
        // Copied because later runs keep appending to the live list.
        return new ArrayList<>(received.subList(before, received.size()));
    }

    /**
     * Loads, sets and saves, which keeps the other keys; the plug-in sees the change only after
     * restart.
     */
    void setMessage(String name, String text) throws Exception {
        FileConfiguration yml = YamlConfiguration.loadConfiguration(messages);
        yml.set(name, text);
        yml.save(messages);
    }

    @Test
    void enableWritesDefaultsAndKeepsWhatTheOwnerChanged() throws Exception {
        FileConfiguration yml = YamlConfiguration.loadConfiguration(messages);
        // Expects 16 default message keys on a fresh enable.
        assertEquals(16, yml.getKeys(false).size());
        assertEquals("&cChat is off!", yml.getString("chatOff"));
        assertTrue(YamlConfiguration.loadConfiguration(config.toFile()).getBoolean("allowClear"));

        setMessage("chatOff", "&cQuiet");
        Files.writeString(config, "allowOff: true\n");
        restart();
        assertEquals(16, YamlConfiguration.loadConfiguration(messages).getKeys(false).size());
        // The owner's config is left exactly as written, because saveDefaultConfig skips a file
        // that already exists.
        assertEquals("allowOff: true\n", Files.readString(config));
        // The edited chatOff text comes out with its & code turned into a colour code.
        assertEquals(List.of(OFF, TAG + "§cQuiet"), got("guest", "admin /chat off", "guest hello"));
    }

    @Test
    void helpForNoWordTwoWordsOrAnUnknownWord() {
        List<String> three = new ArrayList<>();
        // One copy of the help block for each of the three commands.
        Collections.nCopies(3, HELP).forEach(three::addAll);
        assertEquals(three, got("admin", "admin /chat", "admin /chat off now", "admin /chat nope"));
    }

    @Test
    void offLetsOnlyWritersTalk() {
        assertEquals(List.of(OFF), got("guest", "admin /chat off"));
        // A second off while chat is already off is expected to answer with help.
        assertEquals(HELP, got("admin", "admin /chat off"));
        assertEquals(List.of(TAG + "§cChat is off!"), got("guest", "guest hello"));
        // The blocked message reaches no one, not only the guest.
        assertEquals(List.of(), got("admin", "guest hello"));
        assertEquals(List.of("<writer> hi"), got("guest", "writer hi"));
    }

    @Test
    void onAfterOffLetsEveryoneTalk() {
        server.run("admin /chat off");
        assertEquals(List.of(TAG + "§6Chat has been enabled by §7admin", "<guest> hello"), got("writer", "admin /chat on", "guest hello"));
        assertEquals(HELP, got("admin", "admin /chat on"));
    }

    @Test
    void clearSendsEveryone150BlankLinesThenTheBroadcast() {
        List<String> expected = new ArrayList<>(Collections.nCopies(150, " "));
        expected.add(TAG + "§6Chat was cleared by §7admin");
        assertEquals(expected, got("guest", "admin /chat clear"));
        assertEquals(expected, server.getPlayer("admin").received);
    }

    @Test
    void authorAndAutorShowTheVersion() {
        String version = "§7[§6Chat++§7]:§a Version: §21.01§a, author: §2PluginDev";
        assertEquals(List.of(version, version), got("admin", "admin /chat author", "admin /chat autor"));
    }

    @Test
    void withoutPlusChatNothingChanges() {
        // Without plus.chat, the command is refused and chat stays on.
        assertEquals(List.of(TAG + "§cYou don't have permissions"), got("guest", "guest /chat off"));
        assertEquals(List.of("<guest> hello"), got("admin", "guest hello"));
    }

    @Test
    void ownerSettingsApply() throws Exception {
        // No restart here, so the test expects allowOff to be read when the command runs.
        Files.writeString(config, "allowOff: false\n");
        assertEquals(HELP, got("admin", "admin /chat off"));

        Files.writeString(config, "allowOff: true\n");
        // After restart, offCMD renames the off word, so /chat hush turns chat off.
        setMessage("offCMD", "hush");
        restart();
        assertEquals(List.of(OFF), got("guest", "admin /chat hush"));
    }
}
