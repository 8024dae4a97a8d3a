/*
 * Client-side panel for a terminal block that shows nearby pocket cubes as clickable side tabs and
 * lists the villagers stored in them, with a Move button per villager. Cube and villager data
 * arrive through updateNearbyCubes and updateVillagerList, or are pulled from the payload caches
 * in method_25426 and, if still empty, during rendering. rebuildVillagerList flattens the villager
 * groups into VillagerEntry records, and renderVillagerList regroups them each frame into display
 * lines while pairing each Move button with an entry by index. A Move click either sends a
 * transfer at once or opens a destination popup whose geometry is recomputed the same way in
 * drawing, clicking and scrolling. While selectingTransferTarget is set, the popup takes all
 * clicks, wheel events and ESC, and closing the screen clears both payload caches.
 */
package net.mcreator.pocketvillagers.client.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.fabric.FabricClientNetworkHelper;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.mcreator.pocketvillagers.network.SyncNearbyCubesPayload;
import net.mcreator.pocketvillagers.network.SyncTerminalFuelPayload;
import net.mcreator.pocketvillagers.network.SyncTerminalVillagersPayload;
import net.mcreator.pocketvillagers.world.inventory.PocketTerminalGUIMenu;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

/**
 * State falls into three groups: the cube tabs with their scroll offset, the villager groups with
 * their flattened entries and line scroll, and the destination popup fields. The popup fields
 * (selectingTransferTarget, transferringVillager, availableCubes, selectionScrollOffset,
 * popupX/popupY) are set together in showTransferSelectionGUI and cleared together by
 * exitSelectionMode or method_25426.
 */
public class PocketTerminalScreen extends class_465<PocketTerminalGUIMenu> implements PocketVillagersModScreens.FabricScreenAccessor {
   /**
    * Drawn in method_2389 as a 176x211 region, the same size the constructor gives the panel.
    */
   private static final class_2960 texture = new class_2960("pocket_villagers", "textures/screens/pocket_terminal_gui.png");
   /**
    * Order matters: it sets the tab order, which storage cube is picked first for a direct
    * transfer, the popup line order and the order of the zero-villager headers.
    */
   private List<SyncNearbyCubesPayload.CubeInfo> nearbyCubes = new ArrayList<>();
   /**
    * Holds the visible cube tabs first, followed by at most two scroll buttons; the tooltip loop
    * in method_25394 relies on this order to map a button index back to a cube.
    */
   private List<class_4185> cubeButtons = new ArrayList<>();
   /**
    * Index of the first visible tab; the scroll handlers keep it between 0 and nearbyCubes.size()
    * - 7.
    */
   private int scrollOffset = 0;
   private static final int MAX_VISIBLE_CUBES = 7;
   /**
    * Order of these groups sets the order of cube headers in the villager list.
    */
   private List<SyncTerminalVillagersPayload.CubeVillagerData> cubeVillagers = new ArrayList<>();
   /**
    * Counts display lines (cube headers plus villager lines), not villagers, so one step moves the
    * list by one row.
    */
   private int villagerScrollOffset = 0;
   /**
    * Button i always acts on villagerButtonEntries entry i; buttons are reused across frames and
    * only added or removed at the tail.
    */
   private List<class_4185> villagerTransferButtons = new ArrayList<>();

   /**
    * One stored villager plus the source cube position and slot index needed to address it in a
    * transfer; cubeType decides whether Move sends directly or opens the destination popup.
    */
   private static class VillagerEntry {
      final class_2338 cubePos;
      final String cubeType;
      final int slotIndex;
      final class_2487 villagerData;

      VillagerEntry(class_2338 cubePos, String cubeType, int slotIndex, class_2487 villagerData) {
         this.cubePos = cubePos;
         this.cubeType = cubeType;
         this.slotIndex = slotIndex;
         this.villagerData = villagerData;
      }
   }

   /**
    * Rebuilt from cubeVillagers by rebuildVillagerList; renderVillagerList regroups it by cube
    * position every frame.
    */
   private List<PocketTerminalScreen.VillagerEntry> flatVillagerList = new ArrayList<>();
   /**
    * Refilled every frame by renderVillagerList with the entries of the visible villager lines, in
    * top-to-bottom order.
    */
   private List<PocketTerminalScreen.VillagerEntry> villagerButtonEntries = new ArrayList<>();
   /**
    * The three fuel values are copied from the payload cache when the screen is constructed; the
    * bar, the No Fuel label and the tab click check all read these copies.
    */
   private int fuelTimer = SyncTerminalFuelPayload.getCachedFuelTimer();
   private int maxFuelTimer = SyncTerminalFuelPayload.getCachedMaxFuelTimer();
   private boolean terminalPowered = SyncTerminalFuelPayload.getCachedIsPowered();
   /**
    * True only while the destination popup is open; it diverts key, click and wheel handling to
    * the popup.
    */
   private boolean selectingTransferTarget = false;
   private PocketTerminalScreen.VillagerEntry transferringVillager = null;
   private List<SyncNearbyCubesPayload.CubeInfo> availableCubes = null;
   private int selectionScrollOffset = 0;
   private List<class_4185> selectionButtons = new ArrayList<>();
   /**
    * Computed once in showTransferSelectionGUI from the screen size and then reused unchanged by
    * drawing and hit-testing.
    */
   private int popupX = 0;
   private int popupY = 0;
   /**
    * When set, villager lines and their Move buttons are dropped, leaving only one header per
    * cube.
    */
   private boolean villagerListCollapsed = false;
   private class_4185 collapseButton;

   /**
    * Sets the panel size to 176x211 to match the texture; field_25270 becomes 211 - 94 + 8 = 125.
    */
   public PocketTerminalScreen(PocketTerminalGUIMenu container, class_1661 inventory, class_2561 text) {
      super(container, inventory, text);
      this.field_2792 = 176;
      this.field_2779 = 211;
      this.field_25270 = this.field_2779 - 94 + 8;
   }

   /**
    * Can run again on the same screen, so the popup state is reset here; its position came from
    * the earlier screen size. Cached lists are copied only when the local list is still empty, so
    * data already pushed through the update methods is not overwritten.
    */
   protected void method_25426() {
      super.method_25426();
      this.selectingTransferTarget = false;
      this.transferringVillager = null;
      this.availableCubes = null;
      this.selectionScrollOffset = 0;
      if (this.selectionButtons != null) {
         this.selectionButtons.clear();
      }

      List<SyncNearbyCubesPayload.CubeInfo> cachedCubes = SyncNearbyCubesPayload.getCachedCubes();
      if (!cachedCubes.isEmpty() && this.nearbyCubes.isEmpty()) {
         this.nearbyCubes = new ArrayList<>(cachedCubes);
         PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL GUI] Loaded {} cubes from cache", cachedCubes.size());
      }

