/*
 * Adds Pocket Cube trade controls to the merchant screen on the client. At the end of init it
 * builds release, eject and refresh buttons and a hidden target-item text field, but adds the
 * buttons only when the menu passes one of three Pocket Cube checks; each button sends a packet
 * whose payload starts with the cached Pocket Cube position. At the end of every render it does
 * four things in turn: it re-syncs the eject button, draws tooltips for hovered buttons, draws the
 * text field and its suggestion popup when toggled, and runs one auto-refresh step. A right-click
 * on the refresh button toggles the field. Clicking a suggestion makes it the target and starts
 * auto-refresh, which asks the server for new trades at most every 250 ms until an offer matches
 * the target through matchesTarget and its enchantment helpers.
 */
package net.mcreator.pocketvillagers.mixin.client;

import io.netty.buffer.Unpooled;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.accessor.MerchantMenuAccessor;
import net.mcreator.pocketvillagers.accessor.MerchantMenuTraderAccessor;
import net.mcreator.pocketvillagers.accessor.MerchantScreenAccessor;
import net.mcreator.pocketvillagers.client.PocketCubeClient;
import net.mcreator.pocketvillagers.compat.Compat;
import net.mcreator.pocketvillagers.network.EjectWorkstationPacket;
import net.mcreator.pocketvillagers.network.RefreshTradesPacket;
import net.mcreator.pocketvillagers.network.ReleasePocketVillagerPacket;
import net.minecraft.class_1661;
import net.minecraft.class_1728;
import net.minecraft.class_1915;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_465;
import net.minecraft.class_492;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin merged into class_492 on the client only. Extending class_465<class_1728> lets the body
 * use inherited members such as field_2797, field_22793, field_22789, method_37063 and
 * method_25396 directly, without casts.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_492.class)
public abstract class MerchantScreenButtonMixin extends class_465<class_1728> {
	/**
	 * Refresh button built in init. Besides its tooltip, mouseClicked hit-tests right-clicks
	 * against its bounds, but only once init has added it to the screen's children, which happens
	 * for Pocket Cube menus only.
	 */
	private class_4185 pocketVillagers$refreshButton;
	/**
	 * Release button. Its click sends an eject packet first when the client reports a workstation,
	 * then the release packet.
	 */
	@Unique
	private class_4185 pocketVillagers$releaseButton;
	/**
	 * Eject button. Its active flag is copied from PocketCubeClient.clientHasWorkstation() at init
	 * and again at the tail of every render, so it follows the client state while the screen stays
	 * open.
	 */
	@Unique
	private class_4185 pocketVillagers$ejectButton;
	/**
	 * Text field for the target item, created hidden at init; its trimmed, lower-cased text is the
	 * prefix that updateSuggestionsIfNeeded filters on. Typing alone never changes the target:
	 * only a clicked suggestion is copied into pocketVillagers$targetItem.
	 */
	@Unique
	private class_342 pocketVillagers$targetInput;
	/**
	 * Set to null on both paths of init; every read below checks for null before drawing,
	 * relabelling or showing it.
	 */
	@Unique
	private class_4185 pocketVillagers$autoStartButton;
	/**
	 * True while auto-refresh is running. It is set true only when a suggestion is clicked. It is
	 * cleared when a matching offer is found, when the right-click toggle hides the input, or when
	 * maybeAutoRefresh finds this screen is no longer the current one.
	 */
	@Unique
	private boolean pocketVillagers$autoRefreshing = false;
	@Unique
	private int pocketVillagers$autoRefreshCooldown = 0;
	/**
	 * Text that auto-refresh looks for in each offer's result and in its two cost stacks. An empty
	 * value skips the matching step, but a refresh request is still sent.
	 */
	@Unique
	private String pocketVillagers$targetItem = "";
	/**
	 * Whether the text field and suggestion popup are shown. It is flipped only by a right-click
	 * on the refresh button and forced false when this screen stops being current. While it is
	 * false, the render tail skips the field and popup, and the TAIL mouse handler returns at
	 * once.
	 */
	@Unique
	private boolean pocketVillagers$inputVisible = false;
	@Shadow
	private int field_19163;

	// Suggestions for autocompletion (lazily built when input rendered)
	@Unique
	private java.util.List<String> pocketVillagers$suggestions = new java.util.ArrayList<>();
	/**
	 * Cache key for the suggestion list: a rebuild happens only when the current prefix differs
	 * from it. Its starting value "" equals the prefix of an empty field, so a first call on an
	 * empty field builds nothing. The toggle handler sets it to null to force a rebuild, and
	 * picking a suggestion stores the picked text so the cleared list stays empty until the text
	 * is edited.
	 */
	@Unique
	private String pocketVillagers$lastSuggestionPrefix = "";

	// Auto-refresh timing: perform refreshes at most once every this many ms
	@Unique
	private long pocketVillagers$lastAutoRefreshTimeMs = 0L;
	/**
	 * Wall-clock throttle for auto-refresh: a request is sent only when at least this many ms have
	 * passed since the time kept in pocketVillagers$lastAutoRefreshTimeMs. That time starts at 0,
	 * so the first eligible frame sends at once. After that, at most about four requests go out
	 * per second, however fast frames render.
	 */
	@Unique
	private int pocketVillagers$autoRefreshIntervalMs = 250;

	/**
	 * Present so this class compiles as a class_465 subclass; the super call passes the three
	 * arguments straight through.
	 */
	protected MerchantScreenButtonMixin(class_1728 menu, class_1661 inventory, class_2561 title) {
		super(menu, inventory, title);
	}

