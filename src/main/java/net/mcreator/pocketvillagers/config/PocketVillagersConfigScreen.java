/*
 * Builds a scrollable settings screen that loads values from the configuration object into
 * digit-filtered text boxes and Yes/No toggle buttons, and writes them back. method_25426 creates
 * every widget and then calls repositionEditBoxes, which places each row from a base of 45 minus
 * scrollOffset and hides text boxes outside the clip band between 45 and height minus 60.
 * method_25401 changes scrollOffset and places the rows again, and method_25394 draws the labels
 * and widgets clipped to that band, then draws the bottom button row unclipped. Toggles write into
 * the config object as soon as they are clicked, while text boxes reach it only through Save,
 * which parses every box and then calls config.save(). The editable flag, set once at init,
 * decides whether the inputs, Save, Default and the toggles other than Holograms accept changes.
 */
package net.mcreator.pocketvillagers.config;

import java.awt.Desktop;
import java.io.File;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.client.HologramToggle;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Unified Config Screen for Pocket Villagers.
 * Combines automation timings, fuel, enchantments, terminal, visual and breeder settings.
 */
public class PocketVillagersConfigScreen extends class_437 {
    /**
     * Screen shown again by Done and on close, and handed on to the fresh screen that Default
     * opens.
     */
    private final class_437 parent;
    /**
     * Fetched once in the constructor; the boxes take their first text from it, and Save, Default
     * and the toggles all write straight into its fields.
     */
    private final PocketVillagersConfig config;
    /**
     * Relative path, so File resolves it against the process working directory.
     */
    private static final String CONFIG_PATH = "config/pocket_villagers.json";
    
    // Text inputs for general config
    private class_342 miningIntervalBox;
    /**
     * Text boxes are fields so that Save, repositionEditBoxes and the read-only branch can reach
     * them after method_25426 returns.
     */
    private class_342 farmingIntervalBox;
    private class_342 fishingIntervalBox;
    private class_342 ironFarmIntervalBox;
    private class_342 converterCureTimeBox;
    private class_342 converterZombifyTimeBox;
    private class_342 fuelDurationTicksBox;
    private class_342 efficiencySpeedBonusBox;
    private class_342 terminalTabTimeoutBox;
    private class_342 terminalMaxRangeBox;
    
    private class_342 villagerRenderDistanceBox;
    private class_342 breederBreedingCooldownBox;
    private class_342 breederBabyGrowthTimeBox;
    
    // Buttons
    private class_4185 saveButton;
    /**
     * Toggle buttons are fields so their own click lambdas can relabel them, and so
     * repositionEditBoxes and the second drawing pass in method_25394 can pick them out by
     * identity.
     */
    private class_4185 requireFuelButton;
    private class_4185 enableEfficiencyButton;
    private class_4185 enableFortuneButton;
    private class_4185 enableTerminalTabButton;
    private class_4185 enableHologramsButton;
    
    /**
     * A status message shows while statusTicks is positive; render decrements it once per drawn
     * frame, so 100 means 100 frames rather than game ticks.
     */
    private String statusMessage = null;
    private int statusTicks = 0;
    /**
     * Decided once in method_25426; the click handlers check it on every press, not only the
     * widget enabled state.
     */
    private boolean editable = true;
    
    // Scrolling support
    private int scrollOffset = 0;
    /**
     * Fixed cap on the scroll offset in pixels, not derived from the content height; at 2000 every
     * row sits far above the clip top and all boxes are hidden.
     */
    private static final int MAX_SCROLL = 2000;

