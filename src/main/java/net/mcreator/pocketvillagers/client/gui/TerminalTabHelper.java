package net.mcreator.pocketvillagers.client.gui;

import net.mcreator.pocketvillagers.PocketVillagersMod;
import net.mcreator.pocketvillagers.config.PocketVillagersConfig;
import net.mcreator.pocketvillagers.init.PocketVillagersModBlocks;
import net.mcreator.pocketvillagers.network.ReopenTerminalPayload;
import net.mcreator.pocketvillagers.platform.ClientNetworkHelper;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Helper class for rendering and handling the Terminal return tab
 */
public class TerminalTabHelper {
    
    // Tab dimensions (square shape)
    private static final int TAB_WIDTH = 28;
    private static final int TAB_HEIGHT = 28;
    
    // Colors
    private static final int BG_COLOR = 0xFF0A2F3F; // Dark teal background
    private static final int BORDER_COLOR = 0xFF00FFFF; // Cyan border
    
    // Tracking fields
    private static class_2338 viewingFromTerminal = null;
    private static long viewingFromTerminalSetTime = 0L;
    
    /**
     * Set the tracking flag when opening a GUI from the terminal
     */
    public static void setViewingFromTerminal(class_2338 terminalPos) {
        // Check if feature is enabled in config
        if (!PocketVillagersConfig.getInstance().enableTerminalTab) {
            PocketVillagersMod.LOGGER.debug("CLIENT: TerminalTabHelper.setViewingFromTerminal - terminal tab disabled in config, not setting flag");
            return;
        }
        
        // When the tab is disabled in config, the earlier value is left alone.
        // isViewingFromTerminal still reports false in that case.
        viewingFromTerminal = terminalPos;
        viewingFromTerminalSetTime = System.currentTimeMillis();
        PocketVillagersMod.LOGGER.debug("CLIENT: TerminalTabHelper.setViewingFromTerminal - flag SET to {} at {}", terminalPos, viewingFromTerminalSetTime);
    }
    
    /**
     * Clear the tracking flag
     */
    public static void clearViewingFromTerminal() {
        class_2338 oldPos = viewingFromTerminal;
        viewingFromTerminal = null;
        viewingFromTerminalSetTime = 0L;
        PocketVillagersMod.LOGGER.debug("CLIENT: TerminalTabHelper.clearViewingFromTerminal - flag CLEARED (was {})", oldPos);
    }
    
    /**
     * Check if currently viewing from terminal (with timeout auto-clear)
     */
    public static boolean isViewingFromTerminal() {
        // If feature disabled in config, always return false (GUI won't render)
        if (!PocketVillagersConfig.getInstance().enableTerminalTab) {
            return false;
        }
        
        if (viewingFromTerminal == null) {
            return false;
        }
        
        // Check if the configurable timeout has expired
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - viewingFromTerminalSetTime;
        // Timeout is in milliseconds, matching the System.currentTimeMillis difference above.
        long timeout = PocketVillagersConfig.getInstance().terminalTabTimeout;
        
        // Strictly greater: an age exactly equal to the timeout still counts as viewing.
        if (elapsedTime > timeout) {
            PocketVillagersMod.LOGGER.debug("CLIENT: TerminalTabHelper.isViewingFromTerminal - flag EXPIRED (age={}ms, limit={}ms), auto-clearing", elapsedTime, timeout);
            clearViewingFromTerminal();
            return false;
        }
        
        return true;
    }
    
    /**
     * Get the terminal position we're viewing from
     */
    public static class_2338 getTerminalPosition() {
        return viewingFromTerminal;
    }
    
    /**
     * Render the terminal return tab based on screen dimensions
     * @param guiGraphics The GUI graphics context
     * @param leftPos Left edge of the GUI (from screen's leftPos field)
     * @param topPos Top edge of the GUI (from screen's topPos field)
     * @param mouseX Mouse X position
     * @param mouseY Mouse Y position
     */
    public static void renderTerminalTab(class_332 guiGraphics, int leftPos, int topPos, int mouseX, int mouseY) {
        boolean shouldRender = isViewingFromTerminal();
        
        // Debug logging (periodically)
        if (shouldRender && System.currentTimeMillis() % 1000 < 50) {
            PocketVillagersMod.LOGGER.debug("CLIENT: TerminalTabHelper.renderTerminalTab - RENDERING tab (flag={}, terminalPos={})", 
                shouldRender, viewingFromTerminal);
        }
        
        if (!shouldRender) {
            return;
        }
        
        // Position tab to the left of the screen, aligned with its top edge
        int tabX = leftPos - TAB_WIDTH;
        int tabY = topPos;
        
        // Draw tab background (square)
        guiGraphics.method_25294(tabX, tabY, tabX + TAB_WIDTH, tabY + TAB_HEIGHT, BG_COLOR);
        
        // Draw tab border
        // Top border
        guiGraphics.method_25294(tabX, tabY, tabX + TAB_WIDTH, tabY + 1, BORDER_COLOR);
        // Bottom border  
        guiGraphics.method_25294(tabX, tabY + TAB_HEIGHT - 1, tabX + TAB_WIDTH, tabY + TAB_HEIGHT, BORDER_COLOR);
        // Left border
        guiGraphics.method_25294(tabX, tabY, tabX + 1, tabY + TAB_HEIGHT, BORDER_COLOR);
        // Right border
        guiGraphics.method_25294(tabX + TAB_WIDTH - 1, tabY, tabX + TAB_WIDTH, tabY + TAB_HEIGHT, BORDER_COLOR);
        
        // Render pocket terminal item icon inside the tab
        class_1799 terminalItem = new class_1799(PocketVillagersModBlocks.POCKET_TERMINAL);
        if (!terminalItem.method_7960()) {
            // Center the 16x16 item icon in the 28x28 square tab
            // (28 - 16) / 2 = 6 pixels padding on each side
            int iconX = tabX + 6;
            int iconY = tabY + 6;
            guiGraphics.method_51427(terminalItem, iconX, iconY);
        }
    }
    
