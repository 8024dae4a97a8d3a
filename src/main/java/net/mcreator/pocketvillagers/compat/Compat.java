/*
 * Static helpers that read and write item lists, item stacks, block-entity data, merchant offers,
 * identifiers and enchantment levels against game APIs whose method names and signatures may
 * differ at runtime. Most public methods first look up a preferred method, constructor or field by
 * name through reflection. If that lookup or call fails, they try the next candidate, and finally
 * read or write the tag keys by hand. Errors are caught rather than thrown, so callers get null,
 * 0, false, class_1799.field_8037 or a new or partly filled object instead. The class keeps no
 * fields. The private findMethod helper is shared by the block-entity methods, and parseItemStack
 * resolves item ids through parseResourceLocation.
 */
package net.mcreator.pocketvillagers.compat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Has no fields, so every helper is stateless and may be called in any order; the private
 * constructor stops instantiation.
 */
public final class Compat {
	private Compat() {
	}

	/**
	 * Builds a class_2960 from the whole location string and looks it up in class_7923.field_41176
	 * with method_10223. A throw from either step is printed to standard error and becomes null,
	 * so callers must check for null.
	 */
	public static Object getEnchantment(String location) {
		try {
			class_2960 rl = new class_2960(location);
			return class_7923.field_41176.method_10223(rl);
		} catch (Throwable e) {
			System.err.println("Failed to get enchantment " + location + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Prefers a public static method_5429 on class_1262, found by name. It calls the
	 * three-argument form with provider or the two-argument form without it, and the first
	 * matching overload listed wins. If there is none, or the call throws, the "Items" list is
	 * read by hand.
	 */
	public static void loadAllItems(class_2487 tag, class_2371<class_1799> list, Object provider) {
		try {
			Class<?> ch = Class.forName("net.minecraft.class_1262");
			for (Method m : ch.getMethods()) {
				if (m.getName().equals("method_5429")) {
					int p = m.getParameterCount();
					if (p == 3) {
						m.invoke(null, tag, list, provider);
						return;
					} else if (p == 2) {
						m.invoke(null, tag, list);
						return;
					}
				}
			}
		} catch (Throwable e) {
		}
		// Fallback manual parse
		try {
			// A null tag, or one without "Items", leaves list untouched.
			if (tag == null || !tag.method_10545("Items"))
				return;
			class_2499 items = tag.method_10554("Items", 10);
			// Stops at whichever runs out first, the saved entries or the list's slots, so extra
			// saved entries are not read.
			for (int i = 0; i < items.size() && i < list.size(); i++) {
				class_2487 it = items.method_10602(i);
				// Place the stack back into the slot it was saved from
				int slot = it.method_10545("Slot") ? it.method_10571("Slot") & 255 : i;
				// Slots at or past list.size() are skipped rather than throwing.
				if (slot < list.size())
					list.set(slot, parseItemStackFallback(it));
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Mirrors loadAllItems: tries method_5426 on class_1262 with or without provider, and writes
	 * the tag by hand only when that route is missing or throws.
	 */
	public static void saveAllItems(class_2487 tag, class_2371<class_1799> list, Object provider) {
		try {
			Class<?> ch = Class.forName("net.minecraft.class_1262");
			for (Method m : ch.getMethods()) {
				if (m.getName().equals("method_5426")) {
					int p = m.getParameterCount();
					if (p == 3) {
						m.invoke(null, tag, list, provider);
						return;
					} else if (p == 2) {
						m.invoke(null, tag, list);
						return;
					}
				}
			}
		} catch (Throwable e) {
		}
		// Fallback manual write
		try {
			class_2499 out = new class_2499();
			for (int i = 0; i < list.size(); i++) {
				class_1799 st = list.get(i);
				// Null and empty slots are skipped, so the written list can have gaps; "Slot"
				// keeps each stack's position.
				if (st == null || st.method_7960())
					continue;
				class_2487 it = new class_2487();
				// Each key is written in its own try, so a failed registry lookup still leaves
				// count and Slot in the entry.
				try {
					it.method_10582("id", class_7923.field_41178.method_10221(st.method_7909()).toString());
				} catch (Throwable e) {
				}
				try {
					it.method_10569("count", st.method_7947());
				} catch (Throwable e) {
				}
				// The byte cast keeps indexes up to 127 as they are and wraps larger ones
				// negative; loadAllItems masks them back, which recovers indexes up to 255.
				it.method_10567("Slot", (byte) i);
				out.add(it);
			}
			// Replaces any existing "Items" entry; with a null tag the throw is caught and nothing
			// is written.
			tag.method_10566("Items", out);
		} catch (Throwable e) {
		}
	}

	/**
	 * The search starts at the superclass of be's runtime class, so a saveAdditional(class_2487)
	 * declared only on be's own class is not found here. setAccessible lets a protected or private
	 * declaration be invoked. Nothing happens when there is no match.
	 */
	public static void saveAdditional(class_2586 be, class_2487 tag) {
		try {
			Method m = findMethod(be.getClass().getSuperclass(), "saveAdditional", class_2487.class);
			if (m == null)
				return;
			m.setAccessible(true);
			m.invoke(be, tag);
		} catch (Throwable e) {
		}
	}

	/**
	 * Tries three lookups and stops at the first one that is found and invoked without throwing:
	 * (class_2487, provider type) on be's class, (class_2487) on be's class, then (class_2487)
	 * declared on class_2586. Parameter types must match exactly, so the first lookup only matches
	 * a method declared with provider's runtime class, or with Object when provider is null. No
	 * setAccessible call is made, so a non-public match throws on invoke and the next step runs.
	 */
	public static void loadAdditional(class_2586 be, class_2487 tag, Object provider) {
		try {
			// Try (CompoundTag, provider)
			Method m = findMethod(be.getClass(), "loadAdditional", class_2487.class,
					provider == null ? Object.class : provider.getClass());
			if (m != null) {
				m.invoke(be, tag, provider);
				return;
			}
		} catch (Throwable e) {
		}
		try {
			// Try (CompoundTag)
			Method m = findMethod(be.getClass(), "loadAdditional", class_2487.class);
			if (m != null) {
				m.invoke(be, tag);
				return;
			}
		} catch (Throwable e) {
		}
		try {
			// Fallback to base class
			Method baseMethod = findMethod(class_2586.class, "loadAdditional", class_2487.class);
			if (baseMethod == null)
				return;
			baseMethod.invoke(be, tag);
		} catch (Throwable e) {
		}
	}

	/**
	 * Tries each public method named parseOptional on class_1799 with (provider, tag). A
	 * class_1799 result, or an Optional holding one, is returned. Anything else, including a
	 * throw, moves on to the next overload and then to manual parsing.
	 */
	public static class_1799 parseItemStack(Object provider, class_2487 tag) {
		try {
			Class<?> is = class_1799.class;
			for (Method m : is.getMethods()) {
				if (m.getName().equals("parseOptional")) {
					try {
						Object res = m.invoke(null, provider, tag);
						if (res instanceof class_1799)
							return (class_1799) res;
						if (res instanceof Optional<?>) {
							Optional<?> opt = (Optional<?>) res;
							if (opt.isPresent() && opt.get() instanceof class_1799)
								return (class_1799) opt.get();
						}
					} catch (Throwable e) {
					}
				}
			}
		} catch (Throwable e) {
		}
		try {
			// Manual fallback: id + count or Count (legacy)
			if (tag == null)
				return class_1799.field_8037;
			// item stays null unless "id" resolves through parseResourceLocation and the registry
			// lookup.
			class_1792 item = null;
			if (tag.method_10545("id")) {
				String id = tag.method_10558("id");
				class_2960 rl = parseResourceLocation(id);
				if (rl != null)
					item = class_7923.field_41178.method_10223(rl);
			}
			// The count comes from "count" via method_10550, else from "Count" via method_10571,
			// else 1. For example, a tag with Count 5 and no count gives 5. Math.max below lifts 0
			// or negative counts to 1.
			int cnt = tag.method_10545("count") ? tag.method_10550("count")
					: tag.method_10545("Count") ? (int) tag.method_10571("Count") : 1;
			if (item != null) {
				class_1799 result = new class_1799(item, Math.max(1, cnt));
				// The nested "tag" is copied before it is set, so the new stack does not share it
				// with the source tag.
				if (tag.method_10545("tag"))
					result.method_7980(tag.method_10562("tag").method_10553());
				return result;
			}
		} catch (Throwable e) {
		}
		// Reached when the id is missing or unresolved, or when any step throws.
		return class_1799.field_8037;
	}

	/**
	 * Calls the first public save overload that runs without throwing, with (provider, out) or
	 * (out), and returns out. Any value that save returns is ignored. getMethods lists overloads
	 * in no fixed order, so which overload is tried first may vary. If every call fails, the keys
	 * are written by hand.
	 */
	public static class_2487 saveItemStack(class_1799 stack, Object provider, class_2487 out) {
		try {
			// Try ItemStack#save(provider, out)
			for (Method m : stack.getClass().getMethods()) {
				if (m.getName().equals("save")) {
					if (m.getParameterCount() == 2) {
						try {
							m.invoke(stack, provider, out);
							return out;
						} catch (Throwable e) {
						}
					} else if (m.getParameterCount() == 1) {
						try {
							m.invoke(stack, out);
							return out;
						} catch (Throwable e) {
						}
					}
				}
			}
		} catch (Throwable e) {
		}
		// Manual fallback
		try {
			// A null out is replaced, so in that case the returned tag, not the argument, holds
			// what was written.
			if (out == null)
				out = new class_2487();
			try {
				out.method_10582("id", class_7923.field_41178.method_10221(stack.method_7909()).toString());
			} catch (Throwable e) {
			}
			try {
				out.method_10569("count", stack.method_7947());
			} catch (Throwable e) {
			}
			try {
				// The stack's tag is copied under "tag" only when method_7969 returns one.
				class_2487 stackTag = stack.method_7969();
				if (stackTag != null)
					out.method_10566("tag", stackTag.method_10553());
			} catch (Throwable e) {
			}
		} catch (Throwable e) {
		}
		return out;
	}

	/**
	 * Gets custom data (BlockEntityTag) from an ItemStack.
	 *
	 * @param stack The ItemStack to get custom data from
	 * @return A CompoundTag containing the custom data, or null if none exists
	 */
	public static class_2487 getCustomDataFromItemStack(class_1799 stack) {
		// Null and empty stacks return before method_7948 is called.
		if (stack == null || stack.method_7960()) {
			return null;
		}

		try {
			class_2487 rootTag = stack.method_7948();
			// A root tag without "BlockEntityTag" gives null, as does any throw.
			if (rootTag != null && rootTag.method_10545("BlockEntityTag")) {
				return rootTag.method_10562("BlockEntityTag");
			}
		} catch (Throwable e) {
			System.err.println("Failed to get custom data from ItemStack: " + e.getMessage());
		}

		return null;
	}

	/**
	 * Sets custom data (BlockEntityTag) on an ItemStack.
	 *
	 * @param stack The ItemStack to set custom data on
	 * @param tag   The CompoundTag to store as custom data
	 */
	public static void setCustomDataOnItemStack(class_1799 stack, class_2487 tag) {
		// Returns without writing for a null or empty stack or a null tag.
		if (stack == null || stack.method_7960() || tag == null) {
			return;
		}

		try {
			class_2487 rootTag = stack.method_7948();
			// CRITICAL: Always copy the tag, never store direct reference
			rootTag.method_10566("BlockEntityTag", tag.method_10553());
			PocketVillagersMod.LOGGER.debug("setCustomDataOnItemStack: Set BlockEntityTag with {} keys", tag.method_10541().size());
		} catch (Throwable e) {
			System.err.println("Failed to set custom data on ItemStack: " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Resolves the component from a public static field named componentField on DataComponents,
	 * then queries the stack through public has(Object) and get(Object). A has result of false
	 * returns null. If has is missing or throws, get is still tried. Any other failure returns
	 * null.
	 */
	public static Object getItemComponentValue(class_1799 stack, String componentField) {
		try {
			Class<?> dc = Class.forName("net.minecraft.core.component.DataComponents");
			Field f = dc.getField(componentField);
			Object comp = f.get(null);
			try {
				Method has = stack.getClass().getMethod("has", Object.class);
				Object hasRes = has.invoke(stack, comp);
				if (hasRes instanceof Boolean && !(Boolean) hasRes) {
					return null;
				}
			} catch (Throwable e) {
			}
			try {
				Method get = stack.getClass().getMethod("get", Object.class);
				return get.invoke(stack, comp);
			} catch (Throwable e) {
			}
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * Uses the same three-step order as loadAdditional: a provider-typed method on be's class, a
	 * no-argument method on be's class, then the no-argument method on class_2586. A result that
	 * is not a class_2487 fails the cast, and the next step runs.
	 */
	public static class_2487 saveWithFullMetadata(class_2586 be, Object provider) {
		try {
			// Try (provider) on the block entity
			Method m = findMethod(be.getClass(), "saveWithFullMetadata",
					provider == null ? Object.class : provider.getClass());
			if (m != null)
				return (class_2487) m.invoke(be, provider);
		} catch (Throwable e) {
		}
		try {
			// Try () on the block entity
			Method m = findMethod(be.getClass(), "saveWithFullMetadata");
			if (m != null)
				return (class_2487) m.invoke(be);
		} catch (Throwable e) {
		}
		try {
			// Fallback to base class
			Method baseMethod = findMethod(class_2586.class, "saveWithFullMetadata");
			if (baseMethod != null)
				return (class_2487) baseMethod.invoke(be);
		} catch (Throwable e) {
		}
		// When all three steps fail, the caller gets a newly constructed class_2487 rather than
		// null.
		return new class_2487();
	}

	/**
	 * getMethod finds public methods, including inherited ones. If it fails, the search walks from
	 * cls up through each superclass, checking declared methods of any access. Parameter types
	 * must match exactly, and null means nothing matched.
	 */
	private static Method findMethod(Class<?> cls, String name, Class<?>... params) {
		try {
			return cls.getMethod(name, params);
		} catch (NoSuchMethodException e) {
			Class<?> c = cls;
			while (c != null) {
				try {
					return c.getDeclaredMethod(name, params);
				} catch (NoSuchMethodException ignored) {
				}
				c = c.getSuperclass();
			}
			return null;
		}
	}

	/**
	 * Used by the manual path of loadAllItems. It resolves "id" with method_12829 and reads the
	 * count the same way as parseItemStack, but does not copy a nested "tag". Any failure yields
	 * class_1799.field_8037.
	 */
	private static class_1799 parseItemStackFallback(class_2487 it) {
		try {
			if (it == null)
				return class_1799.field_8037;
			if (it.method_10545("id")) {
				String id = it.method_10558("id");
				try {
					class_2960 r = class_2960.method_12829(id);
					class_1792 item = class_7923.field_41178.method_10223(r);
					int cnt = it.method_10545("count") ? it.method_10550("count")
							: it.method_10545("Count") ? (int) it.method_10571("Count") : 1;
					return new class_1799(item, Math.max(1, cnt));
				} catch (Throwable e) {
				}
			}
		} catch (Throwable e) {
		}
		return class_1799.field_8037;
	}

	/**
	 * Null input returns null without logging. Otherwise the two-argument constructor is used, and
	 * only if that throws is a public static tryParse(String) tried through reflection.
	 */
	public static class_2960 parseResourceLocation(String id) {
		if (id == null) {
			return null;
		}

		// Try direct construction first for identifiers.
		try {
			PocketVillagersMod.LOGGER.debug("parseResourceLocation: input={}", id);

			// Split namespace:path manually.
			String[] parts = id.split(":", 2);
			PocketVillagersMod.LOGGER.debug("parseResourceLocation: split into {} parts", parts.length);

			if (parts.length == 2) {
				// Direct constructor with namespace and path.
				PocketVillagersMod.LOGGER.debug("parseResourceLocation: namespace={}, path={}", parts[0], parts[1]);
				class_2960 result = new class_2960(parts[0], parts[1]);
				PocketVillagersMod.LOGGER.debug("parseResourceLocation: created ResourceLocation={}", result);
				return result;
			}

			// Fallback: assume minecraft namespace.
			PocketVillagersMod.LOGGER.debug("parseResourceLocation: assuming minecraft namespace for path={}", id);
			// For example, "stone" becomes namespace "minecraft" with path "stone".
			class_2960 result = new class_2960("minecraft", id);
			PocketVillagersMod.LOGGER.debug("parseResourceLocation: created ResourceLocation={}", result);
			return result;
		} catch (Throwable e) {
			PocketVillagersMod.LOGGER.error("parseResourceLocation: Direct constructor failed for id={}", id, e);
		}

		// Try tryParse as a last resort if reflection is available.
		try {
			PocketVillagersMod.LOGGER.debug("parseResourceLocation: Trying tryParse via reflection");
			Method m = class_2960.class.getMethod("tryParse", String.class);
			Object result = m.invoke(null, id);
			// A null from tryParse fails the instanceof check, so it is logged as a warning and
			// null is returned below.
			if (result instanceof class_2960) {
				PocketVillagersMod.LOGGER.debug("parseResourceLocation: tryParse succeeded, result={}", result);
				return (class_2960) result;
			}
			PocketVillagersMod.LOGGER.warn("parseResourceLocation: tryParse returned non-ResourceLocation: {}", result);
		} catch (Throwable tryParseError) {
			PocketVillagersMod.LOGGER.error("parseResourceLocation: tryParse also failed", tryParseError);
		}

		PocketVillagersMod.LOGGER.error("parseResourceLocation: All methods failed, returning null for id={}", id);
		return null;
	}

	/**
	 * Tries these in order: a public static fromNamespaceAndPath on the class named
	 * "net.minecraft.resources.ResourceLocation", that class's (String, String) constructor made
	 * accessible, its (String) constructor with "ns:path", the class_2960 constructor, and finally
	 * the class_2960 constructor with namespace "pocket_villagers".
	 */
	public static class_2960 fromNamespaceAndPath(String ns, String path) {
		// Prefer public factory if present
		try {
			try {
				// If this class name cannot be loaded, the ClassNotFoundException is not a
				// NoSuchMethodException. It therefore reaches the outer catch, skips both
				// reflective constructors and lands on the direct class_2960 constructor.
				Method m = Class.forName("net.minecraft.resources.ResourceLocation")
						.getMethod("fromNamespaceAndPath", String.class, String.class);
				Object rl = m.invoke(null, ns, path);
				// A factory result whose runtime class has a different name is not returned; the
				// constructor attempts run next.
				if (rl != null && rl.getClass().getName().equals("net.minecraft.resources.ResourceLocation"))
					return (class_2960) rl;
			} catch (NoSuchMethodException e) {
				// continue
			}
			// Try (String,String) ctor, even if not public
			try {
				Class<?> rlClass = Class.forName("net.minecraft.resources.ResourceLocation");
				try {
					java.lang.reflect.Constructor<?> c = rlClass.getDeclaredConstructor(String.class, String.class);
					c.setAccessible(true);
					return (class_2960) c.newInstance(ns, path);
				} catch (NoSuchMethodException e) {
					// Try (String) with "ns:path" string as a last resort
					try {
						// Reached only when the (String, String) constructor does not exist. A
						// constructor that exists but throws goes to the catch below instead.
						java.lang.reflect.Constructor<?> stringCtor = rlClass.getDeclaredConstructor(String.class);
						stringCtor.setAccessible(true);
						return (class_2960) stringCtor.newInstance(ns + ":" + path);
					} catch (NoSuchMethodException ignored) {
					}
				}
			} catch (Throwable e) {
			}
		} catch (Throwable e) {
			// fall through to direct ctor
		}
		// Final: direct constructor, then the mod namespace if that fails
		try {
			return new class_2960(ns, path);
		} catch (Throwable t) {
			try {
				// ns is dropped here and a null path becomes "unknown"; if this also throws, null
				// is returned.
				return new class_2960("pocket_villagers", path == null ? "unknown" : path);
			} catch (Throwable ignored) {
				return null;
			}
		}
	}

	/**
	 * Returns true when two ItemStack entries represent the same item *and* have the
	 * same component data.
	 * Falls back to comparing the item and its NBT tag when the static utility is
	 * not available.
	 */
	public static boolean isSameItemSameComponents(class_1799 stack1, class_1799 stack2) {
		// Try the static utility first
		try {
			// When the static method exists, its Boolean is returned as it stands. If it throws,
			// for example on a null stack, the checks below run and return false for null.
			java.lang.reflect.Method m = class_1799.class.getMethod("isSameItemSameComponents", class_1799.class,
					class_1799.class);
			Object result = m.invoke(null, stack1, stack2);
			if (result instanceof Boolean) {
				return (Boolean) result;
			}
		} catch (Throwable ignored) {
			// Not present on this version; fall through to compatibility approach
		}

		// Compatibility: compare by item and NBT
		try {
			if (stack1 == null || stack2 == null) {
				return false;
			}

			// Empty stacks are considered the same
			if (stack1.method_7960() && stack2.method_7960()) {
				return true;
			}

			// If one is empty and the other isn't, they're different
			if (stack1.method_7960() || stack2.method_7960()) {
				return false;
			}

			// Compare item types
			if (!stack1.method_7909().equals(stack2.method_7909())) {
				return false;
			}

			// Compare NBT tags
			try {
				net.minecraft.class_2487 tag1 = stack1.method_7969();
				net.minecraft.class_2487 tag2 = stack2.method_7969();

				// Both tags absent counts as equal, and exactly one absent counts as different;
				// otherwise the tags' equals decides.
				if (tag1 == null && tag2 == null) {
					return true;
				}

				if (tag1 != null && tag2 != null) {
					return tag1.equals(tag2);
				}

				return false;
			} catch (Throwable tagError) {
				// If we can't get tags, fall back to simple item comparison
				return true;
			}
		} catch (Throwable e) {
			// If all else fails, assume they're different to be safe
			return false;
		}
	}

	/**
	 * Always returns a non-null compound. Null or empty offers give a new wrapper with nothing
	 * added. Otherwise createTag is tried first, then a "Recipes" list is built by hand.
	 */
	public static class_2487 saveMerchantOffers(class_1916 offers) {
		net.minecraft.class_2487 wrapper = new net.minecraft.class_2487();
		if (offers == null || offers.isEmpty())
			return wrapper;

		try {
			// Try createTag reflection first
			try {
				java.lang.reflect.Method createTag = offers.getClass().getMethod("createTag");
				Object result = createTag.invoke(offers);
				// A list result is wrapped under "Recipes" and a compound result is returned as it
				// stands; null or any other type falls through to the manual path.
				if (result instanceof net.minecraft.class_2499) {
					wrapper.method_10566("Recipes", (net.minecraft.class_2499) result);
					return wrapper;
				} else if (result instanceof net.minecraft.class_2487) {
					return (net.minecraft.class_2487) result;
				}
			} catch (Throwable e) {
				System.err.println("createTag() failed, using manual serialization: " + e.getMessage());
			}

			// Manual fallback: build Recipes list
			net.minecraft.class_2499 recipes = new net.minecraft.class_2499();
			for (int i = 0; i < offers.size(); i++) {
				class_1914 offer = offers.get(i);
				// Null offers are skipped, so the saved list can be shorter than offers.size().
				if (offer == null)
					continue;
				net.minecraft.class_2487 offerTag = new net.minecraft.class_2487();

				net.minecraft.class_1799 buy = offer.method_8246();
				net.minecraft.class_1799 buyB = offer.method_8247();
				net.minecraft.class_1799 sell = offer.method_8250();
				// A null or empty stack gets no key; loadMerchantOffers reads a missing key as
				// class_1799.field_8037.
				if (buy != null && !buy.method_7960()) {
					offerTag.method_10566("buy", saveItemStackForOffers(buy));
				}
				if (buyB != null && !buyB.method_7960()) {
					offerTag.method_10566("buyB", saveItemStackForOffers(buyB));
				}
				if (sell != null && !sell.method_7960()) {
					offerTag.method_10566("sell", saveItemStackForOffers(sell));
				}

				// Common fields
				offerTag.method_10569("uses", offer.method_8249());
				offerTag.method_10569("maxUses", offer.method_8248());
				offerTag.method_10556("rewardExp", offer.method_8256());
				offerTag.method_10569("specialPrice", offer.method_19277());
				offerTag.method_10569("demand", offer.method_21725());
				offerTag.method_10548("priceMultiplier", offer.method_19278());
				offerTag.method_10569("xp", offer.method_19279());
				
				// DEBUG: Log trade data being saved
				try {
					// Logging sits in its own try, so a failure here never keeps the offer out of
					// the list.
					PocketVillagersMod.LOGGER.debug("Compat.saveMerchantOffers: Offer[{}] keys={}", i, offerTag.method_10541());
					if (offerTag.method_10545("buy")) {
						PocketVillagersMod.LOGGER.debug("  - buy keys={}", offerTag.method_10562("buy").method_10541());
					}
					if (offerTag.method_10545("buyB")) {
						PocketVillagersMod.LOGGER.debug("  - buyB keys={}", offerTag.method_10562("buyB").method_10541());
					}
					if (offerTag.method_10545("sell")) {
						PocketVillagersMod.LOGGER.debug("  - sell keys={}", offerTag.method_10562("sell").method_10541());
					}
				} catch (Throwable ignore) {
				}
				recipes.add(offerTag);
			}
			wrapper.method_10566("Recipes", recipes);
			PocketVillagersMod.LOGGER.debug("Compat.saveMerchantOffers: Wrote {} recipe tags", recipes.size());
			return wrapper;
		} catch (Throwable e) {
			// A throw while building the list returns the wrapper without "Recipes", because that
			// key is added only after the loop.
			System.err.println("Manual serialization failed: " + e.getMessage());
			e.printStackTrace();
			return wrapper;
		}
	}

	/**
	 * Writes the count under "Count" with method_10569, unlike the "count" key used by
	 * saveItemStack; the parsers in this class accept either key. Each key is guarded on its own,
	 * and nothing is written for a null or empty stack.
	 */
	private static net.minecraft.class_2487 saveItemStackForOffers(net.minecraft.class_1799 stack) {
		net.minecraft.class_2487 out = new net.minecraft.class_2487();
		try {
			if (stack == null || stack.method_7960())
				return out;
			try {
				class_2960 key = class_7923.field_41178.method_10221(stack.method_7909());
				if (key != null)
					out.method_10582("id", key.toString());
			} catch (Throwable ignore) {
			}
			try {
				out.method_10569("Count", stack.method_7947());
			} catch (Throwable ignore) {
			}
			try {
				net.minecraft.class_2487 tag = stack.method_7969();
				if (tag != null)
					out.method_10566("tag", tag.method_10553());
			} catch (Throwable ignore) {
			}
		} catch (Throwable ignore) {
		}
		return out;
	}

	/**
	 * A null tag, or one for which method_33133 is true, gives a new class_1916. Otherwise a
	 * public class_1916(class_2487) constructor is tried. A non-empty result is returned, while an
	 * empty result or a failure leads to parsing "Recipes" by hand.
	 */
	public static class_1916 loadMerchantOffers(class_2487 tag) {
		if (tag == null || tag.method_33133()) {
			return new class_1916();
		}

		try {
			// Try constructor (CompoundTag) first
			try {
				Constructor<?> cons = class_1916.class.getConstructor(class_2487.class);
				Object offers = cons.newInstance(tag);
				class_1916 result = (class_1916) offers;
				if (result != null && !result.isEmpty()) {
					return result;
				}
			} catch (Throwable e) {
				System.err.println("Constructor loading failed: " + e.getMessage());
			}

			// Manual fallback: parse Recipes list
			if (!tag.method_10545("Recipes")) {
				return new class_1916();
			}

			class_2499 recipes = tag.method_10554("Recipes", 10);
			class_1916 offers = new class_1916();
			// Any throw inside this loop reaches the outer catch, which discards the offers parsed
			// so far and returns a new class_1916.
			for (int i = 0; i < recipes.size(); i++) {
				class_2487 offerTag = recipes.method_10602(i);
				net.minecraft.class_1799 buy = offerTag.method_10545("buy")
						? net.minecraft.class_1799.method_7915(offerTag.method_10562("buy"))
						: net.minecraft.class_1799.field_8037;
				net.minecraft.class_1799 buyB = offerTag.method_10545("buyB")
						? net.minecraft.class_1799.method_7915(offerTag.method_10562("buyB"))
						: net.minecraft.class_1799.field_8037;
				net.minecraft.class_1799 sell = offerTag.method_10545("sell")
						? net.minecraft.class_1799.method_7915(offerTag.method_10562("sell"))
						: net.minecraft.class_1799.field_8037;
				int uses = offerTag.method_10545("uses") ? offerTag.method_10550("uses") : 0;
				int maxUses = offerTag.method_10545("maxUses") ? offerTag.method_10550("maxUses") : 16;
				// A missing key reads as true; only a stored false yields false, and that triggers
				// setRewardExp(false) below.
				boolean rewardExp = !offerTag.method_10545("rewardExp") || offerTag.method_10577("rewardExp");
				int specialPrice = offerTag.method_10545("specialPrice") ? offerTag.method_10550("specialPrice") : 0;
				int demand = offerTag.method_10545("demand") ? offerTag.method_10550("demand") : 0;
				float priceMultiplier = offerTag.method_10545("priceMultiplier")
						? offerTag.method_10583("priceMultiplier")
						: 0.05f;
				// The class_1914 constructor below takes xp before priceMultiplier and demand,
				// which is not the order in which the keys are read.
				int xp = offerTag.method_10545("xp") ? offerTag.method_10550("xp") : 1;

				// Construct a MerchantOffer directly with available fields
				class_1914 offer = new class_1914(
						buy, buyB, sell,
						uses, maxUses, xp, priceMultiplier, demand);
				// Some fields vary by version; set extra fields via reflection if available
				if (!rewardExp) {
					// setRewardExp and setSpecialPriceDiff are looked up as public methods and
					// skipped quietly when absent; the offer is still added.
					try {
						java.lang.reflect.Method setReward = offer.getClass().getMethod("setRewardExp", boolean.class);
						setReward.invoke(offer, false);
					} catch (Throwable ignore) {
					}
				}
				try {
					java.lang.reflect.Method setSpecial = offer.getClass().getMethod("setSpecialPriceDiff", int.class);
					setSpecial.invoke(offer, specialPrice);
				} catch (Throwable ignore) {
				}
				offers.add(offer);
			}
			return offers;
		} catch (Throwable e) {
			System.err.println("Manual deserialization failed: " + e.getMessage());
			e.printStackTrace();
			return new class_1916();
		}
	}

	/**
	 * Tries three public static methods on class_1890 in order and returns the first Integer
	 * result. getLevel receives enchantment as it is; method_8225 and then getItemEnchantmentLevel
	 * receive its value() when it has one. A missing helper class gives 0.
	 */
	public static int getEnchantmentLevel(class_1799 stack, Object enchantment) {
		try {
			Class<?> helperClass = Class.forName("net.minecraft.class_1890");

			// Try getLevel(Holder<Enchantment>, ItemStack)
			try {
				Method getLevel = helperClass.getMethod("getLevel",
						Class.forName("net.minecraft.core.Holder"), class_1799.class);
				Object result = getLevel.invoke(null, enchantment, stack);
				if (result instanceof Integer) {
					return (Integer) result;
				}
			} catch (Throwable e) {
				// Not available, try fallback
			}

			// Try getEnchantmentLevel(Enchantment, ItemStack)
			try {
				// Convert Holder to Enchantment if needed
				Object actualEnchantment = enchantment;
				// If enchantment is null or has no public value() method, it is passed on
				// unchanged.
				try {
					// Try to unwrap the Holder using .value
					Method value = enchantment.getClass().getMethod("value");
					actualEnchantment = value.invoke(enchantment);
				} catch (Throwable ignore) {
					// enchantment is not a Holder, use directly
				}

				Method getLevel = helperClass.getMethod("method_8225",
						Class.forName("net.minecraft.class_1887"), class_1799.class);
				Object result = getLevel.invoke(null, actualEnchantment, stack);
				if (result instanceof Integer) {
					return (Integer) result;
				}
			} catch (Throwable e) {
				// Fallback to itemEnchantmentLevel
			}

			// Final fallback: itemEnchantmentLevel
			try {
				Method getLevel = helperClass.getMethod("getItemEnchantmentLevel",
						Class.forName("net.minecraft.world.item.enchantment.Enchantment"), class_1799.class);

				// Convert Holder to Enchantment if needed
				Object actualEnchantment = enchantment;
				try {
					// Try to unwrap the Holder using .value
					Method value = enchantment.getClass().getMethod("value");
					actualEnchantment = value.invoke(enchantment);
				} catch (Throwable ignore) {
					// enchantment is not a Holder, use directly
				}

				Object result = getLevel.invoke(null, actualEnchantment, stack);
				// A non-Integer result here gives 0, and nothing further is tried.
				return result instanceof Integer ? (Integer) result : 0;
			} catch (Throwable e) {
				return 0;
			}
		} catch (Throwable e) {
			System.err.println("Failed to get enchantment level: " + e.getMessage());
			return 0;
		}
	}
}
