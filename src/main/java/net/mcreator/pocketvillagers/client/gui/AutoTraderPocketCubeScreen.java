/*
 * Client-side screen for the auto trader cube menu. It shows the selected trade from the
 * client-side offers cache as three preview stacks, lets the player step through trades, flip an
 * On/Off toggle and release the stored villager. Starting values come from the menu's state map
 * when the buttons are built. Later changes arrive through updateMenuState. Each button click
 * changes the screen's own fields at once and then sends a MenuStateUpdateC2SPacket or
 * ReleasePocketVillagerPacket. Each frame, the label pass reads clientSelectedTradeIndex and the
 * cache and stores the preview stacks and their positions, which the hover checks in the render
 * pass reuse. The block entity found in the constructor gates most features.
 */
package net.mcreator.pocketvillagers.client.gui;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.block.entity.AutoTraderPocketCubeBlockEntity;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlockEntities;
import net.mcreator.pocketvillagers.init.PocketVillagersModScreens;
import net.mcreator.pocketvillagers.network.AutoTraderOffersCache;
import net.mcreator.pocketvillagers.network.MenuStateUpdateC2SPacket;
import net.mcreator.pocketvillagers.network.ReleasePocketVillagerPacket;
import net.mcreator.pocketvillagers.platform.ClientNetworkHelper;
import net.mcreator.pocketvillagers.world.inventory.AutoTraderPocketCubeGUIMenu;
import net.minecraft.class_124;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

/**
 * Keeps screen-local copies of the toggle and the selected trade index, so the buttons and
 * previews react before any server reply comes back through updateMenuState.
 */
public class AutoTraderPocketCubeScreen extends class_465<AutoTraderPocketCubeGUIMenu> implements PocketVillagersModScreens.FabricScreenAccessor {
	private final class_1937 world;
	/**
	 * Block coordinates copied from the menu. They rebuild the position for the cache checks, the
	 * trade request and the release fallback.
	 */
	private final int x, y, z;
	/**
	 * Stays null when the world is null or the block at the menu position is not an
	 * AutoTraderPocketCubeBlockEntity. Paging, trade requests and the trade labels then do nothing
	 * or show fallback text.
	 */
	private AutoTraderPocketCubeBlockEntity blockEntity;

    private class_4185 autoTradeButton;
    private class_4185 releaseButton;
    /**
     * Screen-side copy of the toggle. It is overwritten by menu state during setup, by server
     * updates and by clicks, and it is sent again when the screen is removed.
     */
    private boolean autoTradeEnabled = false;
    /**
     * Drawn as one 176x222 image, matching the size the constructor assigns to field_2792 and
     * field_2779.
     */
    private static final class_2960 texture = new class_2960("pocket_villagers", "textures/screens/auto_trader_pocket_cube_gui.png");

    // Preview items of the selected trade
    private class_1799 previewItem1 = class_1799.field_8037;
    private class_1799 previewItem2 = class_1799.field_8037;
    private class_1799 previewItem3 = class_1799.field_8037;
    /**
     * Preview positions are relative to the GUI origin (field_2776, field_2800). They stay 0 until
     * a trade is shown, and both updateMenuState and the label pass set them to the same
     * constants.
     */
    private int previewItem1X = 0, previewItem1Y = 0;
    private int previewItem2X = 0, previewItem2Y = 0;
    private int previewItem3X = 0, previewItem3Y = 0;
    /**
     * True only while updateMenuState's body runs. It is reset at the end, even when an error is
     * swallowed.
     */
    private boolean menuStateUpdateActive = false;
    
	// Client-side cache for selected trade index
	private int clientSelectedTradeIndex = -1;

