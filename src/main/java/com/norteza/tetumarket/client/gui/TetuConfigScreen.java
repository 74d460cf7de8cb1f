/*
 * Client screen for editing the market configuration. Four tabs (general, delivery, economy, shop
 * items) share one content panel, and switching tabs only changes which fields, buttons and list
 * rows are visible. Economy entries and shop offers are kept as local lists and shown as
 * scrollable rows with edit and delete buttons; a single modal widget edits an entry and takes all
 * input while the background controls are disabled. Save checks the text fields and sends the
 * whole state in one apply payload. The server's result and snapshot payloads come back through
 * handleConfigResult and updateFromServer, which set a status line shown for four seconds and, for
 * snapshots, refill the fields and rebuild the rows.
 */
package com.norteza.tetumarket.client.gui;

import com.mojang.blaze3d.platform.InputConstants;
import com.norteza.tetumarket.client.ClientPrefsHolder;
import com.norteza.tetumarket.config.EconomyDto;
import com.norteza.tetumarket.config.ShopOfferDto;
import com.norteza.tetumarket.menu.TetuConfigMenu;
import com.norteza.tetumarket.network.ConfigApplyPayload;
import com.norteza.tetumarket.network.ConfigCommandPayload;
import com.norteza.tetumarket.network.ConfigResultPayload;
import com.norteza.tetumarket.network.ConfigSnapshotPayload;
import com.norteza.tetumarket.network.ModPayloadsClient;
import com.norteza.tetumarket.shop.RarityTier;
import com.norteza.tetumarket.util.NumberFormatUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The modals read the menu's slot 0 to prefill an item id, so the menu is the only link between
 * this screen and the item in that slot.
 */
public class TetuConfigScreen extends AbstractContainerScreen<TetuConfigMenu> {

    /**
     * Drawn over the solid theme fill in renderBg, covering the whole 320 by 340 panel.
     */
    private static final ResourceLocation BACKGROUND =
            ResourceLocation.fromNamespaceAndPath("tetumarket", "textures/gui/tetu_config.png");

    /**
     * Panel size in GUI pixels; the constructor copies these into imageWidth and imageHeight, from
     * which leftPos and topPos centre the panel.
     */
    private static final int WIDTH = 320;
    private static final int HEIGHT = 340;

    /**
     * Tab buttons stack vertically with a 2-pixel gap, so tab i sits at TAB_Y + i * 24, giving y
     * offsets 29, 53, 77 and 101.
     */
    private static final int TAB_X = 6;
    private static final int TAB_Y = 29;
    private static final int TAB_W = 70;
    private static final int TAB_H = 22;

    /**
     * Content panel rectangle, relative to leftPos and topPos; renderBg darkens it, mouseScrolled
     * reacts only inside it, and the status line is right-aligned to its lower edge.
     */
    private static final int CONTENT_X = 82;
    private static final int CONTENT_Y = 24;
    private static final int CONTENT_W = 226;
    private static final int CONTENT_H = 200;

    /**
     * List area for economy and shop rows. LIST_H / ROW_H = 140 / 26 = 5 whole rows fit, which is
     * the visible window used by layout, scrolling and the clamp after a rebuild.
     */
    private static final int LIST_X = 86;
    private static final int LIST_Y = 52;
    private static final int LIST_W = 218;
    private static final int LIST_H = 140;
    private static final int ROW_H = 26;

    /**
     * Vertical offset of the Save, Apply+Refresh and Reset buttons, just below the content panel,
     * which ends at 24 + 200 = 224.
     */
    private static final int BUTTON_Y = 228;

    /**
     * Baseline of the bottom labels; the refresh-now button sits 8 pixels below it.
     */
    private static final int ID_SLOT_LABEL_Y = 300;

    /**
     * Index into tabKeys: 0 general, 1 delivery, 2 economy, 3 shop items. The literal numbers in
     * updateTabVisibility, the layout methods, renderBg and mouseScrolled depend on this order.
     */
    private int currentTab = 0;
    /**
     * Suffixes for the tab translation keys; the array length sets the number of tab buttons.
     */
    private final String[] tabKeys = {"general", "delivery", "economy", "shop_items"};
    private final Button[] tabButtons = new Button[tabKeys.length];

    private EditBox refreshIntervalField;
    private EditBox maxOffersField;
    private EditBox deliveryHeightField;
    private EditBox impactSoundField;
    private EditBox purchaseSoundField;

    /**
     * Working copy of the economy list. Each row stores its position in this list, so every change
     * must be followed by rebuildEconomyRows.
     */
    private final List<EconomyDto> economyEntries = new ArrayList<>();
    private final List<EconomyEntryRow> economyRows = new ArrayList<>();
    private Button addEconomyButton;
    /**
     * Index of the first visible economy row, held between 0 and the row count minus 5.
     */
    private int economyScrollOffset = 0;

    /**
     * Working copy of the shop offers, kept sorted by rarity tier and then item id; row indices
     * refer to positions after sorting.
     */
    private final List<ShopOfferDto> shopOffers = new ArrayList<>();
    private final List<ShopItemRow> shopRows = new ArrayList<>();
    private Button addShopButton;
    private int shopScrollOffset = 0;

    private Button saveButton;
    private Button applyRefreshButton;
    private Button resetButton;
    private Button closeButton;
    private Button refreshNowButton;
    private Button testImpactButton;
    private Button testPurchaseButton;

    /**
     * The single open modal or null; while it is set, keyPressed, charTyped and mouseClicked send
     * input only to it.
     */
    private ConfigModal currentModal = null;

    /**
     * Set by Apply+Refresh. The next successful result then sends REFRESH_NOW, so the refresh runs
     * only after the server has accepted the new config.
     */
    private boolean pendingRefreshAfterApply = false;

    /**
     * Status text and colour, shown until statusClearTime in epoch milliseconds; setStatus sets
     * that time four seconds ahead and renderBg stops drawing the text once it passes.
     */
    private String statusMessage = "";
    private int statusColor = 0xFFFFFF;
    private long statusClearTime = 0;

    /**
     * The label positions are relative to the panel corner, because renderLabels draws in the
     * panel's coordinate frame.
     */
    public TetuConfigScreen(TetuConfigMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = WIDTH;
        this.imageHeight = HEIGHT;
        this.titleLabelX = 8;
        this.titleLabelY = 7;
        this.inventoryLabelX = 114;
        this.inventoryLabelY = 250;
    }

