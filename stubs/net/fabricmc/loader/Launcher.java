package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Fabric Loader, and the start of the program: reads fabric.mod.json, starts an integrated server with
 * one player, calls the mod's entrypoints, then reads typed commands that stand in for the player's hands and eyes.
 */
public final class Launcher {
    private final PrintStream out;
    final MinecraftServer server = new MinecraftServer();
    final class_3222 player;

    public Launcher(PrintStream out) {
        this.out = out;
        player = new class_3222(server, server.getOverworld(), new GameProfile(UUID.randomUUID(), "Player"));
        player.method_5814(0.5, 64, 0.5);
        server.getOverworld().method_8649(player);
        server.method_3760().method_14571().add(player);
        class_310 client = class_310.method_1551();
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(client.field_1687, player);
    }

    /** Starts the game through the mixin-applying loader, then runs the typed commands from standard input. */
    public static void main(String[] args) throws Exception {
        java.util.function.Predicate<String> game = net.fabricmc.loader.launch.MixinLaunch.open(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && game.test(line.trim())) {
        }
    }

    /** Called inside the game's loader: a started game, and the command runner. */
    public static java.util.function.Predicate<String> open(PrintStream out) throws Exception {
        Launcher launcher = new Launcher(out);
        launcher.start();
        return launcher::run;
    }

    /** Loads the language file and runs the main, then the client entrypoint. */
    public void start() throws Exception {
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        var lang = getClass().getResourceAsStream("/assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
        if (lang != null)
            JsonParser.parseReader(new InputStreamReader(lang, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                    .forEach(e -> class_5250.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (String side : new String[] {"main", "client"}) {
            if (entrypoints == null || !entrypoints.has(side)) continue;
            for (JsonElement e : entrypoints.getAsJsonArray(side)) {
                Object entry;
                try {
                    entry = Class.forName(e.getAsString()).getDeclaredConstructor().newInstance();
                } catch (ClassNotFoundException missing) {
                    out.println("entrypoint " + side + " not in the build: " + e.getAsString());
                    continue;
                }
                if (entry instanceof net.fabricmc.api.ModInitializer m) m.onInitialize();
                if (entry instanceof net.fabricmc.api.ClientModInitializer c) c.onInitializeClient();
                out.println("entrypoint " + side + ": " + e.getAsString());
            }
        }
        printLoaded(mod.get("id").getAsString());
    }

    /** What the mod put into the game: its registry entries, the creative tab's entries, the server receivers and config files. */
    void printLoaded(String modId) {
        var registries = new java.util.LinkedHashMap<String, net.minecraft.class_2378<?>>();
        registries.put("blocks", class_7923.field_41175);
        registries.put("items", class_7923.field_41178);
        registries.put("block entity types", class_7923.field_41181);
        registries.put("menus", class_7923.field_41187);
        registries.forEach((name, registry) -> {
            var ids = registry.method_10235().stream().filter(id -> id.method_12836().equals(modId)).map(class_2960::method_12832).toList();
            out.println(name + " (" + ids.size() + "): " + String.join(" ", ids));
        });
        class_2960 tabId = new class_2960("minecraft", "functional_blocks");
        var tab = class_7923.ITEM_GROUP.method_10223(tabId);
        tab.entries().clear();
        net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents.modifyEntriesEvent(net.minecraft.class_5321.method_29179(net.minecraft.class_7924.field_44688, tabId))
                .invoker().modifyEntries(item -> tab.entries().add(new class_1799(item)));
        out.println("tab " + tabId + ": " + String.join(" ", tab.entries().stream().map(st -> class_7923.field_41178.method_10221(st.method_7909()).toString()).toList()));
        out.println("server receivers (" + net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.getGlobalReceivers().size() + ")");
        try (var files = java.nio.file.Files.list(net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir())) {
            out.println("config files: " + String.join(" ", files.map(f -> f.getFileName().toString()).sorted().toList()));
        } catch (java.io.IOException e) {
            out.println("config files: none (" + e + ")");
        }
    }

    /** Runs one typed command; false on quit. */
    public boolean run(String line) {
        String[] a = line.split("\\s+");
        try {
            switch (a[0]) {
                case "quit" -> { return false; }
                case "give" -> {
                    var item = class_7923.field_41178.method_10223(class_2960.method_12829(a[1]));
                    class_1799 stack = new class_1799(item, a.length > 2 ? Integer.parseInt(a[2]) : 1);
                    player.method_31548().insertStack(stack);
                    out.println("gave " + a[1] + "; in hand: " + player.method_5998(net.minecraft.class_1268.field_5808));
                }
                case "inv" -> {
                    for (int i = 0; i < player.method_31548().method_5439(); i++)
                        if (!player.method_31548().method_5438(i).method_7960()) out.println("slot " + i + ": " + player.method_31548().method_5438(i));
                }
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < n; i++) {
                        server.tick();
                        class_310.method_1551().tick();
                    }
                    out.println("ticked " + n);
                }
                case "" -> { }
                default -> out.println("unknown command: " + a[0]);
            }
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        return true;
    }
}
