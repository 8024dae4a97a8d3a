/*
 * Client screen for a storage cube that lists the villagers held by its block entity, five per
 * page, with a Release button on each row and a hologram toggle. The constructor looks up the
 * block entity once from the menu's coordinates. After that, every count, row and hologram state
 * is read from it live, and a missing block entity falls back to zero villagers and a capacity of
 * 10. method_25426 builds the widgets for the current page, and the page arrows change currentPage
 * and then call method_41843 so the widgets are built again. Release buttons are kept in their own
 * array instead of being registered, so method_25394 draws them and method_25402 routes clicks to
 * them.
 */
package net.mcreator.pocketvillagers.client.gui;

import net.mcreator.pocketvillagers.block.entity.StoragePocketCubeBlockEntity;
import net.mcreator.pocketvillagers.fabric.network.ReleaseStorageVillagerPayload;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.mcreator.pocketvillagers.network.MenuStateUpdateC2SPacket;
import net.mcreator.pocketvillagers.platform.ClientNetworkHelper;
import net.mcreator.pocketvillagers.world.inventory.StoragePocketCubeGUIMenu;
import net.minecraft.class_1661;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

public class StoragePocketCubeGUIScreen extends class_465<StoragePocketCubeGUIMenu> implements PocketVillagersModScreens.FabricScreenAccessor {
   /**
    * The menu's world and block coordinates, used to find the block entity and to build the
    * position sent with each release request.
    */
   private final class_1937 world;
   private final int x;
   private final int y;
   private final int z;
   /**
    * Stays null when the world is null or the block at the position is not a storage cube, so
    * every use checks for null first.
    */
   private StoragePocketCubeBlockEntity blockEntity;
   /**
    * Zero-based page index; a page's first villager index is currentPage * VILLAGERS_PER_PAGE.
    */
   private int currentPage = 0;
   private static final int VILLAGERS_PER_PAGE = 5;
   /**
    * One slot per row on the page; on a partly filled last page the trailing slots stay null,
    * which is why every loop over it skips nulls.
    */
   private class_4185[] releaseButtons;
   private class_4185 hologramToggleButton;
   /**
    * Client-side copy of the hologram flag, seeded from the block entity in method_25426 and
    * flipped by the toggle button.
    */
   private boolean hologramLocal = true;
   private static final class_2960 texture;

   public StoragePocketCubeGUIScreen(StoragePocketCubeGUIMenu container, class_1661 inventory, class_2561 text) {
      super(container, inventory, text);
      this.world = container.world;
      this.x = container.x;
      this.y = container.y;
      this.z = container.z;
      // Panel size matches the 262x190 texture drawn in method_2389.
      this.field_2792 = 262;
      this.field_2779 = 190;
      if (this.world != null) {
         class_2586 be = this.world.method_8321(new class_2338(this.x, this.y, this.z));
         if (be instanceof StoragePocketCubeBlockEntity) {
            this.blockEntity = (StoragePocketCubeBlockEntity)be;
         }
      }

   }

   public void updateMenuState(int elementType, String name, Object elementState) {
   }

   public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
      super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
      // Release buttons are not registered as widgets, so they are drawn here
      if (this.releaseButtons != null) {
         for (class_4185 btn : this.releaseButtons) {
            if (btn != null) {
               btn.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
            }
         }
      }

