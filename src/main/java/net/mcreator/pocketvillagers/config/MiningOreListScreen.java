/*
 * Builds an editable, scrollable list of the mining ore entries held by MiningOreConfig. Each
 * entry gets one OreEntryWidget, whose six input widgets are added as children of this screen.
 * oreWidgets is kept in the same order as the config's ore list: adding inserts at index 0 in
 * both, and removing drops the entry from both. Scrolling changes scrollOffset, and
 * repositionWidgets then moves every row and hides any widget not fully inside the band from y 38
 * to 60 pixels above the bottom. Field text is copied into the entries each frame for rows in
 * view, and for every row when Save runs, before config.save() is called.
 */
package net.mcreator.pocketvillagers.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class MiningOreListScreen extends class_437 {
   private final class_437 parent;
   private final MiningOreConfig config;
   /**
    * One row per ore entry, in the same order as config.getOreList(); it is rebuilt from that list
    * on each init.
    */
   private List<MiningOreListScreen.OreEntryWidget> oreWidgets;
   /**
    * Scroll distance in pixels, clamped to 0..MAX_SCROLL. The clamp does not depend on how many
    * rows exist, so the list can scroll past its last row.
    */
   private int scrollOffset = 0;
   private static final int MAX_SCROLL = 5000;
   private String statusMessage = null;
   /**
    * Counts down once per render call, not per game tick, so 100 keeps a message up for 100
    * frames.
    */
   private int statusTicks = 0;
   private class_4185 addButton;

   public MiningOreListScreen(class_437 parent) {
      super(class_2561.method_43470("Mining Ore List Configuration"));
      this.oreWidgets = new ArrayList<>();
      this.parent = parent;
      this.config = MiningOreConfig.getInstance();
   }

   protected void method_25426() {
      super.method_25426();
      // Cleared so that a repeated init rebuilds rows from the current ore list instead of
      // appending to the old ones.
      this.oreWidgets.clear();

      for(MiningOreConfig.OreEntry entry : this.config.getOreList()) {
         this.oreWidgets.add(new MiningOreListScreen.OreEntryWidget(entry));
      }

      int buttonWidth = 100;
      int buttonHeight = 20;
      int spacing = 5;
      // Four buttons plus three gaps: 4*100 + 3*5 = 415. On a width of 854, startX = (854 - 415) /
      // 2 = 219, which centres the row.
      int totalWidth = buttonWidth * 4 + spacing * 3;
      int startX = (this.field_22789 - totalWidth) / 2;
      // The bottom buttons sit 30 px above the bottom edge, below clipBottom (60 px above the
      // bottom), so they stay outside the scrolling band.
      int buttonY = this.field_22790 - 30;
      this.addButton = class_4185.method_46430(class_2561.method_43470("Add Ore"), button -> {
         MiningOreConfig.OreEntry newEntry = new MiningOreConfig.OreEntry();
         // A new entry starts with only the namespace prefix, a weight and amounts of 1, and
         // enabled, ready to be completed in its text box.
         newEntry.itemId = "minecraft:";
         newEntry.weight = 1;
         newEntry.minAmount = 1;
         newEntry.maxAmount = 1;
         newEntry.enabled = true;
         // Inserted at index 0 in both the config list and oreWidgets so the two stay aligned. The
         // scroll is then reset to 0 so the new top row shows at y 65.
         this.config.getOreList().add(0, newEntry);
         this.oreWidgets.add(0, new MiningOreListScreen.OreEntryWidget(newEntry));
         this.repositionWidgets();
         this.scrollOffset = 0;
         this.repositionWidgets();
      }).method_46434(startX, buttonY, buttonWidth, buttonHeight).method_46431();
      this.method_37063(this.addButton);
      this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> {
         try {
            // Copies the text of every row into its entry, including rows scrolled out of view,
            // which render does not sync.
            for(MiningOreListScreen.OreEntryWidget widget : this.oreWidgets) {
               widget.updateEntryFromFields();
            }

            this.config.save();
            this.statusMessage = "Ore list saved successfully!";
            // render colours the message green when it contains "success" and red otherwise.
            this.statusTicks = 100;
         } catch (Exception e) {
            this.statusMessage = "Failed to save: " + e.getMessage();
            this.statusTicks = 100;
         }

      }).method_46434(startX + buttonWidth + spacing, buttonY, buttonWidth, buttonHeight).method_46431());
      this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset Default"), button -> {
         // Nothing is saved here. Opening a fresh screen with the same parent rebuilds every row
         // from the reset list and discards the current rows.
         this.config.loadDefaults();
         if (this.field_22787 != null) {
            this.field_22787.method_1507(new MiningOreListScreen(this.parent));
         }

      }).method_46434(startX + (buttonWidth + spacing) * 2, buttonY, buttonWidth, buttonHeight).method_46431());
      // Returns to the parent without calling config.save().
      this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> {
         if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
         }

      }).method_46434(startX + (buttonWidth + spacing) * 3, buttonY, buttonWidth, buttonHeight).method_46431());
      this.repositionWidgets();
   }

   /**
    * Rows start at 65 - scrollOffset and are 95 px apart. With an offset of 100, rows land at -35,
    * 60 and 155, and all of the first row's widgets end above 38, so they are hidden.
    */
   private void repositionWidgets() {
      int y = 65 - this.scrollOffset;
      int rowHeight = 95;

      for(MiningOreListScreen.OreEntryWidget widget : this.oreWidgets) {
         widget.setY(y);
         widget.clipToView();
         y += rowHeight;
      }

   }

   /**
    * Draws nothing; the full-screen fill at the start of method_25394 is the only backdrop.
    */
   public void method_25420(class_332 guiGraphics) {
   }

   public boolean method_25401(double mouseX, double mouseY, double scrollY) {
      // Each unit of scrollY moves 15 px. scrollY 1 lowers the offset by 15, scrollY -1 raises it
      // by 15, and the result stays within 0..5000.
      this.scrollOffset = Math.max(0, Math.min(MAX_SCROLL, this.scrollOffset - (int)(scrollY * 15.0D)));
      this.repositionWidgets();
      return true;
   }

   public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
      guiGraphics.method_25294(0, 0, this.field_22789, this.field_22790, -15724528);
      guiGraphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, -1);
      guiGraphics.method_25300(this.field_22793, "Configure which ores/items the Mining Pocket Cube produces", this.field_22789 / 2, 22, -7829368);
      // These clip bounds must match the ones used in clipWidget and OreEntryWidget.render.
      int clipTop = 38;
      int clipBottom = this.field_22790 - 60;
      guiGraphics.method_25294(0, clipTop, this.field_22789, clipTop + 1, -11184811);
      guiGraphics.method_25294(0, clipBottom - 1, this.field_22789, clipBottom, -11184811);
      guiGraphics.method_44379(0, clipTop, this.field_22789, clipBottom);
      // The format hint scrolls with the rows; at an offset of 0 it sits at y 40, just under the
      // divider line.
      int infoY = 40 - this.scrollOffset;
      guiGraphics.method_51433(this.field_22793, "Format: mod_id:item_name (e.g., minecraft:iron_ore or mekanism:uranium_ore)", 20, infoY, -5592576, false);

      // Row backgrounds and labels are drawn first so the child widgets drawn next appear on top
      // of them.
      for(MiningOreListScreen.OreEntryWidget widget : this.oreWidgets) {
         widget.render(guiGraphics, mouseX, mouseY, partialTicks);
      }

      // Scrollable widgets are drawn inside the clipped area
      for(class_364 widget : this.method_25396()) {
         if (widget != this.addButton) {
            if (widget instanceof class_4185) {
               class_4185 button = (class_4185)widget;
               String msg = button.method_25369().getString();
               // The bottom buttons are recognised by their label text, so these strings must
               // match the labels given in init. A renamed button would be drawn only inside the
               // clip, where its position below clipBottom hides it.
               if (msg.equals("Save") || msg.equals("Reset Default") || msg.equals("Done")) {
                  continue;
               }
            }

            if (widget instanceof class_4068) {
               class_4068 renderable = (class_4068)widget;
               renderable.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
            }
         }
      }

      guiGraphics.method_44380();

      // The bottom buttons are drawn outside the clipped area
      for(class_364 widget : this.method_25396()) {
         // The same label test as above picks the four bottom buttons, now drawn after the clip
         // has ended.
         if ((widget == this.addButton || widget instanceof class_4185 && (((class_4185)widget).method_25369().getString().equals("Save") || ((class_4185)widget).method_25369().getString().equals("Reset Default") || ((class_4185)widget).method_25369().getString().equals("Done"))) && widget instanceof class_4068) {
            class_4068 renderable = (class_4068)widget;
            renderable.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
         }
      }

      if (this.statusMessage != null && this.statusTicks > 0) {
         int msgY = this.field_22790 - 55;
         guiGraphics.method_25300(this.field_22793, this.statusMessage, this.field_22789 / 2, msgY, this.statusMessage.contains("success") ? -16711936 : -65536);
         // Decremented per frame; the message is cleared once the count reaches 0.
         --this.statusTicks;
         if (this.statusTicks <= 0) {
            this.statusMessage = null;
         }
      }

   }

   public boolean method_25402(double mouseX, double mouseY, int button) {
      return super.method_25402(mouseX, mouseY, button);
   }

   public boolean method_25404(int keyCode, int scanCode, int modifiers) {
      return super.method_25404(keyCode, scanCode, modifiers);
   }

   public boolean method_25400(char codePoint, int modifiers) {
      return super.method_25400(codePoint, modifiers);
   }

   /**
    * Goes back to the parent screen without saving, the same as Done.
    */
   public void method_25419() {
      if (this.field_22787 != null) {
         this.field_22787.method_1507(this.parent);
      }

   }

   /**
    * Not a widget itself: it groups the six child widgets registered on the outer screen and
    * writes edits straight into the entry object it holds.
    */
   private class OreEntryWidget {
      private final MiningOreConfig.OreEntry entry;
      private class_342 itemIdBox;
      private class_342 weightBox;
      private class_342 minAmountBox;
      private class_342 maxAmountBox;
      private class_4185 enabledButton;
      private class_4185 removeButton;
      /**
       * Top of the row, used by render for the background box and the labels.
       */
      private int y;

      public OreEntryWidget(MiningOreConfig.OreEntry entry) {
         this.entry = entry;
         this.createWidgets();
      }

      private void createWidgets() {
         int leftCol = 30;
         int labelWidth = 110;
         int fieldWidth = 200;
         // x = 30 + 110 = 140. The y stays 0 until setY places the row.
         this.itemIdBox = new class_342(MiningOreListScreen.this.field_22793, leftCol + labelWidth, 0, fieldWidth, 18, class_2561.method_43470("Item ID"));
         // Limits the item ID to 200 characters.
         this.itemIdBox.method_1880(200);
         this.itemIdBox.method_1852(this.entry.itemId);
         MiningOreListScreen.this.method_37063(this.itemIdBox);
         this.weightBox = new class_342(MiningOreListScreen.this.field_22793, leftCol + labelWidth, 0, 60, 18, class_2561.method_43470("Weight"));
         this.weightBox.method_1852(String.valueOf(this.entry.weight));
         // Accepts only digit strings, including the empty string, so a minus sign can never be
         // typed; an empty field is read as 1 when parsed.
         this.weightBox.method_1890((s) -> s.matches("\\d*"));
         MiningOreListScreen.this.method_37063(this.weightBox);
         this.minAmountBox = new class_342(MiningOreListScreen.this.field_22793, leftCol + labelWidth, 0, 60, 18, class_2561.method_43470("Min"));
         this.minAmountBox.method_1852(String.valueOf(this.entry.minAmount));
         this.minAmountBox.method_1890((s) -> s.matches("\\d*"));
         MiningOreListScreen.this.method_37063(this.minAmountBox);
         // The Max box shares a line with the Min box, 70 px to its right at x 210.
         this.maxAmountBox = new class_342(MiningOreListScreen.this.field_22793, leftCol + labelWidth + 70, 0, 60, 18, class_2561.method_43470("Max"));
         this.maxAmountBox.method_1852(String.valueOf(this.entry.maxAmount));
         this.maxAmountBox.method_1890((s) -> s.matches("\\d*"));
         MiningOreListScreen.this.method_37063(this.maxAmountBox);
         // Flips entry.enabled at once, not on Save, and relabels the button to match.
         this.enabledButton = class_4185.method_46430(class_2561.method_43470(this.entry.enabled ? "Enabled" : "Disabled"), (button) -> {
            this.entry.enabled = !this.entry.enabled;
            this.enabledButton.method_25355(class_2561.method_43470(this.entry.enabled ? "Enabled" : "Disabled"));
         }).method_46434(leftCol + labelWidth, 0, 70, 18).method_46431();
         MiningOreListScreen.this.method_37063(this.enabledButton);
         // Removes the entry from the config list and this row from oreWidgets, detaches all six
         // child widgets, and re-lays the rows so those below move up by 95 px. Nothing is written
         // to disk until Save.
         this.removeButton = class_4185.method_46430(class_2561.method_43470("Remove"), (button) -> {
            MiningOreListScreen.this.config.getOreList().remove(this.entry);
            MiningOreListScreen.this.oreWidgets.remove(this);
            MiningOreListScreen.this.method_37066(this.itemIdBox);
            MiningOreListScreen.this.method_37066(this.weightBox);
            MiningOreListScreen.this.method_37066(this.minAmountBox);
            MiningOreListScreen.this.method_37066(this.maxAmountBox);
            MiningOreListScreen.this.method_37066(this.enabledButton);
            MiningOreListScreen.this.method_37066(this.removeButton);
            MiningOreListScreen.this.repositionWidgets();
         }).method_46434(MiningOreListScreen.this.field_22789 - 110, 0, 80, 18).method_46431();
         MiningOreListScreen.this.method_37063(this.removeButton);
      }

      /**
       * Lines within a row: item ID at y, weight at y+20, min and max at y+40, status at y+60,
       * with Remove beside the item ID.
       */
      public void setY(int y) {
         this.y = y;
         int leftCol = 30;
         int labelWidth = 110;
         this.itemIdBox.method_46419(y);
         this.weightBox.method_46419(y + 20);
         this.minAmountBox.method_46419(y + 40);
         this.maxAmountBox.method_46419(y + 40);
         this.enabledButton.method_46419(y + 60);
         this.removeButton.method_46419(y);
      }

      private void clipToView() {
         this.clipWidget(this.itemIdBox);
         this.clipWidget(this.weightBox);
         this.clipWidget(this.minAmountBox);
         this.clipWidget(this.maxAmountBox);
         this.clipWidget(this.enabledButton);
         this.clipWidget(this.removeButton);
      }

      private void clipWidget(class_339 widget) {
         int clipTop = 38;
         int clipBottom = MiningOreListScreen.this.field_22790 - 60;
         // A widget is visible only when it lies wholly inside the band. With a height of 240,
         // clipBottom is 180: a box at 165 with height 18 ends at 183 and is hidden, while one at
         // 162 ends at 180 and is shown.
         widget.field_22764 = widget.method_46427() >= clipTop && widget.method_46427() + widget.method_25364() <= clipBottom;
      }

      /**
       * An empty field gives 1. Digit strings too large for an int, such as "99999999999", throw
       * NumberFormatException and also give 1. "0" is kept as 0.
       */
      public void updateEntryFromFields() {
         this.entry.itemId = this.itemIdBox.method_1882();

         try {
            this.entry.weight = Integer.parseInt(this.weightBox.method_1882().isEmpty() ? "1" : this.weightBox.method_1882());
         } catch (NumberFormatException e) {
            this.entry.weight = 1;
         }

         try {
            this.entry.minAmount = Integer.parseInt(this.minAmountBox.method_1882().isEmpty() ? "1" : this.minAmountBox.method_1882());
         } catch (NumberFormatException e) {
            this.entry.minAmount = 1;
         }

         try {
            this.entry.maxAmount = Integer.parseInt(this.maxAmountBox.method_1882().isEmpty() ? "1" : this.maxAmountBox.method_1882());
         } catch (NumberFormatException e) {
            this.entry.maxAmount = 1;
         }

      }

      public void render(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
         int leftCol = 30;
         int clipTop = 38;
         int clipBottom = MiningOreListScreen.this.field_22790 - 60;
         // Drawn when any part of the row's 85 px can reach the band; for example, y = -40 gives
         // -40 + 85 = 45 ≥ 38, so the row is drawn.
         if (this.y + 85 >= clipTop && this.y <= clipBottom) {
            // Background box from y-5 to y+85, with a 1-px border line at its top and bottom.
            guiGraphics.method_25294(leftCol - 5, this.y - 5, MiningOreListScreen.this.field_22789 - 20, this.y + 80 + 5, -14540254);
            guiGraphics.method_25294(leftCol - 5, this.y - 5, MiningOreListScreen.this.field_22789 - 20, this.y - 5 + 1, -12303292);
            guiGraphics.method_25294(leftCol - 5, this.y + 80 + 4, MiningOreListScreen.this.field_22789 - 20, this.y + 80 + 5, -12303292);
            // The same parsing as updateEntryFromFields runs each frame for drawn rows, so their
            // entries follow the typed text even before Save.
            this.entry.itemId = this.itemIdBox.method_1882();

            try {
               this.entry.weight = Integer.parseInt(this.weightBox.method_1882().isEmpty() ? "1" : this.weightBox.method_1882());
            } catch (NumberFormatException e) {
               this.entry.weight = 1;
            }

            try {
               this.entry.minAmount = Integer.parseInt(this.minAmountBox.method_1882().isEmpty() ? "1" : this.minAmountBox.method_1882());
            } catch (NumberFormatException e) {
               this.entry.minAmount = 1;
            }

            try {
               this.entry.maxAmount = Integer.parseInt(this.maxAmountBox.method_1882().isEmpty() ? "1" : this.maxAmountBox.method_1882());
            } catch (NumberFormatException e) {
               this.entry.maxAmount = 1;
            }

            // Labels sit 20 px apart, matching the line offsets used in setY.
            guiGraphics.method_51433(MiningOreListScreen.this.field_22793, "Item ID:", leftCol, this.y + 4, -3355444, false);
            guiGraphics.method_51433(MiningOreListScreen.this.field_22793, "Weight:", leftCol, this.y + 24, -3355444, false);
            guiGraphics.method_51433(MiningOreListScreen.this.field_22793, "Amount Range:", leftCol, this.y + 44, -3355444, false);
            guiGraphics.method_51433(MiningOreListScreen.this.field_22793, "Status:", leftCol, this.y + 64, -3355444, false);
         }
      }
   }
}