	/**
	 * Runs after the target's own init has finished, so the left, top and size values read through
	 * MerchantScreenAccessor are already set. Each call builds all widgets anew and replaces the
	 * stored fields, so the eject flag and the Pocket Cube check are recomputed every time.
	 */
	@Inject(method = "init", at = @At("TAIL"))
	private void pocketVillagers$initButtons(CallbackInfo ci) {
		// The double cast through Object is needed because the compiler only knows this as the
		// mixin class; at run time the instance is the class_492 screen.
		class_492 screen = (class_492) (Object) this;
		int btnW = 56;
		int btnH = 13;
		int pad = 2;
		// All button coordinates below are offsets from these four values read through the
		// accessor interface.
		int left = ((MerchantScreenAccessor) screen).pocketVillagers$getLeftPos();
		int top = ((MerchantScreenAccessor) screen).pocketVillagers$getTopPos();
		int imgW = ((MerchantScreenAccessor) screen).pocketVillagers$getImageWidth();
		int imgH = ((MerchantScreenAccessor) screen).pocketVillagers$getImageHeight();

		// Calculate main panel position near the right edge of the merchant dialog
		int baseX = left + imgW - btnW - 2 - 6;
		// baseX puts the 56-wide release panel 8 px in from the right edge of the dialog. totalH
		// is a fixed 43 px block centred vertically, never closer than 2 px to the top. Example:
		// left 100, imgW 276 and imgH 166 give baseX 100+276-56-8 = 312 and baseY top+max(2, 61) =
		// top+61.
		int totalH = 43;
		int baseY = top + Math.max(2, (imgH - totalH) / 2);

		// Release button
		int releaseX = baseX + 3;
		// Release sits at baseX+3, baseY+8; with the example above that is (315, top+69).
		int releaseY = baseY + 6 + 2;

		// Eject button - one button width to the left of release
		int ejectX = releaseX - btnW / 2 - btnW / 2;
		// Two integer halves of 56 sum to exactly 56, so eject sits directly left of release (315
		// becomes 259). Its y works out to baseY+13+2-6-1 = baseY+8, the same row as release.
		int ejectY = baseY + 13 + 2 - 6 - 1;

		// Refresh button
		int refreshW = 20;
		int refreshH = 22;
		// The 20x22 refresh button is placed from the dialog's left and top rather than from the
		// right-aligned panel: left+104, top+22.
		int refreshX = left + 6 + 120 - 10 - 12;
		int refreshY = top + 22;

		// Create Release button
		pocketVillagers$releaseButton = class_4185.method_46430(
			class_2561.method_43470(" ⬆ Release"),
			btn -> {
				// Every failure in this click handler is caught and dropped, so no error from a
				// send or a missing position leaves the handler. btn.method_25350 is set to 0.7F
				// before the sends and back to 1.0F after them.
				try {
					// Position of the Pocket Cube as cached on the client. Null means no cube is
					// known: nothing is sent and only a debug line is logged.
					class_2338 p = PocketCubeClient.getCachedPos();
					PocketVillagersMod.LOGGER.debug("PocketCube: Release clicked at {} (pressed)",
						p == null ? "<unknown>" : p);
					btn.method_25350(0.7F);

					// Eject the workstation first if the Pocket Cube still has one
					if (PocketCubeClient.clientHasWorkstation() && p != null) {
						// This send comes before the release packet on the same connection, so
						// with a workstation present the server gets eject first and release
						// second. Each send has its own catch, so a failed eject still lets the
						// release go out.
						try {
							// The payload is only the block position written by method_10807; the
							// receiving handler must read this same single field.
							class_2540 buf = new class_2540(Unpooled.buffer());
							buf.method_10807(p);
							// The channel id comes from the packet class's TYPE, and Fabric's
							// ClientPlayNetworking.send puts the buffer on that channel.
							ClientPlayNetworking.send(EjectWorkstationPacket.TYPE.id(), buf);
						} catch (Throwable ignored) {
						}
					}

					// Then also send release packet if we have a position
					if (p != null) {
						// The release payload is the same single position as the eject payload.
						try {
							class_2540 buf = new class_2540(Unpooled.buffer());
							buf.method_10807(p);
							ClientPlayNetworking.send(ReleasePocketVillagerPacket.TYPE.id(), buf);
						} catch (Throwable ignored) {
						}
					} else {
						PocketVillagersMod.LOGGER.debug("PocketCube: Release attempted but no PocketCube pos known");
					}

					// Both sends are guarded by their own catches, so on every normal path this
					// reset to 1.0F is reached.
					btn.method_25350(1.0F);
				} catch (Throwable ignored) {
				}
			}
		).method_46434(releaseX, releaseY, btnW, btnH).method_46431();

		// Eject button - only active when client HUD is showing a workstation
		pocketVillagers$ejectButton = class_4185.method_46430(
			class_2561.method_43470("⏏ Eject"),
			btn -> {
				// Same pattern as the release handler, but it sends only the eject packet, whether
				// or not the client reports a workstation.
				try {
					class_2338 p = PocketCubeClient.getCachedPos();
					PocketVillagersMod.LOGGER.debug("PocketCube: Eject clicked at {} (pressed)",
						p == null ? "<unknown>" : p);
					btn.method_25350(0.7F);
					if (p != null) {
						try {
							class_2540 buf = new class_2540(Unpooled.buffer());
							buf.method_10807(p);
							ClientPlayNetworking.send(EjectWorkstationPacket.TYPE.id(), buf);
						} catch (Throwable ignored) {
						}
					} else {
						PocketVillagersMod.LOGGER.debug("PocketCube: Eject attempted but no PocketCube pos known");
					}
					btn.method_25350(1.0F);
				} catch (Throwable ignored) {
				}
			}
		).method_46434(ejectX, ejectY, btnW, btnH).method_46431();
		// Disabled unless the client reports a workstation
		try {
			// Initial active state; the render tail refreshes it every frame.
			pocketVillagers$ejectButton.field_22763 = PocketCubeClient.clientHasWorkstation();
		} catch (Throwable ignored) {
		}

		// Create Refresh Trades button
		class_4185 refresh = class_4185.method_46430(
			class_2561.method_43470("⟳"),
			btn -> {
				// Manual refresh request, sent once per click.
				try {
					class_2338 p = PocketCubeClient.getCachedPos();
					PocketVillagersMod.LOGGER.debug("PocketCube: Refresh clicked at {} (pressed)",
						p == null ? "<unknown>" : p);
					btn.method_25350(0.7F);
					if (p != null) {
						// The payload here is the position, then a boolean, then an int. False
						// marks this as the manual send; maybeAutoRefresh writes true with the
						// same int 2. The server handler must read the three fields in this order.
						final int baseOffers = 2;
						try {
							class_2540 buf = new class_2540(Unpooled.buffer());
							buf.method_10807(p);
							buf.writeBoolean(false);
							buf.writeInt(baseOffers);
							ClientPlayNetworking.send(RefreshTradesPacket.TYPE.id(), buf);
						} catch (Throwable ignored) {
						}
					} else {
						PocketVillagersMod.LOGGER.debug("PocketCube: Refresh attempted but no PocketCube pos known");
					}
					btn.method_25350(1.0F);
				} catch (Throwable ignored) {
				}
			}
		).method_46434(refreshX, refreshY, refreshW, refreshH).method_46431();
		// Kept in a field so mouseClicked can hit-test right-clicks against its bounds and render
		// can draw its tooltip.
		this.pocketVillagers$refreshButton = refresh;

		// Target item input (hidden until toggled) - place to the right of the refresh button
		int inputW = 120;
		int inputH = 12;
		// The field sits 4 px right of refresh and is centred on it vertically: inputX =
		// refreshX+24 and inputY = refreshY+(22-12)/2 = refreshY+5.
		int inputX = refreshX + refreshW + 4;
		int inputY = refreshY + (refreshH - inputH) / 2;
		try {
			// Built with the same field_22793 that every text measurement in this mixin uses.
			pocketVillagers$targetInput = new class_342(this.field_22793, inputX, inputY, inputW, inputH, class_2561.method_43470("target"));
			pocketVillagers$targetInput.field_22764 = false; // hidden by default
			// Unlike the three buttons, the text field is added with method_37063 for every menu,
			// Pocket Cube or not; it stays hidden until toggled.
			this.method_37063(pocketVillagers$targetInput);
			// No separate autostart button
			pocketVillagers$autoStartButton = null;
		} catch (Throwable ignored) {
			pocketVillagers$autoStartButton = null;
		}

		// Only add the Pocket Cube buttons when the menu looks like it belongs to a Pocket Cube.
		try {
			// Three independent checks, any one of which marks the menu as Pocket Cube: a non-null
			// Pocket Cube position on the menu, a title containing one of three spellings, or a
			// trader whose class name contains ClientSideMerchantDuck. Each check sits in its own
			// try, so a failing cast or accessor does not stop the next one.
			boolean isPocketMenu = false;
			try {
				if (this.field_2797 instanceof MerchantMenuAccessor) {
					MerchantMenuAccessor accessor = (MerchantMenuAccessor) this.field_2797;
					if (accessor.pocketVillagers$getPocketCubePos() != null) {
						isPocketMenu = true;
					}
				}

				// If pocketCube pos not present, try to inspect the menu title for "pocket cube" text
				try {
					if (!isPocketMenu) {
						if (this.field_22785 != null) {
							// Lower-cased with Locale.ROOT so the match does not depend on the
							// player's locale; a title such as "Pocket Cube Trader" matches
							// "pocket cube".
							String t = this.field_22785.getString().toLowerCase(java.util.Locale.ROOT);
							if (t.contains("pocket cube") || t.contains("pocket_cube") || t.contains("pocketcube")) {
								isPocketMenu = true;
							}
						}
					}
				} catch (Throwable ignored) {
				}

				// Additional heuristic: inspect the trader's class name
				try {
					// This cast runs whether or not an earlier check already succeeded; a
					// ClassCastException is caught and leaves isPocketMenu as it was.
					class_1915 trader = ((MerchantMenuTraderAccessor) this.field_2797).pocketVillagers$getTrader();
					if (trader != null) {
						if (trader.getClass().getName().contains("ClientSideMerchantDuck")) {
							isPocketMenu = true;
						}
					}
				} catch (Throwable ignored) {
				}
			} catch (Throwable ignored) {
			}

			// The buttons are added only for Pocket Cube menus. Otherwise they are built but not
			// added as children, so the right-click toggle in mouseClicked, which looks them up in
			// the children list, stays inert.
			if (isPocketMenu) {
				PocketVillagersMod.LOGGER.debug("PocketCube: Adding buttons to MerchantScreen (init phase)");
				this.method_37063(pocketVillagers$releaseButton);
				this.method_37063(pocketVillagers$ejectButton);
				this.method_37063(pocketVillagers$refreshButton);
			} else {
				PocketVillagersMod.LOGGER.debug("PocketCube: MerchantScreen opened for non-pocket villager; skipping Pocket Cube buttons");
			}
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Texture ids built once when the class loads, through Compat.
	 */
	private static final class_2960 REFRESH_ICON =
		Compat.fromNamespaceAndPath("pocket_villagers", "textures/gui/refresh_trades.png");
	private static final class_2960 RELEASE_ICON =
		Compat.fromNamespaceAndPath("pocket_villagers", "textures/gui/release_villager.png");

	/**
	 * Injected at the end of render, so everything here is drawn over the vanilla screen. The
	 * per-frame order is: sync the eject state, draw tooltips for hovered buttons, draw the text
	 * field and suggestion popup when visible, then take one auto-refresh step. Each stage has its
	 * own catch, so a failure in one does not skip the next.
	 */
	@Inject(method = "render", at = @At("TAIL"))
	private void pocketVillagers$drawButtonTooltips(class_332 guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		try {
			// Keep Eject button disabled state synced with client HUD state
			try {
				if (pocketVillagers$ejectButton != null) {
					// Re-read every frame so the eject button enables or disables as soon as the
					// client state changes.
					pocketVillagers$ejectButton.field_22763 = PocketCubeClient.clientHasWorkstation();
				}
			} catch (Throwable ignored) {
			}

			// Draw tooltips for our three buttons when hovered
			if (pocketVillagers$releaseButton != null && pocketVillagers$releaseButton.method_49606()) {
				// Tooltips come from drawButtonTooltip and are anchored at the mouse, not at the
				// button.
				drawButtonTooltip(guiGraphics, pocketVillagers$releaseButton, class_2561.method_43470("Release Villager + Workstation"), mouseX, mouseY);
			}
			if (pocketVillagers$ejectButton != null && pocketVillagers$ejectButton.method_49606()) {
				drawButtonTooltip(guiGraphics, pocketVillagers$ejectButton, class_2561.method_43470("Eject Workstation"), mouseX, mouseY);
			}
			if (pocketVillagers$refreshButton != null && pocketVillagers$refreshButton.method_49606()) {
				drawButtonTooltip(guiGraphics, pocketVillagers$refreshButton, class_2561.method_43470("Refresh Trades"), mouseX, mouseY);
			}
		} catch (Throwable ignored) {
		}

		// If the target input is visible, render it and autostart control above other GUI elements
		try {
			if (pocketVillagers$inputVisible) {
				if (pocketVillagers$targetInput != null) {
					// partialTickFloat supplies 0.0f here in place of the partialTick parameter.
					pocketVillagers$targetInput.method_25394(guiGraphics, mouseX, mouseY, partialTickFloat());
				}
				if (pocketVillagers$autoStartButton != null) {
					pocketVillagers$autoStartButton.method_25394(guiGraphics, mouseX, mouseY, partialTickFloat());
				}
				// Update suggestions lazily (avoid recomputing every frame)
				try {
					// Cheap on most frames: it returns at once unless the typed prefix changed.
					updateSuggestionsIfNeeded();
				} catch (Throwable ignored) {
				}
				// Render suggestions under the input
				try {
					if (pocketVillagers$suggestions != null && !pocketVillagers$suggestions.isEmpty()) {
						// renderSuggestions calls updateSuggestionsIfNeeded again; that second
						// call sees the same prefix and returns without work.
						renderSuggestions(guiGraphics, mouseX, mouseY);
					}
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable ignored) {
		}

		// Also perform auto-refresh logic when auto-refreshing is enabled
		try {
			// Auto-refresh is driven by frames: it advances only while this screen renders.
			pocketVillagers$maybeAutoRefresh();
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Rebuilds pocketVillagers$suggestions for the current prefix, trying four sources in order.
	 * First come items sold by the current menu's offers, up to 8; if any are found the method
	 * returns. Next comes the typed text itself when it looks like an id, then three fixed
	 * defaults when the field is empty. Last is a prefix scan of the item registry that stops at 8
	 * entries in total.
	 */
	@Unique
	private void updateSuggestionsIfNeeded() {
		try {
			if (pocketVillagers$targetInput == null) return;
			String cur = pocketVillagers$targetInput.method_1882();
			if (cur == null) cur = "";
			// Example: "  Minecraft:Emer" becomes "minecraft:emer", which matches full ids by
			// startsWith.
			String prefix = cur.trim().toLowerCase(java.util.Locale.ROOT);
			// Only rebuild when prefix changed to avoid frequent scans
			if (prefix.equals(pocketVillagers$lastSuggestionPrefix)) return;
			// Recorded before building, so a failure part-way still counts this prefix as handled
			// until the text changes.
			pocketVillagers$lastSuggestionPrefix = prefix;
			pocketVillagers$suggestions.clear();
			// If a merchant menu is present, prioritise suggestions from its trade outputs
			try {
				// Offers are read from the menu field cast to class_1728. A null menu, or no
				// offers, leads straight to the fallback sources.
				net.minecraft.class_1916 offers = (this.field_2797 == null) ? null : ((net.minecraft.class_1728)this.field_2797).method_17438();
				int limit = 8;
				if (offers != null && !offers.isEmpty()) {
					// The LinkedHashSet drops duplicates, such as two offers that both sell
					// emeralds, and keeps the first-seen order for display.
					java.util.Set<String> seen = new java.util.LinkedHashSet<>();
					// The size test runs only before each offer, so the book tokens of one offer
					// can push the set past 8; the copy loop further down enforces the cap.
					for (int i = 0; i < offers.size() && seen.size() < limit; i++) {
						try {
							net.minecraft.class_1914 offer = offers.get(i);
							if (offer == null) continue;
							net.minecraft.class_1799 result = offer.method_8250();
							if (result == null) continue;
							// Prefer registry key
							try {
								net.minecraft.class_2960 key = net.minecraft.class_7923.field_41178.method_10221(result.method_7909());
								if (key != null) {
									String full = key.toString().toLowerCase(java.util.Locale.ROOT);
									// A key matches on an empty prefix, or when either the full id
									// or its path starts with the prefix: "emer" and
									// "minecraft:emer" both match minecraft:emerald.
									if (prefix.isEmpty() || full.startsWith(prefix) || key.method_12832().toLowerCase(java.util.Locale.ROOT).startsWith(prefix)) {
										seen.add(full);
									}
								}
							} catch (Throwable ignored) {}
							// If enchanted book, try to derive readable display tokens from stack string
							try {
								// For the item the code treats as the enchanted book, extra tokens
								// are pulled from the stack's toString, since its registry key
								// alone gives only enchanted_book.
								if (result.method_7909() == net.minecraft.class_1802.field_8598) {
									String stackStr = result.toString().toLowerCase(java.util.Locale.ROOT);
									if (prefix.isEmpty()) {
										// When input is empty, only offer the book itself
										seen.add("minecraft:enchanted_book");
									} else {
										// A window from 10 characters before to 40 after the first
										// hit is scanned for id-like runs that contain the prefix.
										// With the prefix "mend", a run "minecraft:mending" yields
										// "mending"; with the prefix "fire", a run "fire_aspect"
										// yields "fire aspect".
										if (stackStr.contains(prefix) || stackStr.contains("minecraft:" + prefix)) {
											int idx = stackStr.indexOf(prefix);
											if (idx >= 0) {
												int start = Math.max(0, idx - 10);
												int end = Math.min(stackStr.length(), idx + 40);
												String window = stackStr.substring(start, end);
												java.util.regex.Matcher m = java.util.regex.Pattern.compile("[a-z0-9_:-]+", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(window);
												while (m.find()) {
													String token = m.group().toLowerCase(java.util.Locale.ROOT);
													if (!token.contains(prefix)) continue;
													if (token.startsWith("minecraft:")) token = token.substring("minecraft:".length());
													token = token.replace('_', ' ');
													seen.add(token);
													// This break leaves only the token loop; the outer
													// loop's own size test then ends the offer scan.
													if (seen.size() >= limit) break;
												}
											}
										}
									}
								}
							} catch (Throwable ignored) {}
						} catch (Throwable ignored) {}
					}
					// Build final suggestion list from seen set (limit enforced)
					int added = 0;
					// Copies at most 8 entries, dropping any overflow from the book-token path.
					for (String s : seen) {
						if (added >= limit) break;
						pocketVillagers$suggestions.add(s);
						added++;
					}
					// Any offer-based suggestion wins, and the fallbacks below are skipped.
					if (!pocketVillagers$suggestions.isEmpty()) return;
				}
			} catch (Throwable ignored) {}

			// No suggestions from the current menu. If we have a non-empty prefix that looks like an item id or token,
			// include it as a suggestion (so the user can click to accept their typed item name).
			try {
				// The typed text is offered back when nothing else matched and it is id-like after
				// dropping "minecraft:". "minecraft:emerald" gives "emerald", while "fire aspect"
				// gives nothing because of its space. The method then continues, so registry
				// matches are appended after this entry.
				if (prefix != null && !prefix.isEmpty() && pocketVillagers$suggestions.isEmpty()) {
					String clean = prefix;
					if (clean.startsWith("minecraft:")) clean = clean.substring("minecraft:".length());
					// If prefix looks alphanumeric or id-like, add a direct suggestion entry
					if (clean.matches("[a-z0-9_-]+")) {
						pocketVillagers$suggestions.add(clean);
					}
				}
			} catch (Throwable ignored) {}

			// If input is empty -> show popular defaults
			if (prefix.isEmpty()) {
				// Reached only with an empty field and no offer suggestions.
				pocketVillagers$suggestions.add("minecraft:enchanted_book");
				pocketVillagers$suggestions.add("minecraft:book");
				pocketVillagers$suggestions.add("minecraft:diamond_sword");
				return;
			}
			// Last-resort global registry scan limited to a few matches
			final int limit = 8;
			try {
				// Iterates item registry keys in the registry's own order and stops once the list,
				// counting any typed entry, holds 8 items.
				for (net.minecraft.class_2960 key : net.minecraft.class_7923.field_41178.method_10235()) {
					if (pocketVillagers$suggestions.size() >= limit) break;
					if (key == null) continue;
					String s = key.toString().toLowerCase(java.util.Locale.ROOT);
					String path = key.method_12832().toLowerCase(java.util.Locale.ROOT);
					if (s.startsWith(prefix) || path.startsWith(prefix)) {
						pocketVillagers$suggestions.add(s);
					}
				}
			} catch (Throwable ignored) {}
		} catch (Throwable ignored) {}
	}

	/**
	 * Draws the suggestion popup directly under the text field. Its geometry must match the hit
	 * test in pocketVillagers$onMouseClickedForward, which recomputes the same x, y, width,
	 * padding and line height. Example: a 120-wide field and a line height of 9 give rows 11 px
	 * apart, and three suggestions make a box 140 wide and 3*11+8 = 41 tall.
	 */
	@Unique
	private void renderSuggestions(class_332 guiGraphics, int mouseX, int mouseY) {
		try {
			if (pocketVillagers$targetInput == null) return;
			// Rebuilds first if the prefix changed, so the box reflects the current text.
			updateSuggestionsIfNeeded();
			if (pocketVillagers$suggestions == null || pocketVillagers$suggestions.isEmpty()) return;
			int ix = pocketVillagers$targetInput.method_46426();
			int ih = pocketVillagers$targetInput.method_25364();
			int iyBelow = pocketVillagers$targetInput.method_46427() + ih + 2; // below input
			int iw = pocketVillagers$targetInput.method_25368();
			int pad = 4;
			int lineH = this.field_22793.field_2000 + 2;
			int boxH = pocketVillagers$suggestions.size() * lineH + pad * 2;
			// Never narrower than 140 px, so long ids get room beside the 120 px field.
			int boxW = Math.max(iw, 140);
			int iy = iyBelow;

			// colors: semi-transparent dark background, bright cyan border for hover visibility
			int bg = 0xCC0A2F3F;
			int border = 0xFF00FFFF; // cyan border for suggestions (high contrast)
			int shadow = 0x80004050;
			// The shadow is drawn first, offset 2 px down and right. The background and the 1 px
			// top and bottom border lines are drawn over it; the order matters because later fills
			// cover earlier ones.
			guiGraphics.method_25294(ix + 2, iy + 2, ix + boxW + 2, iy + boxH + 2, shadow);
			guiGraphics.method_25294(ix, iy, ix + boxW, iy + boxH, bg);
			guiGraphics.method_25294(ix, iy, ix + boxW, iy + 1, border);
			guiGraphics.method_25294(ix, iy + boxH - 1, ix + boxW, iy + boxH, border);

			for (int i = 0; i < pocketVillagers$suggestions.size(); i++) {
				int sy = iy + pad + i * lineH;
				String s = pocketVillagers$suggestions.get(i);
				// The row hover test uses the full popup width and the span from the row's top to
				// top+lineH; the hovered row is drawn in gold.
				boolean hover = mouseX >= ix && mouseX <= ix + boxW && mouseY >= sy && mouseY <= sy + lineH;
				int textColor = hover ? 0xFFFFD700 : 0xFFFFFFFF; // gold on hover
				guiGraphics.method_51433(this.field_22793, s, ix + pad, sy, textColor, false);
			}
		} catch (Throwable ignored) {}
	}

	/**
	 * Draws a one-line tooltip box near the mouse, sized from its text: width = text width + 12,
	 * height = line height + 8. Example: text 80 px wide and a line height of 9 give a 92x17 box.
	 * Its left edge sits 12 px right of the cursor and its bottom 6 px above it.
	 */
	private void drawButtonTooltip(class_332 guiGraphics, class_4185 btn, class_2561 text, int mouseX, int mouseY) {
		int pad = 6;
		int lineW = this.field_22793.method_27525(text);
		int boxW = lineW + pad * 2;
		int lineHeight = this.field_22793.field_2000;
		int boxH = lineHeight + pad * 2 - 4; // compact height

        int x = mouseX + 12;
        int y = mouseY - boxH - 6;

        // Keep tooltip inside screen bounds (use Screen.width field)
        if (x + boxW > this.field_22789 - 4) x = this.field_22789 - boxW - 4;
        // The line above pulls the box left so it ends 4 px inside field_22789. This line moves
        // the box 12 px below the cursor when it would start above y=4. Neither check looks at the
        // left or bottom edge.
        if (y < 4) y = mouseY + 12; // put under cursor if there's no room above

        int bg = 0xCC0A2F3F; // semi-transparent dark background
        int border = 0xFF00FFFF; // bright cyan for visibility
        int shadow = 0x80004050; // semi-transparent shadow
        // Same shadow, background and border layering as the suggestion popup.
        guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
        guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
        // thin border
        guiGraphics.method_25294(x, y, x + boxW, y + 1, border);
        guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);

        int textX = x + pad;
        // The text is inset 6 px from the left and 4 px from the top, which centres one line in
        // the 8 px of vertical padding.
        int textY = y + pad - 2;
        guiGraphics.method_51439(this.field_22793, text, textX, textY, 0xFFFFFFFF, false);
	}

	/**
	 * One step of the auto-refresh loop, called from the render tail. It first stops everything
	 * once this screen is no longer current, then throttles by wall clock. It then checks every
	 * offer for the target and, on a match, stops and tells the player. Otherwise it sends a
	 * refresh request for the cached Pocket Cube position and records the send time.
	 */
	@Unique
	private void pocketVillagers$maybeAutoRefresh() {
		try {
			// stop auto-refresh and hide the input once this screen is no longer shown
			if (!(field_22787 != null && field_22787.field_1755 == (Object) this)) {
				// Both flags are cleared, so a screen that is no longer shown neither keeps
				// requesting trades nor shows the input if it is drawn again.
				pocketVillagers$autoRefreshing = false;
				pocketVillagers$inputVisible = false;
				return;
			}
			if (!pocketVillagers$autoRefreshing) return;
			// A null menu means there are no offers to read, so no request is sent either.
			if (this.field_2797 == null) return;

			long now = System.currentTimeMillis();
			// Example: with the last send at 10000 ms and now at 10180 ms, 180 < 250 and the step
			// returns; at 10250 it proceeds.
			if (now - pocketVillagers$lastAutoRefreshTimeMs < pocketVillagers$autoRefreshIntervalMs) return;

			// check current offers for match
			try {
				if (pocketVillagers$targetItem == null || pocketVillagers$targetItem.isEmpty()) {
					// nothing to watch for
				} else {
					// Scans all offers in slot order; the first offer whose result, first cost or
					// second cost matches ends the loop.
					net.minecraft.class_1916 offers = ((net.minecraft.class_1728)this.field_2797).method_17438();
					if (offers != null) {
						for (int i = 0; i < offers.size(); i++) {
							net.minecraft.class_1914 offer = offers.get(i);
							if (offer == null) continue;
							net.minecraft.class_1799 sell = offer.method_8250();
							if (sell == null) continue;
							// Check the sold item, then the first and second cost items
							try {
								// matchesTarget returns false for a null stack, so a missing
								// second cost simply counts as no match.
								if (matchesTarget(sell, pocketVillagers$targetItem) ||
									matchesTarget(offer.method_19272(), pocketVillagers$targetItem) ||
									matchesTarget(offer.method_8247(), pocketVillagers$targetItem)) {
									// Found requested target — stop auto refreshing
									pocketVillagers$autoRefreshing = false;
									if (pocketVillagers$autoStartButton != null) {
										pocketVillagers$autoStartButton.method_25355(class_2561.method_43470("Start"));
									}
									if (field_22787 != null && field_22787.field_1724 != null) {
										// Tells the player through field_1724 which target was
										// found.
										field_22787.field_1724.method_7353(class_2561.method_43470("§a✓ Found: " + pocketVillagers$targetItem), false);
									}
									// Debug: log what we found
									try {
										String itemKey = net.minecraft.class_7923.field_41178.method_10221(sell.method_7909()).toString();
										PocketVillagersMod.LOGGER.debug("Auto-refresh SUCCESS: found '{}' in offer slot {} (item: {})", pocketVillagers$targetItem, i, itemKey);
									} catch (Throwable ignored) {}
									// Returns before the send below, so a match never triggers one
									// more refresh.
									return;
								}
							} catch (Throwable ignored) {}
						}
					}
				}
			} catch (Throwable ignored) {}

			// Not found yet — ask the server to recompute trades for this villager
			try {
				// Without a cached position nothing is sent and the timestamp stays put, so this
				// whole check repeats on every frame until a position appears.
				class_2338 p = PocketCubeClient.getCachedPos();
				if (p != null) {
					// Debug: log current offers for troubleshooting
					try {
						// Builds a debug summary such as "[0:minecraft:emerald]
						// [1:minecraft:enchanted_book{mending}] ". getEnchantmentsFromBook runs
						// for every book offer on every send, whatever the log level.
						StringBuilder sb = new StringBuilder();
						net.minecraft.class_1916 offers = ((net.minecraft.class_1728)this.field_2797).method_17438();
						if (offers != null && !offers.isEmpty()) {
							for (int oi = 0; oi < offers.size(); oi++) {
								try {
									net.minecraft.class_1914 offer = offers.get(oi);
									if (offer != null) {
										net.minecraft.class_1799 res = offer.method_8250();
										if (res != null) {
											net.minecraft.class_1792 item = res.method_7909();
											String key = net.minecraft.class_7923.field_41178.method_10221(item).toString();
											sb.append("[").append(oi).append(":").append(key);
											// Show enchantments for books
											if (item == net.minecraft.class_1802.field_8598) {
												List<String> enchants = getEnchantmentsFromBook(res);
												if (!enchants.isEmpty()) {
													sb.append("{").append(String.join(",", enchants)).append("}");
												}
											}
											sb.append("] ");
										}
									}
								} catch (Throwable ignored) {}
							}
						}
						PocketVillagersMod.LOGGER.debug("Auto-refresh: searching for '{}' | Current offers: {}", pocketVillagers$targetItem, sb.toString());
					} catch (Throwable ignored) {}

					// Same layout as the manual refresh, with the boolean true marking an
					// automatic request.
					final int baseOffers = 2;
					try {
						class_2540 buf = new class_2540(Unpooled.buffer());
						buf.method_10807(p);
						buf.writeBoolean(true);
						buf.writeInt(baseOffers);
						ClientPlayNetworking.send(RefreshTradesPacket.TYPE.id(), buf);
					} catch (Throwable ignored) {
					}
					// The timestamp is set only after a send attempt, so the 250 ms gap is
					// measured from the last request.
					pocketVillagers$lastAutoRefreshTimeMs = System.currentTimeMillis();
				}
			} catch (Throwable ignored) {}
		} catch (Throwable ignored) {}
	}

	/**
	 * Collects enchantment names from an enchanted-book stack and returns an empty list for
	 * anything else. Stage one, a display-name scan, returns at once if it finds anything. Stage
	 * two reads the component through Compat. Stage three (reflective NBT) and stage four (a
	 * shorter display-name scan) run only while the list is still empty. Entries are lower-case,
	 * without "minecraft:", deduplicated, and may include level variants such as "sharpness_5" and
	 * "sharpness_v".
	 */
	@Unique
	private List<String> getEnchantmentsFromBook(net.minecraft.class_1799 stack) {
		java.util.List<String> enchants = new java.util.ArrayList<>();
		if (stack == null || stack.method_7909() != net.minecraft.class_1802.field_8598) return enchants;
		
		PocketVillagersMod.LOGGER.debug("=== DETECTING ENCHANTMENTS ===");
		
		// Try display name parsing first
		try {
			// Every list entry found as a substring counts. A name containing "fire protection"
			// matches both "protection" and "fire protection", yielding "protection" and then
			// "fire_protection", each with any level variants.
			String displayName = stack.method_7964().getString().toLowerCase(java.util.Locale.ROOT);
			PocketVillagersMod.LOGGER.debug("Display name: {}", displayName);
			
			// Common enchantment names and their variations
			String[] commonEnchants = {
				"mending", "unbreaking", "protection", "sharpness", "efficiency", 
				"knockback", "fire_aspect", "fire aspect", "looting", "sweeping", 
				"fortune", "punch", "power", "flame", "infinity", "depth_strider", 
				"depth strider", "frost_walker", "frost walker", "thorns", 
				"aqua_affinity", "aqua affinity", "respiration", "feather_falling", 
				"feather falling", "blast_protection", "blast protection", 
				"projectile_protection", "projectile protection", "fire_protection", 
				"fire protection", "binding_curse", "binding curse", "vanishing_curse", 
				"vanishing curse", "silk_touch", "silk touch", "fortune", "impaling", 
				"riptide", "channeling", "loyalty", "piercing", "multishot", 
				"quick_charge", "quick charge", "sweeping_edge", "sweeping edge",
				"smite", "bane_of_arthropods", "bane of arthropods"
			};
			
			for (String ench : commonEnchants) {
				if (displayName.contains(ench)) {
					// Normalize to underscore format
					String normalized = ench.replace(' ', '_');
					// Spaced and underscored spellings normalize to the same entry, and this
					// contains check keeps only one.
					if (!enchants.contains(normalized)) {
						enchants.add(normalized);
						PocketVillagersMod.LOGGER.debug("✓ Display name match: {} -> {}", ench, normalized);
					}
					
					// Also look for Roman numerals in the display name
					java.util.regex.Pattern romanPattern = java.util.regex.Pattern.compile("\\b(v|iv|iii|ii|i)\\b");
					// The first standalone roman numeral anywhere in the name is attached to each
					// matched enchantment. The alternation does not lose "iv": at the "i" the "v"
					// branch fails and "iv" matches. Example: "sharpness v" adds "sharpness" and
					// "sharpness_v".
					java.util.regex.Matcher m = romanPattern.matcher(displayName);
					if (m.find()) {
						String roman = m.group(1);
						String withLevel = normalized + "_" + roman;
						if (!enchants.contains(withLevel)) {
							enchants.add(withLevel);
							PocketVillagersMod.LOGGER.debug("✓ Found roman numeral: {} -> {}", roman, withLevel);
						}
					}
					
					// Also look for arabic numbers
					java.util.regex.Pattern arabicPattern = java.util.regex.Pattern.compile("\\b([0-9]+)\\b");
					// Likewise the first standalone number: "sharpness 5" adds "sharpness_5".
					java.util.regex.Matcher am = arabicPattern.matcher(displayName);
					if (am.find()) {
						String level = am.group(1);
						String withLevel = normalized + "_" + level;
						if (!enchants.contains(withLevel)) {
							enchants.add(withLevel);
							PocketVillagersMod.LOGGER.debug("✓ Found arabic numeral: {} -> {}", level, withLevel);
						}
					}
				}
			}
			
			// If we found enchantments from display name, use them and skip component access
			if (!enchants.isEmpty()) {
				PocketVillagersMod.LOGGER.debug("Display name parsing found enchants: {}", enchants);
				// Any display-name hit ends the method here, so component and NBT data are not
				// consulted for this stack.
				return enchants;
			}
		} catch (Throwable e) {
			PocketVillagersMod.LOGGER.warn("Display name parsing failed: {}", e.getMessage());
		}
		
		// Read the (stored) enchantments component via Compat
		try {
			PocketVillagersMod.LOGGER.debug("Trying direct component access...");
			// Non-books already returned at the top, so the ternary requests STORED_ENCHANTMENTS
			// here. The shape of the returned object picks the branch below: Map, Iterable, any
			// other non-null value, or null.
			Object mapObj = Compat.getItemComponentValue(stack, stack.method_7909() == net.minecraft.class_1802.field_8598 ? "STORED_ENCHANTMENTS" : "ENCHANTMENTS");
			PocketVillagersMod.LOGGER.debug("Found enchantments component (via Compat): {}", mapObj == null ? "null" : mapObj.getClass().getName());
			
			PocketVillagersMod.LOGGER.debug("Invoked method, result type: {}", mapObj == null ? "null" : mapObj.getClass().getName());
			if (mapObj instanceof java.util.Map<?, ?> emap) {
				PocketVillagersMod.LOGGER.debug("Map has {} entries", emap.size());
				
				// Each key is turned into an id, first by reflectively calling unwrapKey and then
				// location on its result, otherwise by toString.
				for (Object enchantObj : emap.keySet()) {
					try {
						PocketVillagersMod.LOGGER.debug("Processing enchant object: {}", enchantObj == null ? "<null>" : enchantObj.getClass().getName());
						String enchantId = null;
						
						// First try unwrapKey (Holder pattern methods have priority)
						try {
							java.lang.reflect.Method unwrapKey = enchantObj.getClass().getMethod("unwrapKey");
							Object optKey = unwrapKey.invoke(enchantObj);
							if (optKey instanceof java.util.Optional<?> opt && opt != null) {
								// An empty Optional makes get throw NoSuchElementException, which
								// the catch below turns into the toString fallback.
								Object resourceKey = opt.get(); // ResourceKey<Enchantment>
								java.lang.reflect.Method location = resourceKey.getClass().getMethod("location");
								Object rl = location.invoke(resourceKey);
								enchantId = rl.toString();
								PocketVillagersMod.LOGGER.debug("Got ID via unwrapKey: {}", enchantId);
							}
						} catch (Exception e) {
							PocketVillagersMod.LOGGER.debug("unwrapKey failed: {}", e.getMessage());
						}
						
						// If unwrapKey failed, fallback to toString and extract the actual enchantment ID
						if (enchantId == null) {
							enchantId = enchantObj == null ? null : enchantObj.toString();
							PocketVillagersMod.LOGGER.debug("Got ID via toString: {}", enchantId);
						}
						
						// Normalize the enchant ID
						if (enchantId != null) {
							enchantId = enchantId.toLowerCase(java.util.Locale.ROOT);
							// Remove minecraft: prefix
							if (enchantId.startsWith("minecraft:")) {
								enchantId = enchantId.substring("minecraft:".length());
							}
							// Pull the id out of bracketed toString forms: last ':'-separated part of a bracket segment
							if (enchantId.contains("enchantment")) {
								// For bracketed toString forms, the first segment between []{}
								// that has a colon and no "enchantment" supplies its last
								// colon-separated part. Example: "a[b:c]enchantment" splits into
								// "a", "b:c" and "enchantment", and the id becomes "c". If no
								// segment qualifies, the whole string is kept.
								String[] parts = enchantId.split("[\\[\\]{}]");
								for (String part : parts) {
									if (part.contains(":") && !part.contains("enchantment")) {
										String[] subparts = part.split(":");
										if (subparts.length > 1) {
											enchantId = subparts[subparts.length - 1].trim();
											break;
										}
									}
								}
							}
							
							PocketVillagersMod.LOGGER.debug("Final enchant ID: {}", enchantId);
							if (!enchants.contains(enchantId)) enchants.add(enchantId);
						}
					} catch (Exception e) {
						PocketVillagersMod.LOGGER.error("Failed to process enchant", e);
					}
				}
			} else if (mapObj instanceof Iterable) {
				// Some component getters return collections rather than Maps; handle iterables
				for (Object enchantObj : (Iterable<?>) mapObj) {
					try {
						if (enchantObj == null) continue;
						PocketVillagersMod.LOGGER.debug("Iterable enchant element: {}", enchantObj.getClass().getName());
						String enchantId = null;
						// Try common accessors (getString("id")) then fallback to toString()
						try {
							// Elements that expose getString(String) are read by their "id" entry;
							// anything else falls back to toString, lower-cased and stripped of
							// "minecraft:".
							java.lang.reflect.Method getString = enchantObj.getClass().getMethod("getString", String.class);
							Object idO = getString.invoke(enchantObj, "id");
							if (idO != null) enchantId = idO.toString();
						} catch (Throwable ignored) {
						}
						if (enchantId == null) enchantId = enchantObj.toString();
						if (enchantId != null) {
							enchantId = enchantId.toLowerCase(java.util.Locale.ROOT);
							if (enchantId.startsWith("minecraft:")) enchantId = enchantId.substring("minecraft:".length());
							if (!enchants.contains(enchantId)) enchants.add(enchantId);
						}
					} catch (Throwable ignored) {
						PocketVillagersMod.LOGGER.error("Failed to process iterable enchant", ignored);
					}
				}
			} else if (mapObj != null) {
				// As a last-resort, try to parse the textual representation of the component value
				try {
					// Last resort on the text form of the component. This first pass adds every
					// namespaced id and every run of 3 or more word characters, so words unrelated
					// to enchantments land in the list too.
					String dump = mapObj.toString().toLowerCase(java.util.Locale.ROOT);
					PocketVillagersMod.LOGGER.debug("Fallback parsing of EnchantmentHelper result: {}", dump);
						// Collect namespaced ids and longer lowercase tokens
						java.util.regex.Matcher m = java.util.regex.Pattern.compile("([a-z0-9_]+:[a-z0-9_]+)|([a-z0-9_]{3,})", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(dump);
						while (m.find()) {
							String token = m.group();
							if (token == null) continue;
							token = token.toLowerCase(java.util.Locale.ROOT);
							if (token.startsWith("minecraft:")) token = token.substring("minecraft:".length());
							if (!enchants.contains(token)) enchants.add(token);
						}

						// Additionally, attempt to catch tokens followed by a numeric enchant level (e.g. "channeling=>3")
						try {
							// The second pass finds a name followed, within 20 non-digit
							// characters, by "=>" and a number. For "channeling=>3" it adds
							// "channeling", "channeling_3", "channeling_iii", "channeling 3" and
							// "channeling iii".
							java.util.regex.Matcher m2 = java.util.regex.Pattern.compile("([a-z0-9_]+:[a-z0-9_]+|[a-z0-9_]{3,})[^\\d]{0,20}=>\\s*(\\d+)", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(dump);
							while (m2.find()) {
								String name = m2.group(1);
								String lvl = m2.group(2);
								if (name == null || lvl == null) continue;
								name = name.toLowerCase(java.util.Locale.ROOT);
								if (name.startsWith("minecraft:")) name = name.substring("minecraft:".length());
								int level = 0;
								try { level = Integer.parseInt(lvl); } catch (Throwable ignored) { level = -1; }
								if (!enchants.contains(name)) enchants.add(name);
								// Also add variants with level appended (both arabic and roman) to help UI matching
								if (level > 0) {
									// intToRoman clamps at 10, so level 12 gives the variants
									// "_12" and "_x".
									String roman = intToRoman(level);
									String withUnderscore = name + "_" + level;
									String withUnderscoreRoman = name + "_" + roman;
									String withSpace = name.replace('_', ' ') + " " + level;
									String withSpaceRoman = name.replace('_', ' ') + " " + roman;
									if (!enchants.contains(withUnderscore)) enchants.add(withUnderscore);
									if (!enchants.contains(withUnderscoreRoman)) enchants.add(withUnderscoreRoman);
									if (!enchants.contains(withSpace)) enchants.add(withSpace);
									if (!enchants.contains(withSpaceRoman)) enchants.add(withSpaceRoman);
								}
							}
						} catch (Throwable ignored) {}

						// Pair each namespaced id with a "=> level" found within the next 80 characters
						try {
							// The third pass pairs each namespaced id with the first "=> n" in the
							// 80 characters after it, adding the same four level variants.
							java.util.regex.Pattern idPattern = java.util.regex.Pattern.compile("([a-z0-9_]+:[a-z0-9_]+)", java.util.regex.Pattern.CASE_INSENSITIVE);
							java.util.regex.Matcher idMatcher = idPattern.matcher(dump);
							while (idMatcher.find()) {
								String fullId = idMatcher.group(1);
								if (fullId == null) continue;
								String idLower = fullId.toLowerCase(java.util.Locale.ROOT);
								String cleanId = idLower.startsWith("minecraft:") ? idLower.substring("minecraft:".length()) : idLower;
								// Math.min keeps the window inside the string when the id sits
								// near its end.
								int end = Math.min(dump.length(), idMatcher.end() + 80);
								String following = dump.substring(idMatcher.end(), end);
								java.util.regex.Matcher lvlMatcher = java.util.regex.Pattern.compile("=>\\s*(\\d+)").matcher(following);
								if (lvlMatcher.find()) {
									String lvl = lvlMatcher.group(1);
									int level = -1;
									try { level = Integer.parseInt(lvl); } catch (Throwable ignored) {}
									if (!enchants.contains(cleanId)) enchants.add(cleanId);
									if (level > 0) {
										String roman = intToRoman(level);
										String withUnderscore = cleanId + "_" + level;
										String withUnderscoreRoman = cleanId + "_" + roman;
										String withSpace = cleanId.replace('_', ' ') + " " + level;
										String withSpaceRoman = cleanId.replace('_', ' ') + " " + roman;
										if (!enchants.contains(withUnderscore)) enchants.add(withUnderscore);
										if (!enchants.contains(withUnderscoreRoman)) enchants.add(withUnderscoreRoman);
										if (!enchants.contains(withSpace)) enchants.add(withSpace);
										if (!enchants.contains(withSpaceRoman)) enchants.add(withSpaceRoman);
									}
								}
							}
						} catch (Throwable ignored) {}
					} catch (Throwable ignored) {
						PocketVillagersMod.LOGGER.debug("Fallback parse failed: {}", ignored.getMessage());
					}
			} else {
				PocketVillagersMod.LOGGER.warn("Could not find getEnchantments method");
			}
		} catch (Exception e) {
			PocketVillagersMod.LOGGER.error("EnchantmentHelper failed", e);
		}
		
		// If the component lookup found nothing, try NBT method
		if (enchants.isEmpty()) {
			// Runs only when the component stage produced nothing.
			PocketVillagersMod.LOGGER.debug("Trying NBT method...");
			try {
				Object components = null;
				
				// Try to get components (DataComponentHolder API)
				try {
					// If getComponents exists and returns non-null, the legacy tag branch below is
					// skipped and this stage adds nothing.
					java.lang.reflect.Method getComponents = stack.getClass().getMethod("getComponents");
					components = getComponents.invoke(stack);
					PocketVillagersMod.LOGGER.debug("Got components: {}", components == null ? "null" : components.getClass().getName());
				} catch (Exception e) {
					PocketVillagersMod.LOGGER.debug("getComponents failed: {}", e.getMessage());
				}
				
				// Try legacy NBT tag
				if (components == null) {
					Object tag = null;
					try {
						java.lang.reflect.Method getTag = stack.getClass().getMethod("getTag");
						tag = getTag.invoke(stack);
						PocketVillagersMod.LOGGER.debug("Got tag: {}", tag == null ? "null" : tag.getClass().getName());
					} catch (Exception e) {
						PocketVillagersMod.LOGGER.debug("getTag failed: {}", e.getMessage());
					}
					
					if (tag != null) {
						Object list = null;
						try {
							// For enchanted books, read StoredEnchantments
							java.lang.reflect.Method getList = tag.getClass().getMethod("getList", String.class, int.class);
							// Reads the StoredEnchantments list through a two-argument getList
							// found by reflection.
							list = getList.invoke(tag, "StoredEnchantments", 10);
							
							if (list != null) {
								// Get size
								java.lang.reflect.Method size = list.getClass().getMethod("size");
								int count = (int) size.invoke(list);
								PocketVillagersMod.LOGGER.debug("StoredEnchantments has {} entries", count);
								
								// Each entry's "id" is cleaned and added. A positive level read
								// from "lvl", or from "level" only when the "lvl" lookup throws,
								// adds four level variants.
								for (int i = 0; i < count; i++) {
									try {
										java.lang.reflect.Method getCompound = list.getClass().getMethod("getCompound", int.class);
										Object compound = getCompound.invoke(list, i);
										java.lang.reflect.Method getString = compound.getClass().getMethod("getString", String.class);
										String id = (String) getString.invoke(compound, "id");
										PocketVillagersMod.LOGGER.debug("NBT enchant ID: {}", id);
										if (id != null && !id.isEmpty()) {
											String clean = id.toLowerCase(java.util.Locale.ROOT);
											if (clean.startsWith("minecraft:")) {
												clean = clean.substring("minecraft:".length());
											}
											if (!enchants.contains(clean)) enchants.add(clean);

											// Also try to read level (lvl or level) from the same compound and add variants
											try {
												int lvl = -1;
												try {
													java.lang.reflect.Method getInt = compound.getClass().getMethod("getInt", String.class);
													Object lv = getInt.invoke(compound, "lvl");
													if (lv instanceof Number) lvl = ((Number) lv).intValue();
												} catch (Throwable ignored) {
													try {
														java.lang.reflect.Method getInt2 = compound.getClass().getMethod("getInt", String.class);
														Object lv2 = getInt2.invoke(compound, "level");
														if (lv2 instanceof Number) lvl = ((Number) lv2).intValue();
													} catch (Throwable ignored2) {}
												}
												if (lvl > 0) {
													String roman = intToRoman(lvl);
													String withUnderscore = clean + "_" + lvl;
													String withUnderscoreRoman = clean + "_" + roman;
													String withSpace = clean.replace('_', ' ') + " " + lvl;
													String withSpaceRoman = clean.replace('_', ' ') + " " + roman;
													if (!enchants.contains(withUnderscore)) enchants.add(withUnderscore);
													if (!enchants.contains(withUnderscoreRoman)) enchants.add(withUnderscoreRoman);
													if (!enchants.contains(withSpace)) enchants.add(withSpace);
													if (!enchants.contains(withSpaceRoman)) enchants.add(withSpaceRoman);
												}
											} catch (Throwable ignored) {}
										}
									} catch (Exception e) {
										PocketVillagersMod.LOGGER.error("Failed to read NBT enchant", e);
									}
								}
							} else {
								PocketVillagersMod.LOGGER.debug("getList returned null");
							}
						} catch (Exception e) {
							PocketVillagersMod.LOGGER.error("NBT reading failed", e);
						}
					}
				}
			} catch (Exception e) {
				PocketVillagersMod.LOGGER.error("NBT method failed", e);
			}
		}
		
		// Last resort: try to parse enchantments from display name
		if (enchants.isEmpty()) {
			// Final fallback with a shorter list of spaced names; matches are stored with
			// underscores, so "silk touch" becomes "silk_touch".
			PocketVillagersMod.LOGGER.debug("Trying display name parsing...");
			try {
				String displayName = stack.method_7964().getString().toLowerCase(java.util.Locale.ROOT);
				PocketVillagersMod.LOGGER.debug("Display name: {}", displayName);
				
				// Look for common enchantment names and variations
				String[] commonEnchants = {
					"mending", "unbreaking", "protection", "sharpness", "efficiency", "fortune", 
					"silk touch", "looting", "fire aspect", "flame", "infinity", "power", 
					"punch", "knockback", "thorns", "respiration", "aqua affinity", 
					"depth strider", "frost walker", "feather falling", "blast protection", 
					"projectile protection", "fire protection", "smite", "bane of arthropods"
				};
				
				for (String enchant : commonEnchants) {
					if (displayName.contains(enchant)) {
						String normalized = enchant.replace(" ", "_");
						PocketVillagersMod.LOGGER.debug("Found via display name: {}", normalized);
						if (!enchants.contains(normalized)) {
							enchants.add(normalized);
						}
					}
				}
			} catch (Exception e) {
				PocketVillagersMod.LOGGER.error("Display name parsing failed", e);
			}
		}
		
		PocketVillagersMod.LOGGER.debug("Final enchantments list: {}", enchants);
		PocketVillagersMod.LOGGER.debug("=== END DETECTION ===");
		return enchants;
	}

	/**
	 * Decides whether one stack satisfies the typed target. The target is trimmed, lower-cased,
	 * stripped of an "enchant:", "ench:" or "book:" prefix and of "minecraft:", then split into a
	 * base name and an optional level. Enchanted books are checked against display-name text, then
	 * NBT, then the enchantment list, and return false if none match. Every other item is compared
	 * by registry id, then display name, then per-word tokens.
	 */
	@Unique
	private boolean matchesTarget(net.minecraft.class_1799 result, String target) {
		// Debug: Log the matching attempt
		if (result == null || target == null) {
			PocketVillagersMod.LOGGER.debug("matchesTarget: null input - result={}, target={}", result, target);
			return false;
		}
		
		// Blank targets never match; "  " trims to empty here.
		String t = target.trim().toLowerCase(java.util.Locale.ROOT);
		if (t.isEmpty()) {
			PocketVillagersMod.LOGGER.debug("matchesTarget: empty target after trim");
			return false;
		}
		
		// Debug: Show what we're matching against
		try {
			String itemName = net.minecraft.class_7923.field_41178.method_10221(result.method_7909()).toString();
			String displayName = result.method_7964().getString();
			PocketVillagersMod.LOGGER.debug("=== matchesTarget START === Item: {} | Display: {} | Target: '{}'", itemName, displayName, target);
		} catch (Throwable e) {
			PocketVillagersMod.LOGGER.debug("=== matchesTarget START === Target: '{}'", target);
		}
		
		// If user provided an explicit prefix ("enchant:", "ench:" or "book:"), strip it so
		// subsequent logic works on the enchant token that follows.
		if (t.startsWith("enchant:") || t.startsWith("ench:") || t.startsWith("book:")) {
			// Example: "Ench: Mending" becomes "ench: mending" after the trim and lower-casing
			// above, and then "mending" here.
			t = t.substring(t.indexOf(':') + 1).trim();
		}
		if (t.startsWith("minecraft:")) t = t.substring("minecraft:".length());
		// A target like "book:" is empty after the strips and fails here.
		if (t.isEmpty()) return false;

		// Detect trailing level token separated by space/underscore/dash, e.g.
		// sharpness_v, sharpness 5, sharpness-v
		int targetLevel = -1;
		String baseTarget = t;
		try {
			// Match: (enchant name) (separator) (roman numeral or digits)
			java.util.regex.Matcher lm = java.util.regex.Pattern.compile("(.+?)[ _-]+(\\d+|[ivxlcdm]+)$", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(t);
			// The lazy .+? together with the $ anchor splits off the final separator-and-level
			// run. "sharpness_v" gives base "sharpness" and level 5 through romanToInt after
			// parseInt fails. "sharpness 5" gives level 5 directly. "foo_mix" gives base "foo" but
			// level -1, since "mix" is made only of roman letters but is not in romanToInt's
			// table.
			if (lm.find()) {
				baseTarget = lm.group(1).trim();
				String lvl = lm.group(2).toLowerCase(java.util.Locale.ROOT);
				try {
					targetLevel = Integer.parseInt(lvl);
				} catch (Throwable ignored) {
					try { targetLevel = romanToInt(lvl); } catch (Throwable ignoredRoman) {}
				}
			}
		} catch (Throwable ignored) {}
		// Both spellings of the base are prepared once; "fire aspect" gives tUnderscore
		// "fire_aspect" and tSpace "fire aspect".
		String tUnderscore = baseTarget.replace(' ', '_');
		String tSpace = baseTarget.replace('_', ' ');

		net.minecraft.class_1792 item = result.method_7909();
		
		// For enchanted books, check their actual enchantments
		if (item == net.minecraft.class_1802.field_8598) {
			PocketVillagersMod.LOGGER.debug(">>> ENCHANTED BOOK DETECTED - Checking enchantments for target: '{}'", target);
			
			// FIRST: Try direct text matching on display name
			try {
				// These text tests use only baseTarget and its spellings, so a parsed level plays
				// no part at this step.
				String displayName = result.method_7964().getString().toLowerCase(java.util.Locale.ROOT);
				PocketVillagersMod.LOGGER.debug("Enchanted book display name: '{}'", displayName);
				
				// Check for target in display name with various formats
				if (displayName.contains(baseTarget) || 
					displayName.contains(tUnderscore) || 
					displayName.contains(tSpace) ||
					displayName.matches(".*\\b" + java.util.regex.Pattern.quote(baseTarget) + "\\b.*") ||
					displayName.matches(".*\\b" + java.util.regex.Pattern.quote(tUnderscore) + "\\b.*")) {
					PocketVillagersMod.LOGGER.debug("✓✓✓ DIRECT TEXT MATCH ✓✓✓ Found '{}' in display name: {}", baseTarget, displayName);
					return true;
				}
				
				// Also check individual words in the display name
				String[] words = displayName.split("[\\s\\-_]+");
				// The name is split on whitespace, dashes and underscores, and each word is
				// compared whole with the base spellings.
				PocketVillagersMod.LOGGER.debug("Display name words: {}", java.util.Arrays.toString(words));
				for (String word : words) {
					if (word.equals(baseTarget) || word.equals(tUnderscore) || word.equals(tSpace)) {
						PocketVillagersMod.LOGGER.debug("✓✓✓ DIRECT WORD MATCH ✓✓✓ Found '{}' as word in display name: {}", baseTarget, displayName);
						return true;
					}
				}
			} catch (Throwable ignored) {
				PocketVillagersMod.LOGGER.warn("Direct text matching failed: {}", ignored.getMessage());
			}

			// NBT reflective check for enchanted_book stacks
			try {
				// Reflective NBT check with the same base, spellings and level. Its own catch
				// means a failure falls through to the enchantment list.
				if (pocketVillagers$matchesEnchantedBookNbt(result, baseTarget, tUnderscore, tSpace, targetLevel)) {
					PocketVillagersMod.LOGGER.debug("✓✓✓ NBT MATCH ✓✓✓ Matched enchanted book via direct NBT for target='{}'", target);
					return true;
				}
			} catch (Throwable ignoredFast) {
				PocketVillagersMod.LOGGER.warn("NBT matching failed: {}", ignoredFast.getMessage());
			}

			// Fall back to the collected enchantment list
			java.util.List<String> enchants = getEnchantmentsFromBook(result);
			// From here the decision rests on getEnchantmentsFromBook output; the loop returns on
			// the first entry that passes.
			PocketVillagersMod.LOGGER.debug("Target: '{}' | Enchants found: {}", target, enchants);
			for (String enchant : enchants) {
				try {
					String enchantNormalized = enchant.toLowerCase(java.util.Locale.ROOT).trim();
					String enchantSpace = enchantNormalized.replace('_', ' ').trim();
					String enchantUnderscore = enchantNormalized.replace(' ', '_').trim();

					// If the user supplied a numeric/roman level, only accept level-qualified candidates.
					if (targetLevel > 0) {
						// With a level, the user's own spellings are looked for in the list first.
						// For "sharpness 5" these are "sharpness_5", "sharpness_v", "sharpness 5"
						// and "sharpness v".
						String roman = intToRoman(targetLevel);
						// Candidates as provided by user (accept exact user-supplied tokens)
						String userCand1 = tUnderscore + "_" + targetLevel;
						String userCand2 = tUnderscore + "_" + roman;
						String userCand3 = tSpace + " " + targetLevel;
						String userCand4 = tSpace + " " + roman;
						if (enchants.contains(userCand1) || enchants.contains(userCand2) || enchants.contains(userCand3) || enchants.contains(userCand4) ||
							userCand1.equalsIgnoreCase(baseTarget) || userCand2.equalsIgnoreCase(baseTarget) || userCand3.equalsIgnoreCase(baseTarget) || userCand4.equalsIgnoreCase(baseTarget)) {
							PocketVillagersMod.LOGGER.debug("✓✓✓ LEVEL MATCH (user-candidate) ✓✓✓ target='{}' matched via user token level={}", target, targetLevel);
							return true;
						}

						// If the enchant plausibly refers to the target, check enchant id + appended level.
						boolean plausible = false;
						// An entry is plausible when it equals the base in any spelling or when
						// either string contains the other; for example, entry "sharpness" for
						// base "sharpness".
						try {
							if (enchantNormalized.equals(baseTarget) || enchantSpace.equals(baseTarget) || enchantUnderscore.equals(baseTarget)) {
								plausible = true;
							}
							// as a looser check allow candidate where enchant name contains or is contained by the target
							if (!plausible && (enchantNormalized.contains(baseTarget) || baseTarget.contains(enchantNormalized))) {
								plausible = true;
							}
						} catch (Throwable ignored) {}

						// Then the entry's own spellings with the level appended are looked for in
						// the list, so "sharpness" with level 5 succeeds if "sharpness_v" or
						// "sharpness 5" was collected.
						if (plausible) {
							String cand1 = enchantUnderscore + "_" + targetLevel;
							String cand2 = enchantUnderscore + "_" + roman;
							String cand3 = enchantSpace + " " + targetLevel;
							String cand4 = enchantSpace + " " + roman;
							if (cand1.equalsIgnoreCase(baseTarget) || cand2.equalsIgnoreCase(baseTarget) || cand3.equalsIgnoreCase(baseTarget) || cand4.equalsIgnoreCase(baseTarget) ||
							    enchants.contains(cand1) || enchants.contains(cand2) || enchants.contains(cand3) || enchants.contains(cand4)) {
								PocketVillagersMod.LOGGER.debug("✓✓✓ LEVEL MATCH ✓✓✓ target='{}' matched enchant='{}' level={}", target, enchant, targetLevel);
								return true;
							}
						}
					}

					// Level requests never fall through to the generic checks below.
					if (targetLevel > 0) {
						// already handled above; skip generic matches to avoid false positives
						continue;
					}
					// For phrase targets (contains space), require exact/phrase matches only
					if (baseTarget.contains(" ")) {
						// Phrase targets such as "fire aspect" need an exact match in some
						// spelling.
						if (enchantNormalized.equals(baseTarget) || enchantSpace.equals(baseTarget) || enchantUnderscore.equals(baseTarget)) {
							PocketVillagersMod.LOGGER.debug("✓✓✓ PHRASE MATCH ✓✓✓ target='{}' matched enchant='{}'", target, enchant);
							return true;
						}
					} else {
						// Single-word targets match when either string contains the other: "mend"
						// matches "mending", and "firepower" matches an entry "power".
						if (enchantNormalized.contains(baseTarget) ||
							enchantUnderscore.contains(baseTarget) ||
							enchantSpace.contains(baseTarget) ||
							baseTarget.contains(enchantNormalized) ||
							tUnderscore.contains(enchantNormalized) ||
							tSpace.contains(enchantNormalized)) {
							PocketVillagersMod.LOGGER.debug("✓✓✓ MATCH FOUND ✓✓✓ target='{}' matched enchant='{}'", target, enchant);
							return true;
						}
					}
				} catch (Throwable ignored) {
					PocketVillagersMod.LOGGER.warn("Error checking enchant: {}", ignored.getMessage());
				}
			}
			// No enchantment matched
			return false;
		}

		// For non-book items, check by registry key name + token matching
		try {
			// For non-book items, the id and path are compared with the full target t (level
			// suffix included) and with both base spellings, by equality or containment. Example:
			// "diamond" matches minecraft:diamond_sword through its path.
			net.minecraft.class_2960 key = net.minecraft.class_7923.field_41178.method_10221(item);
			if (key != null) {
				String full = key.toString().toLowerCase(java.util.Locale.ROOT);
				String path = key.method_12832().toLowerCase(java.util.Locale.ROOT);
				if (full.equals(t) || path.equals(t) || full.equals(tUnderscore) || path.equals(tUnderscore) || full.equals(tSpace) || path.equals(tSpace) ||
					full.contains(t) || path.contains(t) || full.contains(tUnderscore) || path.contains(tUnderscore) || full.contains(tSpace) || path.contains(tSpace)) {
					PocketVillagersMod.LOGGER.debug("MATCH via item name: {}", path);
					return true;
				}

				// Fallback: check the item display name (stack display name) for tokens from the target
				try {
					// The display name is checked with the same three strings. For phrase targets,
					// each word of at least 2 characters is then tried on its own.
					String disp = result.method_7964().getString().toLowerCase(java.util.Locale.ROOT);
					if (disp.contains(t) || disp.contains(tUnderscore) || disp.contains(tSpace)) {
						PocketVillagersMod.LOGGER.debug("MATCH via display name: {}", disp);
						return true;
					}
					// Split target into whitespace tokens and check each token against display name
					if (baseTarget.contains(" ")) {
						String[] toks = baseTarget.split("\\s+");
						for (String tok : toks) {
							if (tok == null) continue; tok = tok.trim(); if (tok.length() < 2) continue;
							String tokUnd = tok.replace(' ', '_');
							if (disp.contains(tok) || disp.contains(tokUnd)) {
								PocketVillagersMod.LOGGER.debug("MATCH via display token '{}' in '{}'", tok, disp);
								return true;
							}
						}
					}
				} catch (Throwable ignored) {}

				// Token-based fallback when target is a phrase:
				// check each whitespace-separated token (length>=2) against the item's registry id and path.
				try {
					// Phrase words are also tried against the id and path, so "golden carrot"
					// matches minecraft:golden_apple through "golden" if the display-name words
					// did not match first.
					if (baseTarget.contains(" ")) {
						String[] toks = baseTarget.split("\\s+");
						for (String tok : toks) {
							if (tok == null) continue; tok = tok.trim(); if (tok.length() < 2) continue;
							String tokUnd = tok.replace(' ', '_');
							String tokSpace = tok.replace('_', ' ');
							if (full.contains(tok) || path.contains(tok) || full.contains(tokUnd) || path.contains(tokUnd) || full.contains(tokSpace) || path.contains(tokSpace)) {
								PocketVillagersMod.LOGGER.debug("MATCH via token '{}' in item name: {}", tok, path);
								return true;
							}
						}
					}
				} catch (Throwable ignored) {}
			}
		} catch (Throwable ignored) {}
		
		PocketVillagersMod.LOGGER.debug("=== matchesTarget END === Returning false for target: '{}'", target);
		return false;
	}

	/**
	 * Reflective NBT version of the book check. It takes the first non-null result of getTag,
	 * getNbt, getOrCreateTag, save or toTag, reads its StoredEnchantments list, and compares each
	 * entry's id and level with the target. The rules mirror the list check in matchesTarget: a
	 * level request needs an equal level plus a textual match, a phrase needs an exact match, and
	 * a single word matches by containment either way.
	 */
	@Unique
	private boolean pocketVillagers$matchesEnchantedBookNbt(net.minecraft.class_1799 stack, String baseTarget, String tUnderscore, String tSpace, int targetLevel) {
		if (stack == null) return false;
		if (stack.method_7909() != net.minecraft.class_1802.field_8598) return false;
		try {
			// Get NBT/tag object from stack (support multiple method shapes)
			Object tag = null;
			String[] tryMethods = new String[]{"getTag", "getNbt", "getOrCreateTag", "save", "toTag"};
			for (String mname : tryMethods) {
				try {
					java.lang.reflect.Method m = stack.getClass().getMethod(mname);
					Object r = m.invoke(stack);
					if (r != null) { tag = r; break; }
				} catch (Throwable ignored) {}
			}
			if (tag == null) return false;

			// Try to obtain list stored under StoredEnchantments or Enchantments
			Object list = null;
			try {
				java.lang.reflect.Method gl = tag.getClass().getMethod("getList", String.class);
				// The switch to "Enchantments" happens only when invoking with
				// "StoredEnchantments" throws. An empty list returned for it ends the check at the
				// size test below.
				try { list = gl.invoke(tag, "StoredEnchantments"); } catch (Throwable ignoredL) { try { list = gl.invoke(tag, "Enchantments"); } catch (Throwable ignoredL2) { list = null; } }
			} catch (Throwable ignoredGetList) {
				try {
					// The two-argument getList shape is used only if the one-argument getList does
					// not exist.
					java.lang.reflect.Method gl2 = tag.getClass().getMethod("getList", String.class, int.class);
					try { list = gl2.invoke(tag, "StoredEnchantments", 10); } catch (Throwable ignoredL) { try { list = gl2.invoke(tag, "Enchantments", 10); } catch (Throwable ignoredL2) { list = null; } }
				} catch (Throwable ignoredGetList2) { list = null; }
			}
			if (list == null) return false;

			int size = 0;
			try {
				java.lang.reflect.Method sizeM = list.getClass().getMethod("size");
				Object so = sizeM.invoke(list);
				if (so instanceof Integer) size = (Integer) so; else if (so instanceof Number) size = ((Number) so).intValue();
			} catch (Throwable ignored) {}
			// A missing size method or an empty list means no match.
			if (size <= 0) return false;

			for (int ei = 0; ei < size; ei++) {
				try {
					Object et = null;
					try {
						// Entries are read with getCompound(int), or with get(int) when
						// getCompound is missing.
						java.lang.reflect.Method getCompound = list.getClass().getMethod("getCompound", int.class);
						et = getCompound.invoke(list, ei);
					} catch (Throwable ignoredGC) {
						try {
							java.lang.reflect.Method get = list.getClass().getMethod("get", int.class);
							et = get.invoke(list, ei);
						} catch (Throwable ignoredG) { et = null; }
					}
					if (et == null) continue;

					// Read id from compound (try 'id' then 'Name')
					String id = null;
					// "Name" is read only if the "id" lookup throws. The id is then lower-cased
					// and stripped of "minecraft:".
					try {
						java.lang.reflect.Method getString = et.getClass().getMethod("getString", String.class);
						Object idO = getString.invoke(et, "id");
						if (idO != null) id = idO.toString();
					} catch (Throwable ignoredId) {
						try {
							java.lang.reflect.Method getString2 = et.getClass().getMethod("getString", String.class);
							Object idO2 = getString2.invoke(et, "Name");
							if (idO2 != null) id = idO2.toString();
						} catch (Throwable ignoredName) { id = null; }
					}
					if (id == null) id = "";
					id = id.toLowerCase(java.util.Locale.ROOT);
					if (id.startsWith("minecraft:")) id = id.substring("minecraft:".length());

					// Read level if present ("lvl" or "level" via getShort)
					int lvl = -1;
					try {
						// The level is read with getShort from "lvl" when contains reports it,
						// else from "level"; -1 means no level was found.
						java.lang.reflect.Method hasM = et.getClass().getMethod("contains", String.class);
						boolean hasLvl = (Boolean) hasM.invoke(et, "lvl");
						if (hasLvl) {
							try {
								java.lang.reflect.Method getShort = et.getClass().getMethod("getShort", String.class);
								Object lv = getShort.invoke(et, "lvl");
								if (lv instanceof Number) lvl = ((Number) lv).intValue();
							} catch (Throwable ignored) {}
						} else {
							boolean hasLevel = (Boolean) hasM.invoke(et, "level");
							if (hasLevel) {
								try {
									java.lang.reflect.Method getShort2 = et.getClass().getMethod("getShort", String.class);
									Object lv2 = getShort2.invoke(et, "level");
									if (lv2 instanceof Number) lvl = ((Number) lv2).intValue();
								} catch (Throwable ignored) {}
							}
						}
					} catch (Throwable ignored) {}

					// Normalize id variants
					String enchantNormalized = id;
					String enchantSpace = enchantNormalized.replace('_', ' ');
					String enchantUnderscore = enchantNormalized.replace(' ', '_');

					// If user provided an explicit level, only accept when level and textual match
					if (targetLevel > 0) {
						// With a level requested, the entry must have exactly that level and a
						// textual match. "sharpness" at level 4 fails a "sharpness 5" request.
						if (lvl == targetLevel) {
							if (enchantNormalized.equals(baseTarget) || enchantSpace.equals(baseTarget) || enchantUnderscore.equals(baseTarget) ||
								enchantNormalized.contains(baseTarget) || baseTarget.contains(enchantNormalized)) {
								return true;
							}
						}
						// Level requests that fail here move on to the next entry, never to the
						// generic checks.
						continue; // don't accept level-specific requests from regular equals/contains checks
					}

					// Phrase target handling
					if (baseTarget.contains(" ")) {
						// Phrase targets need an exact match in some spelling; otherwise the next
						// entry is tried.
						if (enchantNormalized.equals(baseTarget) || enchantSpace.equals(baseTarget) || enchantUnderscore.equals(baseTarget)) return true;
						continue;
					}

					// Fuzzy matching for single-token targets
					if (enchantNormalized.contains(baseTarget) || enchantUnderscore.contains(baseTarget) || enchantSpace.contains(baseTarget) ||
						baseTarget.contains(enchantNormalized) || tUnderscore.contains(enchantNormalized) || tSpace.contains(enchantNormalized)) {
						// Single-word targets match by containment either way, as in
						// matchesTarget.
						return true;
					}
				} catch (Throwable ignoredInner) {}
			}
		} catch (Throwable ignoredOuter) {}
		return false;
	}

	// Collect enchantment-like tokens from an ItemStack by inspecting several possible
	// internal representations (enchantment components, NBT list, and toString fallbacks).
	@Unique
	private java.util.List<String> pocketVillagers$collectEnchantmentTokens(net.minecraft.class_1799 stack) {
		// Results are gathered into out in discovery order, deduplicated as they are added; the
		// final list strips "minecraft:" and deduplicates again.
		java.util.List<String> out = new java.util.ArrayList<>();
		if (stack == null) return out;
		// Set to true to log per-source findings for enchanted books
		boolean verbose = false;
		// Per-source lists exist only for the verbose log block below; verbose is a local false,
		// so that block does not run as the code stands.
		java.util.List<String> helperFound = new java.util.ArrayList<>();
		java.util.List<String> ebFound = new java.util.ArrayList<>();
		java.util.List<String> nbtFound = new java.util.ArrayList<>();
		java.util.List<String> tokenFound = new java.util.ArrayList<>();

		// Read the ENCHANTMENTS component via Compat
		try {
			try {
				// The ENCHANTMENTS component contributes its whole toString, each key's toString,
				// and each key's getDescriptionId result when that method exists, all lower-cased.
				Object mapObj = Compat.getItemComponentValue(stack, "ENCHANTMENTS");
				if (mapObj != null) {
					String mapStr = mapObj.toString().toLowerCase(java.util.Locale.ROOT);
					helperFound.add(mapStr);
					if (!out.contains(mapStr)) out.add(mapStr);
					try {
						java.lang.reflect.Method keySet = mapObj.getClass().getMethod("keySet");
						Object keysObj = keySet.invoke(mapObj);
						if (keysObj instanceof java.util.Set) {
							for (Object k : (java.util.Set<?>) keysObj) {
								if (k == null) continue; String kn = k.toString().toLowerCase(java.util.Locale.ROOT);
								helperFound.add(kn);
								if (!out.contains(kn)) out.add(kn);
								try { java.lang.reflect.Method desc = k.getClass().getMethod("getDescriptionId"); Object did = desc.invoke(k); if (did != null) { String dd = did.toString().toLowerCase(java.util.Locale.ROOT); helperFound.add(dd); if (!out.contains(dd)) out.add(dd);} } catch (Throwable ignored) {}
							}
						}
					} catch (Throwable ignored) {}
				}
			} catch (Throwable ignored) {}
		} catch (Throwable ignored) {}

		// Enchanted book: gather STORED_ENCHANTMENTS component tokens
		try {
			// Books also contribute the STORED_ENCHANTMENTS component's text and, when it is
			// Iterable, the text of each element.
			if (stack.method_7909() == net.minecraft.class_1802.field_8598) {
				Object enchList = null;
				try {
					// Try STORED_ENCHANTMENTS component via Compat
					enchList = Compat.getItemComponentValue(stack, "STORED_ENCHANTMENTS");
				} catch (Throwable ignored) {}
				if (enchList != null) {
					ebFound.add(enchList.toString().toLowerCase(java.util.Locale.ROOT));
					if (!out.contains(enchList.toString().toLowerCase(java.util.Locale.ROOT))) out.add(enchList.toString().toLowerCase(java.util.Locale.ROOT));
					if (enchList instanceof Iterable) {
						for (Object e : (Iterable<?>) enchList) {
							if (e == null) continue; String es = e.toString().toLowerCase(java.util.Locale.ROOT);
							if (!tokenFound.contains(es)) tokenFound.add(es);
							if (!out.contains(es)) out.add(es);
						}
					}
				}
			}
		} catch (Throwable ignored) {}

		// NBT list inspection via reflection - tries several tag access method flavors
		try {
			Object tag = null;
			// Same getter order as in pocketVillagers$matchesEnchantedBookNbt.
			String[] tryMethods = new String[]{"getTag", "getNbt", "getOrCreateTag", "save", "toTag"};
			for (String mname : tryMethods) {
				try {
					java.lang.reflect.Method m = stack.getClass().getMethod(mname);
					Object r = m.invoke(stack);
					if (r != null) { tag = r; break; }
				} catch (Throwable ignored) {}
			}
			if (tag != null) {
				Object list = null;
				try {
					// Try getList(String) first
					java.lang.reflect.Method gl = tag.getClass().getMethod("getList", String.class);
					try { list = gl.invoke(tag, "StoredEnchantments"); } catch (Throwable ignoredL) { try { list = gl.invoke(tag, "Enchantments"); } catch (Throwable ignoredL2) { list = null; } }
				} catch (Throwable ignoredGetList) {
					try {
						// Try legacy style getList(String, int)
						java.lang.reflect.Method gl2 = tag.getClass().getMethod("getList", String.class, int.class);
						try { list = gl2.invoke(tag, "StoredEnchantments", 10); } catch (Throwable ignoredL) { try { list = gl2.invoke(tag, "Enchantments", 10); } catch (Throwable ignoredL2) { list = null; } }
					} catch (Throwable ignoredGetList2) { list = null; }
				}

				if (list != null) {
					int size = 0;
					try {
						java.lang.reflect.Method sizeM = list.getClass().getMethod("size");
						Object so = sizeM.invoke(list);
						if (so instanceof Integer) size = (Integer) so; else if (so instanceof Number) size = ((Number) so).intValue();
					} catch (Throwable ignored) {}

					for (int ei = 0; ei < size; ei++) {
						try {
							Object et = null;
							try {
								java.lang.reflect.Method getCompound = list.getClass().getMethod("getCompound", int.class);
								et = getCompound.invoke(list, ei);
							} catch (Throwable ignoredGC) {
								try { java.lang.reflect.Method get = list.getClass().getMethod("get", int.class); et = get.invoke(list, ei); } catch (Throwable ignoredG) { et = null; }
							}
							if (et != null) {
								try {
									java.lang.reflect.Method getString = et.getClass().getMethod("getString", String.class);
									Object idO = getString.invoke(et, "id");
									if (idO != null) {
										// Each NBT entry adds its raw lower-cased id and, with a
										// positive level, four level variants.
										String idl = idO.toString().toLowerCase(java.util.Locale.ROOT); nbtFound.add(idl); if (!out.contains(idl)) out.add(idl);
										try {
											// Try to read level (lvl / level) and add variants
											int lvl = -1;
											try {
												java.lang.reflect.Method getInt = et.getClass().getMethod("getInt", String.class);
												Object lv = getInt.invoke(et, "lvl");
												if (lv instanceof Number) lvl = ((Number) lv).intValue();
											} catch (Throwable ignoredLvl1) {
												try {
													java.lang.reflect.Method getInt2 = et.getClass().getMethod("getInt", String.class);
													Object lv2 = getInt2.invoke(et, "level");
													if (lv2 instanceof Number) lvl = ((Number) lv2).intValue();
												} catch (Throwable ignoredLvl2) {}
											}
											if (lvl > 0) {
												// Normalize id for variants
												String clean = idl;
												if (clean.startsWith("minecraft:")) clean = clean.substring("minecraft:".length());
												String roman = intToRoman(lvl);
												String withUnderscore = clean + "_" + lvl;
												String withUnderscoreRoman = clean + "_" + roman;
												String withSpace = clean.replace('_', ' ') + " " + lvl;
												String withSpaceRoman = clean.replace('_', ' ') + " " + roman;
												if (!out.contains(withUnderscore)) out.add(withUnderscore);
												if (!out.contains(withUnderscoreRoman)) out.add(withUnderscoreRoman);
												if (!out.contains(withSpace)) out.add(withSpace);
												if (!out.contains(withSpaceRoman)) out.add(withSpaceRoman);
												if (!nbtFound.contains(withUnderscore)) nbtFound.add(withUnderscore);
											}
										} catch (Throwable ignored) {}
									}
								} catch (Throwable ignored) {}
								// The entry's whole toString is added as a token as well.
								try { String etStr = et.toString().toLowerCase(java.util.Locale.ROOT); if (!nbtFound.contains(etStr)) nbtFound.add(etStr); if (!out.contains(etStr)) out.add(etStr); } catch (Throwable ignored) {}
							}
						} catch (Throwable ignored) {}
					}
				}
			}
		} catch (Throwable ignored) {}

		// Final fallback: stack.toString token scanning
		try {
			// Every id-like run in the stack's toString is added, so the result includes many
			// tokens unrelated to enchantments.
			String stackStr = stack.toString().toLowerCase(java.util.Locale.ROOT);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("[a-z0-9_:-]+", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(stackStr);
			while (m.find()) {
				String token = m.group().toLowerCase(java.util.Locale.ROOT);
				if (!tokenFound.contains(token)) tokenFound.add(token);
				if (!out.contains(token)) out.add(token);
			}
		} catch (Throwable ignored) {}

		// If verbose logging is enabled, print source-specific discoveries for debugging
		try {
			if (verbose) {
				if (stack.method_7909() == net.minecraft.class_1802.field_8598) {
					PocketVillagersMod.LOGGER.debug("PocketCube: enchant debug - EnchantmentHelper tokens: {}", helperFound);
					PocketVillagersMod.LOGGER.debug("PocketCube: enchant debug - EnchantedBookItem tokens: {}", ebFound);
					PocketVillagersMod.LOGGER.debug("PocketCube: enchant debug - NBT tokens: {}", nbtFound);
					PocketVillagersMod.LOGGER.debug("PocketCube: enchant debug - toString tokens: {}", tokenFound);
				}
			}
		} catch (Throwable ignored) {}

		// Normalize tokens: lowercase, strip the "minecraft:" prefix and dedupe
		java.util.List<String> finalOut = new java.util.ArrayList<>();
		// Normalizing after collection merges "minecraft:mending" and "mending" into one entry at
		// the first position.
		for (String s : out) {
			if (s == null) continue;
			String clean = s.toLowerCase(java.util.Locale.ROOT);
			if (clean.startsWith("minecraft:")) clean = clean.substring("minecraft:".length());
			if (!finalOut.contains(clean)) finalOut.add(clean);
		}
		return finalOut;
	}

	@Unique
	private java.util.List<String> pocketVillagers$collectEnchantmentMatchedTokens(net.minecraft.class_1799 stack) {
		java.util.List<String> raw = pocketVillagers$collectEnchantmentTokens(stack);
		java.util.List<String> matched = new java.util.ArrayList<>();
		if (raw == null || raw.isEmpty()) return matched;

		try {
			// Filter tokens: keep ones that look like enchant ids (alpha + underscore/space/dash)
			// and dedupe preserving order. Avoid including generic words like 'book' or numbers.
			java.util.Set<String> found = new java.util.LinkedHashSet<>();
			for (String token : raw) {
				if (token == null) continue;
				String t = token.toLowerCase(java.util.Locale.ROOT).trim();
				// strip namespace like "minecraft:"
				if (t.startsWith("minecraft:")) t = t.substring("minecraft:".length());
				// Drops tokens shorter than 3 characters, digit-only tokens, and any containing
				// "book", "enchanted", "ench", "lvl" or "level"; "enchanted_book" and "12" both
				// go.
				if (t.length() < 3) continue;
				if (t.matches("^\\d+$")) continue; // skip numeric-only tokens
				// Skip obviously irrelevant tokens
				if (t.contains("book") || t.contains("enchanted") || t.contains("ench") || t.contains("lvl") || t.contains("level")) continue;
				String underscored = t.replace(' ', '_');
				String spaced = t.replace('_', ' ');
				// Prefer underscored form but accept spaced if underscored wasn't plausible
				String canon = underscored;
				// The underscored form is kept when it is id-like, so "fire aspect" becomes
				// "fire_aspect". Otherwise the spaced form is kept, so "{mending=1}" passes
				// through unchanged because its braces fail the id pattern.
				if (canon.length() >= 3 && canon.matches("[a-z0-9_:-]+")) {
					if (!found.contains(canon)) found.add(canon);
				} else if (spaced.length() >= 3) {
					if (!found.contains(spaced)) found.add(spaced);
				}
			}
			matched.addAll(found);
		} catch (Throwable ignored) {}

		return matched;
	}

	@Unique
	private float partialTickFloat() {
		// Always 0.0f; the real partial tick is not passed through
		return 0.0f;
	}

	/**
	 * intToRoman(0) gives "i" and intToRoman(15) gives "x". Every caller checks for a positive
	 * level first, so the clamp matters only above 10.
	 */
	@Unique
	private String intToRoman(int num) {
		// Simple small romans, clamped to 1..10
		int n = Math.max(1, Math.min(10, num));
		switch (n) {
			case 1: return "i";
			case 2: return "ii";
			case 3: return "iii";
			case 4: return "iv";
			case 5: return "v";
			case 6: return "vi";
			case 7: return "vii";
			case 8: return "viii";
			case 9: return "ix";
			case 10: default: return "x";
		}
	}

	/**
	 * Inverse of intToRoman for i to x only. The input is trimmed and lower-cased, so " V " gives
	 * 5, while "xi" or "mix" gives -1, which matchesTarget treats as no level.
	 */
	@Unique
	private int romanToInt(String roman) {
		if (roman == null) return -1;
		String r = roman.toLowerCase(java.util.Locale.ROOT).trim();
		switch (r) {
			case "i": return 1;
			case "ii": return 2;
			case "iii": return 3;
			case "iv": return 4;
			case "v": return 5;
			case "vi": return 6;
			case "vii": return 7;
			case "viii": return 8;
			case "ix": return 9;
			case "x": return 10;
			default: return -1;
		}
	}

	/**
	 * Runs before the target's own mouseClicked. Only a right-click (button 1) inside the refresh
	 * button, and only when that button is among the screen's children, is handled here. It
	 * toggles the input and calls setReturnValue(true), which with cancellable = true ends the
	 * call so the target's handler never sees that click. Every other click passes through.
	 */
	@Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
	private void pocketVillagers$onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
		try {
			// Right-click on refresh button toggles input visibility
			if (button == 1 && pocketVillagers$refreshButton != null && this.method_25396().contains(pocketVillagers$refreshButton)) {
				int rx = pocketVillagers$refreshButton.method_46426();
				int ry = pocketVillagers$refreshButton.method_46427();
				int rw = pocketVillagers$refreshButton.method_25368();
				int rh = pocketVillagers$refreshButton.method_25364();
				// Bounds are inclusive at both ends, so the hit area is one pixel wider and taller
				// than the button.
				if (mouseX >= rx && mouseX <= rx + rw && mouseY >= ry && mouseY <= ry + rh) {
					pocketVillagers$inputVisible = !pocketVillagers$inputVisible;
					if (pocketVillagers$inputVisible && pocketVillagers$targetInput != null) {
						// ensure text is set to empty if missing
						try {
							if (pocketVillagers$targetInput.method_1882() == null || pocketVillagers$targetInput.method_1882().isEmpty()) {
								pocketVillagers$targetInput.method_1852("");
							}
						} catch (Throwable ignored) {}
						// ensure widgets are visible (hidden until toggled)
						try {
							// The visible flags are set and focus moves to the field. Then
							// lastSuggestionPrefix is set to null, which no prefix equals, so the
							// update rebuilds the list even for an empty field.
							if (pocketVillagers$targetInput != null) pocketVillagers$targetInput.field_22764 = true;
							if (pocketVillagers$autoStartButton != null) pocketVillagers$autoStartButton.field_22764 = true;
							// set focus so user can start typing immediately
							try { this.method_25395(pocketVillagers$targetInput); } catch (Throwable ignoredFocus) {
								// Reflective setFocused is the fallback used only if method_25395
								// throws.
								try { java.lang.reflect.Method m = pocketVillagers$targetInput.getClass().getMethod("setFocused", boolean.class); m.invoke(pocketVillagers$targetInput, true); } catch (Throwable ignored) {}
							}
							// refresh suggestions now that widgets are visible
							try { pocketVillagers$lastSuggestionPrefix = null; try { updateSuggestionsIfNeeded(); } catch (Throwable ignored) {} } catch (Throwable ignored) {}
						} catch (Throwable ignored) {}
					}
					// If closing the input, ensure autostart state is disabled and button label reset
					if (!pocketVillagers$inputVisible) {
						// Hiding the input also stops auto-refresh. Apart from this, auto-refresh
						// stops only when the target is found or the screen is no longer current.
						pocketVillagers$autoRefreshing = false;
						if (pocketVillagers$autoStartButton != null) pocketVillagers$autoStartButton.method_25355(class_2561.method_43470("Start"));
						// hide and clear focus
						try {
							// clear focus through Screen API if available
							try { this.method_25395(null); } catch (Throwable ignoredFocus) {
								try { java.lang.reflect.Method mu = pocketVillagers$targetInput.getClass().getMethod("setFocused", boolean.class); mu.invoke(pocketVillagers$targetInput, false); } catch (Throwable ignored) {}
							}
						} catch (Throwable ignored) {}
						try { if (pocketVillagers$targetInput != null) pocketVillagers$targetInput.field_22764 = false; if (pocketVillagers$autoStartButton != null) pocketVillagers$autoStartButton.field_22764 = false; } catch (Throwable ignored) {}
					}
					// The right-click is consumed both when opening and when closing.
					cir.setReturnValue(true);
				}
			}
		} catch (Throwable ignored) {}
	}

	/**
	 * Runs after the target's mouseClicked, for every click that the HEAD hook did not consume.
	 * Clicks inside the visible text field are forwarded to it with method_25402. Then a click
	 * inside the suggestion popup, with 2 px of slack, picks the row under it.
	 */
	@Inject(method = "mouseClicked", at = @At("TAIL"), cancellable = true)
	private void pocketVillagers$onMouseClickedForward(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
		try {
			if (!pocketVillagers$inputVisible) return;
			if (pocketVillagers$targetInput == null) return;
			// if click is within input area, forward to input widget so it focuses/updates caret
			int ix = pocketVillagers$targetInput.method_46426();
			int iy = pocketVillagers$targetInput.method_46427();
			int iw = pocketVillagers$targetInput.method_25368();
			int ih = pocketVillagers$targetInput.method_25364();
			// Inclusive bounds, as in the HEAD hook.
			if (mouseX >= ix && mouseX <= ix + iw && mouseY >= iy && mouseY <= iy + ih) {
				try {
					boolean handled = pocketVillagers$targetInput.method_25402(mouseX, mouseY, button);
					// At TAIL, setReturnValue only replaces the return value; the suggestion test
					// below still runs.
					if (handled) cir.setReturnValue(true);
				} catch (Throwable ignored) {}
			}

				// If suggestions exist, check click on suggestion area (under input)
				try {
					if (pocketVillagers$suggestions != null && !pocketVillagers$suggestions.isEmpty()) {
						int pad = 4;
						int lineH = this.field_22793.field_2000 + 2;
						int sx = pocketVillagers$targetInput.method_46426();
						int inputH = pocketVillagers$targetInput.method_25364();
						int syBelow = pocketVillagers$targetInput.method_46427() + inputH + 2;
						int boxW = Math.max(pocketVillagers$targetInput.method_25368(), 140);
						int boxH = pocketVillagers$suggestions.size() * lineH + pad * 2;
						int sy = syBelow;
						int hitPad = 2;
						// This geometry repeats renderSuggestions: the same x, a y 2 px below the
						// field, a width of at least 140, and a height of rows*lineH + 8.
						if (mouseX >= sx - hitPad && mouseX <= sx + boxW + hitPad && mouseY >= sy - hitPad && mouseY <= sy + boxH + hitPad) {
							// compute which line was clicked
							int relY = (int) mouseY - (sy + pad);
							// Example: popup top 100 and lineH 11 put the first row at 104, so
							// mouseY 118 gives relY 14 and idx 1, the second row. Clicks in the
							// top padding and slack give relY -6 to -1, which Java's division
							// truncates to idx 0, the first row. Clicks in the bottom padding give
							// idx equal to the size and are ignored.
							int idx = relY / lineH;
							if (idx >= 0 && idx < pocketVillagers$suggestions.size()) {
								String pick = pocketVillagers$suggestions.get(idx);
								// set text into input
								try {
									if (pocketVillagers$targetInput != null) {
										// The picked text replaces the field's text.
										pocketVillagers$targetInput.method_1852(pick);
									}
									// remember the picked text as the current prefix and hide the list
									pocketVillagers$lastSuggestionPrefix = pick;
									// The list is cleared and the pick is stored as
									// lastSuggestionPrefix, so the popup stays closed until the
									// text changes. The pick also becomes the target and turns
									// auto-refresh on; this is the only place that does.
									pocketVillagers$suggestions.clear();
									pocketVillagers$targetItem = pick;
									pocketVillagers$autoRefreshing = true;
								} catch (Throwable ignored) {}
								// The click is consumed, so nothing else handles it.
								cir.setReturnValue(true);
								return;
							}
						}
					}
				} catch (Throwable ignored) {}
		} catch (Throwable ignored) {}
	}
}
