/*
 * Draws a small cyan plus on a trade offer button when the trading villager's persistent data
 * holds a positive PocketVillagers.Conversions count. After the button renders, the code walks by
 * reflection from the button's offer to its enclosing screen, then to the screen's menu, the
 * menu's trader and that trader's getPersistentData result. A missing field or method, or a value
 * of the wrong type, at any step ends the walk and nothing is drawn. The tooltip injection has an
 * empty body.
 */
package net.mcreator.pocketvillagers.mixin.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.minecraft.class_1646;
import net.minecraft.class_1728;
import net.minecraft.class_1914;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_492;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_492.class_493.class)
public abstract class MerchantScreenTradeOfferButtonMixin extends class_4185 {
	/**
	 * Required by the button superclass; this class is abstract and is never instantiated itself.
	 */
	protected MerchantScreenTradeOfferButtonMixin(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narration) {
		super(x, y, width, height, message, onPress, narration);
	}

	@Inject(method = "renderToolTip(Lnet/minecraft/client/gui/GuiGraphics;II)V", at = @At("TAIL"))
	private void pocketVillagers$appendXpHint(class_332 guiGraphics, int mouseX, int mouseY, CallbackInfo ci) { }

	@Inject(method = "render", at = @At("TAIL"))
	private void pocketVillagers$renderDiscountIndicator(class_332 guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		PocketVillagersMod.LOGGER.debug("Trade offer button renderWidget called");
		
		try {
			// Get the offer field from this button using reflection
			java.lang.reflect.Field offerField = this.getClass().getDeclaredField("offer");
			offerField.setAccessible(true);
			class_1914 offer = (class_1914) offerField.get(this);
			
			if (offer != null) {
				
				// Get the merchant from the parent screen
				java.lang.reflect.Field merchantField = this.getClass().getDeclaredField("this$0");
				merchantField.setAccessible(true);
				Object merchantScreen = merchantField.get(this);
				
				if (merchantScreen != null) {
					// Get the menu from the merchant screen
					java.lang.reflect.Field menuField = merchantScreen.getClass().getDeclaredField("menu");
					menuField.setAccessible(true);
					Object menuObj = menuField.get(merchantScreen);
					
					if (menuObj instanceof class_1728 merchantMenu) {
						// Get the merchant from the menu
						try {
							java.lang.reflect.Field merchantFieldInMenu = merchantMenu.getClass().getDeclaredField("trader");
							merchantFieldInMenu.setAccessible(true);
							Object merchantObj = merchantFieldInMenu.get(merchantMenu);
							
							if (merchantObj instanceof class_1646 villager) {
								// Get conversion count from villager's persistent NBT
								try {
									// getMethod finds only a public method; if there is none, the
									// exception is caught below and nothing is drawn.
									java.lang.reflect.Method getPersistentData = villager.getClass().getMethod("getPersistentData");
									class_2487 persistentData = (class_2487) getPersistentData.invoke(villager);
									
									if (persistentData != null && persistentData.method_10545("PocketVillagers.Conversions")) {
										int conversions = persistentData.method_10545("PocketVillagers.Conversions") ? persistentData.method_10550("PocketVillagers.Conversions") : 0;
										
										if (conversions > 0) {
											// Draw the cyan plus at the top right corner of the button
											int indicatorX = this.method_46426() + this.field_22758 - 8;
											int indicatorY = this.method_46427() + 2;
											
											// Draw a small cyan plus
											guiGraphics.method_25294(indicatorX, indicatorY, indicatorX + 6, indicatorY + 1, 0xFF00FFFF); // Horizontal line
											guiGraphics.method_25294(indicatorX + 2, indicatorY - 1, indicatorX + 4, indicatorY + 3, 0xFF00FFFF); // Vertical line
											// In that example the three rectangles have corners at
											// x 180 to 186 and y 52 to 53, x 182 to 184 and y 51
											// to 55, and x 181 to 185 and y 53 to 54, all in
											// opaque cyan 0xFF00FFFF.
											guiGraphics.method_25294(indicatorX + 1, indicatorY + 1, indicatorX + 5, indicatorY + 2, 0xFF00FFFF); // Center
											
											PocketVillagersMod.LOGGER.debug("Drew discount indicator for trade button with {} conversions", conversions);
										}
									}
								} catch (Exception ignored) {}
							}
						} catch (Exception ignored) {}
					}
				}
			}
		} catch (Throwable ignored) {}
	}
}
