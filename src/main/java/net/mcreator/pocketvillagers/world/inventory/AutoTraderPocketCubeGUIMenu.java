/*
 * Backs a 12-slot container menu for AutoTraderPocketCubeBlockEntity: eight input slots, four
 * slots whose method_7680 always returns false, then the player's 27 inventory slots and 9 hotbar
 * slots. Two settings, autoTradeEnabled and selectedTradeIndex, are kept in menuState and
 * synchronised with the block entity. Every constructor runs the three-argument one first, which
 * adds slots in the fixed order that method_7601 depends on; the others then set x, y, z and
 * access and load the settings from a buffer or from the block entity. While the menu is open,
 * method_7623 polls the block entity on the server and pushes changed settings to listeners
 * through reflection, and onMenuStateUpdate carries changes the other way. method_7595 writes the
 * 12 slots and the auto-trade flag back before the superclass call.
 */
package net.mcreator.pocketvillagers.world.inventory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.AutoTraderPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.entity.CubeVillager;
import net.mcreator.pocketvillagers.init.PocketVillagersModMenus;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3914;
import net.minecraft.class_7923;

public class AutoTraderPocketCubeGUIMenu extends class_1703 implements PocketVillagersModMenus.MenuAccessor {
   /**
    * Settings store keyed as "type:name", for example "1:autoTradeEnabled". The put override caps
    * the map at 6 distinct keys: a new key arriving when 6 are present is dropped and put returns
    * null, while keys already present can always be overwritten.
    */
   public final Map<String, Object> menuState = new HashMap<String, Object>() {
      @Override
      public Object put(String key, Object value) {
         if (!this.containsKey(key) && this.size() >= 6) {
            return null;
         } else {
            return super.put(key, value);
         }
      }
   };
   /**
    * Both world and entity are taken from inv.field_7546 in the base constructor, before any slot
    * is added.
    */
   public final class_1937 world;
   public final class_1657 entity;
   /**
    * Block coordinates used to look the block entity up again in method_7595, method_7623 and
    * onMenuStateUpdate. They stay 0 when a constructor gets no position.
    */
   public int x;
   public int y;
   public int z;
   /**
    * Slots 0 to 11 of this container back the menu's first 12 slots. It is either the block entity
    * itself or a fresh class_1277(12).
    */
   private final class_1263 inventory;
   /**
    * Holds only the 12 container slots, keyed by container index; player slots are added to the
    * menu but not recorded here.
    */
   private final Map<Integer, class_1735> customSlots = new HashMap<>();
   private boolean bound = false;
   private Supplier<Boolean> boundItemMatcher = null;
   /**
    * Built in every constructor that learns a position; it stays null if the position constructor
    * gets a null pos.
    */
   private class_3914 access;

   // Client constructor (creates dummy container positioned at the player)
   public AutoTraderPocketCubeGUIMenu(int id, class_1661 inv) {
      this(id, inv, new class_1277(12)); // 12 slots for trading (8 inputs + 4 outputs)
      // The casts truncate toward zero instead of flooring, so a coordinate of -3.7 becomes -3,
      // not -4.
      this.x = (int) inv.field_7546.method_23317();
      this.y = (int) inv.field_7546.method_23318();
      this.z = (int) inv.field_7546.method_23321();
      this.access = class_3914.method_17392(inv.field_7546.method_37908(), new class_2338(this.x, this.y, this.z));
   }

   // Position constructor
   public AutoTraderPocketCubeGUIMenu(int id, class_1661 inv, final class_2338 pos) {
      this(id, inv, new class_1277(12)); // 12 slots for trading
      if (pos != null) {
         this.x = pos.method_10263();
         this.y = pos.method_10264();
         this.z = pos.method_10260();
         // this.world is already set at this point, because the delegated base constructor assigns
         // it before returning.
         this.access = class_3914.method_17392(this.world, pos);
      }
   }

   // FriendlyByteBuf constructor
   public AutoTraderPocketCubeGUIMenu(int id, class_1661 inv, final class_2540 extraData) {
      this(id, inv, new class_1277(12), extraData); // 12 slots for trading
   }

