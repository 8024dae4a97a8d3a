/*
 * Lets outside code call the merchant screen's protected init method by casting the screen to this
 * interface.
 */
package net.mcreator.pocketvillagers.mixin.client;

import net.minecraft.class_492;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_492.class)
public interface MerchantScreenInitInvoker {
	@Invoker("init")
	void pocketVillagers$invokeInit();
}
