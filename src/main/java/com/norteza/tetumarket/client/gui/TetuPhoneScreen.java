/*
 * Draws a client-side shop screen that shows the menu's latest ShopDataPayload snapshot as a paged
 * 3x3 grid of offer cards, lets the player fill a cart, and sends the cart to the server as an
 * OrderPayload. Each frame, render first finds the card under the mouse and eases every card's
 * scale, then draws the balance, refresh countdown, cards, page buttons and order button. Mouse
 * handlers read the hover result of the last frame to add to or remove from the cart, and a held
 * button repeats through containerTick. containerTick also advances the scrolling of long names,
 * the countdown, the eased cost and balance counters, and clears the cart whenever the number of
 * offers in a new snapshot changes.
 */
package com.norteza.tetumarket.client.gui;

import com.norteza.tetumarket.client.ClientPrefsHolder;
import com.norteza.tetumarket.menu.TetuPhoneMenu;
import com.norteza.tetumarket.network.OrderPayload;
import com.norteza.tetumarket.network.ShopDataPayload;
import com.norteza.tetumarket.shop.RarityTier;
import com.norteza.tetumarket.shop.ShopManager;
import com.norteza.tetumarket.util.NumberFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Hover state is recomputed in render and then read by the click, tooltip and tick handlers, so
 * those handlers act on whichever card the most recent frame found under the mouse.
 */
public class TetuPhoneScreen extends AbstractContainerScreen<TetuPhoneMenu> {

    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath("tetumarket", "textures/gui/tetu_shop.png");
    private static final ResourceLocation LOCK_TEXTURE = ResourceLocation.fromNamespaceAndPath("tetumarket", "textures/gui/lock.png");

    /**
     * Card grid layout in panel-relative pixels: a card at column c and row r starts at (8 + c*80,
     * 28 + r*44), so the bottom-right card (c=2, r=2) starts at (168, 116).
     */
    private static final int GRID_X = 8;
    private static final int GRID_Y = 28;
    private static final int CARD_W = 78;
    private static final int CARD_H = 42;
    private static final int CARD_GAP_X = 2;
    private static final int CARD_GAP_Y = 2;
    private static final int COLS = 3;
    private static final int ROWS = 3;
    /**
     * Matches COLS * ROWS; getPageOffers and the page count both slice the offer list by this
     * size.
     */
    private static final int PAGE_SIZE = 9;

    /**
     * Page buttons are 20x14 boxes at x 80..100 (previous) and 156..176 (next) on the y 166..180
     * row; the page label is centred between them at x 128.
     */
    private static final int PREV_BTN_X = 80;
    private static final int NEXT_BTN_X = 156;
    private static final int PAGE_BTN_Y = 166;
    private static final int PAGE_BTN_W = 20;
    private static final int PAGE_BTN_H = 14;

    /**
     * The order button spans x 180..248 on the same row as the page buttons.
     */
    private static final int ORDER_BTN_X = 180;
    private static final int ORDER_BTN_Y = 166;
    private static final int ORDER_BTN_W = 68;
    private static final int ORDER_BTN_H = 14;

    /**
     * Zero-based page index. getPageOffers resets it to 0 when the offer list has shrunk below the
     * page's start.
     */
    private int currentPage = 0;
    /**
     * Read only to pick the outline colour of the hovered card, and cleared together with the cart
     * when the offer count changes.
     */
    private final Set<String> recentlyPurchased = new HashSet<>();
    /**
     * Offer id to quantity. Insertion order is kept, so the order entries go out in the order the
     * offers were first added. Removal drops an entry instead of storing 0, so every stored
     * quantity is at least 1.
     */
    private final Map<String, Integer> cart = new LinkedHashMap<>();
    /**
     * Per-offer horizontal scroll in pixels for hovered names that are wider than the card's name
     * strip.
     */
    private final Map<String, Integer> scrollOffsets = new HashMap<>();
    private int scrollTick = 0;
    /**
     * -1 means no countdown is shown; a value of 0 or less also hides the timer text.
     */
    private long refreshTicksLeft = -1;
    /**
     * A value of 0 or less tells renderRefreshTimer to capture the interval and remaining time
     * from the next snapshot that carries a positive interval.
     */
    private long refreshTimerInterval = -1;
    
    private int hoverCardIndex = -1;
    private String hoveredOfferId = null;

    private boolean hoverOrderButton = false;
    /**
     * -1 while nothing is held, 0 for a held left button that adds, 1 for a held right button that
     * removes; heldOfferId names the card that the press started on.
     */
    private int heldButton = -1;
    private String heldOfferId = null;
    /**
     * The first repeat fires 400 ms after the press, then at most once per 50 ms, and only when
     * containerTick runs.
     */
    private long holdStartTime = 0;
    private long nextRepeatTime = 0;
    
    /**
     * The displayed values chase their targets in containerTick by 15% of the remaining gap per
     * tick. lastBalance starts at -1 so that the first snapshot always sets the target balance.
     */
    private float displayedOrderCost = 0;
    private float targetOrderCost = 0;
    private float displayedBalance = 0;
    private float targetBalance = 0;
    private double lastBalance = -1;