    public PocketVillagersConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Pocket Villagers Configuration"));
        this.parent = parent;
        // Read here rather than in method_25426, so a resize that reruns init keeps the same
        // config object and any unsaved toggle changes in it.
        this.config = PocketVillagersConfig.getInstance();
    }

    @Override
    protected void method_25426() {
        // Runs the inherited init before any widget is added.
        super.method_25426();

        // Only a client with no world loaded or running the server in-process may edit values; on a remote server the config is server-owned.
        try {
            // Any Throwable from the client checks leaves the screen editable, so a failed check
            // never locks the user out.
            editable = (this.field_22787 != null && (this.field_22787.field_1687 == null || this.field_22787.method_1542()));
        } catch (Throwable t) {
            editable = true; // fallback to allow editing locally
        }

        // --- Layout Constants ---
        int leftCol = 20;
        int startY = 45;
        int rowHeight = 20;
        int labelWidth = 210;
        int fieldWidth = 60;
        
        // First row starts at 59: the 45 base plus 14 for the section header.
        int y = startY + 14; // Skip header

        // Initial rows only; repositionEditBoxes() sets the final positions
        
        // Automation Timings
        farmingIntervalBox = new class_342(this.field_22793, leftCol + labelWidth, y, fieldWidth, 18, class_2561.method_43470("Farming"));
        farmingIntervalBox.method_1852(String.valueOf(config.farmingTickInterval));
        // The filter admits only digit runs, including the empty string, so a cleared box is
        // accepted here but makes parseInt throw on Save.
        farmingIntervalBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(farmingIntervalBox);
        y += rowHeight;
        
        miningIntervalBox = new class_342(this.field_22793, leftCol + labelWidth, y, fieldWidth, 18, class_2561.method_43470("Mining"));
        miningIntervalBox.method_1852(String.valueOf(config.miningTickInterval));
        miningIntervalBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(miningIntervalBox);
        y += rowHeight;
        
        fishingIntervalBox = new class_342(this.field_22793, leftCol + labelWidth, y, fieldWidth, 18, class_2561.method_43470("Fishing"));
        fishingIntervalBox.method_1852(String.valueOf(config.fishingTickInterval));
        fishingIntervalBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(fishingIntervalBox);
        y += rowHeight;
        
        ironFarmIntervalBox = new class_342(this.field_22793, leftCol + labelWidth, y, fieldWidth, 18, class_2561.method_43470("Iron Farm"));
        ironFarmIntervalBox.method_1852(String.valueOf(config.ironFarmTickInterval));
        ironFarmIntervalBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(ironFarmIntervalBox);
        y += rowHeight;
        
        converterZombifyTimeBox = new class_342(this.field_22793, leftCol + labelWidth, y, fieldWidth, 18, class_2561.method_43470("Converter Zombify"));
        converterZombifyTimeBox.method_1852(String.valueOf(config.converterZombifyTime));
        converterZombifyTimeBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(converterZombifyTimeBox);
        y += rowHeight;
        
        converterCureTimeBox = new class_342(this.field_22793, leftCol + labelWidth, y, fieldWidth, 18, class_2561.method_43470("Converter Cure"));
        converterCureTimeBox.method_1852(String.valueOf(config.converterCureTime));
        converterCureTimeBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(converterCureTimeBox);
        y += rowHeight;
        
        // Extra 8 px gap after the automation rows.
        y += 8;
        
        // Fuel Section
        y += 14; // Header
        y += rowHeight + 4; // Require Fuel row
        
        fuelDurationTicksBox = new class_342(this.field_22793, leftCol + labelWidth, y, fieldWidth, 18, class_2561.method_43470("Fuel Duration"));
        fuelDurationTicksBox.method_1852(String.valueOf(config.fuelDurationTicks));
        fuelDurationTicksBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(fuelDurationTicksBox);
        y += rowHeight;
        
        // Enchantments Section
        y += 14; // Header
        y += rowHeight; // Efficiency row
        
        efficiencySpeedBonusBox = new class_342(this.field_22793, leftCol + labelWidth, y, fieldWidth, 18, class_2561.method_43470("Eff Speed"));
        // The fraction is shown as a whole percent: 0.1 becomes 10. The int cast truncates, so
        // 0.125 shows as 12 and a later Save writes 0.12.
        efficiencySpeedBonusBox.method_1852(String.valueOf((int)(config.efficiencySpeedBonus * 100)));
        efficiencySpeedBonusBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(efficiencySpeedBonusBox);
        y += rowHeight;
        
        y += rowHeight; // Fortune row
        y += 4;
        
        // Terminal Section
        y += 14; // Header
        y += rowHeight;
        
        // Placed one row above the running y; repositionEditBoxes overwrites this Y before the
        // first frame.
        terminalTabTimeoutBox = new class_342(this.field_22793, leftCol + labelWidth, y - rowHeight, fieldWidth, 18, class_2561.method_43470("Tab Timeout"));
        terminalTabTimeoutBox.method_1852(String.valueOf(config.terminalTabTimeout));
        terminalTabTimeoutBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(terminalTabTimeoutBox);
        y += rowHeight;
        
        terminalMaxRangeBox = new class_342(this.field_22793, leftCol + labelWidth, y - rowHeight, fieldWidth, 18, class_2561.method_43470("Max Range"));
        terminalMaxRangeBox.method_1852(String.valueOf(config.terminalMaxRange));
        terminalMaxRangeBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(terminalMaxRangeBox);
        y += rowHeight + 4;
        
        // Visual Section
        y += 14; // Header
        y += rowHeight; // Holograms row
        
        villagerRenderDistanceBox = new class_342(this.field_22793, leftCol + labelWidth, y, fieldWidth, 18, class_2561.method_43470("Render Dist"));
        villagerRenderDistanceBox.method_1852(String.valueOf(config.villagerRenderDistance));
        // The filter allows one optional dot, so String.valueOf(64.0) = "64.0" passes it; a lone
        // "." also passes, then fails parseDouble on Save.
        villagerRenderDistanceBox.method_1890(s -> s.matches("\\d*\\.?\\d*"));
        this.method_37063(villagerRenderDistanceBox);
        y += rowHeight;
        
        // Breeder Section
        y += 14; // Header
        
        breederBreedingCooldownBox = new class_342(this.field_22793, leftCol + labelWidth, y, fieldWidth, 18, class_2561.method_43470("Breed Cooldown"));
        breederBreedingCooldownBox.method_1852(String.valueOf(config.breederBreedingCooldown));
        breederBreedingCooldownBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(breederBreedingCooldownBox);
        y += rowHeight;
        
        breederBabyGrowthTimeBox = new class_342(this.field_22793, leftCol + labelWidth, y, fieldWidth, 18, class_2561.method_43470("Baby Growth Time"));
        breederBabyGrowthTimeBox.method_1852(String.valueOf(config.breederBabyGrowthTime));
        breederBabyGrowthTimeBox.method_1890(s -> s.matches("\\d*"));
        this.method_37063(breederBabyGrowthTimeBox);
        
        // === BOTTOM BUTTONS ===
        int buttonWidth = 100;
        int buttonHeight = 20;
        int spacing = 5;
        // Example: 5*100 + 4*5 = 520 px; with a width of 854, startX = (854 - 520) / 2 = 167, and
        // Done sits at 167 + 4*105 = 587.
        int totalWidth = (buttonWidth * 5) + (spacing * 4); // 5 buttons
        int startX = (this.field_22789 - totalWidth) / 2;
        // height - 30 is below the clip bottom at height - 60, so this row lies outside the
        // scrolled area and is drawn in the unclipped pass.
        int buttonY = this.field_22790 - 30;
        
        saveButton = class_4185.method_46430(class_2561.method_43470("Save"), button -> {
            // Guards the click itself as well, since the button state alone is set only at the end
            // of init.
            if (!editable) {
                statusMessage = "Server-authoritative config: cannot save from this client.";
                statusTicks = 100;
                return;
            }
            try {
                // Automation
                config.miningTickInterval = Integer.parseInt(miningIntervalBox.method_1882().trim());
                config.farmingTickInterval = Integer.parseInt(farmingIntervalBox.method_1882().trim());
                config.fishingTickInterval = Integer.parseInt(fishingIntervalBox.method_1882().trim());
                config.ironFarmTickInterval = Integer.parseInt(ironFarmIntervalBox.method_1882().trim());
                config.converterZombifyTime = Integer.parseInt(converterZombifyTimeBox.method_1882().trim());
                config.converterCureTime = Integer.parseInt(converterCureTimeBox.method_1882().trim());
                
                // Fuel
                config.fuelDurationTicks = Integer.parseInt(fuelDurationTicksBox.method_1882().trim());
                
                // Enchantments
                config.efficiencySpeedBonus = Double.parseDouble(efficiencySpeedBonusBox.method_1882().trim()) / 100.0;
                
                // Terminal
                config.terminalTabTimeout = Integer.parseInt(terminalTabTimeoutBox.method_1882().trim());
                config.terminalMaxRange = Integer.parseInt(terminalMaxRangeBox.method_1882().trim());
                
                // Visual
                config.villagerRenderDistance = Double.parseDouble(villagerRenderDistanceBox.method_1882().trim());
                
                // Breeder
                config.breederBreedingCooldown = Integer.parseInt(breederBreedingCooldownBox.method_1882().trim());
                config.breederBabyGrowthTime = Integer.parseInt(breederBabyGrowthTimeBox.method_1882().trim());
                
                // Save config to file
                config.save();
                // The word "success" in this text is what makes render draw it green.
                statusMessage = "Saved successfully!";
                statusTicks = 100;
                
            } catch (NumberFormatException e) {
                statusMessage = "Invalid number format!";
                statusTicks = 100;
            }
        }).method_46434(startX, buttonY, buttonWidth, buttonHeight).method_46431();
        this.method_37063(saveButton);
        
        // Open config file in default editor
        class_4185 openButton = class_4185.method_46430(class_2561.method_43470("Open Config"), button -> {
            try {
                // Try relative path first (works for local client); if not, also try user.dir path
                File f = new File(CONFIG_PATH);
                // The alternative path replaces f only when that file exists; otherwise f stays
                // the relative file, even if it is missing.
                if (!f.exists()) {
                    String userDir = System.getProperty("user.dir");
                    if (userDir != null && !userDir.isEmpty()) {
                        File alt = new File(userDir, CONFIG_PATH);
                        if (alt.exists()) f = alt;
                    }
                }

                boolean opened = false;
                // Desktop.open is tried first; any exception it throws, such as for a missing file
                // or an unsupported action, falls through to the OS commands.
                if (Desktop.isDesktopSupported()) {
                    try {
                        Desktop.getDesktop().open(f);
                        opened = true;
                    } catch (Exception ex) {
                        // we'll try OS-specific commands below
                        opened = false;
                    }
                }

                if (!opened) {
                    // Try to open via OS commands (best-effort)
                    String pathToOpen = f.getAbsolutePath();
                    // A missing os.name becomes "", which matches neither test and takes the
                    // xdg-open branch.
                    String os = System.getProperty("os.name", "").toLowerCase();
                    try {
                        if (os.contains("win")) {
                            // start treats its first quoted argument as a window title, so the
                            // empty string keeps the path from being taken as the title.
                            new ProcessBuilder("cmd", "/c", "start", "", pathToOpen).start();
                        } else if (os.contains("mac")) {
                            new ProcessBuilder("open", pathToOpen).start();
                        } else {
                            new ProcessBuilder("xdg-open", pathToOpen).start();
                        }
                        // opened only records that the process launched; whether an editor really
                        // opened the file is not checked.
                        opened = true;
                    } catch (Exception ex) {
                        opened = false;
                    }
                }

                // A failure is only logged; no status message appears on screen.
                if (!opened) {
                    PocketVillagersMod.LOGGER.error("Failed to open config file on this platform");
                } else if (!editable) {
                    statusMessage = "Opened local config: changes will NOT affect the server. Ask the host to edit server config.";
                    statusTicks = 160;
                }
            } catch (Exception e) {
                // Catches anything thrown outside the inner tries and logs only its message.
                PocketVillagersMod.LOGGER.error("Failed to open config file: {}", e.getMessage());
            }
        }).method_46434(startX + buttonWidth + spacing, buttonY, buttonWidth, buttonHeight).method_46431();
        this.method_37063(openButton);
        
        // Mining Ores button
        class_4185 miningOresButton = class_4185.method_46430(class_2561.method_43470("Mining Ores"), button -> {
            if (this.field_22787 != null) {
                // The ore list screen gets this screen as its parent.
                this.field_22787.method_1507(new MiningOreListScreen(this));
            }
        }).method_46434(startX + (buttonWidth + spacing) * 2, buttonY, buttonWidth, buttonHeight).method_46431();
        this.method_37063(miningOresButton);
        
        // Reset writes the defaults below straight into the config object, saves, and rebuilds the
        // screen.
        class_4185 defaultsButton = class_4185.method_46430(class_2561.method_43470("Default"), button -> {
            if (!editable) {
                statusMessage = "Server-authoritative config: cannot reset defaults from this client.";
                statusTicks = 120;
                return;
            }
            // Reset all values to defaults
            config.miningTickInterval = 6000;
            config.farmingTickInterval = 6000;
            config.fishingTickInterval = 3600;
            config.ironFarmTickInterval = 6000;
            config.converterZombifyTime = 24000;
            config.converterCureTime = 24000;
            
            config.requireFuelSlot = true;
            
            config.enableEfficiency = true;
            config.efficiencySpeedBonus = 0.1;
            config.enableFortune = true;
            
            config.enableTerminalTab = true;
            config.terminalTabTimeout = 300000;
            config.terminalMaxRange = 64;
            
            config.enableVillagerHolograms = true;
            // The runtime hologram toggle is also reset, so visuals follow the config at once.
            HologramToggle.setHologramEnabled(true);
            config.villagerRenderDistance = 64.0;
            
            config.breederBreedingCooldown = 12000;
            config.breederBabyGrowthTime = 24000;
            
            // Written to disk before the screen is rebuilt, so the new screen reads these values.
            config.save();
            // Reopen screen to refresh all values
            if (this.field_22787 != null) {
                // A new instance reruns method_25426 and refills every box from config; its
                // scrollOffset starts at 0.
                this.field_22787.method_1507(new PocketVillagersConfigScreen(this.parent));
            }
        }).method_46434(startX + (buttonWidth + spacing) * 3, buttonY, buttonWidth, buttonHeight).method_46431();
        this.method_37063(defaultsButton);
        
        // Done button
        class_4185 doneButton = class_4185.method_46430(class_2561.method_43470("Done"), button -> {
            if (this.field_22787 != null) {
                // Leaves without saving: typed box values are lost, but toggle changes already sit
                // in the config object.
                this.field_22787.method_1507(parent);
            }
        }).method_46434(startX + (buttonWidth + spacing) * 4, buttonY, buttonWidth, buttonHeight).method_46431();
        this.method_37063(doneButton);

        // === Toggle buttons (initial rows; repositionEditBoxes() sets the final positions) ===
        int buttonYPos = startY;

        int buttonX = leftCol + labelWidth;
        
        // Header (Automation Timings)
        buttonYPos += 14;
        // Automation Timings fields plus spacing
        buttonYPos += rowHeight * 4 + 8;
        buttonYPos += rowHeight;
        // Header (Fuel)
        buttonYPos += 14;
        // Row 1: Require Fuel (Toggle)
        requireFuelButton = class_4185.method_46430(class_2561.method_43470(config.requireFuelSlot ? "Yes" : "No"), button -> {
            // Ignores clicks when not editable, in addition to the button being disabled at the
            // end of init.
            if (!editable) return;
            config.requireFuelSlot = !config.requireFuelSlot;
            // Relabels from the new value so the label always shows the stored state.
            requireFuelButton.method_25355(class_2561.method_43470(config.requireFuelSlot ? "Yes" : "No"));
        }).method_46434(buttonX, buttonYPos, 40, 18).method_46431();
        this.method_37063(requireFuelButton);
        buttonYPos += rowHeight + 4; // Row 2: Fuel Duration

        // Header (Enchantments)
        buttonYPos += 14;
        // Row 1: Efficiency (Toggle)
        enableEfficiencyButton = class_4185.method_46430(class_2561.method_43470(config.enableEfficiency ? "Yes" : "No"), button -> {
            if (!editable) return;
            config.enableEfficiency = !config.enableEfficiency;
            enableEfficiencyButton.method_25355(class_2561.method_43470(config.enableEfficiency ? "Yes" : "No"));
        }).method_46434(buttonX, buttonYPos, 40, 18).method_46431();
        this.method_37063(enableEfficiencyButton);
        buttonYPos += rowHeight; // Row 2: Speed Bonus
        buttonYPos += rowHeight; // Row 3: Fortune (Toggle)
        enableFortuneButton = class_4185.method_46430(class_2561.method_43470(config.enableFortune ? "Yes" : "No"), button -> {
            if (!editable) return;
            config.enableFortune = !config.enableFortune;
            enableFortuneButton.method_25355(class_2561.method_43470(config.enableFortune ? "Yes" : "No"));
        }).method_46434(buttonX, buttonYPos, 40, 18).method_46431();
        this.method_37063(enableFortuneButton);
        buttonYPos += rowHeight;

        buttonYPos += rowHeight + 4; // Spacing
        // Header (Terminal)
        buttonYPos += 14;
        // Row 1: Terminal Tab (Toggle)
        enableTerminalTabButton = class_4185.method_46430(class_2561.method_43470(config.enableTerminalTab ? "Yes" : "No"), button -> {
            if (!editable) return;
            config.enableTerminalTab = !config.enableTerminalTab;
            enableTerminalTabButton.method_25355(class_2561.method_43470(config.enableTerminalTab ? "Yes" : "No"));
        }).method_46434(buttonX, buttonYPos, 40, 18).method_46431();
        this.method_37063(enableTerminalTabButton);
        buttonYPos += rowHeight; // Row 2: Tab Timeout
        buttonYPos += rowHeight; // Row 3: Max Range
        buttonYPos += rowHeight + 4; // Spacing
        // Header (Visual)
        buttonYPos += 14;
        // Row 1: Holograms (Toggle), uses the runtime toggle for immediate local hologram control
        boolean hologramState = HologramToggle.isHologramEnabled();
        enableHologramsButton = class_4185.method_46430(class_2561.method_43470(hologramState ? "Yes" : "No"), button -> {
            // Flips the runtime state whether or not the screen is editable; this toggle stays
            // enabled on read-only clients.
            boolean now = !HologramToggle.isHologramEnabled();
            HologramToggle.setHologramEnabled(now);
            enableHologramsButton.method_25355(class_2561.method_43470(now ? "Yes" : "No"));
            // Update the in-memory config; it is written to disk only when the user clicks Save
            if (editable) {
                // Only an editable client copies the new state into config, for the next Save.
                config.enableVillagerHolograms = now;
            }
        }).method_46434(buttonX, buttonYPos, 40, 18).method_46431();
        this.method_37063(enableHologramsButton);
        buttonYPos += rowHeight; // Row 2: Render Distance
        buttonYPos += rowHeight;

        // Must run after every widget exists: it sets the final Y of the boxes and toggles from
        // scrollOffset and hides boxes outside the clip band.
        repositionEditBoxes();

        // When not editable (server-authoritative), disable input widgets so client can't fake-edit server config.
        // The 'Open Config' button and the hologram toggle stay enabled.
        if (!editable) {
            // method_1888(false) stops typing in each box; the null checks hold even though every
            // box is created above.
            if (this.miningIntervalBox != null) this.miningIntervalBox.method_1888(false);
            if (this.farmingIntervalBox != null) this.farmingIntervalBox.method_1888(false);
            if (this.fishingIntervalBox != null) this.fishingIntervalBox.method_1888(false);
            if (this.ironFarmIntervalBox != null) this.ironFarmIntervalBox.method_1888(false);
            if (this.converterZombifyTimeBox != null) this.converterZombifyTimeBox.method_1888(false);
            if (this.converterCureTimeBox != null) this.converterCureTimeBox.method_1888(false);
            
            if (this.fuelDurationTicksBox != null) this.fuelDurationTicksBox.method_1888(false);
            if (this.efficiencySpeedBonusBox != null) this.efficiencySpeedBonusBox.method_1888(false);
            
            if (this.terminalTabTimeoutBox != null) this.terminalTabTimeoutBox.method_1888(false);
            if (this.terminalMaxRangeBox != null) this.terminalMaxRangeBox.method_1888(false);
            
            if (this.villagerRenderDistanceBox != null) this.villagerRenderDistanceBox.method_1888(false);
            if (this.breederBreedingCooldownBox != null) this.breederBreedingCooldownBox.method_1888(false);
            if (this.breederBabyGrowthTimeBox != null) this.breederBabyGrowthTimeBox.method_1888(false);
            
            // Setting field_22763 to false makes the button ignore clicks.
            if (this.saveButton != null) this.saveButton.field_22763 = false;
            // "Default" would only change the local config, which the server doesn't use, so disable it
            for (class_364 widget : this.method_25396()) {
                if (widget instanceof class_4185 b) {
                    class_2561 msg = b.method_25369();
                    if (msg != null && msg.getString().equals("Default")) {
                        b.field_22763 = false;
                    }
                }
            }
            // Toggles should also be disabled
            if (this.requireFuelButton != null) this.requireFuelButton.field_22763 = false;
            if (this.enableEfficiencyButton != null) this.enableEfficiencyButton.field_22763 = false;
            if (this.enableFortuneButton != null) this.enableFortuneButton.field_22763 = false;
            if (this.enableTerminalTabButton != null) this.enableTerminalTabButton.field_22763 = false;
        }
    }
    
    /**
     * Reposition all EditBoxes and Buttons based on current scroll offset
     */
    private void repositionEditBoxes() {
        // Example at offset 0: farming 59, mining 79, fishing 99, iron farm 119, zombify 139, cure
        // 159, require fuel 221, fuel duration 245, efficiency 279, speed 299, fortune 319, tab
        // 381, timeout 401, range 421, holograms 459, render distance 479, cooldown 513, growth
        // 533.
        int startY = 45 - scrollOffset;
        int rowHeight = 20;
        
        int y = startY;
        
        // Automation Timings
        y += 14; // Header - skip
        // method_46419 moves only the Y; X stays as set at construction.
        if (farmingIntervalBox != null) farmingIntervalBox.method_46419(y);
        y += rowHeight;
        
        if (miningIntervalBox != null) miningIntervalBox.method_46419(y);
        y += rowHeight;
        
        if (fishingIntervalBox != null) fishingIntervalBox.method_46419(y);
        y += rowHeight;
        
        if (ironFarmIntervalBox != null) ironFarmIntervalBox.method_46419(y);
        y += rowHeight;
        
        if (converterZombifyTimeBox != null) converterZombifyTimeBox.method_46419(y);
        y += rowHeight;
        
        if (converterCureTimeBox != null) converterCureTimeBox.method_46419(y);
        y += rowHeight;
        
        // Same 8 px gap that method_25426 leaves after the automation rows.
        y += 8; // spacing
        
        // Fuel Section
        y += 14; // Header - skip
        y += rowHeight;
        // A header of 14 plus one row below the gap puts the fuel toggle at 221 when offset is 0.
        if (requireFuelButton != null) requireFuelButton.method_46419(y);
        y += rowHeight + 4;
        
        if (fuelDurationTicksBox != null) fuelDurationTicksBox.method_46419(y);
        y += rowHeight;
        
        // Enchantments
        y += 14; // Header - skip
        if (enableEfficiencyButton != null) enableEfficiencyButton.method_46419(y);
        y += rowHeight;
        
        if (efficiencySpeedBonusBox != null) efficiencySpeedBonusBox.method_46419(y);
        y += rowHeight;
        
        if (enableFortuneButton != null) enableFortuneButton.method_46419(y);
        y += rowHeight;
        y += 4;
        // A further row plus 4 px before the terminal header, moving the terminal rows to 381 at
        // offset 0.
        y += rowHeight + 4; // plus spacing
        
        // Terminal
        y += 14; // Header - skip
        if (enableTerminalTabButton != null) enableTerminalTabButton.method_46419(y);
        y += rowHeight;
        
        if (terminalTabTimeoutBox != null) terminalTabTimeoutBox.method_46419(y);
        y += rowHeight;
        
        if (terminalMaxRangeBox != null) terminalMaxRangeBox.method_46419(y);
        y += rowHeight + 4;
        
        // Visual
        y += 14; // Header - skip
        if (enableHologramsButton != null) enableHologramsButton.method_46419(y);
        y += rowHeight;
        
        if (villagerRenderDistanceBox != null) villagerRenderDistanceBox.method_46419(y);
        y += rowHeight;
        
        // Breeder Section
        y += 14; // Header
        if (breederBreedingCooldownBox != null) breederBreedingCooldownBox.method_46419(y);
        y += rowHeight;
        
        // Last row: 533 at offset 0, or 313 at offset 220.
        if (breederBabyGrowthTimeBox != null) breederBabyGrowthTimeBox.method_46419(y);

        // Boxes scrolled out of the clip area take no clicks meant for the bottom buttons
        for (class_364 widget : this.method_25396()) {
            if (widget instanceof class_342 box)
                box.field_22764 = box.method_46427() >= 45 && box.method_46427() + box.method_25364() <= this.field_22790 - 60;
        }
    }

    /**
     * Empty override, so only the fill in method_25394 forms the background.
     */
    public void method_25420(class_332 guiGraphics) {
        // Keep this empty - the background is drawn in method_25394() instead
    }
    
    public boolean method_25401(double mouseX, double mouseY, double scrollY) {
        // Update scroll offset, clamped to [0, MAX_SCROLL]
        scrollOffset = Math.max(0, Math.min(MAX_SCROLL, scrollOffset - (int)(scrollY * 10)));
        // Places the rows again after each scroll so widget positions and visibility match the new
        // offset.
        repositionEditBoxes();
        // Always reports the scroll as handled.
        return true;
    }

    
    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
        // Render our own opaque background (no blur, no vanilla)
        guiGraphics.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF101010);
        
        // Title
        guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFFFF);
        
        // Show scroll hint
        guiGraphics.method_25300(this.field_22793, "Edit values and click Save (Scroll for more)", this.field_22789 / 2, 22, 0xFF888888);
        
        // Draw scroll area indicator
        int clipTop = 45;
        int clipBottom = this.field_22790 - 60;
        guiGraphics.method_25294(0, clipTop, this.field_22789, clipTop + 1, 0xFF555555);
        guiGraphics.method_25294(0, clipBottom - 1, this.field_22789, clipBottom, 0xFF555555);
        
        // Enable scissor for scrollable content
        guiGraphics.method_44379(0, clipTop, this.field_22789, clipBottom);
        
        // Render labels with settings categories (scrollable)
        int leftCol = 20;
        // Labels follow their own y walk from a base of 50 minus scrollOffset, separate from the
        // widget positions set in repositionEditBoxes.
        int startY = 50 - scrollOffset;
        int rowHeight = 20; // Match EditBox row heights
        
        int y = startY;
        
        // Automation Section
        guiGraphics.method_51433(this.field_22793, "Automation Timings:", leftCol, y, 0xFFFFAA00, false);
        y += 14; // Header
        guiGraphics.method_51433(this.field_22793, "  Farming Interval (ticks):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        guiGraphics.method_51433(this.field_22793, "  Mining Interval (ticks):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        guiGraphics.method_51433(this.field_22793, "  Fishing Interval (ticks):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        guiGraphics.method_51433(this.field_22793, "  Iron Farm Interval (ticks):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        guiGraphics.method_51433(this.field_22793, "  Converter Zombify Time (ticks):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        guiGraphics.method_51433(this.field_22793, "  Converter Cure Time (ticks):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        
        // Gap of one row plus 8 px before the Fuel header.
        y += rowHeight + 8;
        
        // Fuel Section
        guiGraphics.method_51433(this.field_22793, "Fuel:", leftCol, y, 0xFFFFAA00, false);
        y += 14; // Header
        guiGraphics.method_51433(this.field_22793, "  Require Fuel:", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight + 4;
        guiGraphics.method_51433(this.field_22793, "  Fuel Duration (ticks):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        
        // Enchantments Section
        guiGraphics.method_51433(this.field_22793, "Enchantments:", leftCol, y, 0xFFFFAA00, false);
        y += 14; // Header
        guiGraphics.method_51433(this.field_22793, "  Efficiency:", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        guiGraphics.method_51433(this.field_22793, "  Speed Bonus (% per level):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        guiGraphics.method_51433(this.field_22793, "  Fortune:", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        
        // Gap of one row plus 4 px before the Terminal header.
        y += rowHeight + 4;
        
        // Terminal Section
        guiGraphics.method_51433(this.field_22793, "Terminal:", leftCol, y, 0xFFFFAA00, false);
        y += 14; // Header
        guiGraphics.method_51433(this.field_22793, "  Enable Tab:", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        guiGraphics.method_51433(this.field_22793, "  Tab Timeout (ms):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        guiGraphics.method_51433(this.field_22793, "  Max Range (blocks):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight + 4;
        
        // Visual Section
        guiGraphics.method_51433(this.field_22793, "Visual:", leftCol, y, 0xFFFFAA00, false);
        y += 14; // Header
        guiGraphics.method_51433(this.field_22793, "  Holograms:", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        guiGraphics.method_51433(this.field_22793, "  Hologram Distance (blocks):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;

        guiGraphics.method_51433(this.field_22793, "Breeder:", leftCol, y, 0xFFFFAA00, false);
        y += 14; // Header
        guiGraphics.method_51433(this.field_22793, "  Breeding Cooldown (ticks):", leftCol, y, 0xFFCCCCCC, false);
        y += rowHeight;
        guiGraphics.method_51433(this.field_22793, "  Baby Growth Time (ticks):", leftCol, y, 0xFFCCCCCC, false);
        
        // Render all widgets clipped to the scroll area
        super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        
        // Ends clipping, so the drawing below covers the full screen.
        guiGraphics.method_44380();
        
        // Render buttons again outside the scissor so the bottom row is visible
        for (class_364 widget : this.method_25396()) {
            // Draws each button again outside the clip; with the five toggles skipped, this leaves
            // the five bottom buttons, which the clipped pass cut away.
            if (widget instanceof class_4185 && widget instanceof class_4068 renderable) {
                // Skip toggle buttons - they've already been rendered
                if (widget == requireFuelButton || widget == enableEfficiencyButton || 
                    widget == enableFortuneButton || widget == enableTerminalTabButton || 
                    widget == enableHologramsButton) {
                    // Toggles already drew inside the clip; drawing them again would show them
                    // outside the band when they are scrolled out.
                    continue;
                }
                renderable.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
            }
        }
        
        // Status message
        if (statusMessage != null && statusTicks > 0) {
            // height - 55 puts the message just under the clip bottom and above the button row.
            int msgY = this.field_22790 - 55;
            // Green only when the text contains "success"; every other message, including the
            // local-config note, draws red.
            guiGraphics.method_25300(this.field_22793, statusMessage, this.field_22789 / 2, msgY, 
                statusMessage.contains("success") ? 0xFF00FF00 : 0xFFFF0000);
            // Counts down once per frame and clears the message at zero.
            statusTicks--;
            if (statusTicks <= 0) {
                statusMessage = null;
            }
        }
    }

    /**
     * Closing returns to the parent without saving, the same as Done.
     */
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }
}