   /**
    * The buffer must hold, in this order, a position, a boolean and an int, because they are read
    * back in that sequence. A failure in the two value reads is only logged, which leaves both
    * settings keys absent from menuState.
    */
   public AutoTraderPocketCubeGUIMenu(int id, class_1661 inv, final class_1263 container, final class_2540 extraData) {
      this(id, inv, container); // Call the three-parameter constructor first
      class_2338 pos = null;
      if (extraData != null) {
         pos = extraData.method_10811();
         this.x = pos.method_10263();
         this.y = pos.method_10264();
         this.z = pos.method_10260();
         this.access = class_3914.method_17392(this.world, pos);
         try {
            // Read menu state from buffer (client receives values from server)
            boolean autoTradeState = extraData.readBoolean();
            int selectedIndex = extraData.readInt();
            this.menuState.put("1:autoTradeEnabled", autoTradeState);
            this.menuState.put("2:selectedTradeIndex", selectedIndex);
            PocketVillagersMod.LOGGER.debug("FriendlyByteBuf constructor: Read state from buffer: autoTradeEnabled={}, selectedTradeIndex={}", autoTradeState, selectedIndex);
         } catch (Throwable e) {
            PocketVillagersMod.LOGGER.error("FriendlyByteBuf constructor: Failed to read menu state from buffer", e);
         }
         PocketVillagersMod.LOGGER.debug("FriendlyByteBuf constructor: pos={}, world={}, isClientSide={}", pos, this.world != null ? "exists" : "null", this.world != null ? this.world.field_9236 : "N/A");
         try {
            // Slot copying and auto-selection run only when field_9236 is false, the case that the
            // log line above reports as isClientSide=false.
            if (this.world != null && !this.world.field_9236) {
               class_2586 blockEntity = this.world.method_8321(pos);
               PocketVillagersMod.LOGGER.debug("FriendlyByteBuf constructor: blockEntity={}", blockEntity != null ? blockEntity.getClass().getSimpleName() : "null");
               if (blockEntity instanceof AutoTraderPocketCubeBlockEntity) {
                  AutoTraderPocketCubeBlockEntity autoTrader = (AutoTraderPocketCubeBlockEntity)blockEntity;
                  
                  // Sync trade slots from BlockEntity to the container
                  for (int i = 0; i < 12; i++) {
                     class_1799 item = autoTrader.method_5438(i);
                     inventory.method_5447(i, item.method_7972());
                  }
                  PocketVillagersMod.LOGGER.debug("FriendlyByteBuf constructor: Copied {} trade slots from BlockEntity to menu container", 12);
                  
                  // Automatically select first trade (index 0) if a villager is present and nothing is selected
                  int currentIdx = autoTrader.getSelectedTradeIndex();
                  boolean hasVill = autoTrader.hasVillager();
                  PocketVillagersMod.LOGGER.debug("FriendlyByteBuf constructor: Checking auto-select: currentIdx={}, hasVillager={}", currentIdx, hasVill);
                  // A negative index means nothing is selected. The first offer is chosen only if
                  // the cached villager exists and its method_8264 list is non-empty; otherwise
                  // the index stays negative. menuState still holds the value read from the
                  // buffer, so the new index 0 reaches listeners on the next method_7623 call,
                  // when it no longer matches the cached value.
                  if (currentIdx < 0 && hasVill) {
                     CubeVillager villager = autoTrader.getCachedVillager();
                     PocketVillagersMod.LOGGER.debug("FriendlyByteBuf constructor: Got villager: {}", villager != null ? "yes" : "null");
                     if (villager != null && !villager.method_8264().isEmpty()) {
                        autoTrader.setSelectedTradeIndex(0);
                        autoTrader.method_5431();
                        PocketVillagersMod.LOGGER.debug("FriendlyByteBuf constructor: Auto-selected first trade (index 0)");
                     } else {
                        PocketVillagersMod.LOGGER.debug("FriendlyByteBuf constructor: Villager has no offers!");
                     }
                  } else {
                     PocketVillagersMod.LOGGER.debug("FriendlyByteBuf constructor: Not auto-selecting (idx={}, hasVillager={})", currentIdx, hasVill);
                  }
               } else {
                  PocketVillagersMod.LOGGER.debug("FriendlyByteBuf constructor: BlockEntity at {} is not AutoTraderPocketCubeBlockEntity, got: {}", pos, blockEntity != null ? blockEntity.getClass().getSimpleName() : "null");
               }
            }
         } catch (Throwable e) {
            PocketVillagersMod.LOGGER.error("FriendlyByteBuf constructor: Failed to initialize menu", e);
         }
      }
   }