      List<SyncTerminalVillagersPayload.CubeVillagerData> cachedVillagers = SyncTerminalVillagersPayload.getCachedVillagers();
      if (!cachedVillagers.isEmpty() && this.cubeVillagers.isEmpty()) {
         this.cubeVillagers = new ArrayList<>(cachedVillagers);
         this.rebuildVillagerList();
         PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL GUI] Loaded {} villager groups from cache", cachedVillagers.size());
      }

      // The collapse toggle sits just outside the right edge of the panel, 5 pixels below its top.
      int btnX = this.field_2776 + this.field_2792;
      int btnY = this.field_2800 + 5;
   this.collapseButton = class_4185.method_46430(class_2561.method_43470(
      this.villagerListCollapsed ? "▼" : "▲"
   ), button -> {
         // The number of display lines changes when collapsing, so the list scroll is reset to
         // avoid pointing past the end.
         this.villagerListCollapsed = !this.villagerListCollapsed;
         button.method_25355(class_2561.method_43470(this.villagerListCollapsed ? "▼" : "▲"));
         this.villagerScrollOffset = 0;
      }).method_46434(btnX, btnY, 12, 12).method_46431();
      this.method_37063(this.collapseButton);
      // Cube tab buttons are added last, after the cache load above, so they reflect whatever
      // cubes are already known.
      this.rebuildCubeButtons();
   }

   /**
    * Removes every old tab and scroll button, then creates one button per cube in the visible
    * window. With 10 cubes and scrollOffset 2, cubes 2..8 get tabs at rows 0..6, and both scroll
    * arrows appear because 2 > 0 and 2 + 7 < 10.
    */
   private void rebuildCubeButtons() {
      for (class_4185 btn : this.cubeButtons) {
         this.method_37066(btn);
      }

      this.cubeButtons.clear();
      int startIndex = this.scrollOffset;
      int endIndex = Math.min(startIndex + MAX_VISIBLE_CUBES, this.nearbyCubes.size());

      for (int i = startIndex; i < endIndex; i++) {
         SyncNearbyCubesPayload.CubeInfo cube = this.nearbyCubes.get(i);
         int buttonIndex = i - startIndex;
         // Tabs hang 29 pixels left of the panel, 28x28 each with a 30 pixel pitch, so seven tabs
         // span from the panel top to 208 pixels below it.
         int tabX = this.field_2776 - 29;
         int tabY = this.field_2800 + 0 + buttonIndex * 30;
         int tabWidth = 28;
         int tabHeight = 28;
         final SyncNearbyCubesPayload.CubeInfo finalCube = cube;
         // The button has no label; its frame and cube icon are drawn in method_25394 at the same
         // coordinates.
         class_4185 btn = class_4185.method_46430(class_2561.method_43470(""), button -> {
            // Without power the click only shows an action-bar message and sends nothing.
            if (this.terminalPowered) {
               FabricClientNetworkHelper.sendOpenRemoteCube(finalCube.pos);
            } else if (this.field_22787 != null && this.field_22787.field_1724 != null) {
               this.field_22787.field_1724.method_7353(class_2561.method_43470("§cAdd emeralds to the fuel slot to power the terminal!"), true);
            }
         }).method_46434(tabX, tabY, tabWidth, tabHeight).method_46431();
         this.method_37063(btn);
         this.cubeButtons.add(btn);
      }

      // Scroll arrows are only added when cubes overflow; they sit at 210 and 226 pixels below the
      // panel top, just under the seventh tab (7 × 30 = 210).
      if (this.nearbyCubes.size() > MAX_VISIBLE_CUBES) {
         int scrollButtonY = this.field_2800 + 210;
         if (this.scrollOffset > 0) {
            class_4185 scrollUp = class_4185.method_46430(class_2561.method_43470("▲"), button -> {
               this.scrollOffset = Math.max(0, this.scrollOffset - 1);
               this.rebuildCubeButtons();
            }).method_46434(this.field_2776 - 29, scrollButtonY, 28, 15).method_46431();
            this.method_37063(scrollUp);
            this.cubeButtons.add(scrollUp);
         }

         if (this.scrollOffset + MAX_VISIBLE_CUBES < this.nearbyCubes.size()) {
            class_4185 scrollDown = class_4185.method_46430(class_2561.method_43470("▼"), button -> {
               // Clamped so the last window stays full: with 10 cubes the offset stops at 3,
               // showing cubes 3..9.
               this.scrollOffset = Math.min(this.nearbyCubes.size() - MAX_VISIBLE_CUBES, this.scrollOffset + 1);
               this.rebuildCubeButtons();
            }).method_46434(this.field_2776 - 29, scrollButtonY + 16, 28, 15).method_46431();
            this.method_37063(scrollDown);
            this.cubeButtons.add(scrollDown);
         }
      }
   }

   /**
    * Nothing on this screen reacts to element-state updates; the method exists only to satisfy
    * FabricScreenAccessor.
    */
   @Override
   public void updateMenuState(int elementType, String name, Object elementState) {
   }

   /**
    * Draws the superclass content first, then fills in late cache data, draws the tab frames and
    * icons over the tab buttons, then tooltips, and the destination popup last so it covers
    * everything else.
    */
   public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
      super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
      // The sync may arrive after method_25426 ran, so an empty list is retried from the cache
      // every frame until data appears.
      if (this.nearbyCubes.isEmpty()) {
         List<SyncNearbyCubesPayload.CubeInfo> cachedCubes = SyncNearbyCubesPayload.getCachedCubes();
         if (!cachedCubes.isEmpty()) {
            this.nearbyCubes = new ArrayList<>(cachedCubes);
            this.rebuildCubeButtons();
            PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL GUI] Loaded {} cubes from cache (late)", cachedCubes.size());
         }
      }

      if (this.cubeVillagers.isEmpty()) {
         List<SyncTerminalVillagersPayload.CubeVillagerData> cachedVillagers = SyncTerminalVillagersPayload.getCachedVillagers();
         if (!cachedVillagers.isEmpty()) {
            this.cubeVillagers = new ArrayList<>(cachedVillagers);
            this.rebuildVillagerList();
            PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL GUI] Loaded {} villager groups from cache (late)", cachedVillagers.size());
         }
      }

      // Debug logging is throttled to frames where field_6012 is a multiple of 100.
      if (this.field_22787 != null && this.field_22787.field_1724 != null && this.field_22787.field_1724.field_6012 % 100 == 0) {
         PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL GUI] render: nearbyCubes={}, cubeVillagers={}", this.nearbyCubes.size(), this.cubeVillagers.size());
      }

      // Must use the same window as rebuildCubeButtons so the frames and icons line up with the
      // tab buttons.
      int startIndex = this.scrollOffset;
      int endIndex = Math.min(startIndex + MAX_VISIBLE_CUBES, this.nearbyCubes.size());

      for (int i = startIndex; i < endIndex; i++) {
         SyncNearbyCubesPayload.CubeInfo cube = this.nearbyCubes.get(i);
         int buttonIndex = i - startIndex;
         int tabX = this.field_2776 - 29;
         int tabY = this.field_2800 + 0 + buttonIndex * 30;
         int bgColor = -16109761;
         int borderColor = -16711681;
         guiGraphics.method_25294(tabX, tabY, tabX + 28, tabY + 28, bgColor);
         guiGraphics.method_25294(tabX, tabY, tabX + 28, tabY + 1, borderColor);
         guiGraphics.method_25294(tabX, tabY + 27, tabX + 28, tabY + 28, borderColor);
         guiGraphics.method_25294(tabX, tabY, tabX + 1, tabY + 28, borderColor);
         guiGraphics.method_25294(tabX + 27, tabY, tabX + 28, tabY + 28, borderColor);
         // Icon is inset 6 pixels, centring a 16-pixel item in the 28-pixel tab.
         class_1799 cubeItem = this.getCubeItemStack(cube.type);
         if (!cubeItem.method_7960()) {
            int iconX = tabX + 6;
            int iconY = tabY + 6;
            guiGraphics.method_51427(cubeItem, iconX, iconY);
         }
      }

      // The first hovered button wins, and scroll buttons are skipped because their computed index
      // lands at or past endIndex.
      for (int i = 0; i < this.cubeButtons.size(); i++) {
         class_4185 btn = this.cubeButtons.get(i);
         if (btn != null && btn.method_25367()) {
            int cubeIndex = this.scrollOffset + i;
            // Only the visible cube tabs have tooltips, not the scroll buttons after them
            if (cubeIndex < endIndex) {
               SyncNearbyCubesPayload.CubeInfo cube = this.nearbyCubes.get(cubeIndex);
               // An empty or null name shows as "Unknown Cube" here, whereas the popup falls back
               // to the cube type.
               String displayName = cube.displayName != null && !cube.displayName.isEmpty() ? cube.displayName : "Unknown Cube";
               this.drawCyanTooltip(guiGraphics, displayName, mouseX, mouseY);
               break;
            }
         }
      }

      try {
         int fuelSlotX = this.field_2776 + 149;
         int fuelSlotY = this.field_2800 + 105;
         String fuelTip = "Insert emerald to power the terminal";
         // The hint covers the 16x16 area at (149, 105) inside the panel and only appears while
         // field_2787 is null or method_7677().method_7960() is true for it.
         if (mouseX >= fuelSlotX && mouseX < fuelSlotX + 16 && mouseY >= fuelSlotY && mouseY < fuelSlotY + 16 && (this.field_2787 == null || this.field_2787.method_7677().method_7960())) {
            this.drawCyanTooltip(guiGraphics, fuelTip, mouseX, mouseY);
         }
      } catch (Throwable e) {
      }

      // The popup is drawn between method_22903 and method_22909 with a z offset of 400 from
      // method_46416, so it sits in front of earlier drawing and the offset ends with the popup.
      if (this.selectingTransferTarget && this.availableCubes != null) {
         PocketVillagersMod.LOGGER.debug("[RENDER] Drawing selection popup. availableCubes size: {}", this.availableCubes.size());
         guiGraphics.method_51448().method_22903();
         guiGraphics.method_51448().method_46416(0.0F, 0.0F, 400.0F);
         int popupWidth = 160;
         int lineHeight = 12;
         int padding = 6;
         int titleHeight = lineHeight + 4;
         // Shows at most five rows; with three cubes the height is 6 + 16 + 36 + 16 + 6 = 80, and
         // with five or more it is 104. method_25402 and showTransferSelectionGUI repeat these
         // numbers and must stay in step.
         int maxVisibleCubes = Math.min(5, this.availableCubes.size());
         int cubesHeight = maxVisibleCubes * lineHeight;
         int cancelBtnHeight = 16;
         int popupHeight = padding + titleHeight + cubesHeight + cancelBtnHeight + padding;
         int popupX = this.popupX;
         int popupY = this.popupY;
         PocketVillagersMod.LOGGER.debug("[RENDER] Popup position: ({}, {}), size: {}x{}", popupX, popupY, popupWidth, popupHeight);
         int bg = -435540161;
         int border = -16711681;
         int shadow = -2147467184;
         guiGraphics.method_25294(popupX + 2, popupY + 2, popupX + popupWidth + 2, popupY + popupHeight + 2, shadow);
         guiGraphics.method_25294(popupX, popupY, popupX + popupWidth, popupY + popupHeight, bg);
         guiGraphics.method_25294(popupX, popupY, popupX + popupWidth, popupY + 1, border);
         guiGraphics.method_25294(popupX, popupY + popupHeight - 1, popupX + popupWidth, popupY + popupHeight, border);
         guiGraphics.method_25294(popupX, popupY, popupX + 1, popupY + popupHeight, border);
         guiGraphics.method_25294(popupX + popupWidth - 1, popupY, popupX + popupWidth, popupY + popupHeight, border);
         String title = "Select Destination";
         int titleX = popupX + popupWidth / 2 - this.field_22793.method_1727(title) / 2;
         int titleY = popupY + padding;
         guiGraphics.method_51439(this.field_22793, class_2561.method_43470(title), titleX, titleY, -16711681, false);
         PocketVillagersMod.LOGGER.debug("[RENDER] Drew title at ({}, {})", titleX, titleY);
         int startY = popupY + padding + titleHeight;
         int cubeStartIndex = this.selectionScrollOffset;
         int cubeEndIndex = Math.min(cubeStartIndex + maxVisibleCubes, this.availableCubes.size());
         PocketVillagersMod.LOGGER.debug("[RENDER] Drawing {} cube lines starting at index {}", cubeEndIndex - cubeStartIndex, cubeStartIndex);

         for (int i = cubeStartIndex; i < cubeEndIndex; i++) {
            int lineIndex = i - cubeStartIndex;
            int lineY = startY + lineIndex * lineHeight;
            SyncNearbyCubesPayload.CubeInfo cube = this.availableCubes.get(i);
            // Row hit-testing matches method_25402 exactly, so the highlighted row is the one a
            // click will pick.
            boolean hovering = mouseX >= popupX && mouseX <= popupX + popupWidth && mouseY >= lineY && mouseY < lineY + lineHeight;
            if (hovering) {
               guiGraphics.method_25294(popupX + 1, lineY, popupX + popupWidth - 1, lineY + lineHeight, 1073807359);
            }

            String displayName = cube.displayName != null && !cube.displayName.isEmpty() ? cube.displayName : cube.type;
            int textX = popupX + padding + 2;
            guiGraphics.method_51439(this.field_22793, class_2561.method_43470(displayName), textX, lineY + 2, -1, false);
            PocketVillagersMod.LOGGER.debug("[RENDER] Drew cube line {}: '{}' at ({}, {})", i, displayName, textX, lineY + 2);
         }

         // Example: 8 cubes, 5 visible, offset 3 gives scrollPercent 3/3 = 1 and a thumb of max(8,
         // 60 × 5/8) = 37 pixels placed at startY + (60 − 37) = startY + 23, the bottom of the
         // track.
         if (this.availableCubes.size() > maxVisibleCubes) {
            int scrollbarX = popupX + popupWidth - 5;
            int scrollbarWidth = 3;
            int scrollbarTrackY = startY;
            int scrollbarTrackHeight = cubesHeight;
            guiGraphics.method_25294(
               scrollbarX, scrollbarTrackY, scrollbarX + scrollbarWidth, scrollbarTrackY + scrollbarTrackHeight, Integer.MIN_VALUE
            );
            float scrollPercent = (float)cubeStartIndex / (this.availableCubes.size() - maxVisibleCubes);
            float thumbHeightRatio = (float)maxVisibleCubes / this.availableCubes.size();
            int thumbHeight = Math.max(8, (int)(scrollbarTrackHeight * thumbHeightRatio));
            int thumbY = scrollbarTrackY + (int)((scrollbarTrackHeight - thumbHeight) * scrollPercent);
            guiGraphics.method_25294(scrollbarX, thumbY, scrollbarX + scrollbarWidth, thumbY + thumbHeight, -16711681);
         }

         // The cancel area is the 16 pixels just above the bottom padding, and method_25402 tests
         // the same band.
         int cancelY = popupY + popupHeight - padding - cancelBtnHeight;
         String cancelText = "Cancel (ESC)";
         int cancelTextX = popupX + popupWidth / 2 - this.field_22793.method_1727(cancelText) / 2;
         boolean cancelHovering = mouseX >= popupX && mouseX <= popupX + popupWidth && mouseY >= cancelY && mouseY < cancelY + cancelBtnHeight;
         if (cancelHovering) {
            guiGraphics.method_25294(popupX + 1, cancelY, popupX + popupWidth - 1, cancelY + cancelBtnHeight, 1090453504);
         }

         guiGraphics.method_51439(
            this.field_22793, class_2561.method_43470(cancelText), cancelTextX, cancelY + 4,
            cancelHovering ? -30584 : -5592406, false
         );
         guiGraphics.method_51448().method_22909();
      }
   }

   /**
    * Draws a single-line box 6 pixels right of the cursor and above it. Example: boxH = 9 + 12 − 4
    * = 17, so at mouseY 10 the box would start at −13; because that is below 4 it flips under the
    * cursor to y = 22.
    */
   private void drawCyanTooltip(class_332 guiGraphics, String text, int mouseX, int mouseY) {
      try {
         int pad = 6;
         int lineW = this.field_22793.method_1727(text);
         int boxW = lineW + pad * 2;
         Objects.requireNonNull(this.field_22793);
         int lineHeight = 9;
         int boxH = lineHeight + pad * 2 - 4;
         int x = mouseX + 6;
         int y = mouseY - boxH - 6;
         // Pushes the box left so its right edge stays 4 pixels inside the screen width
         // field_22789.
         if (x + boxW > this.field_22789 - 4) {
            x = this.field_22789 - boxW - 4;
         }

         if (y < 4) {
            y = mouseY + 12;
         }

         int bg = -871747777;
         int border = -16711681;
         int shadow = -2147467184;
         guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
         guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
         guiGraphics.method_25294(x, y, x + boxW, y + 1, border);
         guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);
         int textX = x + pad;
         int textY = y + pad - 2;
         guiGraphics.method_51439(this.field_22793, class_2561.method_43470(text), textX, textY, -1, false);
      } catch (Throwable e) {
      }
   }

   /**
    * Maps the cube type string sent with each cube to an item for the tab icon; unrecognised types
    * fall back to the plain pocket cube.
    */
   private class_1799 getCubeItemStack(String type) {
      class_1799 stack = switch (type) {
         case "breeder" -> new class_1799(PocketVillagersModBlocks.BREEDER_POCKET_CUBE);
         case "converter" -> new class_1799(PocketVillagersModBlocks.CONVERTER_POCKET_CUBE);
         case "auto_trader" -> new class_1799(PocketVillagersModBlocks.AUTO_TRADER_POCKET_CUBE);
         case "iron_farm" -> new class_1799(PocketVillagersModBlocks.IRON_FARM_POCKET_CUBE);
         case "storage" -> new class_1799(PocketVillagersModBlocks.STORAGE_POCKET_CUBE);
         case "farming" -> new class_1799(PocketVillagersModBlocks.FARMING_POCKET_CUBE);
         case "mining" -> new class_1799(PocketVillagersModBlocks.MINING_POCKET_CUBE);
         case "fishing" -> new class_1799(PocketVillagersModBlocks.FISHING_POCKET_CUBE);
         default -> new class_1799(PocketVillagersModBlocks.POCKET_CUBE);
      };
      return stack;
   }

   /**
    * Draws the panel texture and a 40x6 fuel bar at (103, 113) inside the panel; the nested try
    * blocks let a bar failure leave the background already drawn.
    */
   protected void method_2389(class_332 guiGraphics, float partialTicks, int mouseX, int mouseY) {
      try {
         guiGraphics.method_25290(texture, this.field_2776, this.field_2800, 0.0F, 0.0F, this.field_2792, this.field_2779, 176, 211);

         try {
            // Bar shows how much of the current fuel has been used up
            int fuelPercent = 0;
            // With fuelTimer 300 and maxFuelTimer 1200 this gives round(100 × 0.75) = 75 percent;
            // unpowered or a zero maximum leaves it at 0, which also avoids dividing by zero.
            if (this.maxFuelTimer > 0 && this.terminalPowered) {
               fuelPercent = (int)Math.round(100.0 * (1.0 - (double)this.fuelTimer / this.maxFuelTimer));
            }

            if (fuelPercent < 0) {
               fuelPercent = 0;
            }

            if (fuelPercent > 100) {
               fuelPercent = 100;
            }

            int barWidth = 40;
            int barHeight = 6;
            int barX = this.field_2776 + 103;
            int barY = this.field_2800 + 113;
            guiGraphics.method_25294(barX, barY, barX + barWidth, barY + barHeight, 1711276032);
            // At 75 percent the fill is round(40 × 0.75) = 30 pixels; nothing is filled at 0.
            int filled = (int)Math.round(barWidth * (fuelPercent / 100.0));
            int cyan = -1442775041;
            if (filled > 0) {
               guiGraphics.method_25294(barX, barY, barX + filled, barY + barHeight, cyan);
            }

            int outline = -1996488705;
            guiGraphics.method_25294(barX, barY - 1, barX + barWidth, barY, outline);
            guiGraphics.method_25294(barX, barY + barHeight, barX + barWidth, barY + barHeight + 1, outline);
            guiGraphics.method_25294(barX - 1, barY, barX, barY + barHeight, outline);
            guiGraphics.method_25294(barX + barWidth, barY, barX + barWidth + 1, barY + barHeight, outline);
            // The label is centred over the bar and placed 11 pixels above it, one font line (9)
            // plus 2.
            if (!this.terminalPowered) {
               String noFuelText = "§cNo Fuel";
               int textX = barX + barWidth / 2 - this.field_22793.method_1727(noFuelText) / 2;
               Objects.requireNonNull(this.field_22793);
               int textY = barY - 9 - 2;
               guiGraphics.method_51439(this.field_22793, class_2561.method_43470(noFuelText), textX, textY, 16777215, false);
            }
         } catch (Throwable e) {
         }
      } catch (Throwable e) {
      }
   }

   /**
    * Text here is placed relative to the panel, which is why renderVillagerList adds
    * field_2776/field_2800 only when positioning Move buttons.
    */
   protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
      if (this.field_22787 != null && this.field_22787.field_1724 != null && this.field_22787.field_1724.field_6012 % 60 == 0) {
         PocketVillagersMod.LOGGER
            .debug("[TERMINAL LABELS] nearbyCubes={}, cubeVillagers={}, flatVillagerList={}", this.nearbyCubes.size(), this.cubeVillagers.size(), this.flatVillagerList.size());
         if (!this.cubeVillagers.isEmpty()) {
            for (SyncTerminalVillagersPayload.CubeVillagerData data : this.cubeVillagers) {
               PocketVillagersMod.LOGGER
                  .debug("[TERMINAL LABELS] Cube: {} at {} has {} villagers", new Object[]{data.cubeName, data.cubePos, data.villagers.size()});
            }
         }

         if (!this.flatVillagerList.isEmpty()) {
            PocketVillagersMod.LOGGER.debug("[TERMINAL LABELS] flatVillagerList has {} entries", this.flatVillagerList.size());
         }
      }

      // With no cubes known, neither headers nor Move buttons are produced; a grey notice is drawn
      // instead.
      if (!this.nearbyCubes.isEmpty()) {
         if (!this.cubeVillagers.isEmpty() || !this.nearbyCubes.isEmpty()) {
            this.renderVillagerList(guiGraphics);
         }
      } else {
         String info = "§7No pocket cubes found";
         int infoX = this.field_2792 / 2 - this.field_22793.method_1727(info) / 2;
         guiGraphics.method_51439(this.field_22793, class_2561.method_43470(info), infoX, 40, -7829368, false);
      }
   }

   /**
    * Builds every display line (headers plus villagers), draws the eight starting at
    * villagerScrollOffset, and places or hides the reusable Move buttons to match. This runs each
    * frame, so the buttons always track the current scroll and collapse state.
    */
   private void renderVillagerList(class_332 guiGraphics) {
      int startY = 15;
      int lineHeight = 11;
      int maxLines = 8;
      int textLeftMargin = 11;
      if (this.field_22787 != null && this.field_22787.field_1724 != null && this.field_22787.field_1724.field_6012 % 60 == 0) {
         PocketVillagersMod.LOGGER
            .debug("[RENDER VILLAGER LIST] flatVillagerList size={}, cubeVillagers size={}", this.flatVillagerList.size(), this.cubeVillagers.size());
      }

      // Entries are keyed by the method_23854 string of the cube position, and the LinkedHashMap
      // keeps each cube's villagers in slot-list order.
      Map<String, List<PocketTerminalScreen.VillagerEntry>> groupedByCube = new LinkedHashMap<>();

      for (PocketTerminalScreen.VillagerEntry entry : this.flatVillagerList) {
         String key = entry.cubePos.method_23854();
         groupedByCube.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
      }

      if (this.field_22787 != null && this.field_22787.field_1724 != null && this.field_22787.field_1724.field_6012 % 60 == 0) {
         PocketVillagersMod.LOGGER.debug("[RENDER VILLAGER LIST] groupedByCube has {} cube keys", groupedByCube.size());
      }

      List<PocketTerminalScreen.DisplayLine> allLines = new ArrayList<>();
      Set<String> shownCubes = new HashSet<>();

      // Every cube with villager data gets a header showing its villager count, followed by its
      // villagers unless the list is collapsed.
      for (SyncTerminalVillagersPayload.CubeVillagerData cubeData : this.cubeVillagers) {
         shownCubes.add(cubeData.cubePos.method_23854());
         String cubeHeader = "§6" + cubeData.cubeName + " §7(" + cubeData.villagers.size() + ")";
         allLines.add(new PocketTerminalScreen.DisplayLine(cubeHeader, null, true));
         if (!this.villagerListCollapsed) {
            String cubeKey = cubeData.cubePos.method_23854();
            List<PocketTerminalScreen.VillagerEntry> cubeVillagers = groupedByCube.get(cubeKey);
            if (cubeVillagers != null) {
               for (PocketTerminalScreen.VillagerEntry entry : cubeVillagers) {
                  String villagerName = this.getVillagerDisplayName(entry.villagerData);
                  allLines.add(new PocketTerminalScreen.DisplayLine("  §f" + villagerName, entry, false));
               }
            }
         }
      }

      // Cubes with no villager group still appear as a header with count 0; shownCubes keeps them
      // from being listed twice.
      for (SyncNearbyCubesPayload.CubeInfo cube : this.nearbyCubes) {
         String cubeKey = cube.pos.method_23854();
         if (!shownCubes.contains(cubeKey)) {
            String cubeName = cube.displayName != null && !cube.displayName.isEmpty() ? cube.displayName : cube.type;
            String cubeHeader = "§6" + cubeName + " §7(0)";
            allLines.add(new PocketTerminalScreen.DisplayLine(cubeHeader, null, true));
         }
      }

      int startIndex = this.villagerScrollOffset;
      int endIndex = Math.min(startIndex + maxLines, allLines.size());
      this.villagerButtonEntries.clear();

      // Collects the entries of visible villager lines first, so the number of buttons needed is
      // known before anything is positioned.
      for (int i = startIndex; i < endIndex; i++) {
         PocketTerminalScreen.DisplayLine line = allLines.get(i);
         if (!line.isHeader && line.entry != null && !this.villagerListCollapsed) {
            this.villagerButtonEntries.add(line.entry);
         }
      }

      // After this call the button count equals the number of visible villager lines, so every
      // such line below gets a button.
      this.ensureButtonsForVisibleVillagers(this.villagerButtonEntries.size());
      int buttonIndex = 0;

      for (int i = startIndex; i < endIndex; i++) {
         PocketTerminalScreen.DisplayLine line = allLines.get(i);
         // Rows are 11 pixels apart starting at y 15, so the eight rows end at 15 + 88 = 103
         // inside the panel.
         int y = startY + (i - startIndex) * lineHeight;
         guiGraphics.method_51439(this.field_22793, class_2561.method_43470(line.text), textLeftMargin, y, -7829368, false);
         // The Move button goes 43 pixels left of the panel's right edge and one pixel above the
         // text row, in screen coordinates.
         if (!line.isHeader && line.entry != null && !this.villagerListCollapsed && buttonIndex < this.villagerTransferButtons.size()) {
            class_4185 btn = this.villagerTransferButtons.get(buttonIndex);
            btn.method_46421(this.field_2776 + this.field_2792 - 43);
            btn.method_46419(this.field_2800 + y - 1);
            btn.field_22764 = true;
            buttonIndex++;
         }
      }

      // Any button not matched to a visible line this frame is hidden rather than removed.
      for (int i = buttonIndex; i < this.villagerTransferButtons.size(); i++) {
         this.villagerTransferButtons.get(i).field_22764 = false;
      }

      // Example: 12 lines at offset 2 give scrollPercent 2/4 = 0.5 and a thumb of max(8, 88 ×
      // 8/12) = 58 pixels, drawn at 15 + (30 × 0.5) = 30.
      if (allLines.size() > maxLines) {
         int scrollbarX = this.field_2792 - 6;
         int scrollbarWidth = 3;
         int scrollbarTrackY = startY;
         int scrollbarTrackHeight = maxLines * lineHeight;
         guiGraphics.method_25294(
            scrollbarX, scrollbarTrackY, scrollbarX + scrollbarWidth, scrollbarTrackY + scrollbarTrackHeight, Integer.MIN_VALUE
         );
         float scrollPercent = (float)startIndex / (allLines.size() - maxLines);
         float thumbHeightRatio = (float)maxLines / allLines.size();
         int thumbHeight = Math.max(8, (int)(scrollbarTrackHeight * thumbHeightRatio));
         int thumbY = scrollbarTrackY + (int)((scrollbarTrackHeight - thumbHeight) * scrollPercent);
         guiGraphics.method_25294(scrollbarX, thumbY, scrollbarX + scrollbarWidth, thumbY + thumbHeight, -16711681);
      }
   }

   /**
    * A single row of the villager list; headers carry no entry, and only non-header rows with an
    * entry get a Move button.
    */
   private static class DisplayLine {
      final String text;
      final PocketTerminalScreen.VillagerEntry entry;
      final boolean isHeader;

      DisplayLine(String text, PocketTerminalScreen.VillagerEntry entry, boolean isHeader) {
         this.text = text;
         this.entry = entry;
         this.isHeader = isHeader;
      }
   }

   /**
    * Prefers a non-empty CustomName. Otherwise it builds profession, level and type, reading them
    * first from a nested VillagerData compound (tag type 10) and then from flat dotted keys. Any
    * exception yields "Unknown".
    */
   private String getVillagerDisplayName(class_2487 villagerData) {
      try {
         if (villagerData.method_10545("CustomName")) {
            String customNameOpt = villagerData.method_10558("CustomName");
            if (customNameOpt != null && !customNameOpt.isEmpty()) {
               return customNameOpt;
            }
         }

         String profession = "None";
         if (villagerData.method_10573("VillagerData", 10)) {
            class_2487 vdTag = villagerData.method_10562("VillagerData");
            if (vdTag.method_10545("profession")) {
               profession = vdTag.method_10558("profession");
            }
         } else if (villagerData.method_10545("VillagerData.profession")) {
            profession = villagerData.method_10558("VillagerData.profession");
         }

         // Drops a namespace prefix, so "minecraft:librarian" becomes "librarian", then the first
         // letter is upper-cased.
         if (profession.contains(":")) {
            profession = profession.split(":")[1];
         }

         // An empty profession string stays empty instead of failing in substring.
         if (profession.length() > 0) {
            profession = profession.substring(0, 1).toUpperCase() + profession.substring(1);
         }

         int level = 1;
         if (villagerData.method_10573("VillagerData", 10)) {
            class_2487 vdTag = villagerData.method_10562("VillagerData");
            if (vdTag.method_10545("level")) {
               level = vdTag.method_10550("level");
            }
         } else if (villagerData.method_10545("VillagerData.level")) {
            level = villagerData.method_10550("VillagerData.level");
         }

         String type = "Plains";
         if (villagerData.method_10573("VillagerData", 10)) {
            class_2487 vdTag = villagerData.method_10562("VillagerData");
            if (vdTag.method_10545("type")) {
               type = vdTag.method_10558("type");
            }
         } else if (villagerData.method_10545("VillagerData.type")) {
            type = villagerData.method_10558("VillagerData.type");
         }

         if (type.contains(":")) {
            type = type.split(":")[1];
         }

         if (type.length() > 0) {
            type = type.substring(0, 1).toUpperCase() + type.substring(1);
         }

         // A positive PocketVillagers.Conversions count adds a red (C) marker after the
         // profession.
         boolean isConverted = false;
         if (villagerData.method_10545("PocketVillagers.Conversions")) {
            int conversions = villagerData.method_10550("PocketVillagers.Conversions");
            isConverted = conversions > 0;
         }

         String conversionTag = isConverted ? "§c(C)§f" : "";
         // Example: librarian, level 3, type plains, 2 conversions gives "Librarian§c(C)§f Lv3
         // (Plains)"; with none of the keys present it gives "None Lv1 (Plains)".
         return profession + conversionTag + " Lv" + level + " (" + type + ")";
      } catch (Exception e) {
         return "Unknown";
      }
   }

   /**
    * Key 256, which the popup's cancel label calls ESC, first closes an open popup and keeps the
    * screen; without a popup it calls method_7346 on the player. All other keys go to the
    * superclass.
    */
   public boolean method_25404(int key, int scanCode, int modifiers) {
      if (this.selectingTransferTarget && key == 256) {
         this.exitSelectionMode();
         return true;
      } else if (key == 256) {
         this.field_22787.field_1724.method_7346();
         return true;
      } else {
         return super.method_25404(key, scanCode, modifiers);
      }
   }

   /**
    * While the popup is open every click is consumed: a row sends the transfer and closes the
    * popup, Cancel or a click outside closes it, and any other click inside does nothing. Clicks
    * never reach the panel underneath.
    */
   public boolean method_25402(double mouseX, double mouseY, int button) {
      if (this.selectingTransferTarget && this.availableCubes != null) {
         int popupWidth = 160;
         int lineHeight = 12;
         int padding = 6;
         int titleHeight = lineHeight + 4;
         int maxVisibleCubes = Math.min(5, this.availableCubes.size());
         int cubesHeight = maxVisibleCubes * lineHeight;
         int cancelBtnHeight = 16;
         int popupHeight = padding + titleHeight + cubesHeight + cancelBtnHeight + padding;
         int popupX = this.popupX;
         int popupY = this.popupY;
         int startY = popupY + padding + titleHeight;
         int cubeStartIndex = this.selectionScrollOffset;
         int cubeEndIndex = Math.min(cubeStartIndex + maxVisibleCubes, this.availableCubes.size());

         // Uses the popup geometry from method_25394, so a row is hit exactly where it is
         // highlighted.
         for (int i = cubeStartIndex; i < cubeEndIndex; i++) {
            int lineIndex = i - cubeStartIndex;
            int lineY = startY + lineIndex * lineHeight;
            if (mouseX >= popupX && mouseX <= popupX + popupWidth && mouseY >= lineY && mouseY < lineY + lineHeight) {
               SyncNearbyCubesPayload.CubeInfo cube = this.availableCubes.get(i);
               if (this.transferringVillager != null) {
                  this.sendTransferPacket(this.transferringVillager.cubePos, this.transferringVillager.slotIndex, cube.pos);
               }

               this.exitSelectionMode();
               return true;
            }
         }

         int cancelY = popupY + popupHeight - padding - cancelBtnHeight;
         if (mouseX >= popupX && mouseX <= popupX + popupWidth && mouseY >= cancelY && mouseY < cancelY + cancelBtnHeight) {
            this.exitSelectionMode();
            return true;
         } else if (!(mouseX < popupX) && !(mouseX > popupX + popupWidth) && !(mouseY < popupY) && !(mouseY > popupY + popupHeight)) {
            return true;
         } else {
            this.exitSelectionMode();
            return true;
         }
      } else {
         return super.method_25402(mouseX, mouseY, button);
      }
   }

   /**
    * Wheel events go to the popup while it is open, then to the cube tabs when the cursor is over
    * their column, then to the villager list; each branch steps one row per event and clamps to
    * its list.
    */
   public boolean method_25401(double mouseX, double mouseY, double delta) {
      if (this.selectingTransferTarget && this.availableCubes != null) {
         int maxVisibleCubes = Math.min(5, this.availableCubes.size());
         // Even when there is nothing to scroll, the event is consumed so the panel underneath
         // does not scroll behind the popup.
         if (this.availableCubes.size() > maxVisibleCubes) {
            if (delta > 0.0) {
               this.selectionScrollOffset = Math.max(0, this.selectionScrollOffset - 1);
            } else if (delta < 0.0) {
               this.selectionScrollOffset = Math.min(this.availableCubes.size() - maxVisibleCubes, this.selectionScrollOffset + 1);
            }

            return true;
         }

         return true;
      } else {
         // The tab area is the 29-pixel column left of the panel, down to 210 pixels below its
         // top, the same span used by the seven tabs.
         int tabsLeft = this.field_2776 - 29;
         int tabsRight = this.field_2776;
         int tabsTop = this.field_2800;
         int tabsBottom = this.field_2800 + 210;
         boolean mouseOverTabs = mouseX >= tabsLeft && mouseX <= tabsRight && mouseY >= tabsTop && mouseY <= tabsBottom;
         if (mouseOverTabs && this.nearbyCubes.size() > MAX_VISIBLE_CUBES) {
            if (delta > 0.0) {
               this.scrollOffset = Math.max(0, this.scrollOffset - 1);
               this.rebuildCubeButtons();
            } else if (delta < 0.0) {
               this.scrollOffset = Math.min(this.nearbyCubes.size() - MAX_VISIBLE_CUBES, this.scrollOffset + 1);
               this.rebuildCubeButtons();
            }

            return true;
         }

         // Counts lines the same way renderVillagerList builds them (one header per group, its
         // villagers unless collapsed, plus zero-count headers), so the scroll limit matches what
         // is drawn.
         if (!this.cubeVillagers.isEmpty() || !this.nearbyCubes.isEmpty()) {
            int totalLines = 0;
            Set<String> countedCubes = new HashSet<>();

            for (SyncTerminalVillagersPayload.CubeVillagerData cubeData : this.cubeVillagers) {
               countedCubes.add(cubeData.cubePos.method_23854());
               totalLines++;
               if (!this.villagerListCollapsed) {
                  totalLines += cubeData.villagers.size();
               }
            }

            for (SyncNearbyCubesPayload.CubeInfo cube : this.nearbyCubes) {
               if (!countedCubes.contains(cube.pos.method_23854())) {
                  totalLines++;
               }
            }

            int maxLines = 8;
            if (totalLines > maxLines) {
               if (delta > 0.0) {
                  this.villagerScrollOffset = Math.max(0, this.villagerScrollOffset - 1);
               } else if (delta < 0.0) {
                  this.villagerScrollOffset = Math.min(totalLines - maxLines, this.villagerScrollOffset + 1);
               }

               return true;
            }
         }
      }

      return super.method_25401(mouseX, mouseY, delta);
   }

   /**
    * The check runs in a task queued on field_22787, so it reads field_1755 after this removal has
    * finished rather than during it.
    */
   public void method_25432() {
      super.method_25432();
      this.field_22787.execute(() -> {
         if (this.field_22787.field_1755 == null && TerminalTabHelper.isViewingFromTerminal()) {
            TerminalTabHelper.clearViewingFromTerminal();
         }
      });
      // Both caches are emptied, so the next terminal screen starts empty until fresh sync data
      // arrives.
      SyncNearbyCubesPayload.clearCache();
      SyncTerminalVillagersPayload.clearCache();
   }

   /**
    * Stores the given list itself, resets the line scroll so it cannot point past the new end, and
    * reflattens the entries.
    */
   public void updateVillagerList(List<SyncTerminalVillagersPayload.CubeVillagerData> villagers) {
      this.cubeVillagers = villagers;
      this.villagerScrollOffset = 0;
      PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL GUI] Updated villager list: {} cubes with villagers", villagers.size());
      this.rebuildVillagerList();
   }

   /**
    * Produces one VillagerEntry per villager slot, in group order and then slot order, each
    * stamped with its cube's position and type.
    */
   private void rebuildVillagerList() {
      this.flatVillagerList.clear();

      for (SyncTerminalVillagersPayload.CubeVillagerData cubeData : this.cubeVillagers) {
         for (SyncTerminalVillagersPayload.VillagerSlot villager : cubeData.villagers) {
            this.flatVillagerList.add(new PocketTerminalScreen.VillagerEntry(cubeData.cubePos, cubeData.cubeType, villager.slotIndex, villager.villagerData));
         }
      }
   }

   /**
    * Grows or shrinks the Move buttons to exactly neededCount, removing and adding only at the
    * tail so the remaining buttons keep their indices.
    */
   private void ensureButtonsForVisibleVillagers(int neededCount) {
      if (this.villagerTransferButtons.size() != neededCount) {
         PocketVillagersMod.LOGGER
            .debug("[TERMINAL BUTTONS] Adjusting button count: current={}, needed={}", this.villagerTransferButtons.size(), neededCount);
      }

      while (this.villagerTransferButtons.size() > neededCount) {
         class_4185 btn = this.villagerTransferButtons.remove(this.villagerTransferButtons.size() - 1);
         this.method_37066(btn);
      }

      while (this.villagerTransferButtons.size() < neededCount) {
         int btnIndex = this.villagerTransferButtons.size();
         PocketVillagersMod.LOGGER.debug("[TERMINAL BUTTONS] Creating button #{}", btnIndex);
         class_4185 transferBtn = class_4185.method_46430(class_2561.method_43470("Move"), button -> {
            // A button finds its own position in the list on each click and uses the entry at that
            // index, which renderVillagerList set during the last frame.
            int clickedIndex = this.villagerTransferButtons.indexOf(button);
            PocketVillagersMod.LOGGER
               .debug("[TERMINAL BUTTONS] Move button clicked! Index: {}, buttonEntries.size: {}", clickedIndex, this.villagerButtonEntries.size());
            if (clickedIndex >= 0 && clickedIndex < this.villagerButtonEntries.size()) {
               PocketTerminalScreen.VillagerEntry entry = this.villagerButtonEntries.get(clickedIndex);
               this.onTransferButtonClick(entry);
            } else {
               PocketVillagersMod.LOGGER.warn("[TERMINAL BUTTONS] Button index out of range!");
            }
         }).method_46434(0, 0, 34, 10).method_46431();
         this.method_37063(transferBtn);
         this.villagerTransferButtons.add(transferBtn);
      }
   }

   /**
    * A villager in a non-storage cube is sent to the first storage cube with space in nearbyCubes
    * order without asking. A villager already in storage goes through showTransferSelectionGUI to
    * pick a non-storage destination.
    */
   private void onTransferButtonClick(PocketTerminalScreen.VillagerEntry entry) {
      PocketVillagersMod.LOGGER
         .debug(
            "[POCKET TERMINAL CLICK] Transfer button clicked! Entry: pos={}, slot={}, cubeType={}", new Object[]{entry.cubePos, entry.slotIndex, entry.cubeType}
         );
      if (!entry.cubeType.equals("storage")) {
         PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL CLICK] Non-storage cube - searching for storage. Total cubes: {}", this.nearbyCubes.size());
         class_2338 targetStorage = null;

         for (SyncNearbyCubesPayload.CubeInfo cube : this.nearbyCubes) {
            PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL CLICK] Checking cube: type={}, pos={}, hasSpace={}", new Object[]{cube.type, cube.pos, cube.hasSpace()});
            if (cube.type.equals("storage") && cube.hasSpace()) {
               targetStorage = cube.pos;
               PocketVillagersMod.LOGGER
                  .debug("[POCKET TERMINAL CLICK] Found storage with space: {} ({}/{})", new Object[]{cube.pos, cube.storageCount, cube.storageCapacity});
               break;
            }
         }

         if (targetStorage != null) {
            FabricClientNetworkHelper.sendTransferVillager(entry.cubePos, entry.slotIndex, targetStorage, false);
            PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Sent transfer packet: {} slot {} -> {}", new Object[]{entry.cubePos, entry.slotIndex, targetStorage});
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
               this.field_22787.field_1724.method_7353(class_2561.method_43470("§aTransferring villager to storage..."), true);
            }
         } else if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            // When no storage had space, this separates "all full" from "none present" for the
            // message.
            boolean hasStorage = this.nearbyCubes.stream().anyMatch(c -> c.type.equals("storage"));
            if (hasStorage) {
               this.field_22787.field_1724.method_7353(class_2561.method_43470("§cAll storage cubes are full!"), true);
            } else {
               this.field_22787.field_1724.method_7353(class_2561.method_43470("§cNo storage cube found nearby!"), true);
            }
         }
      } else {
         PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL CLICK] Opening selection GUI for storage cube");
         this.showTransferSelectionGUI(entry);
      }
   }

   /**
    * Destinations are every nearby cube except the source and storage cubes. None gives a message,
    * exactly one is sent to directly, and two or more open the popup.
    */
   private void showTransferSelectionGUI(PocketTerminalScreen.VillagerEntry villagerEntry) {
      PocketVillagersMod.LOGGER.debug("[SELECTION] showTransferSelectionGUI called. nearbyCubes size: {}", this.nearbyCubes.size());
      List<SyncNearbyCubesPayload.CubeInfo> activeCubes = new ArrayList<>();

      for (SyncNearbyCubesPayload.CubeInfo cube : this.nearbyCubes) {
         PocketVillagersMod.LOGGER.debug("[SELECTION] Checking cube: {} at {}", cube.type, cube.pos);
         if (cube.pos.equals(villagerEntry.cubePos)) {
            PocketVillagersMod.LOGGER.debug("[SELECTION] Skipping source cube");
         } else if (cube.type.equals("storage")) {
            PocketVillagersMod.LOGGER.debug("[SELECTION] Skipping storage cube");
         } else {
            PocketVillagersMod.LOGGER.debug("[SELECTION] Adding active cube: {}", cube.type);
            activeCubes.add(cube);
         }
      }

      PocketVillagersMod.LOGGER.debug("[SELECTION] Found {} active cubes", activeCubes.size());
      if (activeCubes.isEmpty()) {
         if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            this.field_22787.field_1724.method_7353(class_2561.method_43470("§cNo active cubes found nearby!"), true);
         }

      } else if (activeCubes.size() == 1) {
         this.sendTransferPacket(villagerEntry.cubePos, villagerEntry.slotIndex, activeCubes.get(0).pos);
      } else {
         int popupWidth = 160;
         int lineHeight = 12;
         int padding = 6;
         int titleHeight = lineHeight + 4;
         int maxVisibleCubes = Math.min(5, activeCubes.size());
         int cubesHeight = maxVisibleCubes * lineHeight;
         int cancelBtnHeight = 16;
         int popupHeight = padding + titleHeight + cubesHeight + cancelBtnHeight + padding;
         // Centres the popup 50 pixels right of screen centre, then clamps it 4 pixels inside the
         // edges. Example: width 480 and a 104-high popup at height 270 give popupX 210 and popupY
         // 83.
         this.popupX = (this.field_22789 - popupWidth) / 2 + 50;
         this.popupY = (this.field_22790 - popupHeight) / 2;
         if (this.popupX + popupWidth > this.field_22789 - 4) {
            this.popupX = this.field_22789 - popupWidth - 4;
         }

         if (this.popupY < 4) {
            this.popupY = 4;
         }

         if (this.popupY + popupHeight > this.field_22790 - 4) {
            this.popupY = this.field_22790 - popupHeight - 4;
         }

         // The popup fields are only set once the position is known, so drawing never sees a
         // half-set state.
         this.selectingTransferTarget = true;
         this.transferringVillager = villagerEntry;
         this.availableCubes = activeCubes;
         this.selectionScrollOffset = 0;
         PocketVillagersMod.LOGGER.debug("[SELECTION] Entering selection mode with {} cubes at position ({},{})", new Object[]{activeCubes.size(), this.popupX, this.popupY});
         this.rebuildSelectionButtons();
      }
   }

   /**
    * Only logs the popup's cube count; the popup rows are drawn in method_25394 and hit-tested in
    * method_25402.
    */
   private void rebuildSelectionButtons() {
      PocketVillagersMod.LOGGER
         .debug("[SELECTION] rebuildSelectionButtons called. availableCubes: {}", this.availableCubes != null ? (Object)this.availableCubes.size() : "null");
      if (this.availableCubes == null) {
         PocketVillagersMod.LOGGER.debug("[SELECTION] availableCubes is null");
      } else {
         PocketVillagersMod.LOGGER.debug("[SELECTION] Selection popup ready with {} cubes", this.availableCubes.size());
      }
   }

   /**
    * Sends the transfer request, shows an action-bar confirmation if a player is present, and logs
    * the request.
    */
   private void sendTransferPacket(class_2338 fromPos, int slotIndex, class_2338 toPos) {
      FabricClientNetworkHelper.sendTransferVillager(fromPos, slotIndex, toPos, false);
      if (this.field_22787 != null && this.field_22787.field_1724 != null) {
         this.field_22787.field_1724.method_7353(class_2561.method_43470("§aTransferring villager..."), true);
      }

      PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL] Sent transfer packet: {} slot {} -> {}", new Object[]{fromPos, slotIndex, toPos});
   }

   /**
    * Clears every popup field and the selection button list, then rebuilds the cube tabs and the
    * flattened villager list from the current data.
    */
   private void exitSelectionMode() {
      this.selectingTransferTarget = false;
      this.transferringVillager = null;
      this.availableCubes = null;
      this.selectionScrollOffset = 0;

      for (class_4185 btn : this.selectionButtons) {
         this.method_37066(btn);
      }

      this.selectionButtons.clear();
      this.rebuildCubeButtons();
      this.rebuildVillagerList();
   }

   /**
    * Stores the given list itself, returns the tabs to the top so the offset cannot exceed the new
    * size, and recreates the tab buttons.
    */
   public void updateNearbyCubes(List<SyncNearbyCubesPayload.CubeInfo> cubes) {
      this.nearbyCubes = cubes;
      this.scrollOffset = 0;
      PocketVillagersMod.LOGGER.debug("[POCKET TERMINAL GUI] Updated nearby cubes: {} cubes", cubes.size());
      this.rebuildCubeButtons();
   }
}
