/*
 * Adds a Config button to any screen whose title contains "mods" and shows it only while that
 * screen's state appears to point at this mod. Init.Post builds the button, records the screen and
 * adds the button through event.addListener. Render.Post re-pins the button to the right edge
 * every frame and re-runs detection on every tenth render call. Detection is heuristic: it
 * reflects over the screen's fields, its children and its title, looking for three spellings of
 * the mod name. The two handlers share static state, and a render for an unrecorded screen
 * instance clears it.
 */
package net.mcreator.pocketvillagers.neoforge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.neoforge.config.PocketVillagersConfigScreen;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Adds a "Config" button to the Mods menu when Pocket Villagers is selected.
 */
@EventBusSubscriber(modid = "pocket_villagers", value = Dist.CLIENT)
public class NeoForgeModMenuButton {
    /**
     * All three values are static and shared by both handlers, so only one Mods screen is tracked
     * at a time.
     */
    private static Screen lastModsScreen = null;
    private static Button injectedButton = null;
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();

        try {
            // Check if this is the Mods menu
            String title = (screen.getTitle() != null) ? screen.getTitle().getString() : "";
            // The match is on title text, ignoring case, so any screen whose title contains "mods"
            // gets a button, whatever its class.
            if (!title.toLowerCase().contains("mods")) {
                return;
            }

            PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Mods screen detected: {}", screen.getClass().getName());

            // Create and add the config button
            int btnW = 100;
            int btnH = 20;
            // The button is pinned one pixel in from the right edge: with width 427, x = 427 - 100
            // - 1 = 326, and the button ends at 426.
            int x = screen.width - btnW - 1;
            int y = 60;

            // Reset state for new screen instance
            lastModsScreen = screen;
            tickCounter = 0;

            PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Creating button at x={}, y={}", x, y);

            // The listener captures this screen and hands it to the config screen as its parent;
            // the null check on getMinecraft skips the switch rather than throwing.
            injectedButton = Button.builder(Component.literal("Config"), b -> {
                PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Config button clicked!");
                if (screen.getMinecraft() != null) {
                    screen.getMinecraft().setScreen(new PocketVillagersConfigScreen(screen));
                }
            })
            .bounds(x, y, btnW, btnH)
            .build();

            // Add button using event listener - it will be managed by the event system
            event.addListener(injectedButton);
            PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Button added via event.addListener()");

            // Visibility is computed at once, so the button starts hidden and inactive unless
            // detection already matches.
            updateButtonVisibility(screen);

        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.error("NeoForgeModMenuButton: error adding config button", t);
        }
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();

