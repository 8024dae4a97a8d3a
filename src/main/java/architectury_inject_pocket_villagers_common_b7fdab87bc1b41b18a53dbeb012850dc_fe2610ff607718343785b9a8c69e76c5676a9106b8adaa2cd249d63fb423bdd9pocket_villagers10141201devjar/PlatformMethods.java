/*
 * Returns "fabric" as the current loader target on every call, with no inputs or state.
 */
package architectury_inject_pocket_villagers_common_b7fdab87bc1b41b18a53dbeb012850dc_fe2610ff607718343785b9a8c69e76c5676a9106b8adaa2cd249d63fb423bdd9pocket_villagers10141201devjar;

public final class PlatformMethods {
    public static java.lang.String getCurrentTarget() {
        return "fabric";
    }
}