    /**
     * Per-offer animation state: current eases toward target to scale the card, and a shake start
     * time of 0 means no shake is running.
     */
    private static class CardAnim {
        float current = 1.0f;
        float target = 1.0f;
        float shakeOffset = 0.0f;
        long shakeStartTime = 0;

        void triggerShake() {
            shakeStartTime = System.currentTimeMillis();
        }

        /**
         * The offset is sin(elapsed * 0.1 rad) * 5 px, decaying linearly to 0 at 200 ms; at 50 ms
         * it is sin(5) * 5 * 0.75, about -3.6 px. Once past 200 ms it resets the start time, so
         * later calls return 0 without reading the clock again.
         */
        float getShakeOffset() {
            if (shakeStartTime == 0) return 0.0f;
            long elapsed = System.currentTimeMillis() - shakeStartTime;
            if (elapsed > 200) {
                shakeStartTime = 0;
                return 0.0f;
            }
            return (float) (Math.sin(elapsed * 0.1) * 5.0 * (1.0 - elapsed / 200.0));
        }
    }

    private final Map<String, CardAnim> cardAnims = new HashMap<>();
    private long lastRenderTime = 0;

    private ShopDataPayload lastState;

    /**
     * The 256x270 panel matches the texture size that renderBg passes to blit; the label
     * coordinates are set, but renderLabels below draws its own banner instead of these labels.
     */
    public TetuPhoneScreen(TetuPhoneMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 256;
        this.imageHeight = 270;
        this.titleLabelX = 8;
        this.titleLabelY = 9;
        this.inventoryLabelX = 47;
        this.inventoryLabelY = 186;
    }

