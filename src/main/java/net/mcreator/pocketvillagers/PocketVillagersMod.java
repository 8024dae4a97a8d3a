/*
 * Runs common startup: it makes sure the config singleton exists, then reads two JSON files under
 * config/pocket_villagers, resolved against the working directory. The workstation-to-profession
 * file fills the shared COMPAT_WORKSTATION_PROFESSION map, and the discovered-POI file is handed
 * to the PocketCubeBlock cache. Each file is created when absent. Both save methods upsert a
 * single key into one of the files through a shared helper and are serialized on the class lock.
 */
package net.mcreator.pocketvillagers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.pocketvillagers.block.PocketCubeBlock;
import net.mcreator.pocketvillagers.config.PocketVillagersConfig;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.init.PocketVillagersModItems;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PocketVillagersMod {
    public static final Logger LOGGER = LogManager.getLogger(PocketVillagersMod.class);
    public static final String MODID = "pocket_villagers";

    // Compat mapping for third-party workstation blocks -> profession ID
    // Populated from config/pocket_villagers/compat_workstation_profession.json
    public static final Map<String, String> COMPAT_WORKSTATION_PROFESSION = new ConcurrentHashMap<>();

    public static void init() {
        LOGGER.debug("Initializing PocketVillagersMod (common)");

        // Make sure the config is loaded
        PocketVillagersConfig.getInstance();

        // Load mappings from disk (if present)
        loadCompatMappings();
        loadDiscoveredPoiCache();

        LOGGER.debug("Config & Mappings loaded");

        LOGGER.debug("PocketVillagersMod common init complete");
    }

    private static void registerContent() {
        PocketVillagersModBlocks.load();
        PocketVillagersModBlockEntities.load();
        PocketVillagersModItems.load();
        PocketVillagersModMenus.load();
    }

    private static void loadCompatMappings() {
        try {
            // Ensure config directory exists
            Path cfgDir = Path.of("config", "pocket_villagers");
            Files.createDirectories(cfgDir);
            Path cfgFile = cfgDir.resolve("compat_workstation_profession.json");
            // The default is written only when the file is absent, so this method leaves a
            // user-edited file untouched.
            if (!Files.exists(cfgFile)) {
                // Write default template from resource if present
                try (InputStream in = PocketVillagersMod.class
                        .getResourceAsStream("/config/pocket_villagers/compat_workstation_profession.json")) {
                    if (in != null) {
                        Files.copy(in, cfgFile);
                    } else {
                        // create a minimal template
                        JsonObject example = new JsonObject();
                        example.addProperty("morevillagers:gardening_table", "morevillagers:florist");
                        Files.writeString(cfgFile, new Gson().toJson(example));
                    }
                } catch (Throwable ignored) {
                }
            }
            // If writing the default failed above, the file can still be missing and this read
            // throws. The outer catch then logs a warning, and the map keeps whatever it already
            // held.
            String text = Files.readString(cfgFile);
            // Empty text parses to null, which is why obj is checked. JSON that is not an object
            // throws and ends loading with a warning.
            JsonObject obj = new Gson().fromJson(text, JsonObject.class);
            if (obj != null) {
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    try {
                        // getAsString accepts strings, numbers and booleans; for example, true
                        // becomes "true". It throws for nested objects, arrays and null, and then
                        // only that entry is skipped. Entries are added or replaced but not
                        // removed here, so calling this again keeps older keys.
                        COMPAT_WORKSTATION_PROFESSION.put(e.getKey(), e.getValue().getAsString());
                    } catch (Throwable ignored) {}
                }
            }
            LOGGER.debug("Loaded {} workstation->profession entries", COMPAT_WORKSTATION_PROFESSION.size());
        } catch (Throwable t) {
            LOGGER.warn("Failed to load compat mappings: {}", t.toString());
        }
    }

    /**
     * Load config/pocket_villagers/discovered_poi_professions.json and hand its
     * entries to PocketCubeBlock's POI cache. Creates an empty file if none exists.
     */
    private static void loadDiscoveredPoiCache() {
        try {
            Path cfgDir = Path.of("config", "pocket_villagers");
            Files.createDirectories(cfgDir);
            Path cfgFile = cfgDir.resolve("discovered_poi_professions.json");
            if (!Files.exists(cfgFile)) {
                // Create empty config file
                Files.writeString(cfgFile, new Gson().toJson(new JsonObject()));
                // A freshly created file has no entries, so returning here leaves the POI cache
                // untouched.
                return;
            }
            String text = Files.readString(cfgFile);
            JsonObject obj = new Gson().fromJson(text, JsonObject.class);
            Map<String, String> map = new HashMap<>();
            if (obj != null) {
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    try {
                        map.put(e.getKey(), e.getValue().getAsString());
                    } catch (Throwable ignored) {}
                }
            }
            // An empty or unreadable file skips loadPoiCache and leaves the existing cache as it
            // is. Every error in this method is swallowed without a log entry.
            if (!map.isEmpty()) {
                LOGGER.debug("Loaded {} discovered POI->profession entries", map.size());
                PocketCubeBlock.loadPoiCache(map);
            }
        } catch (Throwable ignored) {}
    }

    // Persist a mapping to the JSON file and update in-memory map (synchronized).
    public static synchronized void saveCompatMapping(String blockId, String professionId) {
        // Both save methods are static synchronized and share the class lock, so their
        // read-modify-write of the files cannot interleave with each other.
        saveJsonMapping("compat_workstation_profession.json", blockId, professionId, COMPAT_WORKSTATION_PROFESSION);
    }

    /**
     * Save a discovered mapping to config/pocket_villagers/discovered_poi_professions.json.
     *
     * @param poiKey       the POI key
     * @param professionId the profession ID
     */
    public static synchronized void saveDiscoveredPoiMapping(String poiKey, String professionId) {
        // No cache is passed, so this call does not update the in-memory POI cache in
        // PocketCubeBlock. Only the file changes, until it is loaded again.
        saveJsonMapping("discovered_poi_professions.json", poiKey, professionId, null);
    }

    /**
     * Generic helper to upsert one key→value into a JSON config file.
     * Optionally updates an in-memory cache map.
     */
    private static void saveJsonMapping(String filename, String key, String value, Map<String, String> cacheToUpdate) {
        try {
            if (key == null || value == null) return;

            // Update in-memory cache first
            if (cacheToUpdate != null) {
                // The memory update happens before any file I/O, so if the write below fails, the
                // map holds a value the file lacks.
                cacheToUpdate.put(key, value);
            }

            Path cfgDir = Path.of("config", "pocket_villagers");
            Files.createDirectories(cfgDir);
            Path cfgFile = cfgDir.resolve(filename);

            JsonObject obj = new JsonObject();
            if (Files.exists(cfgFile)) {
                try {
                    String existing = Files.readString(cfgFile);
                    JsonObject ex = new Gson().fromJson(existing, JsonObject.class);
                    // If the existing file cannot be read or parsed, obj stays empty, and the
                    // write below replaces the file with just this one entry.
                    if (ex != null) obj = ex;
                } catch (Throwable ignored) {}
            }

            // addProperty replaces an existing key. For example, a file holding {"a:x":"b:y"}
            // saved with key c:z and value d:w becomes {"a:x":"b:y","c:z":"d:w"}. Saving a:x again
            // with b:q then changes only that value.
            obj.addProperty(key, value);
            Files.writeString(cfgFile, new Gson().toJson(obj));
        } catch (Throwable ignored) {}
    }

    public static void clientInit() {
    }
}