    /**
     * Builds the widgets of all tabs at once. Widgets of different tabs overlap on purpose, and
     * updateTabVisibility decides which of them show; the last call applies the starting tab.
     */
    @Override
    protected void init() {
        super.init();

        // The field column starts 6 pixels inside the content panel and 26 below its top, leaving
        // room for the label renderBg draws at +14.
        int fieldX = leftPos + CONTENT_X + 6;
        int fieldY = topPos + CONTENT_Y + 26;
        int fieldW = 214;

        for (int i = 0; i < tabKeys.length; i++) {
            // A final copy of i is needed because the lambda cannot capture the loop variable,
            // which keeps changing.
            final int idx = i;
            tabButtons[i] = addRenderableWidget(Button.builder(
                    Component.translatable("tetumarket.config.tab." + tabKeys[i]),
                    btn -> setTab(idx))
                    .bounds(leftPos + TAB_X, topPos + TAB_Y + i * (TAB_H + 2), TAB_W, TAB_H)
                    .build());
        }

        refreshIntervalField = new EditBox(font, fieldX, fieldY, fieldW, 18,
                Component.translatable("tetumarket.config.refresh_interval"));
        // The filter rejects any edit that would leave a non-digit, so only unsigned whole numbers
        // can be typed; an empty value is still allowed and saveConfig reports it.
        refreshIntervalField.setFilter(s -> s.matches("\\d*"));
        // Six digits cover the 86400-second upper limit that saveConfig enforces.
        refreshIntervalField.setMaxLength(6);
        addRenderableWidget(refreshIntervalField);

        maxOffersField = new EditBox(font, fieldX, fieldY + 34, fieldW, 18,
                Component.translatable("tetumarket.config.max_offers"));
        maxOffersField.setFilter(s -> s.matches("\\d*"));
        // Four digits cover the maximum of 999 that saveConfig accepts.
        maxOffersField.setMaxLength(4);
        addRenderableWidget(maxOffersField);

        // Shares the refresh interval field's position; the two are on different tabs, so only one
        // is ever visible.
        deliveryHeightField = new EditBox(font, fieldX, fieldY, fieldW, 18,
                Component.translatable("tetumarket.config.delivery_height"));
        deliveryHeightField.setFilter(s -> s.matches("\\d*"));
        // Three digits allow up to 999, while saveConfig accepts only 5 to 100.
        deliveryHeightField.setMaxLength(3);
        addRenderableWidget(deliveryHeightField);

        // The sound fields are 24 pixels narrower, leaving room for the 20-pixel play button at
        // their right end.
        impactSoundField = new EditBox(font, fieldX, fieldY + 34, fieldW - 24, 18,
                Component.translatable("tetumarket.config.impact_sound"));
        impactSoundField.setMaxLength(64);
        addRenderableWidget(impactSoundField);

        purchaseSoundField = new EditBox(font, fieldX, fieldY + 68, fieldW - 24, 18,
                Component.translatable("tetumarket.config.purchase_sound"));
        purchaseSoundField.setMaxLength(64);
        addRenderableWidget(purchaseSoundField);

        // The play buttons read the field value at click time, so unsaved edits can be heard
        // before saving.
        testImpactButton = addRenderableWidget(Button.builder(Component.literal("▶"),
                btn -> testSound(impactSoundField.getValue()))
                .bounds(fieldX + fieldW - 20, fieldY + 34, 20, 18).build());
        testPurchaseButton = addRenderableWidget(Button.builder(Component.literal("▶"),
                btn -> testSound(purchaseSoundField.getValue()))
                .bounds(fieldX + fieldW - 20, fieldY + 68, 20, 18).build());

        // An index of -1 makes the modal append a new entry instead of replacing one.
        addEconomyButton = addRenderableWidget(Button.builder(
                Component.translatable("tetumarket.config.add_economy"),
                btn -> openEconomyModal(-1))
                .bounds(leftPos + CONTENT_X + 6, topPos + CONTENT_Y + CONTENT_H - 22, 214, 18).build());

        // Same bounds as the economy add button; tab visibility keeps the two from showing
        // together.
        addShopButton = addRenderableWidget(Button.builder(
                Component.translatable("tetumarket.config.add_shop_item"),
                btn -> openShopModal(-1))
                .bounds(leftPos + CONTENT_X + 6, topPos + CONTENT_Y + CONTENT_H - 22, 214, 18).build());

        closeButton = addRenderableWidget(Button.builder(Component.literal("✕"), btn -> onClose())
                .bounds(leftPos + WIDTH - 22, topPos + 2, 18, 18)
                .build());

        // Sends REFRESH_NOW at once, without saving the edited fields first.
        refreshNowButton = addRenderableWidget(Button.builder(Component.literal("🔄"), btn -> {
            ModPayloadsClient.sendConfigCommand(new ConfigCommandPayload(ConfigCommandPayload.Command.REFRESH_NOW));
            setStatus("Refreshing...", 0xFFFF55);
        })
        .bounds(leftPos + 18, topPos + ID_SLOT_LABEL_Y + 8, 20, 20)
        .build());

        // Three buttons of widths 48, 80 and 48 with 4-pixel gaps, placed at x offsets 0, 52 and
        // 136 from this start.
        int btnStartX = leftPos + CONTENT_X + 21;
        saveButton = addRenderableWidget(Button.builder(Component.translatable("tetumarket.config.save"),
                btn -> saveConfig(false))
                .bounds(btnStartX, topPos + BUTTON_Y, 48, 18).build());

        applyRefreshButton = addRenderableWidget(Button.builder(Component.translatable("tetumarket.config.apply_refresh"),
                btn -> saveConfig(true))
                .bounds(btnStartX + 52, topPos + BUTTON_Y, 80, 18).build());

        resetButton = addRenderableWidget(Button.builder(Component.translatable("tetumarket.config.reset"),
                btn -> resetToDefaults())
                .bounds(btnStartX + 136, topPos + BUTTON_Y, 48, 18).build());

        updateTabVisibility();
    }

    private void setTab(int tab) {
        this.currentTab = tab;
        updateTabVisibility();
    }

    /**
     * Tab widgets are switched through their visible flag. List rows need their own pass because
     * their visibility also depends on the scroll position, so both layout methods run at the end.
     */
    private void updateTabVisibility() {
        boolean general = currentTab == 0;
        boolean delivery = currentTab == 1;
        boolean economy = currentTab == 2;
        boolean shop    = currentTab == 3;

        refreshIntervalField.visible = general;
        maxOffersField.visible = general;
        deliveryHeightField.visible = delivery;
        impactSoundField.visible = delivery;
        purchaseSoundField.visible = delivery;
        addEconomyButton.visible = economy;
        addShopButton.visible = shop;

        if (testImpactButton != null) testImpactButton.visible = delivery;
        if (testPurchaseButton != null) testPurchaseButton.visible = delivery;

        layoutEconomyRows();
        layoutShopRows();
    }

