/*
 * Adds extra controls to the villager trading screen on the client when that screen belongs to a
 * pocket cube: buttons to release the villager, eject its workstation and reroll trades, plus a
 * hidden panel with a text box and a Start/Stop button that keeps requesting rerolls until an
 * offer's result matches the typed target. Screen init builds the widgets and stores them, with
 * the screen itself, in static fields that the mouse and render handlers read later. Those
 * handlers act only while the event's screen is the stored one. The render handler draws the
 * panel, refreshes cached suggestions and drives the throttled reroll loop. Server actions are
 * packets keyed by the cube position cached on the client.
 */
package net.mcreator.pocketvillagers.neoforge.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.client.PocketCubeClient;
import net.mcreator.pocketvillagers.network.EjectWorkstationPacket;
import net.mcreator.pocketvillagers.network.RefreshTradesPacket;
import net.mcreator.pocketvillagers.network.ReleasePocketVillagerPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registered for client-side events only.
 */
@EventBusSubscriber(modid = "pocket_villagers", value = { Dist.CLIENT })
public class NeoForgeMerchantScreenHandler {

	private static Button releaseButton;
	private static Button ejectButton;
	private static Button refreshButton;
	// The screen the widgets were built for; the other handlers compare the event's screen to it
	// by identity, so any other merchant screen is ignored.
	private static MerchantScreen lastScreen;
	// Null when building it failed; each use checks for null.
	private static EditBox targetInput;
	private static Button autoStartButton;
	// True while the target panel is shown; toggled by right-clicking the refresh button and reset
	// to false on each init.
	private static boolean inputVisible = false;
	// While true, render passes may send reroll requests; cleared on Stop, on a match, on hiding
	// the panel and on init.
	private static boolean autoRefreshing = false;
	// Copied from the box when Start is pressed, so editing the box during a run does not change
	// what is searched for.
	private static String targetItem = "";
	// Zero means the first check after Start fires on the next frame, since the current clock
	// minus zero exceeds the interval.
	private static long lastAutoRefreshTimeMs = 0L;
	// Minimum gap between automatic rerolls, so at most four requests a second whatever the frame
	// rate.
	private static final long AUTO_REFRESH_INTERVAL_MS = 250L;

	// Cached suggestion strings, rebuilt only when the typed prefix changes.
	private static java.util.List<String> suggestions = new java.util.ArrayList<>();
	// The prefix the cache was built for; null forces a rebuild on the next render.
	private static String lastSuggestionPrefix = "";