   // Base constructor - all other constructors call this one
   public AutoTraderPocketCubeGUIMenu(int id, class_1661 inv, final class_1263 container) {
      // Order matters here: entity and inventory must be assigned before addAllSlots, because
      // addSlots reads both fields.
      super(PocketVillagersModMenus.AUTO_TRADER_POCKET_CUBE_GUI, id);
      this.entity = inv.field_7546;
      this.world = inv.field_7546.method_37908();
      this.inventory = container;
      this.addAllSlots(inv);
   }

   // BlockEntity constructor - uses the BlockEntity itself as the container
   public AutoTraderPocketCubeGUIMenu(int id, class_1661 inv, AutoTraderPocketCubeBlockEntity blockEntity) {
      // With a block entity, the block entity itself serves as the container, so slot edits go
      // straight into it. With null, a detached 12-slot container is used and x, y, z, access and
      // the settings stay unset.
      this(id, inv, (blockEntity != null ? (class_1263) blockEntity : (class_1263) new class_1277(12)));
      if (blockEntity != null) {
         this.x = blockEntity.method_11016().method_10263();
         this.y = blockEntity.method_11016().method_10264();
         this.z = blockEntity.method_11016().method_10260();
         this.access = class_3914.method_17392(blockEntity.method_10997(), blockEntity.method_11016());
         
      // Restore state from BlockEntity
      boolean autoTradeState = blockEntity.isAutoTradeEnabled();
      int selectedIndex = blockEntity.getSelectedTradeIndex();
      
      this.menuState.put("1:autoTradeEnabled", autoTradeState);
      this.menuState.put("2:selectedTradeIndex", selectedIndex);
      
      PocketVillagersMod.LOGGER.debug("Menu constructor (BlockEntity): Loaded state autoTradeEnabled={}, selectedTradeIndex={}", autoTradeState, selectedIndex);
      
      // Send the state to listeners immediately for client-side sync
      try {
         // The listener list is read reflectively from the superclass field named
         // containerListeners. Listeners that lack updateMenuState(int, String, Object) are
         // skipped without logging, and if the field cannot be read, the whole push is abandoned
         // silently.
         Field field = class_1703.class.getDeclaredField("containerListeners");
         field.setAccessible(true);
         List<?> listeners = (List<?>) field.get(this);
         for (Object listener : listeners) {
            try {
               Method method = listener.getClass().getMethod("updateMenuState", int.class, String.class, Object.class);
               // The first argument is the element type that forms the key prefix, so 1 with
               // "autoTradeEnabled" corresponds to menuState key "1:autoTradeEnabled".
               method.invoke(listener, 1, "autoTradeEnabled", autoTradeState);
               method.invoke(listener, 2, "selectedTradeIndex", selectedIndex);
               PocketVillagersMod.LOGGER.debug("Menu constructor: Sent initial state to listener");
            } catch (NoSuchMethodException e) {
            } catch (Throwable e) {
               PocketVillagersMod.LOGGER.warn("Failed to sync initial state to listener: {}", e.getMessage());
            }
         }
      } catch (Throwable e) {
         // Reflection failed; ignore
      }
      }
   }

