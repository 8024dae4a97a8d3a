/*
 * Client-to-server message that delivers one menu value change to whatever menu the sender has
 * open. write lays out the element type, name, value type code and value string, and the receiver
 * reads them back in that same order. On the server thread the receiver looks up a public
 * onMenuStateUpdate(int, String, Object) on the open menu, converts the string by its type code,
 * and calls that method. A menu without the method ignores the message.
 */
package net.mcreator.pocketvillagers.network;

import java.lang.reflect.Method;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.compat.Compat;
import net.minecraft.class_1703;
import net.minecraft.class_2540;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record MenuStateUpdateC2SPacket(int elementType, String name, int valueType, String valueStr) implements CustomPacketPayload {

	public static final Type<MenuStateUpdateC2SPacket> TYPE = new Type<>(
			Compat.fromNamespaceAndPath("pocket_villagers", "menu_state_update_c2s"));

	@Override
	public Type<MenuStateUpdateC2SPacket> type() {
		return TYPE;
	}

	public void write(class_2540 buf) {
		buf.writeInt(this.elementType);
		buf.method_10814(this.name);
		buf.writeInt(this.valueType);
		buf.method_10814(this.valueStr);
	}

	public static void register() {
		// Fields are read on the network thread in write's order; the menu is touched only inside
		// server.execute.
		ServerPlayNetworking.registerGlobalReceiver(TYPE.id(), (server, player, handler, buf, responseSender) -> {
			int elementType = buf.readInt();
			String name = buf.method_19772();
			int valueType = buf.readInt();
			String valueStr = buf.method_19772();

			server.execute(() -> {
				try {
					if (player == null)
						return;
					class_1703 menu = player.field_7512;
					if (menu == null)
						return;
					// Try to call a server-side handler if present. Implement onMenuStateUpdate(int, String, Object)
					// on your container/menu to handle incoming messages. We reflectively invoke if available.
					try {
						Method m = menu.getClass().getMethod("onMenuStateUpdate", int.class, String.class, Object.class);
						// convert String value to presumed type
						Object parsedVal = null;
						// Example: code 0 with "1" gives true, code 1 with "abc" falls back to 0,
						// and an unknown code passes the string through unchanged.
						switch (valueType) {
							case 0 -> parsedVal = Boolean.parseBoolean(valueStr) || "1".equals(valueStr);
							case 1 -> { try { parsedVal = Integer.parseInt(valueStr); } catch (Throwable ignored) { parsedVal = 0; } }
							case 2 -> { try { parsedVal = Double.parseDouble(valueStr); } catch (Throwable ignored) { parsedVal = 0.0; } }
							case 3 -> parsedVal = valueStr;
							default -> parsedVal = valueStr;
						}
						// An exception thrown by the handler itself is caught by the outer catch
						// and logged as a warning.
						m.invoke(menu, elementType, name, parsedVal);
					} catch (NoSuchMethodException nsme) {
						// No server-side handler on the menu; ignore
					}
				} catch (Throwable t) {
					PocketVillagersMod.LOGGER.warn("MenuStateUpdateC2SPacket: failed to apply update: {}", t.toString());
				}
			});
		});
	}
}
