/*
 * Looks up the static render-state methods of the RenderSystem class by name once, when this class
 * initializes, and keeps each as a Method or null. Each public wrapper checks its handle, invokes
 * it with no target object and swallows any error. A missing class, a missing method or a failing
 * call therefore turns into a no-op instead of an exception.
 */
package net.mcreator.pocketvillagers.client;

import java.lang.reflect.Method;

/**
 * Tiny reflection-backed compatibility shim for RenderSystem calls that vary across MC mappings.
 * Methods safely no-op on failure.
 */
public final class RenderSystemCompat {
	private static final Class<?> RS;
	/**
	 * Each Method field stays null when its lookup failed, and the matching wrapper then does
	 * nothing.
	 */
	private static final Method mSetShaderColor;
	private static final Method mEnableBlend;
	private static final Method mDefaultBlendFunc;
	private static final Method mBlendFuncInt;
	private static final Method mDisableDepthTest;
	private static final Method mEnableDepthTest;
	private static final Method mDepthMask;
	private static final Method mDisableBlend;

	static {
		// Results go into locals first because each static final field must be assigned exactly
		// once, which assignments spread through the try and its catch could not guarantee.
		Class<?> rs = null;
		Method setShader = null, enableBlend = null, defaultBlendFunc = null, blendFuncInt = null, disableDepth = null, enableDepth = null, depthMask = null, disableBlend = null;
		try {
			rs = Class.forName("com.mojang.blaze3d.systems.RenderSystem");
			// Each lookup has its own catch, so one absent method leaves the others resolved.
			// Parameter types must match exactly, e.g. primitive float.class rather than
			// Float.class.
			try { setShader = rs.getMethod("setShaderColor", float.class, float.class, float.class, float.class); } catch (NoSuchMethodException ignored) {}
			try { enableBlend = rs.getMethod("enableBlend"); } catch (NoSuchMethodException ignored) {}
			try { defaultBlendFunc = rs.getMethod("defaultBlendFunc"); } catch (NoSuchMethodException ignored) {}
			// Only the two-int overload is looked up; callers pass raw GL factor constants.
			try { blendFuncInt = rs.getMethod("blendFunc", int.class, int.class); } catch (NoSuchMethodException ignored) {}
			try { disableDepth = rs.getMethod("disableDepthTest"); } catch (NoSuchMethodException ignored) {}
			try { enableDepth = rs.getMethod("enableDepthTest"); } catch (NoSuchMethodException ignored) {}
			try { depthMask = rs.getMethod("depthMask", boolean.class); } catch (NoSuchMethodException ignored) {}
			try { disableBlend = rs.getMethod("disableBlend"); } catch (NoSuchMethodException ignored) {}
		} catch (Throwable t) {
			// If the class isn't available, all methods will be no-ops.
		}
		RS = rs;
		mSetShaderColor = setShader;
		mEnableBlend = enableBlend;
		mDefaultBlendFunc = defaultBlendFunc;
		mBlendFuncInt = blendFuncInt;
		mDisableDepthTest = disableDepth;
		mEnableDepthTest = enableDepth;
		mDepthMask = depthMask;
		mDisableBlend = disableBlend;
	}

	private RenderSystemCompat() {}

	public static void setShaderColor(float r, float g, float b, float a) {
		if (mSetShaderColor != null) {
			// The target is null because the methods are static; the floats are boxed and
			// Method.invoke unboxes them to match the primitive signature.
			try { mSetShaderColor.invoke(null, r, g, b, a); } catch (Throwable ignored) {}
		}
	}

	public static void enableBlend() {
		if (mEnableBlend != null) {
			try { mEnableBlend.invoke(null); } catch (Throwable ignored) {}
		}
	}

	public static void defaultBlendFunc() {
		if (mDefaultBlendFunc != null) {
			try { mDefaultBlendFunc.invoke(null); } catch (Throwable ignored) {}
		}
	}

	public static void blendFunc(int src, int dst) {
		if (mBlendFuncInt != null) {
			try { mBlendFuncInt.invoke(null, src, dst); } catch (Throwable ignored) {}
		}
	}

	public static void disableDepthTest() {
		if (mDisableDepthTest != null) {
			try { mDisableDepthTest.invoke(null); } catch (Throwable ignored) {}
		}
	}

	public static void enableDepthTest() {
		if (mEnableDepthTest != null) {
			try { mEnableDepthTest.invoke(null); } catch (Throwable ignored) {}
		}
	}

	public static void depthMask(boolean mask) {
		if (mDepthMask != null) {
			// The boolean is boxed the same way, so depthMask(false) reaches the primitive boolean
			// parameter.
			try { mDepthMask.invoke(null, mask); } catch (Throwable ignored) {}
		}
	}

	public static void disableBlend() {
		if (mDisableBlend != null) {
			try { mDisableBlend.invoke(null); } catch (Throwable ignored) {}
		}
	}
}