   /**
    * The order of the method_7621 calls fixes the menu slot indices: 0 to 7 inputs, 8 to 11
    * outputs, 12 to 38 the player rows, 39 to 47 the hotbar. method_7601 hard-codes these ranges,
    * so adding or reordering slots requires changing it too.
    */
   private void addSlots() {
      // Input slots (2x4): aligned to panel sections
      final int startX = 53;
      final int spacing = 18;
      final int inputTopY = 22;    // Row 1: input items
      final int inputBottomY = 40;  // Row 2: input items
      final int storageY = 106;     // Row 3: Output storage (4 slots, no placing)
      
      // Row 1: 4 input slots
      customSlots.put(0, this.method_7621(new class_1735(inventory, 0, startX + 0 * spacing + 0 * 1, inputTopY - 2)));
      customSlots.put(1, this.method_7621(new class_1735(inventory, 1, startX + 1 * spacing + 1 * 1, inputTopY - 2)));
      customSlots.put(2, this.method_7621(new class_1735(inventory, 2, startX + 2 * spacing + 2 * 1, inputTopY - 2)));
      customSlots.put(3, this.method_7621(new class_1735(inventory, 3, startX + 3 * spacing + 3 * 1, inputTopY - 2)));
      
      // Row 2: 4 input slots
      customSlots.put(4, this.method_7621(new class_1735(inventory, 4, startX + 0 * spacing + 0 * 1, inputBottomY - 1)));
      customSlots.put(5, this.method_7621(new class_1735(inventory, 5, startX + 1 * spacing + 1 * 1, inputBottomY - 1)));
      customSlots.put(6, this.method_7621(new class_1735(inventory, 6, startX + 2 * spacing + 2 * 1, inputBottomY - 1)));
      customSlots.put(7, this.method_7621(new class_1735(inventory, 7, startX + 3 * spacing + 3 * 1, inputBottomY - 1)));
      
      // Row 3: 4 output slots (no placing)
      customSlots.put(8, this.method_7621(new class_1735(inventory, 8, startX + 0 * spacing + 0 * 1, storageY) {
         @Override
         public boolean method_7680(class_1799 stack) {
            return false;
         }
      }));
      customSlots.put(9, this.method_7621(new class_1735(inventory, 9, startX + 1 * spacing + 1 * 1, storageY) {
         @Override
         public boolean method_7680(class_1799 stack) {
            return false;
         }
      }));
      customSlots.put(10, this.method_7621(new class_1735(inventory, 10, startX + 2 * spacing + 2 * 1, storageY) {
         @Override
         public boolean method_7680(class_1799 stack) {
            return false;
         }
      }));
      customSlots.put(11, this.method_7621(new class_1735(inventory, 11, startX + 3 * spacing + 3 * 1, storageY) {
         @Override
         public boolean method_7680(class_1799 stack) {
            return false;
         }
      }));
      
      // Player inventory (3x9): at y=140
      for (int si = 0; si < 3; ++si) {
         for (int sj = 0; sj < 9; ++sj) {
            // Player inventory indices start at 9, because sj + (si + 1) × 9 runs from 9 to 35.
            // Rows fall at y 140, 158 and 176, and indices 0 to 8 are left for the hotbar below.
            this.method_7621(new class_1735(entity.method_31548(), sj + (si + 1) * 9, 8 + sj * 18, 140 + si * 18));
         }
      }
      
      // Hotkey bar (9): at y=198
      for (int si = 0; si < 9; ++si) {
         this.method_7621(new class_1735(entity.method_31548(), si, 8 + si * 18, 198));
      }
   }

   /**
    * The playerInventory argument is not used; addSlots reaches the player's inventory through
    * this.entity instead.
    */
   private void addAllSlots(class_1661 playerInventory) {
      // Reuse the addSlots() method to avoid duplication
      addSlots();
   }

   @Override
   public boolean method_7597(class_1657 player) {
      // When bound with a matcher, the matcher's answer replaces the container's own method_5443
      // check.
      if (this.bound && this.boundItemMatcher != null) {
         return this.boundItemMatcher.get();
      }
      return inventory.method_5443(player);
   }

   // Handles shift-clicking with custom slot logic for the four tiers of slots:
   // 0. Input slots (8): Slots 0-7
   // 1. Output storage (4): Slots 8-11 (no placing)
   // 2. Player inventory (27): Slots 12-38
   // 3. Hotkey bar (9): Slots 39-47
   