      // Runs after the buttons are drawn so the tooltip sits on top of them; the superclass
      // tooltip pass runs last.
      this.renderButtonTooltips(guiGraphics, mouseX, mouseY);
      this.method_2380(guiGraphics, mouseX, mouseY);
   }

   private void renderButtonTooltips(class_332 guiGraphics, int mouseX, int mouseY) {
      if (this.releaseButtons != null) {
         for (class_4185 btn : this.releaseButtons) {
            // Only an active button shows the tooltip, and its active flag comes from hasVillager
            // in method_25426; the break keeps it to one tooltip.
            if (btn != null && btn.method_25367() && btn.field_22763) {
               this.drawCyanTooltip(guiGraphics, "Release Villager", mouseX, mouseY);
               break;
            }
         }

      }
   }

   private void drawCyanTooltip(class_332 guiGraphics, String text, int mouseX, int mouseY) {
      try {
         int pad = 6;
         int lineW = this.field_22793.method_1727(text);
         int boxW = lineW + pad * 2;
         int lineHeight = this.field_22793.field_2000;
         // Example: text 80 wide with pad 6 gives boxW 92; a line height of 9 gives boxH 9 + 12 -
         // 4 = 17.
         int boxH = lineHeight + pad * 2 - 4;
         int x = mouseX + 6;
         int y = mouseY - boxH - 6;
         // Keeps the box 4 pixels inside the right edge given by field_22789.
         if (x + boxW > this.field_22789 - 4) {
            x = this.field_22789 - boxW - 4;
         }

         // Flips the box below the cursor when it would rise off the top; with mouseY 10, y = 10 -
         // 17 - 6 = -13, so it becomes 22.
         if (y < 4) {
            y = mouseY + 12;
         }

         int bg = -871747777;
         int border = -16711681;
         int shadow = -2147467184;
         // Shadow first, offset by 2, then the background, then border lines on the top and bottom
         // only, so later fills paint over earlier ones.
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

   protected void method_2389(class_332 guiGraphics, float partialTicks, int mouseX, int mouseY) {
      try {
         // Draws the whole 262x190 texture at the panel's top-left corner on screen (field_2776,
         // field_2800).
         guiGraphics.method_25290(texture, this.field_2776, this.field_2800, 0.0F, 0.0F, this.field_2792, this.field_2779, 262, 190);
      } catch (Throwable e) {
      }

   }

   private static final class_2960 VILLAGER_FACE_TEXTURE = new class_2960("pocket_villagers", "textures/screens/villagerface.png");

   private void renderVillagerHead(class_332 guiGraphics, int x, int y, int size, class_2487 villagerData) {
      int bgColor = -7631989;
      // Solid square first, so the face texture stretched over it shows on a filled background.
      guiGraphics.method_25294(x, y, x + size, y + size, bgColor);

      try {
         guiGraphics.method_25290(VILLAGER_FACE_TEXTURE, x, y, 0.0F, 0.0F, size, size, size, size);
      } catch (Throwable e) {
      }

   }

   public boolean method_25402(double mouseX, double mouseY, int button) {
      if (this.releaseButtons != null) {
         for (class_4185 btn : this.releaseButtons) {
            // Needed because release buttons are not registered widgets, so the superclass would
            // never offer them the click; the first button that accepts it ends the handling.
            if (btn != null && btn.method_25402(mouseX, mouseY, button)) {
               return true;
            }
         }
      }

      return super.method_25402(mouseX, mouseY, button);
   }

   public boolean method_25404(int keyCode, int scanCode, int modifiers) {
      // Escape closes the container
      if (keyCode == 256) {
         this.field_22787.field_1724.method_7346();
         return true;
      } else {
         // Any key other than the one handled above gets the superclass handling.
         return super.method_25404(keyCode, scanCode, modifiers);
      }
   }

   protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
      // Foreground coordinates here are relative to the panel, while button positions in
      // method_25426 add field_2776 and field_2800.
      guiGraphics.method_51439(this.field_22793, class_2561.method_43471("gui.pocket_villagers.storage_pocket_cube_gui.label_storage_cube"), 81, 8, -12829636, false);
      int villagerCount = this.blockEntity != null ? this.blockEntity.getVillagerCount() : 0;
      int maxVillagers = this.blockEntity != null ? this.blockEntity.getMaxVillagers() : 10;
      guiGraphics.method_51433(this.field_22793, "Stored: " + villagerCount + "/" + maxVillagers, 8, 23, -12829636, false);
      int listStartX = 7;
      int listStartY = 37;
      int listEndX = this.field_2792 - 8;
      int listEndY = 155;
      guiGraphics.method_25294(listStartX, listStartY, listEndX, listEndY, -16711681);
      guiGraphics.method_25294(listStartX, listStartY, listEndX, listEndY, 570490879);
      guiGraphics.method_49601(listStartX, listStartY, listEndX - listStartX, listEndY - listStartY, -1);
      if (this.blockEntity != null && villagerCount > 0) {
         // Example with 12 villagers: page 1 covers indexes 5 to 9 (end = min(10, 12)); page 2
         // covers indexes 10 and 11.
         int startIndex = this.currentPage * VILLAGERS_PER_PAGE;
         int endIndex = Math.min(startIndex + VILLAGERS_PER_PAGE, villagerCount);
         int yOffset = 42;
         int entryHeight = 23;

         for(int i = startIndex; i < endIndex; ++i) {
            class_2487 villagerData = this.blockEntity.getVillager(i);
            if (villagerData != null) {
               // Defaults used when a key is missing from the tag.
               String rawProf = "minecraft:none";
               int level = 1;
               String rawType = "minecraft:plains";
               class_2487 nested;
               // Data may be nested under "VillagerData" (compound tag type 10) or stored flat
               if (villagerData.method_10573("VillagerData", 10)) {
                  nested = villagerData.method_10562("VillagerData");
                  if (nested.method_10545("profession")) {
                     rawProf = nested.method_10558("profession");
                  }

                  if (nested.method_10545("level")) {
                     level = nested.method_10550("level");
                  }

                  if (nested.method_10545("type")) {
                     rawType = nested.method_10558("type");
                  }
               } else {
                  if (villagerData.method_10545("profession")) {
                     rawProf = villagerData.method_10558("profession");
                  }

                  if (villagerData.method_10545("level")) {
                     level = villagerData.method_10550("level");
                  }

                  if (villagerData.method_10545("type")) {
                     rawType = villagerData.method_10558("type");
                  }
               }

               // Keeps the text after the first colon, e.g. "minecraft:farmer" becomes "farmer",
               // which is then shown as "Farmer".
               if (rawProf.contains(":")) {
                  rawProf = rawProf.split(":")[1];
               }

               String profession;
               if (rawProf.equals("none")) {
                  profession = "Unemployed";
               } else if (rawProf.equals("nitwit")) {
                  profession = "Nitwit";
               } else {
                  profession = rawProf.substring(0, 1).toUpperCase() + rawProf.substring(1);
               }

               if (rawType.contains(":")) {
                  rawType = rawType.split(":")[1];
               }

               String type = rawType.substring(0, 1).toUpperCase() + rawType.substring(1);
               boolean isConverted = false;
               // A positive conversion count adds a red "(C)" marker, using Minecraft formatting
               // codes that switch to red and back to white.
               if (villagerData.method_10545("PocketVillagers.Conversions")) {
                  isConverted = villagerData.method_10550("PocketVillagers.Conversions") > 0;
               }

               // The entry box starts 3 pixels above the text row and is 20 tall; the 14-pixel
               // head sits 3 pixels inside it.
               int entryBgY = yOffset - 3;
               int entryEndX = listEndX - 2;
               int entryWidth = entryEndX - 10;
               guiGraphics.method_25294(10, entryBgY, entryEndX, entryBgY + 20, -9737365);
               guiGraphics.method_49601(10, entryBgY, entryWidth, 20, -11908534);
               this.renderVillagerHead(guiGraphics, 12, entryBgY + 3, 14, villagerData);
               String conversionTag = isConverted ? "§c(C)§f" : "";
               // Example: index 5, an unconverted level-2 plains farmer reads "[6] Farmer Lv2
               // (Plains)"; the number shown is the absolute index plus one.
               String villagerText = String.format("[%d] %s%s Lv%d (%s)", i + 1, profession, conversionTag, level, type);
               guiGraphics.method_51439(this.field_22793, class_2561.method_43470(villagerText), 30, yOffset + 4, -1, false);
               // No divider under the last row of the page.
               if (i < endIndex - 1) {
                  guiGraphics.method_25294(11, yOffset + 17, entryEndX, yOffset + 18, -11908534);
               }

               // yOffset advances only for rows that are drawn, stepping 23 pixels to match the
               // button spacing in method_25426.
               yOffset += entryHeight;
            }
         }

         // Ceiling division: 12 villagers gives (12 + 4) / 5 = 3 pages and 10 gives 2.
         int totalPages = (villagerCount + VILLAGERS_PER_PAGE - 1) / VILLAGERS_PER_PAGE;
         if (totalPages > 1) {
            String pageText = "Page " + (this.currentPage + 1) + "/" + totalPages;
            int pageX = this.field_2792 / 2 - 20;
            guiGraphics.method_51433(this.field_22793, pageText, pageX, 160, -12829636, false);
         }
      } else {
         // Shown when there is no block entity or the count is zero.
         guiGraphics.method_51433(this.field_22793, "No villagers stored", 9, 85, -12829636, false);
      }

   }

   public void method_25426() {
      super.method_25426();
      int villagerCount = this.blockEntity != null ? this.blockEntity.getVillagerCount() : 0;
      int startIndex = this.currentPage * VILLAGERS_PER_PAGE;
      // Same page slice as method_2388, so each button lines up with the row drawn for the same
      // index.
      int endIndex = Math.min(startIndex + VILLAGERS_PER_PAGE, villagerCount);
      // A fresh array on each build drops the previous page's buttons.
      this.releaseButtons = new class_4185[VILLAGERS_PER_PAGE];

      for(int i = startIndex; i < endIndex; ++i) {
         int buttonRow = i - startIndex;
         // Screen position, panel top + 42 + row * 23, matching the row's yOffset in method_2388.
         int yPos = this.field_2800 + 42 + buttonRow * 23;
         // The loop variable changes on each pass, so it is copied into a final local the lambda
         // can capture.
         final int villagerIndex = i;
         class_4185 actionBtn = class_4185.method_46430(class_2561.method_43470("Release"), (pressedButton) -> {
            if (this.blockEntity != null) {
               class_2338 blockPos = new class_2338(this.x, this.y, this.z);
               // Sends the absolute villager index, page offset included, not the row number.
               ReleaseStorageVillagerPayload.send(blockPos, villagerIndex);
            }

         }).method_46434(this.field_2776 + this.field_2792 - 60, yPos, 48, 14).method_46431();
         boolean hasVillager = false;

         try {
            if (this.blockEntity != null) {
               class_2487 vt = this.blockEntity.getVillager(villagerIndex);
               // The button is active only when the stored tag exists and is not empty; any
               // exception leaves it inactive.
               hasVillager = vt != null && !vt.method_33133();
            }
         } catch (Throwable e) {
         }

         actionBtn.field_22763 = hasVillager;
         this.releaseButtons[buttonRow] = actionBtn;
      }

      int totalPages = (villagerCount + VILLAGERS_PER_PAGE - 1) / VILLAGERS_PER_PAGE;
      // Arrows appear only when there is more than one page, and they keep currentPage within 0 to
      // totalPages - 1, with totalPages taken when the widgets are built.
      if (totalPages > 1) {
         class_4185 prevButton = class_4185.method_46430(class_2561.method_43470("<"), (pressedButton) -> {
            if (this.currentPage > 0) {
               --this.currentPage;
            }

            // Rebuilds the widgets so the release buttons follow the new page; this also runs when
            // the page did not change.
            this.method_41843();
         }).method_46434(this.field_2776 + 4, this.field_2800 + 160, 20, 20).method_46431();
         this.method_37063(prevButton);
         class_4185 nextButton = class_4185.method_46430(class_2561.method_43470(">"), (pressedButton) -> {
            if (this.currentPage < totalPages - 1) {
               ++this.currentPage;
            }

            this.method_41843();
         }).method_46434(this.field_2776 + this.field_2792 - 24, this.field_2800 + 160, 20, 20).method_46431();
         this.method_37063(nextButton);
      }

      try {
         // Defaults to on when there is no block entity or reading the flag throws.
         boolean initial = true;

         try {
            if (this.blockEntity != null) {
               initial = this.blockEntity.isHologramEnabled();
            }
         } catch (Throwable e) {
         }

         this.hologramLocal = initial;
         final String label = this.hologramLocal ? "Holo: ON" : "Holo: OFF";
         this.hologramToggleButton = class_4185.method_46430(class_2561.method_43470(label), (pressedButton) -> {
            // The local flag and the button label change first, then the new state is sent to the
            // server as the string "true" or "false" under "storage_hologram_enabled".
            this.hologramLocal = !this.hologramLocal;
            pressedButton.method_25355(class_2561.method_43470(this.hologramLocal ? "Holo: ON" : "Holo: OFF"));

            try {
               ClientNetworkHelper.sendToServer(new MenuStateUpdateC2SPacket(0, "storage_hologram_enabled", 0, this.hologramLocal ? "true" : "false"));
            } catch (Throwable e) {
            }

         }).method_46434(this.field_2776 + this.field_2792 - 53, this.field_2800 + 6, 48, 14).method_46431();
         this.method_37063(this.hologramToggleButton);
      } catch (Throwable e) {
      }

   }

   static {
      texture = new class_2960("pocket_villagers", "textures/screens/storage_pocket_cube_gui.png");
   }
}