    /**
     * Looks the id up in the sound registry and plays it as a UI sound at pitch 1.0. An id that
     * fails to parse or is not registered only shows a red status.
     */
    private void testSound(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        if (rl != null && BuiltInRegistries.SOUND_EVENT.containsKey(rl)) {
            SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(rl);
            Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F));
        } else {
            setStatus("Invalid sound ID", 0xFF5555);
        }
    }

    /**
     * Opens the editor for entry editIndex, or an empty one when the index is negative. The
     * callback runs only when the modal's confirm accepts the input; it writes the result back,
     * rebuilds the rows so their indices match, then closes the modal.
     */
    private void openEconomyModal(int editIndex) {
        EconomyDto initial = editIndex >= 0 ? economyEntries.get(editIndex) : null;
        EconomyModal modal = new EconomyModal(this, initial, editIndex, (index, dto) -> {
            if (index >= 0) {
                economyEntries.set(index, dto);
            } else {
                economyEntries.add(dto);
            }
            rebuildEconomyRows();
            closeModal();
        });
        openModal(modal);
    }

    /**
     * Works like openEconomyModal, but the list is sorted again after the change, so the edited
     * offer can move and every row index is rebuilt from the new order.
     */
    private void openShopModal(int editIndex) {
        ShopOfferDto initial = editIndex >= 0 ? shopOffers.get(editIndex) : null;
        ShopItemModal modal = new ShopItemModal(this, initial, editIndex, (index, dto) -> {
            if (index >= 0) {
                shopOffers.set(index, dto);
            } else {
                shopOffers.add(dto);
            }
            sortShopOffersByRarity();
            rebuildShopRows();
            closeModal();
        });
        openModal(modal);
    }

    /**
     * Closing any current modal first keeps at most one modal registered as a widget. The new
     * modal becomes the focused element and the background controls are disabled, so the lists
     * underneath cannot change while it is open.
     */
    private void openModal(ConfigModal modal) {
        closeModal();
        currentModal = modal;
        addRenderableWidget(modal);
        setFocused(modal);
        setBackgroundActive(false);
    }

    /**
     * Does nothing when no modal is open, so openModal and onClose can call it without checking.
     */
    private void closeModal() {
        if (currentModal != null) {
            removeWidget(currentModal);
            currentModal = null;
            setFocused(null);
            setBackgroundActive(true);
        }
    }

    /**
     * Disabling hides every list row so none draws over the modal; enabling runs layout again,
     * which restores only the rows inside the scroll window of the current tab.
     */
    private void setBackgroundActive(boolean active) {
        for (Button b : tabButtons) b.active = active;
        addEconomyButton.active = active;
        addShopButton.active = active;
        saveButton.active = active;
        applyRefreshButton.active = active;
        resetButton.active = active;
        if (closeButton != null) closeButton.active = active;
        if (refreshNowButton != null) refreshNowButton.active = active;
        if (testImpactButton != null) testImpactButton.active = active;
        if (testPurchaseButton != null) testPurchaseButton.active = active;

        for (EconomyEntryRow row : economyRows) {
            row.active = active;
            if (!active) row.visible = false;
        }
        for (ShopItemRow row : shopRows) {
            row.active = active;
            if (!active) row.visible = false;
        }

        if (active) {
            layoutEconomyRows();
            layoutShopRows();
        }
    }

    /**
     * Replaces every row widget so each new row holds its current index and entry. Rows are
     * registered as widgets, so the old ones must be removed first or they would stay rendered and
     * clickable.
     */
    private void rebuildEconomyRows() {
        for (EconomyEntryRow row : economyRows) {
            removeWidget(row);
        }
        economyRows.clear();
        for (int i = 0; i < economyEntries.size(); i++) {
            EconomyEntryRow row = new EconomyEntryRow(this, i, economyEntries.get(i));
            economyRows.add(row);
            addRenderableWidget(row);
        }
        // A shorter list pulls the scroll back so the last rows stay in view.
        economyScrollOffset = Math.min(economyScrollOffset, Math.max(0, economyRows.size() - Math.max(1, LIST_H / ROW_H)));
        layoutEconomyRows();
        // updateTabVisibility repeats the layout and also resets the tab-dependent widgets.
        updateTabVisibility();
    }

    private void rebuildShopRows() {
        for (ShopItemRow row : shopRows) {
            removeWidget(row);
        }
        shopRows.clear();
        for (int i = 0; i < shopOffers.size(); i++) {
            ShopItemRow row = new ShopItemRow(this, i, shopOffers.get(i));
            shopRows.add(row);
            addRenderableWidget(row);
        }
        // Same clamp as for the economy list: with 7 offers and 5 visible rows the largest offset
        // is 2, so an offset of 4 drops to 2.
        shopScrollOffset = Math.min(shopScrollOffset, Math.max(0, shopRows.size() - Math.max(1, LIST_H / ROW_H)));
        layoutShopRows();
        updateTabVisibility();
    }

    /**
     * Shows a window of at most five rows starting at economyScrollOffset and hides the rest. With
     * offset 2 and 8 entries, rows 2 to 6 are placed at LIST_Y, LIST_Y + 26 and so on, while rows
     * 0, 1 and 7 are hidden; shown rows are visible only on the economy tab.
     */
    private void layoutEconomyRows() {
        int maxVisible = Math.max(1, LIST_H / ROW_H);
        for (int i = 0; i < economyRows.size(); i++) {
            EconomyEntryRow row = economyRows.get(i);
            if (i < economyScrollOffset || i >= economyScrollOffset + maxVisible) {
                row.visible = false;
                continue;
            }
            int y = topPos + LIST_Y + (i - economyScrollOffset) * ROW_H;
            row.setPosition(leftPos + LIST_X, y);
            row.setWidth(LIST_W);
            row.visible = currentTab == 2;
        }
    }

    /**
     * Shop counterpart of layoutEconomyRows, using shopScrollOffset; its rows are visible only on
     * tab 3.
     */
    private void layoutShopRows() {
        int maxVisible = Math.max(1, LIST_H / ROW_H);
        for (int i = 0; i < shopRows.size(); i++) {
            ShopItemRow row = shopRows.get(i);
            if (i < shopScrollOffset || i >= shopScrollOffset + maxVisible) {
                row.visible = false;
                continue;
            }
            int y = topPos + LIST_Y + (i - shopScrollOffset) * ROW_H;
            row.setPosition(leftPos + LIST_X, y);
            row.setWidth(LIST_W);
            row.visible = currentTab == 3;
        }
    }

    /**
     * Checks every number field and both sound ids before anything is sent; the first failure sets
     * a red status and returns. The lists go into the payload as new lists, and refreshAfter is
     * stored so handleConfigResult can send the refresh once the save succeeds.
     */
    private void saveConfig(boolean refreshAfter) {
        try {
            // Allowed ranges: refresh 60 to 86400 seconds, offers 1 to 999, height 5 to 100. A
            // value of 30 in the first field gives the status "Refresh interval out of range".
            int refresh = parseInt(refreshIntervalField.getValue(), 60, 86400, "Refresh interval");
            int maxOffers = parseInt(maxOffersField.getValue(), 1, 999, "Max offers");
            int height = parseInt(deliveryHeightField.getValue(), 5, 100, "Delivery height");

            String impact = impactSoundField.getValue();
            String purchase = purchaseSoundField.getValue();
            if (!isSoundIdValid(impact)) {
                setStatus("Impact sound ID invalid", 0xFF5555);
                return;
            }
            if (!isSoundIdValid(purchase)) {
                setStatus("Purchase sound ID invalid", 0xFF5555);
                return;
            }

            ConfigApplyPayload payload = new ConfigApplyPayload(
                    new ArrayList<>(shopOffers),
                    new ArrayList<>(economyEntries),
                    refresh, height, impact, purchase, maxOffers);

            // Set before sending, so the flag is already in place when the result for this save
            // comes back.
            pendingRefreshAfterApply = refreshAfter;
            ModPayloadsClient.sendConfigApply(payload);
            setStatus("Saving...", 0xFFFF55);
        } catch (NumberFormatException e) {
            setStatus(e.getMessage(), 0xFF5555);
        }
    }

    /**
     * Parses a digits-only field and checks it against min to max, both inclusive. The filters
     * allow only digits and at most six characters, so Integer.parseInt cannot overflow on these
     * fields.
     */
    private int parseInt(String s, int min, int max, String name) {
        if (s.isEmpty()) throw new NumberFormatException(name + " is empty");
        int v = Integer.parseInt(s);
        if (v < min || v > max) throw new NumberFormatException(name + " out of range");
        return v;
    }

    /**
     * Same registry check as testSound, without playing anything.
     */
    private boolean isSoundIdValid(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        return rl != null && BuiltInRegistries.SOUND_EVENT.containsKey(rl);
    }

    /**
     * Clearing the pending flag keeps this reset's result from starting a refresh left over from
     * an earlier Apply+Refresh. The fields are not changed here.
     */
    private void resetToDefaults() {
        pendingRefreshAfterApply = false;
        ModPayloadsClient.sendConfigCommand(new ConfigCommandPayload(
                ConfigCommandPayload.Command.RESET_TO_DEFAULTS));
        setStatus("Resetting to defaults...", 0xFFFF55);
    }

    /**
     * On success, shows the server message, or "Saved" when the message is empty, and sends
     * REFRESH_NOW once if Apply+Refresh started the save. On failure the pending refresh is
     * dropped, so a later unrelated success does not trigger it.
     */
    public void handleConfigResult(ConfigResultPayload payload) {
        if (payload.success()) {
            setStatus(payload.message().isEmpty() ? "Saved" : payload.message(), 0x55FF55);
            if (pendingRefreshAfterApply) {
                pendingRefreshAfterApply = false;
                ModPayloadsClient.sendConfigCommand(new ConfigCommandPayload(
                        ConfigCommandPayload.Command.REFRESH_NOW));
            }
        } else {
            pendingRefreshAfterApply = false;
            setStatus("Error: " + payload.message(), 0xFF5555);
        }
    }

    /**
     * Overwrites every field and both lists with the snapshot, discarding unsaved local edits.
     * Offers are sorted before the rows are rebuilt, so row indices follow the sorted order.
     */
    public void updateFromServer(ConfigSnapshotPayload payload) {
        refreshIntervalField.setValue(String.valueOf(payload.refreshIntervalSeconds()));
        maxOffersField.setValue(String.valueOf(payload.maxOffers()));
        deliveryHeightField.setValue(String.valueOf(payload.deliveryHeightBlocks()));
        impactSoundField.setValue(payload.impactSound());
        purchaseSoundField.setValue(payload.purchaseSound());

        economyEntries.clear();
        economyEntries.addAll(payload.economyItems());

        shopOffers.clear();
        shopOffers.addAll(payload.shopOffers());
        sortShopOffersByRarity();

        rebuildEconomyRows();
        rebuildShopRows();
        setStatus("Config synced", 0x55FF55);
    }

    /**
     * Orders offers by the tier that RarityTier.fromWeight gives for each weight, then by item id.
     * Offers whose weights differ but map to the same tier are therefore ordered alphabetically,
     * not by weight.
     */
    private void sortShopOffersByRarity() {
        shopOffers.sort(Comparator
                .comparingInt((ShopOfferDto dto) ->
                        RarityTier.fromWeight(dto.rarity()).ordinal())
                .thenComparing(ShopOfferDto::itemId));
    }

    /**
     * Fills the item id field of the open modal; with no modal open, the id is dropped.
     */
    public void handleItemSlotDetect(String itemId) {
        if (currentModal != null) {
            currentModal.setItemId(itemId);
        }
    }

    /**
     * Each call restarts the four-second display, so a newer message replaces the old one and gets
     * its full time.
     */
    private void setStatus(String message, int color) {
        this.statusMessage = message;
        this.statusColor = color;
        this.statusClearTime = System.currentTimeMillis() + 4000;
    }

    /**
     * Background first, then super.render, which draws renderBg, the widgets and the labels;
     * tooltips come last so they sit on top.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);

        renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // A solid fill under the texture, so transparent texture pixels show the theme colour.
        int bg = ClientPrefsHolder.isDarkMode() ? 0xFF1C1C22 : 0xFFE0E0E0;
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, bg);

        // The texture size is given as the image size, so it is drawn unscaled from its top-left
        // corner.
        graphics.blit(BACKGROUND, leftPos, topPos, 0, 0, imageWidth, imageHeight, imageWidth, imageHeight);

        graphics.fill(leftPos + CONTENT_X, topPos + CONTENT_Y,
                leftPos + CONTENT_X + CONTENT_W, topPos + CONTENT_Y + CONTENT_H,
                0x80000000);

        // The highlight is 2 pixels wider and 1 pixel taller on each side than the tab button, so
        // an orange border shows around the selected tab.
        for (int i = 0; i < tabKeys.length; i++) {
            int tx = leftPos + TAB_X;
            int ty = topPos + TAB_Y + i * (TAB_H + 2);
            if (i == currentTab) {
                graphics.fill(tx - 2, ty - 1, tx + TAB_W + 2, ty + TAB_H + 1, 0xFFE87520);
            }
        }

        if (currentTab == 0) {
            graphics.drawString(font, Component.translatable("tetumarket.config.refresh_interval"),
                    leftPos + CONTENT_X + 6, topPos + CONTENT_Y + 14, 0xAAAAAA);
            graphics.drawString(font, Component.translatable("tetumarket.config.max_offers"),
                    leftPos + CONTENT_X + 6, topPos + CONTENT_Y + 48, 0xAAAAAA);
        } else if (currentTab == 1) {
            graphics.drawString(font, Component.translatable("tetumarket.config.delivery_height"),
                    leftPos + CONTENT_X + 6, topPos + CONTENT_Y + 14, 0xAAAAAA);
            graphics.drawString(font, Component.translatable("tetumarket.config.impact_sound"),
                    leftPos + CONTENT_X + 6, topPos + CONTENT_Y + 48, 0xAAAAAA);
            graphics.drawString(font, Component.translatable("tetumarket.config.purchase_sound"),
                    leftPos + CONTENT_X + 6, topPos + CONTENT_Y + 82, 0xAAAAAA);
        } else if (currentTab == 2 && currentModal == null) {
            graphics.drawString(font, Component.translatable("tetumarket.config.economy_list_hint"),
                    leftPos + CONTENT_X + 6, topPos + CONTENT_Y + 10, 0xAAAAAA);
        } else if (currentTab == 3 && currentModal == null) {
            graphics.drawString(font, Component.translatable("tetumarket.config.shop_list_hint"),
                    leftPos + CONTENT_X + 6, topPos + CONTENT_Y + 10, 0xAAAAAA);
        }

        graphics.drawString(font, Component.translatable("tetumarket.config.refresh_now"),
                leftPos + 14, topPos + ID_SLOT_LABEL_Y, 0xAAAAAA);
        graphics.drawString(font, Component.translatable("tetumarket.config.id_slot"),
                leftPos + 70, topPos + ID_SLOT_LABEL_Y, 0xAAAAAA);

        // Right-aligned: x is the content panel's right edge minus the text width, 10 pixels above
        // the panel's bottom.
        if (System.currentTimeMillis() < statusClearTime && !statusMessage.isEmpty()) {
            int sw = font.width(statusMessage);
            graphics.drawString(font, statusMessage,
                    leftPos + CONTENT_X + CONTENT_W - sw, topPos + CONTENT_Y + CONTENT_H - 10,
                    statusColor);
        }
    }

    /**
     * Coordinates here are relative to the panel corner, not the window.
     */
    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(font, this.title, titleLabelX, titleLabelY, 0xFFFFFF);
        graphics.drawString(font, Component.translatable("container.inventory"),
                inventoryLabelX, inventoryLabelY, 0xAAAAAA);
    }

    /**
     * Scrolls only inside the content panel and only a non-empty list on its own tab; any other
     * event goes to super. Wheel up (positive deltaY) lowers the offset, and the delta is
     * truncated to int, so 0.5 scrolls nothing and 1.0 scrolls one row. With 8 rows the offset
     * stays between 0 and 3.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (mouseX >= leftPos + CONTENT_X && mouseX < leftPos + CONTENT_X + CONTENT_W &&
                mouseY >= topPos + CONTENT_Y && mouseY < topPos + CONTENT_Y + CONTENT_H) {

            if (currentTab == 2 && economyRows.size() > 0) {
                int maxVisible = Math.max(1, LIST_H / ROW_H);
                int maxScroll = Math.max(0, economyRows.size() - maxVisible);
                economyScrollOffset = Math.max(0, Math.min(maxScroll, economyScrollOffset - (int)deltaY));
                layoutEconomyRows();
                return true;
            }

            if (currentTab == 3 && shopRows.size() > 0) {
                int maxVisible = Math.max(1, LIST_H / ROW_H);
                int maxScroll = Math.max(0, shopRows.size() - maxVisible);
                shopScrollOffset = Math.max(0, Math.min(maxScroll, shopScrollOffset - (int)deltaY));
                layoutShopRows();
                return true;
            }
        }
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }

    /**
     * With a modal open, Escape closes only the modal and every other key goes to it, so Escape
     * never reaches the screen's own close handling. A focused field keeps every key but Escape
     * and Tab, so typing the inventory key into it does not close the screen.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (currentModal != null) {
            if (keyCode == InputConstants.KEY_ESCAPE) {
                closeModal();
                return true;
            }
            return currentModal.keyPressed(keyCode, scanCode, modifiers);
        }
        // canConsumeInput holds only for a visible, focused, editable box, so a field hidden on
        // another tab does not take keys.
        if (keyCode != InputConstants.KEY_ESCAPE && keyCode != InputConstants.KEY_TAB
                && getFocused() instanceof EditBox field && field.canConsumeInput()) {
            // The field's answer is ignored and true returned, so keys the field does not use
            // still stop here.
            field.keyPressed(keyCode, scanCode, modifiers);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * While a modal is open, every typed character goes to the modal's focused field, never to the
     * screen's own boxes.
     */
    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (currentModal != null) {
            return currentModal.charTyped(codePoint, modifiers);
        }
        return super.charTyped(codePoint, modifiers);
    }

    /**
     * With a modal open, a click outside it returns false and reaches no background widget, while
     * a click inside is always consumed by the modal.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (currentModal != null) {
            if (currentModal.mouseClicked(mouseX, mouseY, button)) return true;
            return false;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    /**
     * The modal is removed before super closes the screen, so it is not left registered as a
     * widget.
     */
    @Override
    public void onClose() {
        closeModal();
        super.onClose();
    }

    /**
     * Returns the item's default stack for a registered id, and a barrier stack for an id that
     * fails to parse or is unknown, so a row always has an icon.
     */
    private static ItemStack createDisplayStack(String itemId) {
        ResourceLocation rl = ResourceLocation.tryParse(itemId);
        if (rl != null && BuiltInRegistries.ITEM.containsKey(rl)) {
            Item item = BuiltInRegistries.ITEM.get(rl);
            return item.getDefaultInstance();
        }
        return new ItemStack(Items.BARRIER);
    }

    /**
     * Base for the editing popups. Its edit boxes are not added to the screen; the modal draws
     * them in renderWidget and routes clicks, keys and characters to them itself, tracking the
     * focused box by focusedIndex.
     */
    private abstract static class ConfigModal extends AbstractWidget {
        protected final TetuConfigScreen parent;
        protected final Component title;
        protected final List<EditBox> fields = new ArrayList<>();
        protected int focusedIndex = 0;

        ConfigModal(TetuConfigScreen parent, Component title, int x, int y, int w, int h) {
            super(x, y, w, h, Component.empty());
            this.parent = parent;
            this.title = title;
        }

        /**
         * The first field added gets focus, so typing goes to the item id box as soon as the modal
         * opens.
         */
        protected void addField(EditBox field) {
            fields.add(field);
            if (fields.size() == 1) {
                focusedIndex = 0;
                field.setFocused(true);
            }
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // A dark 4-pixel border around the body, then the body itself in the theme colour.
            graphics.fill(getX() - 4, getY() - 4, getX() + getWidth() + 4, getY() + getHeight() + 4, 0xCC000000);
            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(),
                    ClientPrefsHolder.isDarkMode() ? 0xFF2A2A32 : 0xFFF0F0F0);
            graphics.drawString(Minecraft.getInstance().font, title, getX() + 6, getY() + 6, 0xFFFFFF);

            for (EditBox field : fields) {
                field.render(graphics, mouseX, mouseY, partialTick);
            }

            Component hint = Component.translatable("tetumarket.config.modal_hint");
            graphics.drawString(Minecraft.getInstance().font, hint, getX() + 6, getY() + getHeight() - 14, 0x888888);
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // A click inside the modal but on no field still returns true, so it never falls
            // through to widgets behind it.
            if (!isMouseOver(mouseX, mouseY)) return false;
            for (int i = 0; i < fields.size(); i++) {
                EditBox field = fields.get(i);
                if (field.mouseClicked(mouseX, mouseY, button)) {
                    setFocusedField(i);
                    return true;
                }
            }
            return true;
        }

        /**
         * Enter confirms, Escape closes through the parent, and Tab moves focus; other keys go to
         * the focused field, then to the default handling.
         */
        @Override
        public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
            if (keyCode == InputConstants.KEY_RETURN) {
                confirm();
                return true;
            }
            if (keyCode == InputConstants.KEY_ESCAPE) {
                parent.closeModal();
                return true;
            }
            // Tab cycles focus through the fields and wraps back to the first.
            if (keyCode == InputConstants.KEY_TAB) {
                setFocusedField((focusedIndex + 1) % fields.size());
                return true;
            }
            EditBox focused = fields.isEmpty() ? null : fields.get(focusedIndex);
            if (focused != null && focused.keyPressed(keyCode, scanCode, modifiers)) return true;
            return super.keyPressed(keyCode, scanCode, modifiers);
        }

        @Override
        public boolean charTyped(char codePoint, int modifiers) {
            EditBox focused = fields.isEmpty() ? null : fields.get(focusedIndex);
            return focused != null && focused.charTyped(codePoint, modifiers);
        }

        /**
         * Moves focus from the old field to the one at index; an index outside the list only
         * clears the old focus. It also makes the modal the screen's focused element, so input
         * routed by the screen keeps reaching it.
         */
        protected void setFocusedField(int index) {
            if (focusedIndex >= 0 && focusedIndex < fields.size()) {
                fields.get(focusedIndex).setFocused(false);
            }
            focusedIndex = index;
            if (focusedIndex >= 0 && focusedIndex < fields.size()) {
                fields.get(focusedIndex).setFocused(true);
                parent.setFocused(this);
            }
        }

        /**
         * Reads the fields and calls the callback only if they parse and pass the checks; invalid
         * input does nothing and leaves the modal open.
         */
        abstract void confirm();

        /**
         * Replaces the item id field's text; handleItemSlotDetect uses it.
         */
        abstract void setItemId(String itemId);

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {}
    }

    /**
     * Edits one economy entry, an item id and a non-negative value, in a 180 by 110 box placed 23
     * pixels into the content panel and 20 below its top.
     */
    private static class EconomyModal extends ConfigModal {
        private final EditBox itemIdField;
        private final EditBox valueField;
        private final int editIndex;
        private final BiConsumer<Integer, EconomyDto> callback;

        EconomyModal(TetuConfigScreen parent, EconomyDto initial, int editIndex,
                     BiConsumer<Integer, EconomyDto> callback) {
            super(parent, Component.translatable("tetumarket.config.add_economy"),
                    parent.leftPos + CONTENT_X + 23, parent.topPos + CONTENT_Y + 20, 180, 110);
            this.editIndex = editIndex;
            this.callback = callback;

            int fx = getX() + 6;
            int fw = getWidth() - 12;

            itemIdField = new EditBox(Minecraft.getInstance().font, fx, getY() + 24, fw, 18,
                    Component.translatable("tetumarket.config.item_id"));
            itemIdField.setMaxLength(64);
            itemIdField.setValue(initial != null ? initial.itemId() : "");
            addField(itemIdField);

            valueField = new EditBox(Minecraft.getInstance().font, fx, getY() + 52, fw, 18,
                    Component.translatable("tetumarket.config.value"));
            // The filter allows digits with at most one dot, such as 12, 12.5, .5 or a lone dot;
            // parsing in confirm rejects the lone dot.
            valueField.setFilter(s -> s.matches("\\d*\\.?\\d*"));
            valueField.setMaxLength(8);
            valueField.setValue(initial != null ? NumberFormatUtil.formatDouble(initial.value()) : "");
            addField(valueField);

            // Runs after the initial values are set, so a non-empty menu slot 0 replaces the id
            // even when an existing entry is being edited.
            applySlotItem();
        }

        /**
         * An empty id or value, a value that fails to parse such as ".", or a negative value each
         * return without calling back, so the modal stays open.
         */
        @Override
        void confirm() {
            String itemId = itemIdField.getValue().trim();
            String valueStr = valueField.getValue();
            if (itemId.isEmpty() || valueStr.isEmpty()) return;
            try {
                double value = Double.parseDouble(valueStr);
                if (value < 0) return;
                callback.accept(editIndex, new EconomyDto(itemId, value));
            } catch (NumberFormatException ignored) {}
        }

        @Override
        void setItemId(String itemId) {
            itemIdField.setValue(itemId);
        }

        /**
         * Uses the registry key of the item in menu slot 0 as the id, in namespace:path form.
         */
        private void applySlotItem() {
            ItemStack stack = parent.menu.getSlot(0).getItem();
            if (!stack.isEmpty()) {
                itemIdField.setValue(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            }
        }
    }

    /**
     * Edits one shop offer with seven fields: one full-width row, then three rows of two
     * half-width boxes. Tab moves focus in the order the fields are added.
     */
    private static class ShopItemModal extends ConfigModal {
        private final EditBox itemIdField;
        private final EditBox priceField;
        private final EditBox amountField;
        private final EditBox limitField;
        private final EditBox rarityField;
        private final EditBox descField;
        private final EditBox advancementField;
        private final int editIndex;
        private final BiConsumer<Integer, ShopOfferDto> callback;

        ShopItemModal(TetuConfigScreen parent, ShopOfferDto initial, int editIndex,
                      BiConsumer<Integer, ShopOfferDto> callback) {
            super(parent, Component.translatable("tetumarket.config.add_shop_item"),
                    parent.leftPos + CONTENT_X + 13, parent.topPos + CONTENT_Y + 6, 200, 200);
            this.editIndex = editIndex;
            this.callback = callback;

            int fx = getX() + 6;
            int fw = getWidth() - 12;

            itemIdField = new EditBox(Minecraft.getInstance().font, fx, getY() + 22, fw, 18,
                    Component.translatable("tetumarket.config.item_id"));
            itemIdField.setMaxLength(64);
            itemIdField.setHint(Component.literal("minecraft:diamond"));
            itemIdField.setValue(initial != null ? initial.itemId() : "");
            addField(itemIdField);

            // Half-width boxes are fw / 2 - 2 wide, and the second column starts at fw / 2 + 2,
            // leaving a 4-pixel gap; with fw = 188 each box is 92 pixels wide.
            priceField = new EditBox(Minecraft.getInstance().font, fx, getY() + 44, fw / 2 - 2, 18,
                    Component.translatable("tetumarket.config.price"));
            priceField.setFilter(s -> s.matches("\\d*\\.?\\d*"));
            priceField.setMaxLength(8);
            priceField.setHint(Component.literal("22.5"));
            priceField.setValue(initial != null ? NumberFormatUtil.formatDouble(initial.price()) : "");
            addField(priceField);

            amountField = new EditBox(Minecraft.getInstance().font, fx + fw / 2 + 2, getY() + 44, fw / 2 - 2, 18,
                    Component.translatable("tetumarket.config.amount"));
            amountField.setFilter(s -> s.matches("\\d*"));
            amountField.setMaxLength(4);
            amountField.setHint(Component.literal("1"));
            // New offers start with amount 1, limit 999 and rarity 1.0; the hints show other
            // sample values.
            amountField.setValue(initial != null ? String.valueOf(initial.amount()) : "1");
            addField(amountField);

            limitField = new EditBox(Minecraft.getInstance().font, fx, getY() + 66, fw / 2 - 2, 18,
                    Component.translatable("tetumarket.config.limit"));
            limitField.setFilter(s -> s.matches("\\d*"));
            limitField.setMaxLength(4);
            limitField.setHint(Component.literal("16"));
            limitField.setValue(initial != null ? String.valueOf(initial.limit()) : "999");
            addField(limitField);

            rarityField = new EditBox(Minecraft.getInstance().font, fx + fw / 2 + 2, getY() + 66, fw / 2 - 2, 18,
                    Component.translatable("tetumarket.config.rarity"));
            rarityField.setFilter(s -> s.matches("\\d*\\.?\\d*"));
            rarityField.setMaxLength(6);
            rarityField.setHint(Component.literal("0.3"));
            rarityField.setValue(initial != null ? NumberFormatUtil.formatDouble(initial.rarity()) : "1.0");
            addField(rarityField);

            descField = new EditBox(Minecraft.getInstance().font, fx, getY() + 88, fw / 2 - 2, 18,
                    Component.translatable("tetumarket.config.desc"));
            descField.setMaxLength(64);
            descField.setHint(Component.literal("desc key"));
            // A null description or advancement in the initial offer shows as an empty field.
            descField.setValue(initial != null && initial.descriptionKey() != null ? initial.descriptionKey() : "");
            addField(descField);

            advancementField = new EditBox(Minecraft.getInstance().font, fx + fw / 2 + 2, getY() + 88, fw / 2 - 2, 18,
                    Component.translatable("tetumarket.config.advancement"));
            advancementField.setMaxLength(128);
            advancementField.setHint(Component.literal("advancement id"));
            advancementField.setValue(initial != null && initial.lockedAdvancementId() != null ? initial.lockedAdvancementId() : "");
            addField(advancementField);

            applySlotItem();
        }

        /**
         * Below the fields, shows the tier name for the typed rarity in that tier's colour,
         * treating an empty field as 1.0. Text that fails to parse, such as a lone dot, shows
         * "Invalid rarity" instead.
         */
        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            super.renderWidget(graphics, mouseX, mouseY, partialTick);
            String rarityStr = rarityField.getValue();
            try {
                double rarity = rarityStr.isEmpty() ? 1.0 : Double.parseDouble(rarityStr);
                RarityTier tier = RarityTier.fromWeight(rarity);
                Component tierText = Component.literal(tier.name());
                graphics.drawString(Minecraft.getInstance().font, tierText, getX() + 6, getY() + 110, tier.getColor());
            } catch (NumberFormatException ignored) {
                graphics.drawString(Minecraft.getInstance().font, Component.literal("Invalid rarity"), getX() + 6, getY() + 110, 0xFF5555);
            }
        }

        /**
         * Needs an id and numbers that parse; empty number fields fail parsing and are dropped
         * like any other bad input. Price, limit and rarity may be zero, but amount must be at
         * least 1. The DTO takes limit before rarity and amount, an order that differs from the
         * fields.
         */
        @Override
        void confirm() {
            String itemId = itemIdField.getValue().trim();
            if (itemId.isEmpty()) return;
            try {
                double price = Double.parseDouble(priceField.getValue());
                int amount = Integer.parseInt(amountField.getValue());
                int limit = Integer.parseInt(limitField.getValue());
                double rarity = Double.parseDouble(rarityField.getValue());
                String desc = descField.getValue().trim();
                String advancement = advancementField.getValue().trim();
                if (price < 0 || amount < 1 || limit < 0 || rarity < 0) {
                    return;
                }
                callback.accept(editIndex, new ShopOfferDto(itemId, price, limit, rarity, amount, desc, advancement));
            } catch (NumberFormatException ignored) {}
        }

        @Override
        void setItemId(String itemId) {
            itemIdField.setValue(itemId);
        }

        private void applySlotItem() {
            ItemStack stack = parent.menu.getSlot(0).getItem();
            if (!stack.isEmpty()) {
                itemIdField.setValue(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            }
        }
    }

    /**
     * List row with edit and delete buttons drawn at its right end; subclasses draw the content
     * and decide what the buttons do.
     */
    private abstract static class EntryRow extends AbstractWidget {
        protected final TetuConfigScreen screen;
        protected int index;
        /**
         * Cleared by setBackgroundActive while a modal is open; mouseClicked ignores every click
         * while it is false.
         */
        protected boolean active = true;

        EntryRow(TetuConfigScreen screen, int index, int x, int y, int w, int h) {
            // Starts at -1000, -1000 and invisible, so a row can be neither drawn nor clicked
            // until layout positions it.
            super(-1000, -1000, w, h, Component.empty());
            this.screen = screen;
            this.index = index;
            this.visible = false;
        }

        /**
         * Two 18-pixel squares placed 3 pixels below the row top, edit at width - 40 and delete at
         * width - 20. For the 218-pixel list width that is x 178 to 195 and 198 to 215 relative to
         * the row; hovering brightens each fill.
         */
        protected void renderButtons(GuiGraphics graphics, int mouseX, int mouseY) {
            int by = getY() + 3;
            int editX = getX() + getWidth() - 40;
            int delX = getX() + getWidth() - 20;

            boolean editHover = mouseX >= editX && mouseX < editX + 18 && mouseY >= by && mouseY < by + 18;
            boolean delHover  = mouseX >= delX  && mouseX < delX  + 18 && mouseY >= by && mouseY < by + 18;

            graphics.fill(editX, by, editX + 18, by + 18, editHover ? 0xFF666666 : 0xFF444444);
            graphics.fill(delX,  by, delX  + 18, by + 18, delHover  ? 0xFFAA4444 : 0xFF882222);

            graphics.drawCenteredString(Minecraft.getInstance().font, Component.literal("✎"),
                    editX + 9, by + 5, 0xFFFFFF);
            graphics.drawCenteredString(Minecraft.getInstance().font, Component.literal("✕"),
                    delX  + 9, by + 5, 0xFFFFFF);
        }

        /**
         * Uses the same geometry as renderButtons; the two must change together or clicks would
         * miss the drawn buttons.
         */
        protected boolean clickedEdit(double mouseX, double mouseY) {
            int by = getY() + 3;
            int editX = getX() + getWidth() - 40;
            return mouseX >= editX && mouseX < editX + 18 && mouseY >= by && mouseY < by + 18;
        }

        protected boolean clickedDelete(double mouseX, double mouseY) {
            int by = getY() + 3;
            int delX  = getX() + getWidth() - 20;
            return mouseX >= delX  && mouseX < delX  + 18 && mouseY >= by && mouseY < by + 18;
        }

        /**
         * Clicks elsewhere on the row return true, so they are consumed with no action.
         */
        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (!active || !visible || !isMouseOver(mouseX, mouseY)) return false;

            if (clickedEdit(mouseX, mouseY)) {
                onEdit();
                return true;
            }
            if (clickedDelete(mouseX, mouseY)) {
                onDelete();
                return true;
            }
            return true;
        }

        abstract void onEdit();

        abstract void onDelete();

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {}
    }

    /**
     * Shows one economy entry as an icon, the item id and the formatted value.
     */
    private static class EconomyEntryRow extends EntryRow {
        private final EconomyDto dto;

        EconomyEntryRow(TetuConfigScreen screen, int index, EconomyDto dto) {
            super(screen, index, 0, 0, 100, ROW_H);
            this.dto = dto;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            if (!visible) return;

            // Shading alternates by index, so even rows are slightly darker than odd ones.
            int bg = (index % 2 == 0) ? 0x60000000 : 0x50000000;
            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), bg);

            ItemStack stack = createDisplayStack(dto.itemId());
            graphics.renderItem(stack, getX() + 2, getY() + 4);

            // Unknown ids are drawn in red, matching the barrier icon that createDisplayStack
            // returns for them.
            int nameColor = BuiltInRegistries.ITEM.containsKey(ResourceLocation.tryParse(dto.itemId()))
                    ? 0xFFFFFF : 0xFF5555;
            
            // Width left for the name after the icon and before the two buttons: 148 pixels at the
            // 218-pixel list width.
            int maxNameWidth = getWidth() - 70;
            String nameStr = dto.itemId();
            int nameWidth = Minecraft.getInstance().font.width(nameStr);
            
            if (nameWidth > maxNameWidth) {
                // With scrolling
                long time = System.currentTimeMillis();
                // Scroll by one pixel every 30 ms
                int scrollOffset = (int) ((time / 30) % (nameWidth + 20)) - 10;
                // The offset runs from -10 to nameWidth + 9 and then wraps, so a 200-pixel name
                // loops every 220 steps, about 6.6 seconds; the scissor clips the moving text to
                // the name box.
                int scissorLeft = getX() + 22;
                int scissorRight = getX() + 22 + maxNameWidth;
                int scissorTop = getY() + 4;
                int scissorBottom = getY() + 4 + 12; // Stop above the value line
                graphics.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);
                graphics.drawString(Minecraft.getInstance().font, nameStr, getX() + 22 - scrollOffset, getY() + 4, nameColor);
                graphics.disableScissor();
            } else {
                graphics.drawString(Minecraft.getInstance().font, nameStr, getX() + 22, getY() + 4, nameColor);
            }
            graphics.drawString(Minecraft.getInstance().font,
                    Component.translatable("tetumarket.config.value_format", NumberFormatUtil.formatDouble(dto.value())),
                    getX() + 22, getY() + 14, 0x888888);

            renderButtons(graphics, mouseX, mouseY);
        }

        @Override
        void onEdit() {
            screen.openEconomyModal(index);
        }

        @Override
        void onDelete() {
            // Removes by the index stored when the row was built, then rebuilds so the later rows
            // get their new, shifted indices; without the rebuild they would point one position
            // too far.
            screen.economyEntries.remove(index);
            screen.rebuildEconomyRows();
        }
    }

    /**
     * Shows one offer: a 3-pixel tier colour strip on the left, the icon, the item id and a
     * details line, each text line scrolling when it is too wide.
     */
    private static class ShopItemRow extends EntryRow {
        private final ShopOfferDto dto;

        ShopItemRow(TetuConfigScreen screen, int index, ShopOfferDto dto) {
            super(screen, index, 0, 0, 100, ROW_H);
            this.dto = dto;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            if (!visible) return;

            int bg = (index % 2 == 0) ? 0x60000000 : 0x50000000;
            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), bg);

            RarityTier tier = RarityTier.fromWeight(dto.rarity());
            graphics.fill(getX(), getY(), getX() + 3, getY() + getHeight(), tier.getColor());

            ItemStack stack = createDisplayStack(dto.itemId());
            graphics.renderItem(stack, getX() + 6, getY() + 4);

            int nameColor = BuiltInRegistries.ITEM.containsKey(ResourceLocation.tryParse(dto.itemId()))
                    ? 0xFFFFFF : 0xFF5555;
            
            // Four pixels less than in the economy row, because the text starts at +26 after the
            // strip: 144 pixels at the 218-pixel width.
            int maxNameWidth = getWidth() - 74;
            String nameStr = dto.itemId();
            int nameWidth = Minecraft.getInstance().font.width(nameStr);
            
            if (nameWidth > maxNameWidth) {
                long time = System.currentTimeMillis();
                int scrollOffset = (int) ((time / 30) % (nameWidth + 20)) - 10;
                int scissorLeft = getX() + 26;
                int scissorRight = getX() + 26 + maxNameWidth;
                int scissorTop = getY() + 4;
                int scissorBottom = getY() + 4 + 12;
                graphics.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);
                graphics.drawString(Minecraft.getInstance().font, nameStr, getX() + 26 - scrollOffset, getY() + 4, nameColor);
                graphics.disableScissor();
            } else {
                graphics.drawString(Minecraft.getInstance().font, nameStr, getX() + 26, getY() + 4, nameColor);
            }

            // The values are passed as price, limit, rarity and amount; the translation key
            // decides how they appear.
            Component details = Component.translatable("tetumarket.config.shop_row_format",
                    NumberFormatUtil.formatDouble(dto.price()), dto.limit(),
                    NumberFormatUtil.formatDouble(dto.rarity()), dto.amount());
            
            // Resolved to a plain string so its width can be measured and it can use the same
            // marquee as the name.
            String detailsStr = details.getString();
            int detailsWidth = Minecraft.getInstance().font.width(detailsStr);
            if (detailsWidth > maxNameWidth) {
                long time = System.currentTimeMillis();
                int scrollOffset = (int) ((time / 30) % (detailsWidth + 20)) - 10;
                int scissorLeft = getX() + 26;
                int scissorRight = getX() + 26 + maxNameWidth;
                // The details line is clipped to y offsets 14 to 24, below the name's box, so the
                // two scrolling lines do not overlap.
                int scissorTop = getY() + 14;
                int scissorBottom = getY() + 24;
                graphics.enableScissor(scissorLeft, scissorTop, scissorRight, scissorBottom);
                graphics.drawString(Minecraft.getInstance().font, detailsStr, getX() + 26 - scrollOffset, getY() + 14, 0x888888);
                graphics.disableScissor();
            } else {
                graphics.drawString(Minecraft.getInstance().font, detailsStr, getX() + 26, getY() + 14, 0x888888);
            }

            renderButtons(graphics, mouseX, mouseY);
        }

        @Override
        void onEdit() {
            screen.openShopModal(index);
        }

        @Override
        void onDelete() {
            // Removal keeps the remaining offers in sorted order, so only the rebuild is needed to
            // shift the later indices.
            screen.shopOffers.remove(index);
            screen.rebuildShopRows();
        }
    }
}
