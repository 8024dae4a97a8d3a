package net.mcreator.pocketvillagers.neoforge;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.platform.MenuOpener;
import net.mcreator.pocketvillagers.platform.NetworkHelper;
import net.mcreator.pocketvillagers.platform.services.NetworkHelperImpl;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * NeoForge mod entrypoint.
 */
@Mod("pocket_villagers")
public class PocketVillagersNeoForge {
    /**
     * NeoForge supplies the mod event bus and the container. The constructor only registers
     * listeners, and their work runs later when the events fire.
     */
    public PocketVillagersNeoForge(IEventBus modEventBus, ModContainer modContainer) {
	// Register all NeoForge registries (Menus, Blocks, Items, BlockEntities, Data Components)
	NeoForgeRegistries.register(modEventBus);
	// Register NeoForge capabilities (farming pocket cube)
	NeoForgeCapabilities.register(modEventBus);
	// Register payload handlers
	modEventBus.addListener(this::onRegisterPayloads);
		// Register common setup for field population and platform bindings
		modEventBus.addListener(this::onCommonSetup);
		// Register client setup only on client side - prevents client class loading on server
			if (FMLEnvironment.dist == Dist.CLIENT) {
				modEventBus.addListener(NeoForgeClientSetup::registerScreens);
				modEventBus.addListener(NeoForgeClientSetup::onClientSetup);
				try {
					ModMenuIntegration.register(modContainer);
				} catch (Throwable ignored) {
					// ModMenu not available or failed to initialize - safe to ignore
				}
			}
		// Register creative tabs
		try {
			// Failures in tab registration and in event bridge registration are ignored, so the
			// rest of the constructor still runs.
			NeoForgeTabsRegistrar.register(modEventBus);
		} catch (Throwable ignored) {
		}
              // Register NeoForge event bridges
              try {
                      NeoForgeEventBridges.register();
              } catch (Throwable ignored) {
              }

		// Register villager capture event handler to main EVENT_BUS (not mod bus)
		NeoForge.EVENT_BUS.register(NeoForgeVillagerCaptureHandler.class);
		PocketVillagersMod.LOGGER.debug("Registered NeoForgeVillagerCaptureHandler to NeoForge EVENT_BUS");
	}

	/**
	 * Common setup: populate NeoForge fields on common classes and platform helpers.
	 */
	private void onCommonSetup(FMLCommonSetupEvent event) {
		// Common fields are populated before the opener and the sender are wired. Both lambdas run
		// only when they are called.
		NeoForgeRegistries.populateCommonFields();

		// Wire MenuOpener to open block menus, writing the BlockPos into the extra data
		MenuOpener.setOpener((player, provider, pos) -> {
			// The extra data is exactly one BlockPos, so whatever reads it on the client must read
			// the same layout.
			player.openMenu(provider, buf -> buf.writeBlockPos(pos));
		});

		// Wire NetworkHelper sender to send on ServerGamePacketListenerImpl
		NetworkHelper.setSender((player, payload) -> {
			// Payloads that are not a CustomPacketPayload, null included, are dropped without
			// logging.
			if (payload instanceof CustomPacketPayload packet) {
				player.connection.send(new ClientboundCustomPayloadPacket(packet));
			}
		});
	}

	/**
	 * Delegates payload registration to NetworkHelperImpl.
	 *
	 * @param event the registration event
	 */
	private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
		// Payload types and server handlers are registered there.
		// NeoForgePacketUtils.registerPacketCodecs covers only the client-to-server codecs.
		NetworkHelperImpl.onRegisterPayloads(event);
	}
}