    /**
     * The solid fill goes down first so any transparent areas of the background texture show the
     * dark or light theme colour.
     */
    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int bgColor = ClientPrefsHolder.isDarkMode() ? 0xFF1C1C22 : 0xFFE0E0E0;
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, bgColor);
        graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 270);
    }

    /**
     * The base title and inventory labels are not drawn because super is not called; only the
     * orange banner is drawn. With 8 px tall glyphs, the text sits at y = 6 + (12 - 8) / 2 = 8,
     * centred in the 12 px banner.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        int bannerW = 36;
        int bannerH = 12;
        graphics.fill(6, 6, 6 + bannerW, 6 + bannerH, 0xFFE87520);
        Component tetuTitle = Component.literal("TETU");
        int textX = 6 + (bannerW - this.font.width(tetuTitle)) / 2;
        int textY = 6 + (bannerH - 8) / 2;
        graphics.drawString(this.font, tetuTitle, textX, textY, 0xFFFFFF, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Card scale easing is frame-rate independent: alpha = 1 - exp(-12 * dt), so at 60 fps (dt
        // of about 0.0167 s) each frame closes about 18% of the gap. The first frame only records
        // the time, because lastRenderTime is still 0.
        long now = System.nanoTime();
        if (lastRenderTime > 0) {
            float deltaSec = (now - lastRenderTime) / 1_000_000_000.0f;
            float alpha = 1.0f - (float) Math.exp(-12.0f * deltaSec);
            
            if (alpha > 1.0f) alpha = 1.0f;

            ShopDataPayload state = this.menu.getShopState();
            if (state != null) {
                List<ShopDataPayload.OfferData> pageOffers = getPageOffers(state);
                this.hoveredOfferId = null;
                this.hoverCardIndex = -1;
                
                // The first card containing the mouse wins, and its id and index become the hover
                // state for this frame.
                for (int i = 0; i < pageOffers.size(); i++) {
                    int col = i % COLS;
                    int row = i / COLS;
                    int cardX = leftPos + GRID_X + col * (CARD_W + CARD_GAP_X);
                    int cardY = topPos + GRID_Y + row * (CARD_H + CARD_GAP_Y);

                    if (isMouseInCard(mouseX, mouseY, cardX, cardY)) {
                        this.hoverCardIndex = i;
                        this.hoveredOfferId = pageOffers.get(i).id();
                        break;
                    }
                }

                // Animations are created lazily here; the hovered card grows toward 1.05 and every
                // other card on the page settles at 0.98.
                for (int i = 0; i < pageOffers.size(); i++) {
                    String id = pageOffers.get(i).id();
                    CardAnim anim = cardAnims.computeIfAbsent(id, k -> new CardAnim());
                    
                    anim.target = id.equals(this.hoveredOfferId) ? 1.05f : 0.98f;
                    anim.current += (anim.target - anim.current) * alpha;
                }
            }
        }
        lastRenderTime = now;

        // Order matters: super.render draws the background and slots, the shop content goes on top
        // of them, and the tooltip is drawn last so nothing covers it.
        renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        renderShopContent(graphics, mouseX, mouseY);
        renderTooltip(graphics, mouseX, mouseY);
    }

    /**
     * While the menu has no snapshot yet, only a loading message is shown.
     */
    private void renderShopContent(GuiGraphics graphics, int mouseX, int mouseY) {
        ShopDataPayload state = this.menu.getShopState();
        if (state == null) {
            graphics.drawCenteredString(this.font, Component.translatable("tetumarket.shop.loading"),
                    leftPos + imageWidth / 2, topPos + 40, 0xFFFFFF);
            return;
        }

        renderBalance(graphics, state);
        renderRefreshTimer(graphics, state);
        renderCards(graphics, state, mouseX, mouseY);
        renderPagination(graphics, mouseX, mouseY);
        renderOrderButton(graphics, state, mouseX, mouseY);
    }

    /**
     * This only moves the target when the balance changes; containerTick eases displayedBalance
     * toward it, and the rounded eased value is drawn right-aligned 60 px from the panel's right
     * edge.
     */
    private void renderBalance(GuiGraphics graphics, ShopDataPayload state) {
        double balance = state.balance();
        if (lastBalance != balance) {
            targetBalance = (float) balance;
            lastBalance = balance;
        }

        Component balanceText = Component.translatable("tetumarket.shop.balance", Math.round(displayedBalance));
        int balanceX = imageWidth - this.font.width(balanceText) - 60;
        graphics.drawString(this.font, balanceText, leftPos + balanceX, topPos + 9, 0x55FF55, false);
    }

    private void renderRefreshTimer(GuiGraphics graphics, ShopDataPayload state) {
        // The interval and remaining time are captured when a positive interval arrives, and again
        // with each new snapshot from the server. In between, the local countdown in containerTick
        // drives the display.
        if (refreshTimerInterval <= 0) {
            long interval = state.refreshIntervalTicks();
            long elapsed = state.refreshElapsedTicks();
            if (interval > 0) {
                refreshTimerInterval = interval;
                refreshTicksLeft = interval - elapsed;
            }
        }
        // When the countdown has reached 0, or was never captured, no timer text is drawn.
        if (refreshTicksLeft <= 0) return;

        // Ticks convert at 20 per second: 7300 ticks is 365 s, which is shown as 06:05.
        long totalSeconds = refreshTicksLeft / 20;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;

        Component timerText = Component.literal(String.format("%02d:%02d", minutes, seconds));
        int timerX = 48;

        graphics.drawString(this.font, timerText, leftPos + timerX, topPos + 9, 0x888888, false);
    }

    /**
     * Cards without an animation entry fall back to a fresh CardAnim and are drawn at scale 1.0.
     */
    private void renderCards(GuiGraphics graphics, ShopDataPayload state, int mouseX, int mouseY) {
        List<ShopDataPayload.OfferData> pageOffers = getPageOffers(state);

        for (int i = 0; i < pageOffers.size(); i++) {
            String id = pageOffers.get(i).id();
            if (id.equals(hoveredOfferId)) continue;
            
            int col = i % COLS;
            int row = i / COLS;
            int cardX = leftPos + GRID_X + col * (CARD_W + CARD_GAP_X);
            int cardY = topPos + GRID_Y + row * (CARD_H + CARD_GAP_Y);
            
            float scale = cardAnims.getOrDefault(id, new CardAnim()).current;
            renderCard(graphics, pageOffers.get(i), cardX, cardY, false, state, scale);
        }

        // The hovered card is drawn last so it overlaps its neighbours
        if (hoveredOfferId != null) {
            for (int i = 0; i < pageOffers.size(); i++) {
                if (pageOffers.get(i).id().equals(hoveredOfferId)) {
                    int col = i % COLS;
                    int row = i / COLS;
                    int cardX = leftPos + GRID_X + col * (CARD_W + CARD_GAP_X);
                    int cardY = topPos + GRID_Y + row * (CARD_H + CARD_GAP_Y);
                    float scale = cardAnims.getOrDefault(hoveredOfferId, new CardAnim()).current;
                    renderCard(graphics, pageOffers.get(i), cardX, cardY, true, state, scale);
                    break;
                }
            }
        }
    }

    /**
     * The card is scaled about its own centre: at scale 1.05, offsetX = (78 - 81.9) / 2 = -1.95,
     * so the card grows about 2 px on each side. The name strip's clip rectangle, card units
     * 22..74 by 4..14, is converted to screen pixels from drawX, drawY and the scale before the
     * pose is pushed.
     */
    private void renderCard(GuiGraphics graphics, ShopDataPayload.OfferData offer,
            int x, int y, boolean hovered, ShopDataPayload state, float scale) {
        boolean soldOut = offer.purchased() >= offer.limit();
        boolean justPurchased = recentlyPurchased.contains(offer.id());

        CardAnim anim = cardAnims.getOrDefault(offer.id(), new CardAnim());
        float shakeOffset = anim.getShakeOffset();

        float baseX = x + shakeOffset;

        float scaledW = CARD_W * scale;
        float scaledH = CARD_H * scale;
        float offsetX = (CARD_W - scaledW) / 2.0f;
        float offsetY = (CARD_H - scaledH) / 2.0f;

        float drawX = baseX + offsetX;
        float drawY = y + offsetY;

        int scissorLeft = Math.round(drawX + 22 * scale);
        int scissorTop = Math.round(drawY + 4 * scale);
        int scissorRight = Math.round(drawX + 74 * scale);
        int scissorBottom = Math.round(drawY + 14 * scale);

        graphics.pose().pushPose();
        graphics.pose().translate(drawX, drawY, 0);
        graphics.pose().scale(scale, scale, 1.0f);

        // An offer is sold out once purchased reaches the limit; it shows only a dimmed box with a
        // check mark, and the early return pops the pose pushed above.
        if (soldOut) {
            graphics.fill(0, 0, CARD_W, CARD_H, 0x40404040);
            graphics.drawCenteredString(this.font, Component.literal("✓"), CARD_W / 2, 17, 0x00FF00);
            graphics.pose().popPose();
            return;
        }

        RarityTier tier = offer.tier();
        ResourceLocation tierTexture = tier.getTexture();
        graphics.blit(tierTexture, 0, 0, 0, 0, CARD_W, CARD_H, CARD_W, CARD_H);

        ItemStack displayStack = createDisplayStack(offer.itemId());
        int iconX = 3;
        int iconY = 3;
        graphics.renderItem(displayStack, iconX, iconY);

        Component name = displayStack.getHoverName();
        String nameStr = name.getString();
        // 52 px is the width of the name strip from x 22 to x 74.
        int maxNameWidth = 52;
        int nameWidth = this.font.width(nameStr);
        int nameY = 6;

        boolean locked = offer.isLocked();
        int lockIconX = 31;
        int lockIconW = 16;

        // For a locked card, the name is drawn through two clip rectangles, one left of x 31 and
        // one right of x 47, leaving a gap for the 16 px lock icon. At scale 1 and drawX 100, the
        // clips span 122..131 and 147..174.
        if (locked) {
            int leftClipRight = Math.round(drawX + lockIconX * scale);
            int rightClipLeft = Math.round(drawX + (lockIconX + lockIconW) * scale);

            // Only a hovered card whose name is too wide scrolls by its stored offset; all other
            // cards draw the name cut to 52 px.
            if (nameWidth > maxNameWidth && hovered) {
                int offset = scrollOffsets.getOrDefault(offer.id(), 0);
                graphics.enableScissor(scissorLeft, scissorTop, leftClipRight, scissorBottom);
                graphics.drawString(this.font, nameStr, 22 - offset, nameY, 0xFFFFFF);
                graphics.disableScissor();
                graphics.enableScissor(rightClipLeft, scissorTop, scissorRight, scissorBottom);
                graphics.drawString(this.font, nameStr, 22 - offset, nameY, 0xFFFFFF);
                graphics.disableScissor();
            } else {
                String trimmed = this.font.plainSubstrByWidth(nameStr, maxNameWidth);
                graphics.enableScissor(scissorLeft, scissorTop, leftClipRight, scissorBottom);
                graphics.drawString(this.font, trimmed, 22, nameY, 0xFFFFFF);
                graphics.disableScissor();
                graphics.enableScissor(rightClipLeft, scissorTop, scissorRight, scissorBottom);
                graphics.drawString(this.font, trimmed, 22, nameY, 0xFFFFFF);
                graphics.disableScissor();
            }
        } else {
            if (nameWidth > maxNameWidth && hovered) {
                int offset = scrollOffsets.getOrDefault(offer.id(), 0);
                graphics.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);
                graphics.drawString(this.font, nameStr, 22 - offset, nameY, 0xFFFFFF);
                graphics.disableScissor();
            } else {
                graphics.drawString(this.font, this.font.plainSubstrByWidth(nameStr, maxNameWidth), 22, nameY, 0xFFFFFF);
            }
        }

        int bottomY = 30;
        // The bottom row shows purchased/limit on the left and the price on the right, with an "x"
        // count suffix when one purchase gives more than one item.
        String limitText = offer.purchased() + "/" + offer.limit();
        graphics.drawString(this.font, limitText, 4, bottomY, 0xFFFFFF);

        String priceStr = "$" + NumberFormatUtil.formatDouble(offer.price());
        if (offer.amount() > 1) priceStr += " x" + offer.amount();
        Component priceText = Component.literal(priceStr);
        // Green means the balance covers one unit of this offer. It does not account for what is
        // already in the cart.
        int priceColor = state != null && state.balance() >= offer.price() ? 0x55FF55 : 0xFF5555;
        graphics.drawString(this.font, priceText, CARD_W - this.font.width(priceText) - 4, bottomY, priceColor);

        if (hovered) {
            int border = justPurchased ? 0x00FF00 : 0xFFFFFF;
            graphics.renderOutline(0, 0, CARD_W, CARD_H, border);
        }

        // The quantity badge is pushed 200 units forward in z so that it draws above the item icon
        // rendered earlier.
        int cartQty = cart.getOrDefault(offer.id(), 0);
        if (cartQty > 0) {
            String qtyStr = String.valueOf(cartQty);
            int badgeW = this.font.width(qtyStr) + 6;
            int badgeX = CARD_W - badgeW - 2;
            int badgeY = 2;
            graphics.pose().pushPose();
            graphics.pose().translate(0, 0, 200);
            graphics.fill(badgeX, badgeY, badgeX + badgeW, badgeY + 11, 0xFFCC0000);
            graphics.drawCenteredString(this.font, Component.literal(qtyStr), badgeX + badgeW / 2, badgeY + 2, 0xFFFFFF);
            graphics.pose().popPose();
        }

        // Locked cards get a half-transparent black cover with the lock icon at the same x 31 that
        // the name clipping leaves free.
        if (offer.isLocked()) {
            graphics.fill(0, 0, CARD_W, CARD_H, 0x80000000);
            graphics.blit(LOCK_TEXTURE, lockIconX, 2, 0, 0, 16, 16, 16, 16);
        }

        graphics.pose().popPose();
    }

    private void renderPagination(GuiGraphics graphics, int mouseX, int mouseY) {
        ShopDataPayload state = this.menu.getShopState();
        if (state == null) return;

        // Ceiling division with a minimum of one page: 10 offers give (10 + 8) / 9 = 2 pages, and
        // an empty shop still shows page 1 of 1.
        int totalPages = Math.max(1, (state.offers().size() + PAGE_SIZE - 1) / PAGE_SIZE);
        boolean prevHovered = isMouseInButton(mouseX, mouseY, PREV_BTN_X, PAGE_BTN_Y);
        boolean nextHovered = isMouseInButton(mouseX, mouseY, NEXT_BTN_X, PAGE_BTN_Y);

        // Dark grey marks a direction with no page left; brighter grey or white marks a direction
        // that can be used, with white when hovered.
        int prevColor = currentPage > 0 ? (prevHovered ? 0xFFFFFF : 0xAAAAAA) : 0x666666;
        int nextColor = currentPage < totalPages - 1 ? (nextHovered ? 0xFFFFFF : 0xAAAAAA) : 0x666666;

        graphics.fill(leftPos + PREV_BTN_X, topPos + PAGE_BTN_Y, leftPos + PREV_BTN_X + PAGE_BTN_W, topPos + PAGE_BTN_Y + PAGE_BTN_H,
                0x80000000);
        graphics.fill(leftPos + NEXT_BTN_X, topPos + PAGE_BTN_Y, leftPos + NEXT_BTN_X + PAGE_BTN_W, topPos + PAGE_BTN_Y + PAGE_BTN_H,
                0x80000000);

        graphics.drawCenteredString(this.font, Component.literal("<"), leftPos + PREV_BTN_X + PAGE_BTN_W / 2, topPos + PAGE_BTN_Y + 3,
                prevColor);
        graphics.drawCenteredString(this.font, Component.literal(">"), leftPos + NEXT_BTN_X + PAGE_BTN_W / 2, topPos + PAGE_BTN_Y + 3,
                nextColor);

        Component pageText = Component.translatable("tetumarket.shop.page", currentPage + 1, totalPages);
        graphics.drawCenteredString(this.font, pageText, leftPos + PREV_BTN_X + PAGE_BTN_W + 28, topPos + PAGE_BTN_Y + 3, 0xFFFFFF);
    }

    /**
     * The enabled test here matches the one mouseClicked checks before sending. targetOrderCost is
     * refreshed every frame, so the eased cost shown follows the cart as it changes.
     */
    private void renderOrderButton(GuiGraphics graphics, ShopDataPayload state, int mouseX, int mouseY) {
        hoverOrderButton = isMouseInButton(mouseX, mouseY, ORDER_BTN_X, ORDER_BTN_Y, ORDER_BTN_W, ORDER_BTN_H);
        boolean hasItems = !cart.isEmpty();
        double totalCost = getOrderCost(state);
        int slotsUsed = getSlotsUsed(state);

        targetOrderCost = hasItems ? (float) totalCost : 0;

        boolean canAfford = state != null && state.balance() >= totalCost;
        boolean hasSpace = slotsUsed <= ShopManager.PACKAGE_SLOTS;
        boolean enabled = hasItems && canAfford && hasSpace;

        int bgColor = enabled ? (hoverOrderButton ? 0xFF22AA22 : 0xFF118811) : 0x80000000;
        int textColor = enabled ? 0xFFFFFF : 0x666666;

        graphics.fill(leftPos + ORDER_BTN_X, topPos + ORDER_BTN_Y, leftPos + ORDER_BTN_X + ORDER_BTN_W, topPos + ORDER_BTN_Y + ORDER_BTN_H,
                bgColor);

        Component label = Component.translatable("tetumarket.shop.order_button");
        graphics.drawCenteredString(this.font, label, leftPos + ORDER_BTN_X + ORDER_BTN_W / 2, topPos + ORDER_BTN_Y + 3, textColor);

        if (hasItems) {
            String displayCost = String.valueOf(Math.round(displayedOrderCost));
            Component costText = Component.literal("$" + displayCost);
            int costColor = canAfford ? 0x55FF55 : 0xFF5555;
            // The cost text is right-aligned to end 4 px left of the previous-page button.
            graphics.drawString(this.font, costText, leftPos + PREV_BTN_X - this.font.width(costText) - 4, topPos + ORDER_BTN_Y + 3, costColor);

            Component slotsText = Component.translatable("tetumarket.shop.slots_format", slotsUsed, ShopManager.PACKAGE_SLOTS);
            int slotsColor = hasSpace ? 0xAAAAAA : 0xFF5555;
            graphics.drawString(this.font, slotsText, leftPos + 8, topPos + ORDER_BTN_Y + 3, slotsColor);
        }
    }

    /**
     * Each cart entry is looked up by id in the current offers; an entry whose id is no longer
     * offered adds nothing to the total.
     */
    private double getOrderCost(ShopDataPayload state) {
        if (state == null) return 0;
        double total = 0;
        for (var entry : cart.entrySet()) {
            for (ShopDataPayload.OfferData offer : state.offers()) {
                if (offer.id().equals(entry.getKey())) {
                    total += offer.price() * entry.getValue();
                    break;
                }
            }
        }
        return total;
    }

    /**
     * Each entry needs ceil(quantity * amount / maxStack) slots. For example, 3 units of 16 of a
     * 64-stack item give 48 items and 1 slot, while 5 units give 80 items and 2 slots. Entries are
     * counted apart, so two offers of the same item do not share a stack.
     */
    private int getSlotsUsed(ShopDataPayload state) {
        if (state == null) return 0;

        int slots = 0;
        for (var entry : cart.entrySet()) {
            for (ShopDataPayload.OfferData offer : state.offers()) {
                if (offer.id().equals(entry.getKey())) {
                    int totalItems = entry.getValue() * offer.amount();
                    ItemStack template = createDisplayStack(offer.itemId());
                    int maxStack = template.getMaxStackSize();
                    slots += (int) Math.ceil(totalItems / (double) maxStack);
                    break;
                }
            }
        }
        return slots;
    }

    /**
     * Computes the slots that one more unit would add. For example, with amount 16, max stack 64
     * and 4 units in the cart: ceil(80/64) - ceil(64/64) = 2 - 1 = 1 extra slot, which must still
     * fit within the package limit.
     */
    private boolean canAddOneMore(ShopDataPayload state, ShopDataPayload.OfferData offer) {
        int currentInCart = cart.getOrDefault(offer.id(), 0);
        int additionalSlots = (int) Math.ceil(((currentInCart + 1) * offer.amount()) / (double) createDisplayStack(offer.itemId()).getMaxStackSize())
                - (int) Math.ceil((currentInCart * offer.amount()) / (double) createDisplayStack(offer.itemId()).getMaxStackSize());
        return getSlotsUsed(state) + additionalSlots <= ShopManager.PACKAGE_SLOTS;
    }

    /**
     * Checks run in order: page buttons, then the order button, then the card hovered in the last
     * frame. Locked cards and adds that would overflow the package slots shake the card and play a
     * bass note. A click on a card with nothing left to buy falls through to the base handler.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        ShopDataPayload state = this.menu.getShopState();
        if (state == null) {
            return super.mouseClicked(mouseX, mouseY, button);
        }

        if (handlePaginationClick(mouseX, mouseY)) {
            return true;
        }

        // The order click goes through only while the button is enabled: a non-empty cart that the
        // balance covers and that fits in 9 slots.
        if (!cart.isEmpty() && state.balance() >= getOrderCost(state) && getSlotsUsed(state) <= ShopManager.PACKAGE_SLOTS
                && isMouseInButton(mouseX, mouseY, ORDER_BTN_X, ORDER_BTN_Y, ORDER_BTN_W, ORDER_BTN_H)) {
            sendOrder();
            return true;
        }

        if (this.hoveredOfferId != null) {
            List<ShopDataPayload.OfferData> pageOffers = getPageOffers(state);
            for (ShopDataPayload.OfferData offer : pageOffers) {
                if (offer.id().equals(this.hoveredOfferId)) {
                    if (offer.isLocked()) {
                        CardAnim anim = cardAnims.computeIfAbsent(offer.id(), k -> new CardAnim());
                        anim.triggerShake();
                        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BASS.value(), 1.0f));
                        return true;
                    }

                    int available = offer.limit() - offer.purchased();
                    int inCart = cart.getOrDefault(offer.id(), 0);

                    if (available > 0) {
                        // A left click adds one unit while the cart holds fewer than the remaining
                        // purchases, and starts a hold that repeats after 400 ms.
                        if (button == 0 && inCart < available) {
                            if (!canAddOneMore(state, offer)) {
                                CardAnim anim = cardAnims.computeIfAbsent(offer.id(), k -> new CardAnim());
                                anim.triggerShake();
                                Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BASS.value(), 1.0f));
                                return true;
                            }
                            cart.merge(offer.id(), 1, Integer::sum);
                            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
                            heldButton = 0;
                            heldOfferId = this.hoveredOfferId;
                            holdStartTime = System.currentTimeMillis();
                            nextRepeatTime = holdStartTime + 400;
                        } else if (button == 1 && inCart > 0) {
                            // Returning null from computeIfPresent removes the entry when the
                            // quantity was 1; the remove call that follows covers the same case.
                            cart.computeIfPresent(offer.id(), (k, v) -> v > 1 ? v - 1 : null);
                            if (inCart == 1) cart.remove(offer.id());
                            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 0.8f));
                            heldButton = 1;
                            heldOfferId = this.hoveredOfferId;
                            holdStartTime = System.currentTimeMillis();
                            nextRepeatTime = holdStartTime + 400;
                        }
                        // Any click on an available card is consumed, even a button press that
                        // changes nothing.
                        return true;
                    }
                    break;
                }
            }
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * Only releasing the same button that started the hold ends it; other releases go to the base
     * handler.
     */
    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        if (button == heldButton && heldOfferId != null) {
            heldButton = -1;
            heldOfferId = null;
            holdStartTime = 0;
            nextRepeatTime = 0;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    /**
     * The cart is copied into order entries in insertion order, sent through the player's
     * connection, and cleared locally right away. Balance and purchase counts on screen change
     * only once the menu holds a new snapshot.
     */
    private void sendOrder() {
        ShopDataPayload state = this.menu.getShopState();
        if (state == null || cart.isEmpty()) return;

        List<OrderPayload.OrderEntry> entries = new ArrayList<>();
        for (Map.Entry<String, Integer> cartEntry : cart.entrySet()) {
            entries.add(new OrderPayload.OrderEntry(cartEntry.getKey(), cartEntry.getValue()));
        }

        Minecraft.getInstance().player.connection.send(new OrderPayload(entries).toVanillaServerbound());

        cart.clear();
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    /**
     * Called only after mouseClicked has checked that a snapshot exists. With a single page it
     * returns false, so the click can reach the order button or the cards.
     */
    private boolean handlePaginationClick(double mouseX, double mouseY) {
        int totalPages = Math.max(1, (this.menu.getShopState().offers().size() + PAGE_SIZE - 1) / PAGE_SIZE);
        if (totalPages <= 1) return false;

        if (isMouseInButton(mouseX, mouseY, PREV_BTN_X, PAGE_BTN_Y) && currentPage > 0) {
            currentPage--;
            return true;
        }
        if (isMouseInButton(mouseX, mouseY, NEXT_BTN_X, PAGE_BTN_Y) && currentPage < totalPages - 1) {
            currentPage++;
            return true;
        }
        return false;
    }

    /**
     * Returns a copy of the current page's slice. If the offer list shrank, for example from 20 to
     * 15 while on page 2 (start 18), the start falls past the end and the view resets to page 0.
     */
    private List<ShopDataPayload.OfferData> getPageOffers(ShopDataPayload state) {
        int start = currentPage * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, state.offers().size());
        if (start >= state.offers().size()) {
            currentPage = 0;
            start = 0;
            end = Math.min(PAGE_SIZE, state.offers().size());
        }
        return new ArrayList<>(state.offers().subList(start, end));
    }

    /**
     * Builds the default stack of the item registered under the id; callers use it for the icon,
     * the name and the max stack size.
     */
    private ItemStack createDisplayStack(String itemId) {
        var item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(itemId));
        return item.getDefaultInstance();
    }

    /**
     * Bounds are half-open, so the gap pixels between cards belong to no card.
     */
    private boolean isMouseInCard(int mouseX, int mouseY, int cardX, int cardY) {
        return mouseX >= cardX && mouseX < cardX + CARD_W && mouseY >= cardY && mouseY < cardY + CARD_H;
    }

    /**
     * The four-argument form uses the page button size.
     */
    private boolean isMouseInButton(double mouseX, double mouseY, int btnX, int btnY) {
        return isMouseInButton(mouseX, mouseY, btnX, btnY, PAGE_BTN_W, PAGE_BTN_H);
    }

    private boolean isMouseInButton(double mouseX, double mouseY, int btnX, int btnY, int btnW, int btnH) {
        int absX = leftPos + btnX;
        int absY = topPos + btnY;
        return mouseX >= absX && mouseX < absX + btnW && mouseY >= absY && mouseY < absY + btnH;
    }

    /**
     * Slot tooltips from the base screen come first; then, for the hovered offer, the name, price,
     * amount (only above 1), limit, optional description and locked warning are added in that
     * order.
     */
    @Override
    protected void renderTooltip(GuiGraphics graphics, int x, int y) {
        super.renderTooltip(graphics, x, y);

        if (this.hoveredOfferId != null && this.menu.getShopState() != null) {
            List<ShopDataPayload.OfferData> pageOffers = getPageOffers(this.menu.getShopState());
            for (ShopDataPayload.OfferData offer : pageOffers) {
                if (offer.id().equals(this.hoveredOfferId)) {
                    ItemStack stack = createDisplayStack(offer.itemId());
                    List<Component> tooltip = new ArrayList<>();
                    tooltip.add(stack.getHoverName());
                    tooltip.add(Component.translatable("tetumarket.shop.price", NumberFormatUtil.formatDouble(offer.price()))
                            .withStyle(ChatFormatting.YELLOW));
                    if (offer.amount() > 1) {
                        tooltip.add(Component.translatable("tetumarket.shop.amount_tooltip", offer.amount())
                                .withStyle(ChatFormatting.YELLOW));
                    }
                    tooltip.add(Component.translatable("tetumarket.shop.limit_tooltip", offer.purchased(), offer.limit())
                            .withStyle(ChatFormatting.GRAY));
                    if (offer.descriptionKey() != null) {
                        tooltip.add(Component.translatable(offer.descriptionKey())
                                .withStyle(ChatFormatting.DARK_GRAY));
                    }
                    if (offer.isLocked()) {
                        tooltip.add(Component.translatable("tetumarket.shop.locked_tooltip")
                                .withStyle(ChatFormatting.RED));
                    }
                    graphics.renderTooltip(this.font, tooltip.stream().map(Component::getVisualOrderText).toList(), x, y);
                    break;
                }
            }
        }
    }

    /**
     * The cart, scroll offsets, animations and purchase marks are cleared on the first snapshot
     * and whenever the offer count changes. A new snapshot with the same count keeps the cart.
     */
    @Override
    public void containerTick() {
        super.containerTick();

        ShopDataPayload current = this.menu.getShopState();
        if (current != null) {
            if (lastState == null || current.offers().size() != lastState.offers().size()) {
                recentlyPurchased.clear();
                cart.clear();
                scrollOffsets.clear();
                cardAnims.clear();
            }
            // A later snapshot captures the refresh countdown again, e.g. after the shop refreshed.
            if (lastState != null && current != lastState) refreshTimerInterval = -1;
            lastState = current;
        }

        scrollTick++;
        // Scrolls the hovered name 1 px every 2 ticks. It wraps to 0 after overshooting by 10 px.
        // For example, an 80 px name against the 52 px limit the card draws with wraps at an
        // offset of 38.
        if (scrollTick % 2 == 0 && lastState != null && hoveredOfferId != null) {
            int maxNameWidth = 52;
            var pageOffers = getPageOffers(lastState);
            for (var offer : pageOffers) {
                if (offer.id().equals(hoveredOfferId)) {
                    ItemStack stack = createDisplayStack(offer.itemId());
                    int nameWidth = this.font.width(stack.getHoverName());
                    if (nameWidth > maxNameWidth) {
                        int curOffset = scrollOffsets.getOrDefault(offer.id(), 0);
                        if (curOffset >= nameWidth - maxNameWidth + 10) {
                            scrollOffsets.put(offer.id(), 0);
                        } else {
                            scrollOffsets.merge(offer.id(), 1, Integer::sum);
                        }
                    }
                    break;
                }
            }
        }

        // The remaining ticks count down by one per tick and stop at 0.
        if (refreshTicksLeft > 0) refreshTicksLeft--;

        // Each tick closes 15% of the gap and snaps once within 0.5. For example, going from 0 to
        // 100 shows 15, 27.75, 38.6 and so on, and the snap ends the otherwise endless approach.
        if (displayedOrderCost != targetOrderCost) {
            displayedOrderCost += (targetOrderCost - displayedOrderCost) * 0.15f;
            if (Math.abs(displayedOrderCost - targetOrderCost) < 0.5f) {
                displayedOrderCost = targetOrderCost;
            }
        }

        if (displayedBalance != targetBalance) {
            displayedBalance += (targetBalance - displayedBalance) * 0.15f;
            if (Math.abs(displayedBalance - targetBalance) < 0.5f) {
                displayedBalance = targetBalance;
            }
        }

        // Repeats add or remove one unit per pass under the same limits as a click, and the hold
        // ends as soon as neither is possible. If the held offer is not on the current page,
        // nothing changes and the hold stays active until release.
        if (heldButton >= 0 && heldOfferId != null) {
            long now = System.currentTimeMillis();
            if (now >= nextRepeatTime) {
                ShopDataPayload state = this.menu.getShopState();
                if (state != null) {
                    List<ShopDataPayload.OfferData> pageOffers = getPageOffers(state);
                    for (ShopDataPayload.OfferData offer : pageOffers) {
                        if (offer.id().equals(heldOfferId)) {
                            int available = offer.limit() - offer.purchased();
                            int inCart = cart.getOrDefault(offer.id(), 0);
                            boolean canAdd = heldButton == 0 && inCart < available 
                                    && canAddOneMore(state, offer);
                            boolean canRemove = heldButton == 1 && inCart > 0;
                            
                            if (canAdd) {
                                cart.merge(offer.id(), 1, Integer::sum);
                            } else if (canRemove) {
                                cart.computeIfPresent(offer.id(), (k, v) -> v > 1 ? v - 1 : null);
                                if (inCart == 1) cart.remove(offer.id());
                            } else {
                                heldButton = -1;
                                heldOfferId = null;
                            }
                            break;
                        }
                    }
                }
                // After the first 400 ms delay, repeats are spaced 50 ms apart, so they run at
                // most once per tick.
                nextRepeatTime = now + 50;
            }
        }
    }
}