   @Override
   public class_1799 method_7601(class_1657 playerIn, int index) {
      class_1799 itemstack = class_1799.field_8037;
      // field_7761 is indexed by the menu slot order set up in addSlots, so index maps directly
      // onto the ranges listed above.
      class_1735 slot = (class_1735)this.field_7761.get(index);
      
      // Early return if slot doesn't exist or is empty
      if (slot == null || !slot.method_7681()) {
         return itemstack;
      }
      
      class_1799 currentStack = slot.method_7677();
      // Keeps an unmodified copy so the original count can be compared after the move and returned
      // to the caller.
      itemstack = currentStack.method_7972();
      
      // Slot index breakdown:
      // 0-7: Input slots (row 1-2: 4x2)
      // 8-11: Output storage slots (no placing)
      // 12-38: Player inventory (3x9)
      // 39-47: Hotkey bar
      
      if (index >= 12 && index < 48) {
         // Player inventory or hotkey bar: can't shift-click directly to output
         // Try moving to input slots first
         if (!this.method_7616(currentStack, 0, 8, false)) {
            if (index >= 12 && index < 39) {
               // Player inventory: try hotkey bar
               if (!this.method_7616(currentStack, 39, 48, false)) {
                  return class_1799.field_8037;
               }
            } else if (index >= 39 && index < 48) {
               // Hotkey bar: try player inventory
               if (!this.method_7616(currentStack, 12, 39, false)) {
                  return class_1799.field_8037;
               }
            }
         }
      } else if (index >= 0 && index < 8) {
         // Input slots: try moving to player inventory or hotkey bar
         if (!this.method_7616(currentStack, 12, 48, true)) {
            return class_1799.field_8037;
         }
      } else if (index >= 8 && index < 12) {
         // Output storage slots: try moving to player inventory or hotkey bar
         if (!this.method_7616(currentStack, 12, 48, true)) {
            return class_1799.field_8037;
         }
      }

      // The clicked slot is cleared when everything moved; otherwise method_7668 is called on it
      // with the leftover still in place.
      if (currentStack.method_7960()) {
         slot.method_7673(class_1799.field_8037);
      } else {
         slot.method_7668();
      }

      // An unchanged count means nothing moved, so an empty stack is returned. For example, 16
      // items in slot 5 that all move leave a count of 0 against the copy's 16, so method_7667
      // runs and the 16-item copy is returned.
      if (currentStack.method_7947() == itemstack.method_7947()) {
         return class_1799.field_8037;
      }
      slot.method_7667(playerIn, currentStack);
      return itemstack;
   }

   @Override
   public void method_7595(class_1657 player) {
      try {
         // The write-back happens only when field_9236 is false, the branch whose else logs a
         // skipped save on the client side. Any exception is caught below, so super.method_7595 is
         // always reached.
         if (this.world != null && !this.world.field_9236) {
            class_2586 blockEntity = this.world.method_8321(new class_2338(this.x, this.y, this.z));
            if (blockEntity instanceof AutoTraderPocketCubeBlockEntity) {
               AutoTraderPocketCubeBlockEntity autoTrader = (AutoTraderPocketCubeBlockEntity) blockEntity;

               // DIAGNOSTIC: before copying, inspect slot0 in the container and the autoTrader
              try {
                // Diagnostics only: slot 0's registry key and count are logged, falling back to
                // the item's toString when the lookup yields null. Failures are swallowed so they
                // cannot stop the save.
                class_1799 slot0 = this.inventory.method_5438(0);
                String s0key = "<empty>";
                int s0cnt = 0;
                try {
                  if (slot0 != null && !slot0.method_7960()) {
                    class_1792 it = slot0.method_7909();
                    class_2960 k = class_7923.field_41178.method_10221(it);
                    s0key = (k == null ? it.toString() : k.toString());
                    s0cnt = slot0.method_7947();
                  }
                } catch (Throwable ignored) {}

                PocketVillagersMod.LOGGER.debug("Menu.removed (server): slot0 about to be saved -> item={} count={} autoTrader.hasWorkstationBeforeSave={}", s0key, s0cnt, autoTrader.hasWorkstation());
              } catch (Throwable ignored) {}
               
               // Sync inventory: copy all 12 slots from menu container to BlockEntity
               for (int i = 0; i < 12; i++) {
                  class_1799 item = this.inventory.method_5438(i);
                  autoTrader.method_5447(i, item.method_7972());
               }

               // DIAGNOSTIC: after syncing, check autoTrader workstation state (should reflect slot0)
               try {
                 // Logs what the block entity reports as its workstation right after the sync, so
                 // the value can be compared with slot 0 logged above.
                 class_1799 ws = autoTrader.getWorkstation();
                 String wk = "<empty>";
                 try {
                   if (ws != null && !ws.method_7960()) {
                     class_1792 it = ws.method_7909();
                     class_2960 k = class_7923.field_41178.method_10221(it);
                     wk = (k == null ? it.toString() : k.toString());
                   }
                 } catch (Throwable ignored) {}
                 PocketVillagersMod.LOGGER.debug("Menu.removed (server): after sync autoTrader.getWorkstation()={}", wk);
               } catch (Throwable ignored) {}
               
               // Send current menuState values to BlockEntity
               Object enabledState = this.menuState.getOrDefault("1:autoTradeEnabled", false);
               if (enabledState instanceof Boolean) {
                  boolean enabled = (Boolean) enabledState;
                  autoTrader.setAutoTradeEnabled(enabled);
                  PocketVillagersMod.LOGGER.debug("Menu.removed(): Saved autoTradeEnabled={} and synced 12 items to BlockEntity", enabled);
               } else {
                  PocketVillagersMod.LOGGER.debug("Menu.removed(): menuState entry is not Boolean, got: {}", enabledState != null ? enabledState.getClass().getSimpleName() : "null");
               }
            } else {
               PocketVillagersMod.LOGGER.debug("Menu.removed(): BlockEntity at {} is not AutoTraderPocketCubeBlockEntity, got: {}", new class_2338(this.x, this.y, this.z), blockEntity != null ? blockEntity.getClass().getSimpleName() : "null");
            }
         } else {
            PocketVillagersMod.LOGGER.debug("Menu.removed(): Skipping save on client side");
         }
      } catch (Throwable e) {
         PocketVillagersMod.LOGGER.debug("Menu.removed(): Failed to save state: {}", e.getMessage(), e);
      }
      super.method_7595(player);
   }

