package net.mcreator.pocketvillagers.client;

import java.lang.reflect.Method;

import net.minecraft.class_1309;
import net.minecraft.class_332;
import net.minecraft.class_490;

/**
 * Finds renderEntityInInventory on class_490 by name through reflection and caches it for later
 * calls.
 */
public class EntityGuiRenderHelper {
	private static Method cachedMethod = null;
	private static int methodVariant = 0; // 1 == 8-arg (quaternions), 2 == 6-arg (overload with single Quaternion)

	/**
	 * The first declared method with 6 or 8 parameters wins. Errors are swallowed, so a failed
	 * lookup leaves cachedMethod null and is retried on every call.
	 */
	private static void findMethod() {
		try {
			for (Method m : class_490.class.getDeclaredMethods()) {
				if (m.getName().equals("renderEntityInInventory")) {
					Class<?>[] pts = m.getParameterTypes();
					if (pts.length == 8) {
						cachedMethod = m;
						methodVariant = 1;
						// Lets a non-public method be invoked.
						m.setAccessible(true);
						return;
					}
					if (pts.length == 6) {
						cachedMethod = m;
						methodVariant = 2;
						m.setAccessible(true);
						return;
					}
				}
			}
		} catch (Throwable t) {
		}
	}

	// Try to invoke one of the known renderEntityInInventory overloads. Returns true if an invocation was attempted (method existed and did not throw).
	public static boolean tryRenderWithQuaternion(class_332 guiGraphics, float centerX, float centerY, float scaledSize, float yawRadians, class_1309 living) {
		try {
			if (cachedMethod == null) findMethod();
			if (cachedMethod == null) return false;
			if (methodVariant == 1) {
				// 8-arg overload: (GuiGraphics, float, float, float, Vector3f, Quaternion, Quaternion, LivingEntity)
				try {
					Class<?> vecClass = Class.forName("org.joml.Vector3f");
					Class<?> quatClass = Class.forName("org.joml.Quaternionf");
					// Rotation axis (0, 1, 0). q2 below is left as the identity.
					Object rotVec = vecClass.getConstructor(float.class, float.class, float.class).newInstance(0f, 1f, 0f);
					Object q = quatClass.getConstructor().newInstance();
					quatClass.getMethod("rotateY", float.class).invoke(q, yawRadians);
					Object q2 = quatClass.getConstructor().newInstance();
					// Static method, so the receiver is null. Boxed floats must match float
					// parameters.
					cachedMethod.invoke(null, guiGraphics, centerX, centerY, scaledSize, rotVec, q, q2, living);
					return true;
				} catch (Throwable ee) {
					return false;
				}
			} else if (methodVariant == 2) {
				// 6-arg overload: (GuiGraphics, float, float, float, Quaternion, LivingEntity)
				try {
					Class<?> quatClass = Class.forName("org.joml.Quaternionf");
					Object q = quatClass.getConstructor().newInstance();
					quatClass.getMethod("rotateY", float.class).invoke(q, yawRadians);
					cachedMethod.invoke(null, guiGraphics, centerX, centerY, scaledSize, q, living);
					return true;
				} catch (Throwable ee) {
					return false;
				}
			}
		} catch (Throwable t) {
			return false;
		}
		return false;
	}
}