	/**
	 * Copies the world and coordinates from the menu, fixes the GUI size and resolves the block
	 * entity once. Nothing in the shown code looks it up again later.
	 */
	public AutoTraderPocketCubeScreen(AutoTraderPocketCubeGUIMenu container, class_1661 inventory, class_2561 text) {
		super(container, inventory, text);
		this.world = container.world;
		this.x = container.x;
		this.y = container.y;
		this.z = container.z;
		// 176 by 222 matches the texture size used in the background draw. The release button
		// position and the title centring also depend on these values.
		this.field_2792 = 176;
        this.field_2779 = 222;
		
		if (this.world != null) {
			class_2338 pos = new class_2338(this.x, this.y, this.z);
			PocketVillagersMod.LOGGER.debug("AutoTraderScreen constructor: Looking up BE at pos={}, world.isClientSide={}", pos, this.world.method_8608());
			
			// The chunk, block state and block entity type are fetched only to be logged. Only the
			// instanceof check below changes state.
			class_2818 chunk = this.world.method_8500(pos);
			PocketVillagersMod.LOGGER.debug("AutoTraderScreen constructor: chunk={}", chunk);
			
			var blockState = this.world.method_8320(pos);
			PocketVillagersMod.LOGGER.debug("AutoTraderScreen constructor: blockState={}", blockState);
			
			var be = this.world.method_8321(pos);
			PocketVillagersMod.LOGGER.debug("AutoTraderScreen constructor: world.getBlockEntity({}) returned: {} (class: {})", pos, be, be != null ? be.getClass().getName() : "null");
			if (be != null) {
				PocketVillagersMod.LOGGER.debug("AutoTraderScreen constructor: BlockEntity type: {}", be.method_11017());
				PocketVillagersMod.LOGGER.debug("AutoTraderScreen constructor: Expected type: {}", PocketVillagersModBlockEntities.AUTO_TRADER_POCKET_CUBE);
			} else {
				PocketVillagersMod.LOGGER.debug("AutoTraderScreen constructor: AUTO_TRADER_POCKET_CUBE field = {}", PocketVillagersModBlockEntities.AUTO_TRADER_POCKET_CUBE);
			}
			
			// A block entity of any other type leaves blockEntity null.
			if (be instanceof AutoTraderPocketCubeBlockEntity ate) {
				this.blockEntity = ate;
			}
		} else {
			PocketVillagersMod.LOGGER.debug("AutoTraderScreen constructor: world is null!");
		}
	}

	/**
	 * Applies a state change pushed to the screen. Element type 1 with the name "autoTradeEnabled"
	 * sets the toggle and relabels its button. Type 2 with "selectedTradeIndex" changes the
	 * selection and, when the cache holds that index, refreshes all three previews. Any other pair
	 * is ignored.
	 */
	@Override
	public void updateMenuState(int elementType, String name, Object elementState) {
		// Flag set while a server-originated update is being applied
		menuStateUpdateActive = true;
		try {
			if (elementType == 1 && "autoTradeEnabled".equals(name)) {
				boolean v = false;
				// Anything but a Boolean, including null or the string "true", turns the toggle
				// off.
				if (elementState instanceof Boolean) v = (Boolean) elementState;
				this.autoTradeEnabled = v;
				try {
					if (this.autoTradeButton != null) {
						this.autoTradeButton.method_25355(this.autoTradeEnabled ? class_2561.method_43470("On").method_27692(class_124.field_1060) : class_2561.method_43470("Off").method_27692(class_124.field_1061));
					}
				} catch (Throwable ignored) {}
			} else if (elementType == 2 && "selectedTradeIndex".equals(name)) {
				// Update preview immediately when trade index changes
				int idx = -1;
				// Accepts a Number or a numeric String. A string that fails to parse leaves idx at
				// -1.
				if (elementState instanceof Number) idx = ((Number) elementState).intValue();
				else if (elementState instanceof String) {
					try { idx = Integer.parseInt((String) elementState); } catch (Throwable ignored) {}
				}
				// A negative index does not clear the current selection. The old
				// clientSelectedTradeIndex stays in place.
				if (idx >= 0) {
					this.clientSelectedTradeIndex = idx;
				}
				try {
					if (this.blockEntity != null) {
						class_1916 offers = AutoTraderOffersCache.getOffers(this.blockEntity.method_11016());
						// Previews change only when offers for this block are cached and idx lies
						// in range. With 3 offers and idx 3, nothing is updated.
						if (offers != null && !offers.isEmpty() && idx >= 0 && idx < offers.size()) {
							class_1914 offer = offers.get(idx);
							this.previewItem1 = offer.method_19272();
							this.previewItem1X = 40; this.previewItem1Y = 72;
							this.previewItem2 = offer.method_8247();
							this.previewItem2X = 66; this.previewItem2Y = 73;
							this.previewItem3 = offer.method_8250();
							this.previewItem3X = 124; this.previewItem3Y = 73;
						}
					}
				} catch (Throwable ignored) {}
			}
		} catch (Throwable ignored) {}
		// Reached on every call, because the outer catch takes every Throwable.
		menuStateUpdateActive = false;
	}