   @Override
   public Map<Integer, class_1735> getSlots() {
      // Read-only view over the 12 container slots, keyed by container index.
      return Collections.unmodifiableMap(customSlots);
   }

   @Override
   public Map<String, Object> getMenuState() {
      // Returns the live map, so callers' writes are subject to the same 6-key cap.
      return menuState;
   }

   @Override
   public void method_7623() {
      // The superclass broadcast runs first, then the block entity is polled on every call while
      // field_9236 is false. Any error is swallowed so the periodic sync never interrupts it.
      super.method_7623();
      
      // Sync BlockEntity state (like isAutoTradeEnabled) to menuState on every broadcast
      try {
         if (this.world != null && !this.world.field_9236) {
            class_2586 blockEntity = this.world.method_8321(new class_2338(this.x, this.y, this.z));
            if (blockEntity instanceof AutoTraderPocketCubeBlockEntity) {
               AutoTraderPocketCubeBlockEntity autoTrader = (AutoTraderPocketCubeBlockEntity) blockEntity;
               
               // Check if autoTradeEnabled changed
               boolean currentState = autoTrader.isAutoTradeEnabled();
               String key = "1:autoTradeEnabled";
               Object cachedState = this.menuState.get(key);
               
               // Only update if changed
               if (cachedState == null || !cachedState.equals(currentState)) {
                  this.menuState.put(key, currentState);
                  
                  // Send update to all listeners
                  try {
                     Field field = class_1703.class.getDeclaredField("containerListeners");
                     field.setAccessible(true);
                     List<?> listeners = (List<?>) field.get(this);
                     for (Object listener : listeners) {
                        try {
                           Method method = listener.getClass().getMethod("updateMenuState", int.class, String.class, Object.class);
                           // Same reflective push as in the constructor, here sending only the
                           // changed flag under element type 1.
                           method.invoke(listener, 1, "autoTradeEnabled", currentState);
                        } catch (NoSuchMethodException e) {
                        } catch (Throwable e) {
                           PocketVillagersMod.LOGGER.warn("Failed to sync autoTradeEnabled to listener: {}", e.getMessage());
                        }
                     }
                  } catch (Throwable e) {
                  }
               }
               
               // Also check selectedTradeIndex
               int currentIndex = autoTrader.getSelectedTradeIndex();
               String indexKey = "2:selectedTradeIndex";
               Object cachedIndex = this.menuState.get(indexKey);
               
               // equals compares against the boxed int. For example, if the cache holds Integer 0
               // and the block entity now reports 3, then 3 is stored and (2,
               // "selectedTradeIndex", 3) is sent to each listener that has updateMenuState.
               if (cachedIndex == null || !cachedIndex.equals(currentIndex)) {
                  this.menuState.put(indexKey, currentIndex);
                  
                  // Send update to all listeners
                  try {
                     Field field = class_1703.class.getDeclaredField("containerListeners");
                     field.setAccessible(true);
                     List<?> listeners = (List<?>) field.get(this);
                     for (Object listener : listeners) {
                        try {
                           Method method = listener.getClass().getMethod("updateMenuState", int.class, String.class, Object.class);
                           method.invoke(listener, 2, "selectedTradeIndex", currentIndex);
                        } catch (NoSuchMethodException e) {
                        } catch (Throwable e) {
                           PocketVillagersMod.LOGGER.warn("Failed to sync selectedTradeIndex to listener: {}", e.getMessage());
                        }
                     }
                  } catch (Throwable e) {
                  }
               }
            }
         }
      } catch (Throwable e) {
         // Silently ignore errors during periodic sync
      }
   }