	// Runs after each merchant screen init, including re-inits, so every widget is rebuilt and the
	// panel returns to hidden.
	@SubscribeEvent
	public static void onScreenInit(ScreenEvent.Init.Post event) {
		if (event.getScreen() instanceof MerchantScreen screen) {
			// Only attach our buttons if this MerchantScreen represents our PocketCube villager.
			boolean isPocketMenu = false;
			// Three checks are tried in order until one passes: title text, a cached cube
			// position, then a reflective accessor on the menu; each is wrapped so a failure just
			// moves on.
			try {
				if (screen.getTitle() != null) {
					// Matched case-insensitively, so a title such as "Pocket Cube" lowercases to
					// contain "pocket cube".
					String t = screen.getTitle().getString().toLowerCase(java.util.Locale.ROOT);
					if (t.contains("pocket cube") || t.contains("pocket_cube") || t.contains("pocketcube")) {
						isPocketMenu = true;
					}
				}
			} catch (Throwable ignored) {
			}

			// Fallbacks: check client cached pocket cube position or attempt reflective access
			try {
				// Any non-null cached position counts as a match; the menu itself is not consulted
				// at this step.
				if (!isPocketMenu && PocketCubeClient.getCachedPos() != null) isPocketMenu = true;
			} catch (Throwable ignored) {}

			if (!isPocketMenu) {
				try {
					// The accessor may be added to the menu by a mixin; try reflection as last resort
					net.minecraft.world.inventory.MerchantMenu menu = (net.minecraft.world.inventory.MerchantMenu) (Object) screen.getMenu();
					// Looked up by name at runtime; when the method is absent getMethod throws and
					// the flag stays false.
					Method m = menu.getClass().getMethod("pocketVillagers$getPocketCubePos");
					Object pos = m.invoke(menu);
					if (pos != null) isPocketMenu = true;
				} catch (Throwable ignored) {
				}
			}

			if (!isPocketMenu) {
				PocketVillagersMod.LOGGER.debug("PocketCube NeoForge: MerchantScreen opened for non-pocket villager; skipping buttons");
				return;
			}

			PocketVillagersMod.LOGGER.debug("PocketCube NeoForge: Adding buttons to MerchantScreen (ScreenEvent.Init.Post)");
			// Stored before the widgets exist so the other handlers can recognise this screen.
			lastScreen = screen;

			// Read from the container's private fields by reflection, with vanilla-sized
			// fallbacks.
			int left = getLeftPos(screen);
			int top = getTopPos(screen);
			int imgW = getImageWidth(screen);
			int imgH = getImageHeight(screen);

			// Release and Eject buttons near the top-right
			int btnW = 56;
			int btnH = 13;
			int pad = 2;
			// With the default image width 276 and left 0: baseX = 276 - 56 - 2 - 6 = 212.
			int baseX = left + imgW - btnW - pad - 6; // tuck into top-right, shifted left
			int totalH = 43;
			// With height 166, (166 - 43) / 2 = 61, so baseY = top + 61; max keeps at least 2
			// pixels when the image is shorter than 43.
			int baseY = top + Math.max(2, (imgH - totalH) / 2);

			int releaseX = baseX + 3; // nudge right
			// releaseY = baseY + 8; in the example Release sits at x 215.
			int releaseY = baseY + 6 + 2;
			// Eject sits one button width left of Release
			int ejectX = releaseX - (btnW / 2) - (btnW / 2);
			// ejectY = baseY + 13 + 2 - 6 - 1 = baseY + 8, the same row as Release; ejectX is
			// releaseX minus 56, e.g. 159.
			int ejectY = baseY + btnH + 2 - 6 - 1;

			// Small refresh button with the input panel to its right
			int refreshW = 20;
			int refreshH = 22;
			// Fixed at left + 104, independent of the image width.
			int refreshX = left + 6 + 120 - 10 - 12;
			int refreshY = top + 22;

			releaseButton = Button.builder(Component.literal(" ⬆ Release"), btn -> {
				try {
					// The position is read at click time, not at init, so the button uses whatever
					// the client holds when pressed.
					BlockPos p = PocketCubeClient.getCachedPos();
					PocketVillagersMod.LOGGER.debug("PocketCube NeoForge: Release clicked at {}", p == null ? "<unknown>" : p);
					btn.setAlpha(0.7f);
					// Eject workstation (if present) then release villager
					if (PocketCubeClient.clientHasWorkstation() && p != null) {
						// When the client reports a workstation, the eject packet is sent before
						// the release packet; with no position neither is sent.
						sendToServer(new EjectWorkstationPacket(p));
					}
					if (p != null) {
						sendToServer(new ReleasePocketVillagerPacket(p));
					} else {
						PocketVillagersMod.LOGGER.debug("PocketCube NeoForge: Release attempted but no PocketCube pos known");
					}
					btn.setAlpha(1.0f);
				} catch (Throwable t) {
					PocketVillagersMod.LOGGER.error("PocketCube NeoForge: Release button error", t);
				}
			}).bounds(releaseX, releaseY, btnW, btnH).build();

			ejectButton = Button.builder(Component.literal("⏏ Eject"), btn -> {
				try {
					BlockPos p = PocketCubeClient.getCachedPos();
					PocketVillagersMod.LOGGER.debug("PocketCube NeoForge: Eject clicked at {}", p == null ? "<unknown>" : p);
					btn.setAlpha(0.7f);
					if (p != null) {
						// The screen closes only after a packet was sent; with no position it
						// stays open and just logs.
						sendToServer(new EjectWorkstationPacket(p));
						// Close the merchant screen
						Minecraft.getInstance().setScreen(null);
					} else {
						PocketVillagersMod.LOGGER.debug("PocketCube NeoForge: Eject attempted but no PocketCube pos known");
					}
					btn.setAlpha(1.0f);
				} catch (Throwable t) {
					PocketVillagersMod.LOGGER.error("PocketCube NeoForge: Eject button error", t);
				}
			}).bounds(ejectX, ejectY, btnW, btnH).build();

			// Refresh button (left-click refreshes; right-click toggles the input panel)
			refreshButton = Button.builder(Component.literal("⟳"), btn -> {
				try {
					BlockPos p = PocketCubeClient.getCachedPos();
					PocketVillagersMod.LOGGER.debug("PocketCube NeoForge: Refresh clicked at {}", p == null ? "<unknown>" : p);
					btn.setAlpha(0.7f);
					if (p != null) {
						// Reroll uses the same arguments as the automatic loop; right-clicks on
						// this button are intercepted in onMouseClick instead.
						int baseOffers = 2;
						sendToServer(new RefreshTradesPacket(p, false, baseOffers));
					} else {
						PocketVillagersMod.LOGGER.debug("PocketCube NeoForge: Refresh attempted but no PocketCube pos known");
					}
					btn.setAlpha(1.0f);
				} catch (Throwable t) {
					PocketVillagersMod.LOGGER.error("PocketCube NeoForge: Refresh button error", t);
				}
			}).bounds(refreshX, refreshY, refreshW, refreshH).build();

			// Create input panel (hidden by default): input box and start button
			int inputW = 120;
			int inputH = 12;
			// The panel starts 6 pixels right of the refresh button: inputX = refreshX + 26.
			int inputX = refreshX + refreshW + 6;
			int inputY = refreshY;
			try {
				// The subclass reports every key press as handled while the box has focus, so the
				// container screen's own key bindings do not act on text typed here.
				targetInput = new EditBox(Minecraft.getInstance().font, inputX, inputY, inputW, inputH, net.minecraft.network.chat.Component.literal("target")) {
					@Override
					public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
						// Let the box handle the key, but always report it as consumed
						try {
							super.keyPressed(keyCode, scanCode, modifiers);
							return true;
						} catch (Throwable t) {
							return true;
						}
					}
				};
				// Starts empty and hidden, yet is registered as a listener so it takes input once
				// shown.
				targetInput.setValue("");
				targetInput.visible = false;
				event.addListener(targetInput);
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.error("PocketCube NeoForge: Failed to create target input", t);
				targetInput = null;
			}

			try {
				autoStartButton = Button.builder(Component.literal("Start"), btn -> {
					try {
						if (targetInput == null) return;
						String v = targetInput.getValue().trim();
						// A blank box makes the press a no-op in both states; hiding the panel
						// also stops a run.
						if (v.isEmpty()) return;
						if (autoRefreshing) {
							// If currently refreshing, pressing Start stops the refresh
							autoRefreshing = false;
							btn.setMessage(Component.literal("Start"));
						} else {
							// Start refreshing
							targetItem = v;
							autoRefreshing = true;
							// Resetting the timestamp makes the first reroll check run on the next
							// rendered frame.
							lastAutoRefreshTimeMs = 0L;
							btn.setMessage(Component.literal("Stop"));
						}
					} catch (Throwable ignored) {}
				}).bounds(inputX + inputW + 4, inputY, 40, inputH).build();
				// Shown only by a right-click on the refresh button.
				autoStartButton.visible = false;
				event.addListener(autoStartButton);
			} catch (Throwable t) {
				PocketVillagersMod.LOGGER.error("PocketCube NeoForge: Failed to create auto-start button", t);
				autoStartButton = null;
			}

			// By default, keep the input panel hidden; only show when the user right-clicks the small refresh button.
			inputVisible = false;
			// Reset here so a run left going on an earlier screen does not carry over to the new
			// one.
			autoRefreshing = false;

			// Release, eject and refresh are added last, after the hidden panel widgets.
			event.addListener(releaseButton);
			event.addListener(ejectButton);
			event.addListener(refreshButton);
		}
	}

	// The Pre phase runs before the screen sees the click, so cancelling keeps the right-click
	// away from widgets and trade slots.
	@SubscribeEvent
	public static void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
		if (event.getScreen() instanceof MerchantScreen screen) {
			if (screen != lastScreen) return;
			if (refreshButton == null) return;
			// Only button 1 is handled; the hit test includes all four edges, e.g. a refresh
			// button at x 104 with width 20 accepts 104 through 124.
			if (event.getButton() == 1) { // 1 = RIGHT
				double mx = event.getMouseX();
				double my = event.getMouseY();
				int rx = refreshButton.getX();
				int ry = refreshButton.getY();
				int rw = refreshButton.getWidth();
				int rh = refreshButton.getHeight();
				if (mx >= rx && mx <= rx + rw && my >= ry && my <= ry + rh) {
					PocketVillagersMod.LOGGER.debug("PocketCube NeoForge: Right-click on refresh button detected");
					boolean show = !inputVisible;
					inputVisible = show;
					// Showing focuses the box and empties the cache; the null prefix forces
					// updateSuggestionsIfNeeded to rebuild on the next frame.
					if (show && targetInput != null) {
						try {
							if (targetInput.getValue() == null || targetInput.getValue().isEmpty()) targetInput.setValue("");
							targetInput.visible = true;
							if (autoStartButton != null) autoStartButton.visible = true;
							screen.setFocused(targetInput);
							// reset suggestion cache so UI updates immediately
							lastSuggestionPrefix = null;
							suggestions.clear();
						} catch (Throwable ignored) {}
					}
					// Hiding also stops any run and resets the label, so the loop does not
					// continue once the panel is hidden.
					if (!show) {
						// hiding disables auto-refresh
						autoRefreshing = false;
						if (autoStartButton != null) autoStartButton.setMessage(Component.literal("Start"));
						try { 
							screen.setFocused(null);
							if (targetInput != null) targetInput.visible = false;
							if (autoStartButton != null) autoStartButton.visible = false;
							suggestions.clear();
						} catch (Throwable ignored) {}
					}
					// Cancelled on both opening and closing, but only for hits on the refresh
					// button; other right-clicks pass through.
					event.setCanceled(true);
				}
			}
		}
	}

	// Post phase, drawn over the finished screen each frame; the box and Start button are drawn
	// explicitly here.
	@SubscribeEvent
	public static void onScreenRender(ScreenEvent.Render.Post event) {
		if (event.getScreen() instanceof MerchantScreen screen) {
			if (screen != lastScreen) return;
			// Render the input panel (if visible)
			if (inputVisible) {
				GuiGraphics guiGraphics = event.getGuiGraphics();
				float partialTicks = event.getPartialTick();
				int mouseX = (int) event.getMouseX();
				int mouseY = (int) event.getMouseY();
				if (targetInput != null && targetInput.visible) targetInput.render(guiGraphics, mouseX, mouseY, partialTicks);
				if (autoStartButton != null && autoStartButton.visible) autoStartButton.render(guiGraphics, mouseX, mouseY, partialTicks);
				// render suggestions
				try {
					// The list is rebuilt only when the typed prefix changed, then drawn below the
					// box.
					updateSuggestionsIfNeeded(screen);
					if (!suggestions.isEmpty() && targetInput != null) {
						renderSuggestions(guiGraphics, screen, mouseX, mouseY);
					}
				} catch (Throwable ignored) {}
			}

			// Auto-refresh logic: if enabled, throttle refresh requests and stop when the target is offered
			if (autoRefreshing && targetInput != null && !targetItem.isEmpty()) {
				// The throttle uses wall-clock time, so at 60 frames a second about one frame in
				// fifteen sends a request.
				long now = System.currentTimeMillis();
				if (now - lastAutoRefreshTimeMs >= AUTO_REFRESH_INTERVAL_MS) {
					lastAutoRefreshTimeMs = now;
					boolean found = false;
					try {
						// Reads the client's copy of the offers, so a match is seen only once the
						// server has sent the new offers back.
						net.minecraft.world.inventory.MerchantMenu m = (net.minecraft.world.inventory.MerchantMenu) (Object) screen.getMenu();
						net.minecraft.world.item.trading.MerchantOffers offers = m.getOffers();
						if (offers != null) {
							String target = targetItem.toLowerCase(java.util.Locale.ROOT).trim();
							for (net.minecraft.world.item.trading.MerchantOffer offer : offers) {
								if (offer == null) continue;
								net.minecraft.world.item.ItemStack result = offer.getResult();
								if (result == null || result.isEmpty()) continue;
								// Only each offer's result is tested; the first match ends the
								// run, resets the label and posts a green chat line naming the
								// target and the item.
								if (matchesTarget(result, target)) {
									found = true;
									// Stop auto-refreshing when target is found
									autoRefreshing = false;
									if (autoStartButton != null) autoStartButton.setMessage(Component.literal("Start"));
									// Send chat message when target is found
									if (Minecraft.getInstance().player != null) {
										String itemName = getItemDisplayName(result);
										Minecraft.getInstance().player.sendSystemMessage(Component.literal("§a✓ Found: " + target + " §7(" + itemName + ")"));
									}
									break;
								}
							}
						}
					} catch (Throwable ignored) {}

					// Another reroll is requested when nothing matched, including when reading the
					// offers threw.
					if (!found) {
						// request refresh via packet
						BlockPos p = PocketCubeClient.getCachedPos();
						if (p != null) {
							try {
								sendToServer(new RefreshTradesPacket(p, false, 2));
							} catch (Throwable ignored) {}
						}
					}
				}
			}
		}
	}


	
	/**
	 * Check if an ItemStack matches the target item.
	 * For enchanted books, checks the display name, enchantments, ID, and level.
	 * Supports formats like "minecraft:mending", "mending", "Mending", "mending I/V/X", etc.
	 */
	private static boolean matchesTarget(ItemStack stack, String target) {
		// Empty stack or empty target gives false. A trailing level word is split off first;
		// enchanted books are then checked by name and stored enchantments, other items by
		// registry id and then display name.
		if (stack == null || stack.isEmpty() || target == null || target.isEmpty()) return false;
		String t = target.toLowerCase(java.util.Locale.ROOT).trim();
		String tUnderscore = t.replace(' ', '_');
		String tSpace = t.replace('_', ' ');
		
		// Parse level from target if present (e.g., "base_poison II" or "feather falling I")
		int targetLevel = 0;
		String baseTarget = t;
		
		try {
			// E.g. "feather falling IV" splits into three words; "IV" gives level 4 and base
			// "feather falling"; "sharpness 300" is out of range and keeps the whole text with
			// level 0.
			String[] parts = t.split("\\s+");
			if (parts.length >= 2) {
				// Try to parse the last part as a level
				String last = parts[parts.length - 1];
				// Try roman numeral
				int romanVal = romanToInt(last);
				if (romanVal > 0) {
					// The base is cut at the last occurrence of the level word, which is the final
					// word itself.
					targetLevel = romanVal;
					// Remove the level part from t
					baseTarget = t.substring(0, t.lastIndexOf(last)).trim();
				} else {
					// Try numeric
					try {
						int numVal = Integer.parseInt(last);
						// Numeric levels count only from 1 to 255.
						if (numVal > 0 && numVal <= 255) {
							targetLevel = numVal;
							baseTarget = t.substring(0, t.lastIndexOf(last)).trim();
						}
					} catch (NumberFormatException e) {
						// Not a number, keep full target
					}
				}
			}
		} catch (Throwable ignored) {}
		
		// Normalize baseTarget: handle spaces and underscores
		String baseUnderscore = baseTarget.replace(' ', '_');
		String baseSpace = baseTarget.replace('_', ' ');

		// For enchanted books, check the display name first
		if (stack.getItem() == Items.ENCHANTED_BOOK) {
			// Enchanted books return from this branch in every case and never reach the id check
			// below.
			try {
				String displayName = stack.getHoverName().getString().toLowerCase(java.util.Locale.ROOT);
				// Plain containment, so a target "fire" also matches a name containing "fire
				// protection".
				if (displayName.contains(baseTarget) || displayName.contains(baseUnderscore) || displayName.contains(baseSpace)) {
					// If level is specified, also check it
					if (targetLevel > 0) {
						String roman = intToRoman(targetLevel);
						if (displayName.contains(roman) || displayName.contains(String.valueOf(targetLevel))) {
							return true;
						}
					} else {
						return true; // No level requested, just name match
					}
				}
			} catch (Throwable ignored) {}
			
			// Check enchantments in the book
			try {
				// Second chance for books: stored enchantments, with namespace removed and spaces
				// and underscores tried both ways.
				List<Map.Entry<String, Integer>> enchantments = getEnchantmentsFromBook(stack);
				for (Map.Entry<String, Integer> entry : enchantments) {
					String enchantId = entry.getKey().toLowerCase(java.util.Locale.ROOT);
					int level = entry.getValue();
					
					// Check if enchantment name matches (with various normalizations)
					String enchantNorm = enchantId.replace("minecraft:", "");
					String enchantSpace = enchantNorm.replace('_', ' ');
					String enchantUnderscore = enchantNorm.replace(' ', '_');
					
					// Containment is tested in both directions, so "mending" and also "mending
					// book" both match "minecraft:mending".
					boolean nameMatch = enchantNorm.contains(baseTarget) || 
					                    enchantSpace.contains(baseSpace) || 
					                    enchantUnderscore.contains(baseUnderscore) ||
					                    baseTarget.contains(enchantNorm) ||
					                    baseSpace.contains(enchantSpace) ||
					                    baseUnderscore.contains(enchantUnderscore);
					
					if (nameMatch) {
						// If level is specified, check it matches exactly
						if (targetLevel > 0) {
							// A given level must equal the enchantment level exactly, e.g.
							// "sharpness 3" matches only level 3.
							if (level == targetLevel) {
								return true;
							}
						} else {
							// No level specified, any level matches
							return true;
						}
					}
				}
			} catch (Throwable ignored) {}
			
			return false;
		}
		
		// Check by item registry ID (for non-enchanted books)
		try {
			// This path uses the whole target, level word included; e.g. "diamond sword" becomes
			// "diamond_sword" and matches "minecraft:diamond_sword".
			net.minecraft.resources.ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
			if (key != null) {
				String full = key.toString().toLowerCase(java.util.Locale.ROOT);
				String path = key.getPath().toLowerCase(java.util.Locale.ROOT);
				if (full.contains(t) || path.contains(t) || full.contains(tUnderscore) || path.contains(tUnderscore)) {
					return true;
				}
			}
		} catch (Throwable ignored) {}
		
		// Check display name as fallback
		try {
			// Last fallback on the shown name, tried with spaces and underscores in both forms.
			String displayName = stack.getHoverName().getString().toLowerCase(java.util.Locale.ROOT);
			if (displayName.contains(t) || displayName.contains(tUnderscore) || displayName.contains(tSpace)) {
				return true;
			}
		} catch (Throwable ignored) {}
		
		return false;
	}
	
	// Collects (registered name, level) pairs from the stored-enchantments component; gives an
	// empty list when it is absent or reading fails, and skips any entry that throws.
	private static List<Map.Entry<String, Integer>> getEnchantmentsFromBook(ItemStack stack) {
		List<Map.Entry<String, Integer>> result = new ArrayList<>();
		try {
			net.minecraft.world.item.enchantment.ItemEnchantments enchantmentsComponent = 
				stack.get(net.minecraft.core.component.DataComponents.STORED_ENCHANTMENTS);
			if (enchantmentsComponent != null) {
				enchantmentsComponent.entrySet().forEach(entry -> {
					try {
						net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> enchantHolder = entry.getKey();
						int level = entry.getIntValue();
						String id = enchantHolder.getRegisteredName();
						result.add(Map.entry(id, level));
					} catch (Throwable ignored) {}
				});
			}
		} catch (Throwable ignored) {}
		return result;
	}
	
	// Falls back to the word "item" if the name cannot be read.
	private static String getItemDisplayName(ItemStack stack) {
		try {
			return stack.getHoverName().getString();
		} catch (Throwable t) {
			return "item";
		}
	}

	// Only 1 to 10 become numerals; index 0 is never reached because zero returns early, and other
	// values come back as digits, e.g. 12 gives "12".
	private static String intToRoman(int num) {
		if (num <= 0 || num > 10) return String.valueOf(num);
		String[] romans = new String[]{"", "I","II","III","IV","V","VI","VII","VIII","IX","X"};
		return romans[num];
	}
	
	private static int romanToInt(String s) {
		if (s == null || s.isEmpty()) return 0;
		s = s.toUpperCase(java.util.Locale.ROOT);
		switch (s) {
			case "I": return 1;
			case "II": return 2;
			case "III": return 3;
			case "IV": return 4;
			case "V": return 5;
			case "VI": return 6;
			case "VII": return 7;
			case "VIII": return 8;
			case "IX": return 9;
			case "X": return 10;
			default: return 0;
		}
	}

		// Rebuilds only when the trimmed lowercase text differs from the cached prefix; strings
		// are kept in offer order with duplicates dropped.
		private static void updateSuggestionsIfNeeded(MerchantScreen screen) {
			if (targetInput == null) return;
			String cur = targetInput.getValue();
			if (cur == null) cur = "";
			String prefix = cur.trim().toLowerCase(java.util.Locale.ROOT);
			if (lastSuggestionPrefix != null && prefix.equals(lastSuggestionPrefix)) return;
			lastSuggestionPrefix = prefix;
			suggestions.clear();
			final int limit = 10;
			try {
				net.minecraft.world.inventory.MerchantMenu m = (net.minecraft.world.inventory.MerchantMenu) (Object) screen.getMenu();
				net.minecraft.world.item.trading.MerchantOffers offers = m.getOffers();
				if (offers == null || offers.isEmpty()) return;
				java.util.Set<String> seen = new java.util.LinkedHashSet<>();
				for (net.minecraft.world.item.trading.MerchantOffer offer : offers) {
					// The limit is checked before each offer and each enchantment.
					if (seen.size() >= limit) break;
					if (offer == null) continue;
					net.minecraft.world.item.ItemStack result = offer.getResult();
					if (result == null || result.isEmpty()) continue;
					
					// Special handling for enchanted books - show enchantment details
					if (result.getItem() == net.minecraft.world.item.Items.ENCHANTED_BOOK) {
						List<Map.Entry<String, Integer>> enchants = getEnchantmentsFromBook(result);
						for (Map.Entry<String, Integer> entry : enchants) {
							if (seen.size() >= limit) break;
							String enchantId = entry.getKey().replace("minecraft:", "");
							String enchantName = enchantId.replace('_', ' ');
							int level = entry.getValue();
							String withLevel = enchantName + " " + intToRoman(level);
							// E.g. "minecraft:feather_falling" at level 4 becomes "feather falling
							// IV" and is kept for the prefix "falling".
							if (prefix.isEmpty() || enchantName.contains(prefix) || withLevel.toLowerCase(java.util.Locale.ROOT).contains(prefix)) {
								seen.add(withLevel);
							}
						}
					}
					
					net.minecraft.resources.ResourceLocation key = BuiltInRegistries.ITEM.getKey(result.getItem());
					if (key == null) continue;
					String full = key.toString().toLowerCase(java.util.Locale.ROOT);
					String path = key.getPath().toLowerCase(java.util.Locale.ROOT);
					// Items match on the full id by containment or on the path by prefix; e.g.
					// "dia" keeps "diamond sword".
					if (prefix.isEmpty() || full.contains(prefix) || path.startsWith(prefix)) {
						seen.add(path.replace('_', ' '));
					}
				}
				suggestions.addAll(seen);
			} catch (Throwable ignored) {}
		}

		// Draws the list under the box; geometry must stay in step with
		// onMouseClickForSuggestions, which recomputes it.
		private static void renderSuggestions(GuiGraphics guiGraphics, MerchantScreen screen, int mouseX, int mouseY) {
			if (targetInput == null || suggestions.isEmpty()) return;
			Font font = Minecraft.getInstance().font;
			int ix = targetInput.getX();
			int iy = targetInput.getY() + targetInput.getHeight() + 2;
			int iw = targetInput.getWidth();
			int lineH = font.lineHeight + 2;
			int pad = 4;
			// With vanilla's 9-pixel font each row is 11 high, so three suggestions give 3 * 11 +
			// 8 = 41.
			int boxH = suggestions.size() * lineH + pad * 2;
			// The box is 120 wide, so the panel is 140 wide.
			int boxW = Math.max(iw, 140);
			// simple semi-transparent background and border
			int bg = 0xCC0A2F3F; // semi-opaque dark teal
			int border = 0xFF00FFFF; // bright cyan border
			// shadow
			int shadow = 0x80004050;
			// Shadow offset by 2, then the background, then one-pixel top and bottom borders.
			guiGraphics.fill(ix + 2, iy + 2, ix + boxW + 2, iy + boxH + 2, shadow);
			guiGraphics.fill(ix, iy, ix + boxW, iy + boxH, bg);
			// border
			guiGraphics.fill(ix, iy, ix + boxW, iy + 1, border);
			guiGraphics.fill(ix, iy + boxH - 1, ix + boxW, iy + boxH, border);
			for (int i = 0; i < suggestions.size(); i++) {
				int sy = iy + pad + i * lineH;
				String s = suggestions.get(i);
				// Uses the same row bounds as the click handler, so the highlighted row is the one
				// a click picks.
				boolean hover = mouseX >= ix && mouseX <= ix + boxW && mouseY >= sy && mouseY <= sy + lineH;
				int textColor = hover ? 0xFFFFD700 : 0xFFFFFFFF;
				guiGraphics.drawString(font, s, ix + pad, sy, textColor, false);
			}
		}

		// Post phase, after the screen has processed the click; only left clicks on a visible list
		// are handled.
		@SubscribeEvent
		public static void onMouseClickForSuggestions(ScreenEvent.MouseButtonPressed.Post event) {
			if (event.getScreen() instanceof MerchantScreen screen) {
				if (screen != lastScreen) return;
				if (!inputVisible || targetInput == null || suggestions.isEmpty()) return;
				if (event.getButton() != 0) return; // left click only
				int mousX = (int) event.getMouseX();
				int mousY = (int) event.getMouseY();
				Font font = Minecraft.getInstance().font;
				int ix = targetInput.getX();
				int iy = targetInput.getY() + targetInput.getHeight() + 2;
				int lineH = font.lineHeight + 2;
				int pad = 4;
				int boxW = Math.max(targetInput.getWidth(), 140);
				for (int i = 0; i < suggestions.size(); i++) {
					int sy = iy + pad + i * lineH;
					// Row bounds are inclusive, so a boundary pixel belongs to two rows and the
					// upper one wins.
					if (mousX >= ix && mousX <= ix + boxW && mousY >= sy && mousY <= sy + lineH) {
						String selected = suggestions.get(i);
						targetInput.setValue(selected);
						// Setting the cached prefix to the chosen text stops the next render from
						// rebuilding, so the list stays closed until the text changes.
						lastSuggestionPrefix = selected.toLowerCase(java.util.Locale.ROOT);
						suggestions.clear();
						break;
					}
				}
			}
		}

	// Send failures are logged and never reach the caller.
	private static <T extends CustomPacketPayload> void sendToServer(T payload) {
		try {
			PacketDistributor.sendToServer(payload);
		} catch (Throwable t) {
			PocketVillagersMod.LOGGER.error("PocketCube NeoForge: Failed to send packet to server", t);
		}
	}

	// Falls back to centring the default 276-wide image, e.g. screen width 480 gives 102.
	private static int getLeftPos(MerchantScreen screen) {
		try {
			Field field = findField(screen.getClass(), "leftPos", "f_97735_");
			// Needed because the field is not public.
			field.setAccessible(true);
			return field.getInt(screen);
		} catch (Throwable t) {
			// Vanilla default is (width - imageWidth)/2 with imageWidth = 276
			return (screen.width - 276) / 2;
		}
	}

	// Fallback centres the default 166-high image, e.g. screen height 270 gives 52.
	private static int getTopPos(MerchantScreen screen) {
		try {
			Field field = findField(screen.getClass(), "topPos", "f_97736_");
			field.setAccessible(true);
			return field.getInt(screen);
		} catch (Throwable t) {
			// Vanilla default is (height - imageHeight)/2 with imageHeight = 166
			return (screen.height - 166) / 2;
		}
	}

	// The fallbacks match the defaults used by getLeftPos.
	private static int getImageWidth(MerchantScreen screen) {
		try {
			Field field = findField(screen.getClass(), "imageWidth", "f_97726_");
			field.setAccessible(true);
			return field.getInt(screen);
		} catch (Throwable t) {
			return 276;
		}
	}

	private static int getImageHeight(MerchantScreen screen) {
		try {
			Field field = findField(screen.getClass(), "imageHeight", "f_97727_");
			field.setAccessible(true);
			return field.getInt(screen);
		} catch (Throwable t) {
			return 166;
		}
	}

	// Each name is tried on a class before moving to its superclass, so the nearest class
	// declaring either name wins; throws when none does.
	private static Field findField(Class<?> clazz, String... names) throws NoSuchFieldException {
		Class<?> current = clazz;
		while (current != null) {
			for (String name : names) {
				try {
					return current.getDeclaredField(name);
				} catch (NoSuchFieldException ignored) {
					// try next
				}
			}
			current = current.getSuperclass();
		}
		throw new NoSuchFieldException("Could not find field with names: " + Arrays.toString(names));
	}
}