	/**
	 * Builds the screen after the base class setup. It reads the toggle and the selected index
	 * from the menu's state map, adds the toggle, release and two arrow buttons, and asks for
	 * trades when none are cached for this position.
	 */
	@Override
	protected void method_25426() {
		super.method_25426();
        PocketVillagersMod.LOGGER.debug("AutoTraderPocketCubeScreen.init() called");
        
		// Read state from the menu
		try {
            // Read autoTradeEnabled
            Object enabledState = ((AutoTraderPocketCubeGUIMenu) this.field_2797).getMenuState().getOrDefault("1:autoTradeEnabled", false);
            // Keys in the menu state map take the form "type:name", matching the element type and
            // name used in updateMenuState. A missing key defaults to off.
            if (enabledState instanceof Boolean enabled) {
                this.autoTradeEnabled = enabled;
            } else {
                this.autoTradeEnabled = false;
            }
            
            // Read selectedTradeIndex from Menu state
            Object indexState = ((AutoTraderPocketCubeGUIMenu) this.field_2797).getMenuState().getOrDefault("2:selectedTradeIndex", -1);
            // Only a boxed Integer is taken. A Long, a String or a missing key falls back to -1,
            // meaning no selection.
            if (indexState instanceof Integer index) {
                this.clientSelectedTradeIndex = index;
            } else {
                this.clientSelectedTradeIndex = -1;
            }
            
            PocketVillagersMod.LOGGER.debug("Screen.init(): Read autoTradeEnabled={}, selectedTradeIndex={} from Menu state", this.autoTradeEnabled, this.clientSelectedTradeIndex);
		} catch (Throwable e) {
			// Any failure while reading resets both values to their defaults, so the buttons below
			// still build.
			PocketVillagersMod.LOGGER.debug("Screen.init(): Failed to read from menu state: {}", e.getMessage());
            this.autoTradeEnabled = false;
            this.clientSelectedTradeIndex = -1;
		}

		// On/Off toggle button
		this.autoTradeButton = class_4185.method_46430(this.autoTradeEnabled ? class_2561.method_43470("On").method_27692(class_124.field_1060) : class_2561.method_43470("Off").method_27692(class_124.field_1061), btn -> {
			// The local flag and the label flip before the packet is sent, so the button shows the
			// new state even if sending fails.
			this.autoTradeEnabled = !this.autoTradeEnabled;
			PocketVillagersMod.LOGGER.debug("Screen: Button clicked, autoTradeEnabled now: {}", this.autoTradeEnabled);
			this.autoTradeButton.method_25355(this.autoTradeEnabled ? class_2561.method_43470("On").method_27692(class_124.field_1060) : class_2561.method_43470("Off").method_27692(class_124.field_1061));
			
			// Send packet to server
			try {
				// The value travels as the string "true" or "false".
				ClientNetworkHelper.sendToServer(new MenuStateUpdateC2SPacket(1, "autoTradeEnabled", 0, String.valueOf(this.autoTradeEnabled)));
				PocketVillagersMod.LOGGER.debug("Screen: Sent MenuStateUpdateC2SPacket to server: autoTradeEnabled={}", this.autoTradeEnabled);
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.debug("Screen: Failed to send packet: {}", t.getMessage());
			}
		}).method_46434(this.field_2776 + 98, this.field_2800 + 71, 20, 20).method_46431();
		this.method_37063(this.autoTradeButton);
        // Release button
        try {
            final String buttonLabel = " \u2b06 Release";
            final int btnW = 56;
            final int btnH = 13;
            // Position inside right edge of the GUI: anchor button to the right side minus padding
            final int BUTTON_RIGHT_PADDING = 7; // pixels from right edge (increase to move left)
            final int BUTTON_Y_OFFSET = 97; // reduce this value to move button up
            // Right-aligned inside the GUI. With field_2792 = 176, width 56 and padding 7, btnX =
            // field_2776 + 113. With field_2779 = 222 and offset 97, btnY = field_2800 + 125.
            int btnX = this.field_2776 + this.field_2792 - btnW - BUTTON_RIGHT_PADDING; // right aligned
            int btnY = this.field_2800 + this.field_2779 - BUTTON_Y_OFFSET;
            this.releaseButton = class_4185.method_46430(class_2561.method_43470(buttonLabel), btn -> {
                try {
                    // Without a block entity, the position is rebuilt from the menu's coordinates,
                    // so release still works when the constructor lookup failed.
                    class_2338 pos = this.blockEntity != null ? this.blockEntity.method_11016() : (((Object) this.field_2797) instanceof AutoTraderPocketCubeGUIMenu m ? new class_2338(m.x, m.y, m.z) : null);
                    PocketVillagersMod.LOGGER.debug("[CLIENT BUTTON] Release button clicked! pos={}", pos);
                    if (pos != null) {
                        PocketVillagersMod.LOGGER.debug("[CLIENT BUTTON] Sending ReleasePocketVillagerPacket to server...");
                        // After sending, the cached offers for the position and all three previews
                        // are cleared at once. The labels then show the loading text instead of
                        // the old trade.
                        ClientNetworkHelper.sendToServer(new ReleasePocketVillagerPacket(pos));
                        // Clear Client-Side Merchant Offers
                        AutoTraderOffersCache.clearOffers(pos);
                        // Clear preview items immediately
                        previewItem1 = class_1799.field_8037;
                        previewItem2 = class_1799.field_8037;
                        previewItem3 = class_1799.field_8037;
                        PocketVillagersMod.LOGGER.debug("[CLIENT BUTTON] Packet sent successfully!");
                    } else {
                        PocketVillagersMod.LOGGER.debug("[CLIENT BUTTON] Release button clicked but pos is null!");
                    }
                } catch (Throwable t) {
                    PocketVillagersMod.LOGGER.error("[CLIENT BUTTON] Exception sending release packet: {}", t.getMessage(), t);
                }
            }).method_46434(btnX, btnY, btnW, btnH).method_46431();
            // Disable button when no villager is stored (sync from blockEntity initial state)
            try {
                // The button is enabled when the block entity reports a villager. Failing that, it
                // is enabled when the cache holds offers for this position and its villager data
                // is non-null and not reported empty by method_33133. Otherwise it is disabled.
                boolean hasVill = false;
                if (this.blockEntity != null) {
                    try { hasVill = this.blockEntity.hasVillager(); } catch (Throwable ignored) { hasVill = false; }
                }
                // Also consider client-side cache information
                try {
                    if (!hasVill) {
                        try {
                            class_2338 pos = new class_2338(this.x, this.y, this.z);
                            if (AutoTraderOffersCache.hasOffers(pos)) {
                                class_2487 vd = AutoTraderOffersCache.getVillagerData(pos);
                                if (vd != null && !vd.method_33133()) hasVill = true;
                            }
                        } catch (Throwable ignored) {}
                    }
                } catch (Throwable ignored) {}
                // This enabled state is decided once, during setup. Later changes in the cache do
                // not update it here.
                try { this.releaseButton.field_22763 = hasVill; } catch (Throwable ignored) {}
                try { this.releaseButton.method_25350(1.0f); } catch (Throwable ignored) {}
            } catch (Throwable ignored) {}
            this.method_37063(this.releaseButton);
        } catch (Throwable ignored) {}
        
        // Add navigation buttons for trade selection
        class_4185 prevButton = class_4185.method_46430(class_2561.method_43470("<"), btn -> {
            // Steps back through the cached offers and wraps around. With 3 offers, index 0 goes
            // to 2 and index 2 goes to 1. A negative index counts as 0, so no selection also jumps
            // to the last trade. Nothing happens without a block entity or cached offers.
            if (this.blockEntity != null) {
                class_1916 offers = AutoTraderOffersCache.getOffers(this.blockEntity.method_11016());
                if (offers != null && !offers.isEmpty()) {
                    int currentIdx = this.clientSelectedTradeIndex;
                    if (currentIdx < 0) currentIdx = 0;
                    // The new index is stored locally before it is sent, so the next label pass
                    // shows it right away.
                    int newIdx = currentIdx > 0 ? currentIdx - 1 : offers.size() - 1;
                    this.clientSelectedTradeIndex = newIdx;
                    try {
                        ClientNetworkHelper.sendToServer(new MenuStateUpdateC2SPacket(2, "selectedTradeIndex", 2, String.valueOf(newIdx)));
                    } catch (Throwable ignored) {}
                }
            }
        }).method_46434(this.field_2776 + 12, this.field_2800 + 70, 20, 20).method_46431();
        this.method_37063(prevButton);
        
        class_4185 nextButton = class_4185.method_46430(class_2561.method_43470(">"), btn -> {
            if (this.blockEntity != null) {
                class_1916 offers = AutoTraderOffersCache.getOffers(this.blockEntity.method_11016());
                if (offers != null && !offers.isEmpty()) {
                    int currentIdx = this.clientSelectedTradeIndex;
                    if (currentIdx < 0) currentIdx = 0;
                    // Steps forward and wraps: with 3 offers, 2 goes to 0. No selection (-1)
                    // counts as 0, so the first press selects index 1.
                    int newIdx = currentIdx < offers.size() - 1 ? currentIdx + 1 : 0;
                    this.clientSelectedTradeIndex = newIdx;
                    try {
                        ClientNetworkHelper.sendToServer(new MenuStateUpdateC2SPacket(2, "selectedTradeIndex", 2, String.valueOf(newIdx)));
                    } catch (Throwable ignored) {}
                }
            }
        }).method_46434(this.field_2776 + 148, this.field_2800 + 70, 20, 20).method_46431();
        this.method_37063(nextButton);
        
        // Asks for trades only when a block entity exists and the cache has no offers for the
        // menu's position.
        if (this.blockEntity != null) {
            if (!AutoTraderOffersCache.hasOffers(new class_2338(this.x, this.y, this.z))) {
                requestTradesFromServer();
            }
        }
	}