   /**
    * Stores the value under elementType + ":" + name, so (2, "selectedTradeIndex") lands on
    * "2:selectedTradeIndex", the key the constructors and method_7623 use. When field_9236 is
    * false, the two known settings are also written to the block entity, followed by method_5431.
    * Any other name is only stored locally.
    */
   public void onMenuStateUpdate(int elementType, String name, Object elementState) {
      // Store locally
      String key = elementType + ":" + name;
      // A seventh distinct key is silently dropped by the capped put, but the block entity write
      // below still happens for the two known settings.
      this.menuState.put(key, elementState);
      
      // On server side: also update BlockEntity
      if (elementType == 1 && "autoTradeEnabled".equals(name)) {
         // A non-Boolean value is still kept in menuState, but the block entity is left untouched.
         if (elementState instanceof Boolean) {
            boolean enabled = (Boolean) elementState;
            try {
               if (this.world != null && !this.world.field_9236) {
                  class_2586 blockEntity = this.world.method_8321(new class_2338(this.x, this.y, this.z));
                  if (blockEntity instanceof AutoTraderPocketCubeBlockEntity) {
                     AutoTraderPocketCubeBlockEntity autoTrader = (AutoTraderPocketCubeBlockEntity) blockEntity;
                     autoTrader.setAutoTradeEnabled(enabled);
                     autoTrader.method_5431();
                     PocketVillagersMod.LOGGER.debug("Menu.onMenuStateUpdate(): Updated BlockEntity autoTradeEnabled={}", enabled);
                  }
               }
            } catch (Throwable e) {
               PocketVillagersMod.LOGGER.debug("Menu.onMenuStateUpdate(): Failed to update BlockEntity: {}", e.getMessage());
            }
         }
      } else if (elementType == 2 && "selectedTradeIndex".equals(name)) {
         // Update selectedTradeIndex in BlockEntity
         try {
            if (this.world != null && !this.world.field_9236) {
               class_2586 blockEntity = this.world.method_8321(new class_2338(this.x, this.y, this.z));
               if (blockEntity instanceof AutoTraderPocketCubeBlockEntity) {
                  AutoTraderPocketCubeBlockEntity autoTrader = (AutoTraderPocketCubeBlockEntity) blockEntity;
                  // Any Number is narrowed with intValue, so a Double of 2.9 becomes 2. A
                  // non-Number value becomes -1, the negative index that the buffer constructor
                  // treats as nothing selected.
                  int index = elementState instanceof Number ? ((Number) elementState).intValue() : -1;
                  autoTrader.setSelectedTradeIndex(index);
                  autoTrader.method_5431();
               }
            }
         } catch (Throwable e) {
            PocketVillagersMod.LOGGER.debug("Menu.onMenuStateUpdate(): Failed to update selectedTradeIndex: {}", e.getMessage());
            e.printStackTrace();
         }
      }
   }

   public static void screenInit() {
   }

}
