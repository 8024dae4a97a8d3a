/*
 * Captures trade offers on the client whenever a merchant offers packet is handled, and caches
 * per-offer XP values and offer descriptions against a block position in PocketCubeClient. The
 * work is queued on the client executor and checks that a class_492 screen is open. The position
 * comes from the menu's MerchantMenuAccessor or from PocketCubeClient's cached position, and the
 * offers come from the packet by reflection or else from the menu. For each offer it derives an XP
 * value through a chain of fallbacks, plus a fingerprint built by describeStack. Almost every step
 * sits in a catch-all handler, so a failed lookup leaves a default value and processing continues.
 */
package net.mcreator.pocketvillagers.mixin.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.accessor.MerchantMenuAccessor;
import net.mcreator.pocketvillagers.client.PocketCubeClient;
import net.minecraft.class_1728;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3943;
import net.minecraft.class_437;
import net.minecraft.class_492;
import net.minecraft.class_634;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applied only on the client, since the work reads the open screen and its menu from class_310.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class ClientPacketListenerMixin {

    /**
     * Runs at TAIL, after the original handleMerchantOffers body has completed, and never cancels
     * it.
     */
    @Inject(method = "handleMerchantOffers(Lnet/minecraft/network/protocol/game/ClientboundMerchantOffersPacket;)V", at = @At("TAIL"))
    private void pocketVillagers$captureMerchantOffers(class_3943 packet, CallbackInfo ci) {
        // Any throwable here is swallowed, so a failure in this hook never reaches the packet
        // handling code.
        try {
            final class_310 mc = class_310.method_1551();
            if (mc == null) return;
            // Defers the rest to the client's executor, so the screen and menu are read when that
            // task runs, not when the hook fires.
            mc.execute(() -> {
                try {
                    class_437 scr = mc.field_1755;
                    // Only an open merchant screen proceeds; with any other screen or none, the
                    // task ends and nothing is cached.
                    if (!(scr instanceof class_492)) return;
                    class_492 ms = (class_492) scr;
                    class_1728 menu = (class_1728) ms.method_17577();
                    if (menu == null) return;

                    // Prefer accessor on the menu, fall back to cached pos
                    class_2338 pos = null;
                    // If the accessor throws or returns null, the cached position from
                    // PocketCubeClient is used; if that is null too, the check before caching
                    // stops the task.
                    try {
                        if (menu instanceof MerchantMenuAccessor) {
                            MerchantMenuAccessor acc = (MerchantMenuAccessor) menu;
                            pos = acc.pocketVillagers$getPocketCubePos();
                        }
                    } catch (Throwable ignored) {}
                    if (pos == null) {
                        pos = PocketCubeClient.getCachedPos();
                    }

                    // Log the packet class for diagnostics
                    try {
                        // Reports <null> instead of calling getClass on a missing packet.
                        String packetCls = packet == null ? "<null>" : packet.getClass().getName();
                        try { PocketVillagersMod.LOGGER.debug("ClientPacketListenerMixin: received packet class={}", packetCls); } catch (Throwable ignored) {}
                    } catch (Throwable ignored) {}

                    // Try to extract offers from the incoming packet first
                    class_1916 offersFromPacket = null;
                    // Records the winning strategy as a prefix plus member name (method:, field:,
                    // listField: or arrayField: followed by the name) for the log further down.
                    String foundBy = null;
                    try {
                        // 0) Prefer zero-arg accessor methods that return MerchantOffers / class_1916
                        try {
                            // getMethods covers public methods, including inherited ones. Only
                            // zero-parameter methods whose declared return type is exactly
                            // class_1916 are invoked, and the first non-null result wins.
                            for (Method m : packet.getClass().getMethods()) {
                                try {
                                    if (m.getParameterCount() != 0) continue;
                                    Class<?> rt = m.getReturnType();
                                    if (rt == class_1916.class) {
                                        try { offersFromPacket = (class_1916) m.invoke(packet); } catch (Throwable ignored) {}
                                        if (offersFromPacket != null) { foundBy = "method:" + m.getName(); break; }
                                    }
                                } catch (Throwable ignored) {}
                            }
                        } catch (Throwable ignored) {}

                        // 1) search declared fields for a class_1916 or list/array of class_1914
                        if (offersFromPacket == null) {
                            // Reached only when no accessor method produced offers.
                            // getDeclaredFields sees the fields of the packet's own class but not
                            // its superclasses, and setAccessible lets private fields be read.
                            for (Field f : packet.getClass().getDeclaredFields()) {
                                try {
                                    f.setAccessible(true);
                                    Object val = null;
                                    try { val = f.get(packet); } catch (Throwable ignored) {}
                                    if (val == null) continue;
                                    // The type test is exact, so a field declared as a supertype
                                    // or subtype of class_1916 is not taken here and falls through
                                    // to the list and array checks.
                                    if (f.getType() == class_1916.class) {
                                        try { offersFromPacket = (class_1916) val; } catch (Throwable ignored) {}
                                        if (offersFromPacket != null) { foundBy = "field:" + f.getName(); break; }
                                    }
                                    // helper: if the field is a List containing class_1914 entries, convert
                                    if (val instanceof List) {
                                        try {
                                            List<?> l = (List<?>) val;
                                            // Only the first element is checked and an empty list
                                            // is skipped. Later elements that fail the cast are
                                            // dropped one by one, so the copy can be shorter than
                                            // the list.
                                            if (!l.isEmpty() && l.get(0) instanceof class_1914) {
                                                class_1916 tmp = new class_1916();
                                                for (Object o : l) {
                                                    try { tmp.add((class_1914) o); } catch (Throwable ignored) {}
                                                }
                                                offersFromPacket = tmp;
                                                foundBy = "listField:" + f.getName();
                                                break;
                                            }
                                        } catch (Throwable ignored) {}
                                    }
                                    // helper: if the field is an array whose component type implements class_1914
                                    if (val.getClass().isArray()) {
                                        try {
                                            Class<?> comp = val.getClass().getComponentType();
                                            // Matches arrays whose component type is class_1914 or
                                            // a subclass; arrays of primitives or of other types
                                            // are passed over.
                                            if (comp != null && class_1914.class.isAssignableFrom(comp)) {
                                                Object[] arr = (Object[]) val;
                                                class_1916 tmp = new class_1916();
                                                for (Object o : arr) {
                                                    try { tmp.add((class_1914) o); } catch (Throwable ignored) {}
                                                }
                                                offersFromPacket = tmp;
                                                foundBy = "arrayField:" + f.getName();
                                                break;
                                            }
                                        } catch (Throwable ignored) {}
                                    }
                                } catch (Throwable ignored) {}
                            }
                        }
                    } catch (Throwable ignored) {}

                    // Log which extraction strategy succeeded
                    try {
                        if (foundBy == null) {
                            PocketVillagersMod.LOGGER.debug("ClientPacketListenerMixin: did not find offers on packet; will fallback to menu.getOffers()");
                        } else {
                            PocketVillagersMod.LOGGER.debug("ClientPacketListenerMixin: extracted offersFromPacket via {}", foundBy);
                        }
                    } catch (Throwable ignored) {}

                    // Packet offers take priority; the menu's own offers are used only when every
                    // reflective strategy found nothing.
                    class_1916 offers = offersFromPacket != null ? offersFromPacket : (menu.method_17438());
                    // Without a position or an offer list, the task returns before writing
                    // anything, so nothing in PocketCubeClient is changed.
                    if (pos == null || offers == null) return;

                    // xpList gets exactly one entry per offer index, including a 0 placeholder
                    // when handling an offer throws before its value is added, so entry i matches
                    // offer i. infoList can end up shorter, because a failed OfferInfo
                    // construction adds nothing.
                    List<Integer> xpList = new ArrayList<>();
                    List<PocketCubeClient.OfferInfo> infoList = new ArrayList<>();
                    // defensive per-offer handling to avoid theoretical NPEs mid-loop
                    for (int i = 0; i < offers.size(); i++) {
                        try {
                            class_1914 mo = offers.get(i);
                            int xp = 0;
                            // A throw from the standard getter leaves xp at 0, which triggers the
                            // fallbacks below.
                            try { xp = mo.method_19279(); } catch (Throwable ignored) {}

                            // If standard method didn't provide a value, try a few fallbacks via reflection
                            if (xp <= 0) {
                                try {
                                    // Try common field names
                                    String[] fields = new String[] {"xp", "xpValue", "xpReward", "experience", "exp"};
                                    for (String fn : fields) {
                                        try {
                                            Field f = mo.getClass().getDeclaredField(fn);
                                            f.setAccessible(true);
                                            Object val = f.get(mo);
                                            if (val instanceof Integer) { xp = (Integer) val; break; }
                                            if (val instanceof Number) { xp = ((Number)val).intValue(); break; }
                                        } catch (Throwable ignored) {}
                                    }
                                } catch (Throwable ignored) {}
                            }

                            // If still zero, try getter-like methods
                            if (xp <= 0) {
                                try {
                                    String[] methods = new String[] {"getXp", "getXpReward", "getExp", "getExperience", "getXpAmount", "xp"};
                                    for (String mn : methods) {
                                        try {
                                            Method m = mo.getClass().getMethod(mn);
                                            if (m.getReturnType() == int.class || m.getReturnType() == Integer.class) {
                                                Object r = m.invoke(mo);
                                                if (r instanceof Integer) { xp = (Integer) r; break; }
                                                if (r instanceof Number) { xp = ((Number)r).intValue(); break; }
                                            }
                                        } catch (Throwable ignored) {}
                                    }
                                } catch (Throwable ignored) {}
                            }

                            // Build a fingerprint for this offer from its stacks (id:count#tag)
                            String fingerprint = "<unknown>";
                                String diag = "";
                            // The fingerprint has the form first|second->result, with each part
                            // from describeStack; for example, parts described as a:b:5, c:d:0 and
                            // e:f:1 give a:b:5|c:d:0->e:f:1. Each part has its own handler, so one
                            // failing read yields a marker such as -cberr- while the other parts
                            // are still described.
                            try {
                                StringBuilder sb = new StringBuilder();
                                try {
                                    // first cost, second cost and result
                                    class_1799 ca = mo.method_19272();
                                    if (ca != null) sb.append(describeStack(ca)); else sb.append("-null-");
                                } catch (Throwable ignored) { sb.append("-caerr-"); }
                                sb.append("|");
                                try {
                                    class_1799 cb = mo.method_8247();
                                    if (cb != null) sb.append(describeStack(cb)); else sb.append("-null-");
                                } catch (Throwable ignored) { sb.append("-cberr-"); }
                                sb.append("->");
                                try {
                                    class_1799 res = mo.method_8250();
                                    if (res != null) sb.append(describeStack(res)); else sb.append("-null-");
                                } catch (Throwable ignored) { sb.append("-reserr-"); }
                                fingerprint = sb.toString();
                            } catch (Throwable ignored) {}
                                    // Build diagnostic string from a few likely fields so we can see what's available
                                    try {
                                        // diag starts with the standard getter's value, then
                                        // appends " name=value" for each listed field present on
                                        // the runtime class and for each listed public
                                        // zero-argument method that returns non-null, giving text
                                        // like mo.getXp=5 uses=0 when a uses field exists. Absent
                                        // names are skipped silently.
                                        StringBuilder ds = new StringBuilder();
                                        // include our measured xp first
                                        try { ds.append("mo.getXp=").append(mo.method_19279()); } catch (Throwable ignored) { ds.append("mo.getXp=?"); }
                                        String[] intProps = new String[] {"uses", "maxUses", "priceMultiplier", "xp", "xpValue", "experience"};
                                        for (String p : intProps) {
                                            try {
                                                Field f = mo.getClass().getDeclaredField(p);
                                                f.setAccessible(true);
                                                Object v = f.get(mo);
                                                if (v != null) ds.append(" ").append(p).append("=").append(v.toString());
                                            } catch (Throwable ignored) {}
                                        }
                                        String[] meths = new String[] {"getUses", "getMaxUses", "getPriceMultiplier", "getXp", "getXpReward", "getExp", "rewardsExp"};
                                        for (String mname : meths) {
                                            try {
                                                Method m = mo.getClass().getMethod(mname);
                                                Object r = m.invoke(mo);
                                                if (r != null) ds.append(" ").append(mname).append("=").append(r.toString());
                                            } catch (Throwable ignored) {}
                                        }
                                        diag = ds.toString();
                                    } catch (Throwable ignored) { diag = ""; }

                                    // Added whether or not any fallback found a value, so a zero
                                    // here can mean either no XP or no readable XP.
                                    xpList.add(xp);
                                    try { infoList.add(new PocketCubeClient.OfferInfo(fingerprint, xp, diag)); } catch (Throwable ignored) {}
                        } catch (Throwable ignored) {
                            // ensure a placeholder to keep list alignment
                            xpList.add(0);
                        }
                    }

                    // Stores the XP list under the resolved position; index i corresponds to offer
                    // i in the list used above.
                    PocketCubeClient.setCachedOfferXp(pos, xpList);
                            // also cache richer info
                            try { PocketCubeClient.setCachedOfferInfo(pos, infoList); } catch (Throwable ignored) {}
                    try { PocketVillagersMod.LOGGER.debug("ClientPacketListenerMixin: cached {} offer XP values for pos={} xps={}", xpList.size(), pos, xpList); } catch (Throwable ignored) {}
                } catch (Throwable ignored) {}
            });
        } catch (Throwable ignored) {}
    }
        /**
         * Describes a stack as id:count with an optional #hash suffix; for example, id ns:item
         * with count 3 and a tag whose hashCode is 0x1a2b gives ns:item:3#1a2b. Any failure not
         * handled inside returns <err>.
         */
        private static String describeStack(class_1799 s) {
            try {
                if (s == null) return "<null>";
                // try to get registry id
                String id = "?";
                try {
                    // Looks the item up in the item registry. A null key keeps ? as the id, and a
                    // throw falls back to the item's own toString.
                    class_2960 key = class_7923.field_41178.method_10221(s.method_7909());
                    if (key != null) id = key.toString();
                } catch (Throwable ignored) {
                    try { id = s.method_7909().toString(); } catch (Throwable ignored2) {}
                }

                int cnt = 0;
                // A failed count read leaves 0 in the description.
                try { cnt = s.method_7947(); } catch (Throwable ignored) {}

                String tag = "";
                try {
                    // try several common accessors for stack tag/nbt
                    Object tagObj = null;
                    try {
                        // Tries getTag first and tries getNbt only if getTag cannot be found or
                        // invoked. If getTag exists and returns null, getNbt is not tried and no
                        // suffix is added.
                        Method m = s.getClass().getMethod("getTag");
                        tagObj = m.invoke(s);
                    } catch (Throwable ignored) {
                        try {
                            Method m2 = s.getClass().getMethod("getNbt");
                            tagObj = m2.invoke(s);
                        } catch (Throwable ignored2) {}
                    }
                    // Only the tag object's hash appears, so two tagged stacks share a suffix
                    // exactly when their tag objects report equal hashCode values.
                    if (tagObj != null) tag = "#" + Integer.toHexString(tagObj.hashCode());
                } catch (Throwable ignored) {}

                return id + ":" + cnt + tag;
            } catch (Throwable t) {
                return "<err>";
            }
        }
}