	/**
	 * Returns at once without a block entity. Otherwise it only logs the position it would request
	 * trades for.
	 */
	private void requestTradesFromServer() {
        if (this.blockEntity == null) return;
        PocketVillagersMod.LOGGER.debug("AutoTraderScreen: requested trades from server for pos={}", new class_2338(this.x, this.y, this.z));
	}

    /**
     * Draws the base screen and then method_2380's output, and adds custom hover boxes on top.
     * Item tooltips, arrow hints, slot-area hints and the release hint are each tested against
     * mouse coordinates taken relative to the GUI origin.
     */
    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTicks);
        this.method_2380(guiGraphics, mouseX, mouseY);
        
        // Tooltips for preview items
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            // The mouse position is converted to the same origin-relative frame as the preview and
            // button constants below.
            int relX =  (int) (mouseX - this.field_2776);
            int relY =  (int) (mouseY - this.field_2800);
            
            // Check preview item 1 (cost A)
            if (relX >= previewItem1X && relX < previewItem1X + 16 && relY >= previewItem1Y && relY < previewItem1Y + 16 && !previewItem1.method_7960()) {
                // Each preview is hit-tested as a 16x16 square at its stored position. The else-if
                // chain shows at most one item tooltip, and empty stacks are skipped.
                try { guiGraphics.method_51434(this.field_22793, previewItem1.method_7950(this.field_22787.field_1724, class_1836.class_1837.field_41070), (int) mouseX, (int) mouseY); } catch (Throwable ignored) {}
            }
            // Check preview item 2 (cost B)
            else if (relX >= previewItem2X && relX < previewItem2X + 16 && relY >= previewItem2Y && relY < previewItem2Y + 16 && !previewItem2.method_7960()) {
                try { guiGraphics.method_51434(this.field_22793, previewItem2.method_7950(this.field_22787.field_1724, class_1836.class_1837.field_41070), (int) mouseX, (int) mouseY); } catch (Throwable ignored) {}
            }
            // Check preview item 3 (result)
            else if (relX >= previewItem3X && relX < previewItem3X + 16 && relY >= previewItem3Y && relY < previewItem3Y + 16 && !previewItem3.method_7960()) {
                try { guiGraphics.method_51434(this.field_22793, previewItem3.method_7950(this.field_22787.field_1724, class_1836.class_1837.field_41070), (int) mouseX, (int) mouseY); } catch (Throwable ignored) {}
            }
            
            // Tooltips for navigation buttons
            final int prevBX = 12, prevBY = 70, arrowW = 20, arrowH = 20;
            final int nextBX = 148, nextBY = 70;
            // These rectangles repeat the arrow buttons' offsets and size from setup. The two
            // hints exclude each other.
            if (relX >= prevBX && relX < prevBX + arrowW && relY >= prevBY && relY < prevBY + arrowH) {
                try {
                    String txt = "Previous Trade";
                    int pad = 6;
                    int lineW = this.field_22793.method_1727(txt);
                    // Box sizing example: a text 60 pixels wide gives boxW = 72. A font height
                    // (field_2000) of 9 gives boxH = 9 + 12 - 4 = 17.
                    int boxW = lineW + pad * 2;
                    int boxH = this.field_22793.field_2000 + pad * 2 - 4;
                    int x = mouseX + 6;
                    int y = mouseY - boxH - 6;
                    int screenW = this.field_22789;
                    // Keeps the box 4 pixels inside the right edge of the screen. With screen
                    // width 300 and boxW 72, any x above 224 becomes 224.
                    if (x + boxW > screenW - 4) x = screenW - boxW - 4;
                    // Near the top, the box moves below the cursor. With mouseY 10 and boxH 17, y
                    // = 10 - 17 - 6 = -13, which is under 4, so y becomes 22.
                    if (y < 4) y = mouseY + 12;
                    int bg = 0xCC0A2F3F;
                    int border = 0xFF00FFFF;
                    int shadow = 0x80004050;
                    // Drawing order matters. The shadow, offset by 2, goes first, then the fill,
                    // then 1-pixel top and bottom lines, and last the text, so every layer covers
                    // the one before.
                    guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
                    guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
                    guiGraphics.method_25294(x, y, x + boxW, y + 1, border);
                    guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);
                    int textX = x + pad;
                    int textY = y + pad - 2;
                    guiGraphics.method_51439(this.field_22793, class_2561.method_43470(txt), textX, textY, 0xFFFFFFFF, false);
                } catch (Throwable ignored) {}
            }
            else if (relX >= nextBX && relX < nextBX + arrowW && relY >= nextBY && relY < nextBY + arrowH) {
                try {
                    String txt = "Next Trade";
                    int pad = 6;
                    int lineW = this.field_22793.method_1727(txt);
                    int boxW = lineW + pad * 2;
                    int boxH = this.field_22793.field_2000 + pad * 2 - 4;
                    int x = mouseX + 6;
                    int y = mouseY - boxH - 6;
                    int screenW = this.field_22789;
                    if (x + boxW > screenW - 4) x = screenW - boxW - 4;
                    if (y < 4) y = mouseY + 12;
                    int bg = 0xCC0A2F3F;
                    int border = 0xFF00FFFF;
                    int shadow = 0x80004050;
                    guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
                    guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
                    guiGraphics.method_25294(x, y, x + boxW, y + 1, border);
                    guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);
                    int textX = x + pad;
                    int textY = y + pad - 2;
                    guiGraphics.method_51439(this.field_22793, class_2561.method_43470(txt), textX, textY, 0xFFFFFFFF, false);
                } catch (Throwable ignored) {}
            }
            
            // Tooltips for input slots (only when empty - no item)
            final int inputStartX = 53, inputTopY = 20, inputBottomY = 39;
            final int inputWidth = 75, inputHeight = 18;
            // Two 75x18 bands, at relative y 20–37 and 39–56, starting at x 53.
            boolean hoveringInputTop = (relX >= inputStartX && relX < inputStartX + inputWidth && relY >= inputTopY && relY < inputTopY + inputHeight);
            boolean hoveringInputBottom = (relX >= inputStartX && relX < inputStartX + inputWidth && relY >= inputBottomY && relY < inputBottomY + inputHeight);
            // Shown only while field_2787 is null or holds an empty stack. The check is
            // independent of the arrow hints, so boxes can stack.
            if ((hoveringInputTop || hoveringInputBottom) && (this.field_2787 == null || this.field_2787.method_7677().method_7960())) {
                try {
                    String txt = "Input Slots";
                    int pad = 6;
                    int lineW = this.field_22793.method_1727(txt);
                    int boxW = lineW + pad * 2;
                    int boxH = this.field_22793.field_2000 + pad * 2 - 4;
                    int x = mouseX + 6;
                    int y = mouseY - boxH - 6;
                    int screenW = this.field_22789;
                    if (x + boxW > screenW - 4) x = screenW - boxW - 4;
                    if (y < 4) y = mouseY + 12;
                    int bg = 0xCC0A2F3F;
                    int border = 0xFF00FFFF;
                    int shadow = 0x80004050;
                    guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
                    guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
                    guiGraphics.method_25294(x, y, x + boxW, y + 1, border);
                    guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);
                    int textX = x + pad;
                    int textY = y + pad - 2;
                    guiGraphics.method_51439(this.field_22793, class_2561.method_43470(txt), textX, textY, 0xFFFFFFFF, false);
                } catch (Throwable ignored) {}
            }
            
            // Tooltips for output slots (only when empty - no item)
            final int outputStartX = 53, outputY = 106;
            final int outputWidth = 75, outputHeight = 18;
            // One 75x18 band at relative y 106–123.
            boolean hoveringOutput = (relX >= outputStartX && relX < outputStartX + outputWidth && relY >= outputY && relY < outputY + outputHeight);
            if (hoveringOutput && (this.field_2787 == null || this.field_2787.method_7677().method_7960())) {
                try {
                    String txt = "Output Slots";
                    int pad = 6;
                    int lineW = this.field_22793.method_1727(txt);
                    int boxW = lineW + pad * 2;
                    int boxH = this.field_22793.field_2000 + pad * 2 - 4;
                    int x = mouseX + 6;
                    int y = mouseY - boxH - 6;
                    int screenW = this.field_22789;
                    if (x + boxW > screenW - 4) x = screenW - boxW - 4;
                    if (y < 4) y = mouseY + 12;
                    int bg = 0xCC0A2F3F;
                    int border = 0xFF00FFFF;
                    int shadow = 0x80004050;
                    guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
                    guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
                    guiGraphics.method_25294(x, y, x + boxW, y + 1, border);
                    guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);
                    int textX = x + pad;
                    int textY = y + pad - 2;
                    guiGraphics.method_51439(this.field_22793, class_2561.method_43470(txt), textX, textY, 0xFFFFFFFF, false);
                } catch (Throwable ignored) {}
            }
            
            // Tooltips for release button
            if (this.releaseButton != null && this.releaseButton.method_49606()) {
                // This check follows the release button's own method_49606 state, not the relX and
                // relY math. It runs even when the button is disabled.
                try {
                    String txt = "Release Villager";
                    int pad = 6;
                    int lineW = this.field_22793.method_1727(txt);
                    int boxW = lineW + pad * 2;
                    int boxH = this.field_22793.field_2000 + pad * 2 - 4;
                    int x = mouseX + 6;
                    int y = mouseY - boxH - 6;
                    int screenW = this.field_22789;
                    if (x + boxW > screenW - 4) x = screenW - boxW - 4;
                    if (y < 4) y = mouseY + 12;
                    int bg = 0xCC0A2F3F;
                    int border = 0xFF00FFFF;
                    int shadow = 0x80004050;
                    guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
                    guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
                    guiGraphics.method_25294(x, y, x + boxW, y + 1, border);
                    guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);
                    int textX = x + pad;
                    int textY = y + pad - 2;
                    guiGraphics.method_51439(this.field_22793, class_2561.method_43470(txt), textX, textY, 0xFFFFFFFF, false);
                } catch (Throwable ignored) {}
            }
        }
    }

	/**
	 * Draws the whole texture at the GUI origin, with a source size equal to the fixed GUI size.
	 */
	@Override
	protected void method_2389(class_332 guiGraphics, float partialTicks, int gx, int gy) {
        try {
		    guiGraphics.method_25290(texture, this.field_2776, this.field_2800, 0.0F, 0.0F, this.field_2792, this.field_2779, 176, 222);
        } catch (Throwable ignored) {}
	}

	/**
	 * Draws the labels in GUI-relative coordinates and, as a side effect, stores the preview
	 * stacks and positions that the render pass hit-tests. Output depends on three states: no
	 * block entity, no cached offers ("Loading trades..."), or offers with an in-range or
	 * out-of-range selection.
	 */
	@Override
	protected void method_2388(class_332 guiGraphics, int mouseX, int mouseY) {
		// Without a block entity, only this line is drawn. The title and the inventory label are
		// skipped too.
		if (this.blockEntity == null) {
			guiGraphics.method_51433(this.field_22793, "No villager stored", 8, 8, 0xFF3C3C3C, false);
			return;
		}
		
        // Center the title
        try {
            String title = "Auto Trader Menu";
            // Centred within field_2792: a title 80 pixels wide starts at (176 - 80) / 2 = 48.
            int titleX = (this.field_2792 - this.field_22793.method_1727(title)) / 2;
            guiGraphics.method_51439(this.field_22793, class_2561.method_43470(title), titleX, 8, 0xFF3C3C3C, false);
        } catch (Throwable ignored) {
            // Fallback to left-aligned if something goes wrong
            guiGraphics.method_51439(this.field_22793, class_2561.method_43470("Auto Trader Menu"), 8, 8, 0xFF3C3C3C, false);
        }
		
		// Show selected trade (based on cached selection index)
		class_1916 offers = AutoTraderOffersCache.getOffers(this.blockEntity.method_11016());
        if (offers != null && !offers.isEmpty()) {
            int selectedTradeIdx = this.clientSelectedTradeIndex;
            // Only show selection when clientSelectedTradeIndex is within range.
            int displayIdx = selectedTradeIdx;
            // An index of -1, or one past the end after the offers shrank, shows "No trade
            // selected" instead of failing.
            if (displayIdx >= 0 && displayIdx < offers.size()) {
                class_1914 offer = offers.get(displayIdx);
                
                // Show preview items of the selected trade
                if (!offer.method_19272().method_7960()) {
                    // Each preview is stored and drawn only when its stack is non-empty. Positions
                    // repeat the constants in updateMenuState, so hover checks match what is
                    // drawn.
                    previewItem1 = offer.method_19272();
                    previewItem1X = 40;
                    previewItem1Y = 72;
                    guiGraphics.method_51427(previewItem1, previewItem1X, previewItem1Y);
                    guiGraphics.method_51431(this.field_22793, previewItem1, previewItem1X, previewItem1Y);
                }
                if (!offer.method_8247().method_7960()) {
                    previewItem2 = offer.method_8247();
                    previewItem2X = 66;
                    previewItem2Y = 73;
                    guiGraphics.method_51427(previewItem2, previewItem2X, previewItem2Y);
                    guiGraphics.method_51431(this.field_22793, previewItem2, previewItem2X, previewItem2Y);
                }
                if (!offer.method_8250().method_7960()) {
                    previewItem3 = offer.method_8250();
                    previewItem3X = 124;
                    previewItem3Y = 73;
                    guiGraphics.method_51427(previewItem3, previewItem3X, previewItem3Y);
                    guiGraphics.method_51431(this.field_22793, previewItem3, previewItem3X, previewItem3Y);
                }
                
                // Render price with discount
                try {
                    class_1799 baseCost = offer.method_8246();
                    class_1799 discountedCost = offer.method_19272();
                    
                    if (!baseCost.method_7960() && !discountedCost.method_7960() && baseCost.method_7947() != discountedCost.method_7947()) {
                        // The base count is shown only when both stacks are non-empty and their
                        // counts differ. It is centred 8 pixels right of the first preview and 10
                        // pixels above it. The text "12", 12 pixels wide, at preview x 40 lands at
                        // x = 40 + 8 - 6 = 42, y = 62.
                        int baseCount = baseCost.method_7947();
                        // Render original price in gray with strikethrough
                        String originalPrice = String.valueOf(baseCount);
                        // Position above coin slot: previewItem1X should define coin slot X; use small offsets
                        int priceX = (previewItem1X > 0 ? previewItem1X : 40) + 8 - this.field_22793.method_1727(originalPrice) / 2;
                        int priceY = (previewItem1Y > 0 ? previewItem1Y : 72) - 10;
                        guiGraphics.method_51439(this.field_22793, 
                            class_2561.method_43470(originalPrice).method_27695(new class_124[]{class_124.field_1080, class_124.field_1055}),
                            priceX, priceY, 0xFF888888, false);

                        // Also render a small discount badge ("-90%") placed under the coin
                        String badgeStr = "-90%";
                        try {
                            class_2561 badge = class_2561.method_43470(badgeStr).method_27695(new class_124[]{class_124.field_1075, class_124.field_1067});
                            // The badge sits 4 pixels left of the first preview and 18 pixels
                            // below it: (36, 90) for the default position.
                            int badgeX = previewItem1X > 0 ? previewItem1X - 4 : 40 - 4;
                            int badgeY = previewItem1Y > 0 ? previewItem1Y + 18 : 72 + 18;
                            // Slight shadow/background box for readability
                            int bw = this.field_22793.method_1727(badge.getString());
                            // A dark box 2 pixels wider on each side is drawn behind the badge
                            // text so it stays readable over the texture.
                            guiGraphics.method_25294(badgeX - 2, badgeY - 1, badgeX + bw + 2, badgeY + 8, 0xCC000000);
                            guiGraphics.method_51439(this.field_22793, badge, badgeX, badgeY, 0xFF00FFFF, false);
                        } catch (Throwable ignored) {}
                    }
                } catch (Throwable ignored) {}
            } else {
                // No trade selected
                guiGraphics.method_51439(this.field_22793, class_2561.method_43470("No trade selected"), 50, 57, 0xFF666666, false);
            }
		} else {
			// No merchant offers cached yet
            guiGraphics.method_51439(this.field_22793, class_2561.method_43470("Loading trades..."), 50, 57, 0xFF666666, false);
		}
		
		// Player inventory label - vanilla label location
		guiGraphics.method_51439(this.field_22793, class_2561.method_43470("Inventory"), 8, 128, 0xFF3C3C3C, false);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		return super.method_25402(mouseX, mouseY, button);
	}

	/**
	 * On removal, the current toggle value is sent to the server again, even if a click already
	 * sent it. Then two nested deferred tasks are queued. The inner one runs only after the outer
	 * one has run, and both only log the current screen.
	 */
	@Override
    public void method_25432() {
        super.method_25432();
        // Flush any pending on/off state to server before leaving the screen
        try {
            ClientNetworkHelper.sendToServer(new MenuStateUpdateC2SPacket(1, "autoTradeEnabled", 0, String.valueOf(this.autoTradeEnabled)));
        } catch (Throwable ignored) {}
        PocketVillagersMod.LOGGER.debug("AutoTraderPocketCubeScreen.removed() called");
        // The nested call makes the second log run one queued task later than the first.
        this.field_22787.execute(() -> {
            PocketVillagersMod.LOGGER.debug("AutoTraderPocketCubeScreen.removed() - first delayed execute, minecraft.screen={}", this.field_22787.field_1755);
            this.field_22787.execute(() -> {
                PocketVillagersMod.LOGGER.debug("AutoTraderPocketCubeScreen.removed() - second delayed execute, minecraft.screen={}, flag={}", this.field_22787.field_1755, TerminalTabHelper.isViewingFromTerminal());
            });
        });
    }

	/**
	 * Key code 256 calls method_7346 on field_22787.field_1724 and consumes the key. Every other
	 * key goes to the base class.
	 */
	@Override
	public boolean method_25404(int key, int b, int c) {
		if (key == 256) {
			this.field_22787.field_1724.method_7346();
			return true;
		}
		return super.method_25404(key, b, c);
	}
}
