package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Method;
import java.util.UUID;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.world.ItemInteractionResult;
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

    class_3218 world() { return server.getOverworld(); }

    static class_2338 pos(String[] a, int from) {
        return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    /** A right-click on a block, as Minecraft runs it: Fabric's UseBlockCallback, the block's use of the held item, then its own use. */
    String useBlock(class_2338 pos) throws ReflectiveOperationException {
        class_3965 hit = new class_3965(pos);
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world(), class_1268.field_5808, hit);
        if (result != class_1269.field_5811) return String.valueOf(result);
        class_2680 state = world().method_8320(pos);
        for (Class<?> c = state.method_26204().getClass(); c != Object.class; c = c.getSuperclass())
            for (Method m : c.getDeclaredMethods())
                if (m.getName().equals("useItemOn") && m.getReturnType() == ItemInteractionResult.class) {
                    m.setAccessible(true);
                    Object used = m.invoke(state.method_26204(), player.method_5998(class_1268.field_5808), state, world(), pos, player, class_1268.field_5808, hit);
                    if (used != ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) return String.valueOf(used);
                    c = Object.class;
                    break;
                }
        return String.valueOf(state.method_26204().method_9534(state, world(), pos, player, class_1268.field_5808, hit));
    }

    net.minecraft.class_1297 entity(int id) {
        return world().entities().stream().filter(e -> e.getId() == id && !e.method_31481()).findFirst().orElse(null);
    }

    /** The player breaks a block: the block's onBreak, then the block goes. */
    void breakBlock(class_2338 pos) {
        class_2680 state = world().method_8320(pos);
        // Only the block's onBreak and the removal run; Minecraft's survival break also runs the
        // block's destroy hooks and drops its loot.
        state.method_26204().method_9576(world(), pos, state, player);
        world().method_8650(pos, false);
    }

    /** The player stands near and picks up the items lying in the world. */
    void pickUp() {
        // Takes every item entity in the world, whatever its distance or pickup delay; in
        // Minecraft an item is taken only when it touches the player and its delay is over.
        for (var e : java.util.List.copyOf(world().entities()))
            if (e instanceof net.minecraft.class_1542 item && !item.method_31481()) {
                out.println("picked up: " + item.getStack() + (item.getStack().method_7969() == null ? "" : " " + item.getStack().method_7969()));
                player.method_31548().insertStack(item.getStack().method_7972());
                item.method_5650(net.minecraft.class_1297.class_5529.field_26999);
            }
    }

    /** Saves the world's block entities and villagers as text and loads them again, as quitting and reopening the world does. */
    void reload() throws Exception {
        int n = 0;
        // Each block entity is written to text, its block removed and set again, and the new block
        // entity reads the text back; nothing is written to disk as it is when Minecraft saves a
        // chunk.
        for (var be : java.util.List.copyOf(world().blockEntities())) {
            class_2338 pos = be.method_11016();
            class_2680 state = world().method_8320(pos);
            var saved = net.minecraft.class_2522.method_10718(be.method_38242().toString());
            world().method_8650(pos, false);
            world().method_8652(pos, state, 3);
            world().method_8321(pos).read(saved);
            n++;
        }
        for (var e : java.util.List.copyOf(world().entities()))
            if (e instanceof net.minecraft.class_1646 old && !old.method_31481()) {
                var saved = net.minecraft.class_2522.method_10718(old.method_5647(new net.minecraft.class_2487()).toString());
                old.method_5650(net.minecraft.class_1297.class_5529.field_26999);
                world().entities().remove(old);
                net.minecraft.class_1646 loaded = new net.minecraft.class_1646(net.minecraft.class_1299.field_6077, world());
                // The reloaded villager keeps its old id, so commands naming villagers by id still
                // find it.
                loaded.method_5838(old.getId());
                loaded.method_5651(saved);
                world().method_8649(loaded);
                n++;
            }
        out.println("reloaded " + n + " block entities and villagers");
    }

    /** Clicks where the open screen drew this text or widget ("Release #2" for the second one). */
    void press(String text, int button) {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen == null) {
            out.println("no screen open");
            return;
        }
        class_332 context = new class_332();
        screen.method_25394(context, -1, -1, 0);
        int[] at = context.textAt.get(text);
        out.println(at == null ? "nothing says " + text : "press " + text + ": " + screen.method_25402(at[0] + 2, at[1] + 2, button));
    }

    /** A shift-click on a slot of the open menu ("take"), or the item in hand put into it ("put"). */
    void slot(int index, String action) {
        var menu = player.field_7512;
        var slot = menu.method_7611(index);
        if (action.equals("take")) {
            class_1799 moved;
            do moved = menu.method_7601(player, index); while (!moved.method_7960() && slot.method_7677().method_7909() == moved.method_7909());
        } else {
            class_1799 hand = player.method_31548().method_5438(0);
            int max = Math.min(slot.method_7675(), hand.method_7914());
            if (slot.method_7680(hand) && slot.method_7677().method_7960()) slot.method_7673(hand.method_7971(Math.min(hand.method_7947(), max)));
            else if (slot.method_7680(hand) && class_1799.method_7984(slot.method_7677(), hand)) {
                int moved = Math.min(hand.method_7947(), max - slot.method_7677().method_7947());
                slot.method_7677().method_7933(moved);
                hand.method_7934(moved);
            }
            slot.method_7668();
        }
        out.println("slot " + index + ": " + slot.method_7677());
    }

    /** The client's copy of the open menu shows what the server's has, as Minecraft's slot updates do. */
    void syncMenu() {
        var client = class_310.method_1551().field_1724;
        // Runs only after each command, and only when both sides show a menu with the same sync
        // id, where Minecraft sends slot changes every tick; player-inventory slots are skipped.
        if (client == null || client.field_7512 == null || player.field_7512 == null || client.field_7512.field_7763 != player.field_7512.field_7763) return;
        for (int i = 0; i < Math.min(client.field_7512.field_7761.size(), player.field_7512.field_7761.size()); i++) {
            var slot = client.field_7512.method_7611(i);
            if (slot.field_7871 != player.method_31548()) slot.field_7871.method_5447(slot.getIndex(), player.field_7512.method_7611(i).method_7677().method_7972());
        }
    }

    /** Runs the renderer bound to the client's copy of the block entity, and prints what it drew. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    void printRendered(class_2338 pos) {
        class_310 client = class_310.method_1551();
        var be = client.field_1687.method_8321(pos);
        var factory = be == null ? null : net.minecraft.class_5616.FACTORIES.get(be.method_11017());
        if (factory == null) return;
        client.method_1561().drawn.clear();
        client.method_1480().drawn.clear();
        client.method_1541().drawn.clear();
        net.minecraft.class_827 renderer = factory.create(new net.minecraft.class_5614.class_5615());
        renderer.method_3569(be, 0, new net.minecraft.class_4587(), new net.minecraft.class_4597.class_4598(), 15728880, 655360);
        client.method_1561().drawn.forEach(d -> out.println("  drew entity " + d));
        client.method_1480().drawn.forEach(d -> out.println("  drew " + d));
        client.method_1541().drawn.forEach(d -> out.println("  drew " + d));
    }

    /** Draws the open screen with the mouse outside it, and prints what it drew (its texts, items, entities and widgets). */
    void printScreen() {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen == null) {
            out.println("no screen open");
            return;
        }
        screen.method_25394(new class_332(), -1, -1, 0);
        class_332 context = new class_332();
        screen.method_25394(context, -1, -1, 0);
        out.println("screen " + screen.getClass().getSimpleName() + ": " + screen.getTitle().getString());
        context.drawn.stream().filter(line -> !line.matches("(fill|border|texture) .*")).forEach(line -> out.println("  " + line));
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
        out.println("screens (" + class_7923.field_41187.method_10220().filter(net.minecraft.class_3929::has).map(type -> class_7923.field_41187.method_10221(type))
                .filter(id -> id.method_12836().equals(modId)).count() + ")");
        out.println("block entity renderers (" + String.join(" ", net.minecraft.class_5616.FACTORIES.keySet().stream().map(type -> class_7923.field_41181.method_10221(type).method_12832()).toList()) + ")");
        out.println("server receivers (" + net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.getGlobalReceivers().size() + ")");
        out.println("client receivers (" + net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.getGlobalReceivers().size() + ")");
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
                    for (int e = 3; e + 1 < a.length; e += 2)
                        stack.method_7978(class_7923.field_41176.method_10223(class_2960.method_12829(a[e])), Integer.parseInt(a[e + 1]));
                    class_1799 held = player.method_31548().method_5438(0);
                    player.method_31548().method_5447(0, stack);
                    for (int i = 1; i < player.method_31548().method_5439() && !held.method_7960(); i++)
                        if (player.method_31548().method_5438(i).method_7960()) {
                            player.method_31548().method_5447(i, held);
                            held = class_1799.field_8037;
                        }
                    out.println("gave " + a[1] + "; in hand: " + player.method_5998(net.minecraft.class_1268.field_5808));
                }
                case "inv" -> {
                    for (int i = 0; i < player.method_31548().method_5439(); i++)
                        if (!player.method_31548().method_5438(i).method_7960())
                            out.println("slot " + i + ": " + player.method_31548().method_5438(i) + (player.method_31548().method_5438(i).method_7969() == null ? "" : " " + player.method_31548().method_5438(i).method_7969()));
                }
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < n; i++) {
                        // One tick runs the server tick and then the client's queued tasks, in the
                        // same thread.
                        server.tick();
                        class_310.method_1551().runTasks();
                    }
                    out.println("ticked " + n);
                }
                case "place" -> {
                    class_2338 pos = pos(a, 1);
                    if (player.method_5998(class_1268.field_5808).method_7909() instanceof class_1747 item)
                        out.println("place: " + item.method_7712(new class_1750(player, pos)) + "; " + world().method_8320(pos));
                    else out.println("not a block in hand: " + player.method_5998(class_1268.field_5808));
                }
                case "use" -> {
                    if (a[1].equals("block")) out.println("use block: " + useBlock(pos(a, 2)));
                    else if (a[1].equals("entity")) {
                        var entity = entity(Integer.parseInt(a[2]));
                        var result = entity == null ? null : net.fabricmc.fabric.api.event.player.UseEntityCallback.EVENT.invoker().interact(player, world(), class_1268.field_5808, entity, null);
                        if (result == class_1269.field_5811) result = entity.method_5688(player, class_1268.field_5808);
                        out.println("use entity: " + (entity == null ? "no entity " + a[2] : result));
                    }
                    else out.println("use what: " + a[1]);
                }
                case "screen" -> printScreen();
                case "press" -> press(line.substring(6).replaceFirst(" right$", ""), line.endsWith(" right") ? 1 : 0);
                case "key" -> {
                    for (int i = 0; i < (a.length > 2 ? Integer.parseInt(a[2]) : 1); i++)
                        class_310.method_1551().field_1755.method_25404(Integer.parseInt(a[1]), 0, 0);
                }
                case "config" -> {
                    var mod = JsonParser.parseReader(new InputStreamReader(getClass().getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
                    var entry = (com.terraformersmc.modmenu.api.ModMenuApi) Class.forName(mod.getAsJsonObject("entrypoints").getAsJsonArray("modmenu").get(0).getAsString())
                            .getDeclaredConstructor().newInstance();
                    class_310.method_1551().method_1507(entry.getModConfigScreenFactory().create(class_310.method_1551().field_1755));
                    printScreen();
                }
                case "scroll" -> class_310.method_1551().field_1755.method_25401(200, 120, Double.parseDouble(a[1]));
                case "click" -> out.println("click: " + class_310.method_1551().field_1755.method_25402(Double.parseDouble(a[1]), Double.parseDouble(a[2]), line.endsWith(" right") ? 1 : 0));
                case "type" -> line.substring(5).chars().forEach(c -> class_310.method_1551().field_1755.method_25400((char) c, 0));
                case "slot" -> slot(Integer.parseInt(a[1]), a[2]);
                case "close" -> class_310.method_1551().field_1724.method_7346();
                case "watch" -> {
                    for (long end = System.currentTimeMillis() + Long.parseLong(a[1]); System.currentTimeMillis() < end && class_310.method_1551().field_1755 != null; Thread.sleep(10)) {
                        class_310.method_1551().field_1755.method_25394(new class_332(), -1, -1, 0);
                        while (server.runTasks() | class_310.method_1551().runTasks()) {
                        }
                    }
                }
                case "spawn" -> {
                    net.minecraft.class_1646 villager = new net.minecraft.class_1646(net.minecraft.class_1299.field_6077, world());
                    var profession = class_7923.field_41195.method_10223(class_2960.method_12829(a[2]));
                    int level = a.length > 3 ? Integer.parseInt(a[3]) : 1;
                    villager.method_7195(new net.minecraft.class_3850(net.minecraft.class_3854.field_17073, profession, level));
                    if (line.endsWith(" baby")) villager.setBreedingAge(-24000);
                    villager.method_5814(0.5 + villager.getId() % 8, 64, 3.5);
                    world().method_8649(villager);
                    out.println("spawned villager " + villager.getId() + ": " + a[2] + " level " + level + (villager.method_6109() ? " baby" : ""));
                }
                case "break" -> breakBlock(pos(a, 1));
                case "reload" -> reload();
                case "look" -> {
                    class_2338 pos = pos(a, 1);
                    var be = world().method_8321(pos);
                    out.println(world().method_8320(pos) + (be == null ? "" : " " + be.method_38242()));
                    printRendered(pos);
                }
                case "villager" -> {
                    if (a.length == 1)
                        world().entities().stream().filter(e -> e instanceof net.minecraft.class_1646 && !e.method_31481())
                                .forEach(e -> out.println("villager " + e.getId() + ": " + ((net.minecraft.class_1646) e).method_7231().method_16924() + " level " + ((net.minecraft.class_1646) e).method_7231().method_16925()));
                    else {
                        var entity = entity(Integer.parseInt(a[1]));
                        out.println(entity == null ? "no villager " + a[1] : entity.getId() + ": " + entity.method_5647(new net.minecraft.class_2487()));
                    }
                }
                case "" -> { }
                default -> out.println("unknown command: " + a[0]);
            }
            // Packets are handled synchronously here; the non-short-circuit | runs both queues on
            // every pass until neither had work, so replies queued by one side are handled too.
            while (server.runTasks() | class_310.method_1551().runTasks()) {
            }
            syncMenu();
            pickUp();
            player.messages.forEach(out::println);
            player.messages.clear();
        } catch (Exception e) {
            out.println("error: " + e);
        }
        return true;
    }
}