        try {
            // Check if this is the Mods menu
            String title = (screen.getTitle() != null) ? screen.getTitle().getString() : "";
            if (!title.toLowerCase().contains("mods")) {
                return;
            }

            // Check if this is a NEW screen instance
            if (lastModsScreen != screen) {
                // Once this branch runs, lastModsScreen is null, so later renders of the same
                // screen land here too. That screen's button is no longer moved or re-checked
                // until an Init.Post records a screen again.
                PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Screen instance changed, resetting");
                lastModsScreen = null;
                injectedButton = null;
                tickCounter = 0;
                return;
            }

            // Update button position
            if (injectedButton != null) {
                // These values repeat the ones in onScreenInit and must change with them;
                // reapplying them every frame keeps the button pinned when the width changes.
                int btnW = 100;
                int btnH = 20;
                int x = screen.width - btnW - 1;
                int y = 60;
                injectedButton.setX(x);
                injectedButton.setY(y);
                injectedButton.setWidth(btnW);
                injectedButton.setHeight(btnH);

                // Update visibility periodically
                tickCounter++;
                // The counter counts render calls, not game ticks, so the reflective scan runs on
                // calls 10, 20, 30 and so on.
                if (tickCounter % 10 == 0) {
                    // The earlier value is kept only to log when visibility flips.
                    boolean wasVisible = injectedButton.visible;
                    updateButtonVisibility(screen);
                    if (wasVisible != injectedButton.visible) {
                        PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Button visibility changed to {}", injectedButton.visible);
                    }
                }
            }
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: render error", t);
        }
    }

    private static void updateButtonVisibility(Screen screen) {
        if (injectedButton == null) return;

        boolean selected = detectPocketVillagersSelected(screen);
        // Both flags are set so that a hidden button is neither drawn nor clickable.
        injectedButton.visible = selected;
        injectedButton.active = selected;
    }

    /**
     * Three checks run in order, and the first match returns true: the screen's fields, then its
     * children, then its title. Anything thrown outside the inner catches makes the result false,
     * so the button stays hidden.
     */
    private static boolean detectPocketVillagersSelected(Screen screen) {
        try {
            // Method 1: Check screen fields for selected mod
            for (Field field : screen.getClass().getDeclaredFields()) {
                // getDeclaredFields lists only the screen's own class, not its superclasses. A
                // field that setAccessible refuses is skipped by this per-field catch.
                try {
                    field.setAccessible(true);
                    Object value = field.get(screen);
                    if (value == null) continue;

                    String fieldName = field.getName().toLowerCase();

                    // Look for fields that might contain the selected mod
                    if (fieldName.contains("selected") || fieldName.contains("current") || fieldName.contains("focused")) {
                        String valueStr = value.toString().toLowerCase();
                        if (isPocketVillagersMatch(valueStr)) {
                            PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Found match in field '{}': {}", field.getName(), valueStr);
                            return true;
                        }
                    }

                    // Check any Component field for the mod name
                    if (value instanceof Component comp) {
                        // This runs for every non-null field, whatever its name, using the
                        // component's plain text.
                        if (isPocketVillagersMatch(comp.getString().toLowerCase())) {
                            PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Found match in Component: {}", comp.getString());
                            return true;
                        }
                    }
                } catch (Throwable ignored) {}
            }

            // Method 2: Check if any GUI element indicates we're viewing Pocket Villagers
            // Look through screen's element list for "selected" indicators
            try {
                // getMethod finds the public children() that Screen declares, including when it is
                // inherited.
                Method childrenMethod = screen.getClass().getMethod("children");
                Object childrenObj = childrenMethod.invoke(screen);
                if (childrenObj instanceof List<?> children) {
                    for (Object child : children) {
                        // The injected button is skipped, so only the screen's other elements are
                        // tested.
                        if (child != null && child != injectedButton) {
                            String childStr = child.toString().toLowerCase();
                            // A child's toString must contain both a selection word and one
                            // spelling of the mod name to count.
                            if (childStr.contains("selected") || childStr.contains("focused") || childStr.contains("active")) {
                                if (isPocketVillagersMatch(childStr)) {
                                    PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Found selected child: {}", childStr.substring(0, Math.min(100, childStr.length())));
                                    return true;
                                }
                            }

                            // Check the child's boolean "selected"/"focused" fields
                            if (child instanceof GuiEventListener) {
                                // A child also counts when a true boolean field of its own class,
                                // with "selected" or "focused" in its name, sits beside a toString
                                // that names the mod.
                                for (Field childField : child.getClass().getDeclaredFields()) {
                                    try {
                                        childField.setAccessible(true);
                                        Object childValue = childField.get(child);
                                        if (childValue != null) {
                                            String childFieldName = childField.getName().toLowerCase();
                                            if ((childFieldName.contains("selected") || childFieldName.contains("focused")) &&
                                                childValue instanceof Boolean && (Boolean) childValue) {
                                                // This element is selected - check if it matches
                                                if (isPocketVillagersMatch(child.toString().toLowerCase())) {
                                                    PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Found selected=true for Pocket Villagers");
                                                    return true;
                                                }
                                            }
                                        }
                                    } catch (Throwable ignored) {}
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Only Exception is caught here; an Error falls through to the outer catch, and
                // the whole check returns false.
                PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Could not check children", e);
            }

            // Method 3: Check screen title
            if (screen.getTitle() != null) {
                // The caller has already required "mods" in the title, so this passes only a title
                // that also carries a spelling of the mod name.
                String titleStr = screen.getTitle().getString().toLowerCase();
                // If the title itself contains Pocket Villagers but isn't just "mods"
                if (isPocketVillagersMatch(titleStr) && !titleStr.equals("mods")) {
                    PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: Found match in screen title: {}", titleStr);
                    return true;
                }
            }

            return false;
        } catch (Throwable t) {
            PocketVillagersMod.LOGGER.debug("NeoForgeModMenuButton: detection error", t);
            return false;
        }
    }

    /**
     * Expects lower-case input, which every caller supplies. The three spellings cover the name
     * with a space, with an underscore as in the mod id pocket_villagers, and run together.
     */
    private static boolean isPocketVillagersMatch(String text) {
        return text.contains("pocket villagers") ||
               text.contains("pocket_villagers") ||
               text.contains("pocketvillagers");
    }
}