    /**
     * Render the terminal tab and its tooltip (call this AFTER rendering chest inventory)
     * @param minecraft Minecraft instance
     * @param guiGraphics The GUI graphics context
     * @param leftPos Left edge of the GUI
     * @param topPos Top edge of the GUI
     * @param mouseX Mouse X position
     * @param mouseY Mouse Y position
     */
    public static void renderTerminalTabTooltip(class_310 minecraft, class_332 guiGraphics, int leftPos, int topPos, int mouseX, int mouseY) {
        if (!isViewingFromTerminal()) {
            return;
        }
        
        // The tab is drawn before the tooltip so the tooltip appears over it.
        renderTerminalTab(guiGraphics, leftPos, topPos, mouseX, mouseY);
        
        // Only render tooltip if hovering (use same coordinates as renderTerminalTab)
        int tabX = leftPos - TAB_WIDTH;
        int tabY = topPos;
        // Half-open range over the same 28x28 square that is drawn. A cursor at tabX + 28 is
        // outside.
        if (mouseX >= tabX && mouseX < tabX + TAB_WIDTH &&
            mouseY >= tabY && mouseY < tabY + TAB_HEIGHT) {
            
            String tooltipText = "Back to Terminal";
            int pad = 6;
            int lineW = minecraft.field_1772.method_1727(tooltipText);
            int boxW = lineW + pad * 2;
            int boxH = minecraft.field_1772.field_2000 + pad * 2 - 4;
            
            // Position tooltip next to the mouse, kept inside the window
            int x = mouseX + 6;
            int y = mouseY - boxH - 6;
            // Keeps a 4 px margin from the right edge of the scaled window.
            if (x + boxW > minecraft.method_22683().method_4486() - 4) {
                x = minecraft.method_22683().method_4486() - boxW - 4;
            }
            // If the tooltip would come within 4 px of the top, it moves below the cursor instead.
            if (y < 4) {
                y = mouseY + 12;
            }
            
            int bg = 0xCC0A2F3F; // Semi-transparent dark teal background
            int border = 0xFF00FFFF; // Solid cyan border
            
            // Shadow
            int shadow = 0x80004050;
            
            guiGraphics.method_25294(x + 2, y + 2, x + boxW + 2, y + boxH + 2, shadow);
            guiGraphics.method_25294(x, y, x + boxW, y + boxH, bg);
            guiGraphics.method_25294(x, y, x + boxW, y + 1, border);
            guiGraphics.method_25294(x, y + boxH - 1, x + boxW, y + boxH, border);
            
            // Text
            int textX = x + pad;
            int textY = y + pad - 2;
            // White text
            guiGraphics.method_51439(minecraft.field_1772, class_2561.method_43470(tooltipText), textX, textY, 0xFFFFFFFF, false);
        }
    }
    
    /**
     * Handle click on the terminal return tab
     * @param minecraft Minecraft instance
     * @param leftPos Left edge of the GUI
     * @param topPos Top edge of the GUI
     * @param mouseX Mouse X position
     * @param mouseY Mouse Y position
     * @return true if the click was handled, false otherwise
     */
    public static boolean handleTerminalTabClick(class_310 minecraft, int leftPos, int topPos, int mouseX, int mouseY) {
        if (!isViewingFromTerminal()) {
            return false;
        }
        
        // Use same coordinates as rendering
        int tabX = leftPos - TAB_WIDTH;
        int tabY = topPos;
        if (mouseX >= tabX && mouseX < tabX + TAB_WIDTH &&
            mouseY >= tabY && mouseY < tabY + TAB_HEIGHT) {
            
            class_2338 terminalPos = getTerminalPosition();
            if (terminalPos != null) {
                // Send packet to server to reopen terminal
                ClientNetworkHelper.sendToServer(new ReopenTerminalPayload(terminalPos));
                
                // Close current GUI
                if (minecraft.field_1724 != null) {
                    minecraft.field_1724.method_7346();
                }
                
                return true;
            }
        }
        
        return false;
    }
}
