/*
 * Keeps the server-wide shop in the overworld's saved data: the current offers, purchase counts
 * per offer, and a tick counter that triggers periodic refreshes. get loads or creates the
 * instance and fills it on first use. tick, called every server tick, regenerates offers once the
 * configured interval passes, resets purchase counts and resets the limits of online players.
 * tryOrder validates a whole order before changing anything, then withdraws funds, records counts
 * and returns the item stacks. save and load mirror each other through NBT keys.
 */
package com.norteza.tetumarket.shop;

import com.norteza.tetumarket.config.ShopOfferSpec;
import com.norteza.tetumarket.config.TetuMarketConfig;
import com.norteza.tetumarket.economy.PlayerEconomyData;
import com.norteza.tetumarket.network.OrderPayload;
import com.norteza.tetumarket.util.AdvancementHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class ShopManager extends SavedData {

    private static final String DATA_NAME = "tetumarket_shop";
    /**
     * The maximum number of item stacks one order may produce; larger orders fail with NO_SPACE.
     */
    public static final int PACKAGE_SLOTS = 9;

    /**
     * Not persisted, so the rolls after a restart start from a fresh seed.
     */
    private final Random random = new Random();
    private List<ShopOffer> currentOffers = new ArrayList<>();
    /**
     * Counts are keyed by offer id and shared by all players; refresh clears them.
     */
    private final Map<String, Integer> globalPurchased = new HashMap<>();
    private long refreshTimerTicks = 0;
    private int refreshCount = 0;
    /**
     * Persisted, so a world that has already been filled is not refreshed again on each load.
     */
    private boolean initialized = false;

    /**
     * computeIfAbsent either loads the stored data through load or builds an empty manager. Only
     * an uninitialized manager gets its first refresh, which is then marked dirty so the offers
     * are saved.
     */
    public static ShopManager get(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        ShopManager manager = overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(ShopManager::new, ShopManager::load),
                DATA_NAME
        );
        if (!manager.initialized) {
            manager.refresh(server);
            manager.initialized = true;
            manager.setDirty();
        }
        return manager;
    }

    /**
     * The timer counts up before the comparison. With a 300 second interval (6000 ticks), the
     * refresh fires on the 6000th call and resets the timer to 0.
     */
    public void tick(MinecraftServer server) {
        refreshTimerTicks++;
        long intervalTicks = TetuMarketConfig.REFRESH_INTERVAL_SECONDS.get() * 20L;
        if (refreshTimerTicks >= intervalTicks) {
            refresh(server);
        }
    }

    /**
     * refreshCount increments before the offers are generated, so new offer ids such as r4_0
     * cannot match ids from the previous round. Only players online now have their limits reset
     * here.
     */
    public void refresh(MinecraftServer server) {
        this.refreshTimerTicks = 0;
        this.refreshCount++;
        this.globalPurchased.clear();
        this.currentOffers = generateOffers();
        setDirty();

        for (var player : server.getPlayerList().getPlayers()) {
            PlayerEconomyData.get(player).resetLimitsOnRefresh();
        }
    }

    /**
     * Each configured spec appears independently with a probability equal to its rarity: 0.2
     * passes about one roll in five, 1 or more always passes, and 0 or less never does.
     */
    private List<ShopOffer> generateOffers() {
        List<ShopOfferSpec> pool = parseConfigOffers();
        if (pool.isEmpty()) return new ArrayList<>();

        List<ShopOffer> offers = new ArrayList<>();

        // 1) Roll rarity per item: roll < rarity = can appear, higher rarity value = more likely to appear
        for (ShopOfferSpec spec : pool) {
            if (random.nextDouble() < spec.rarity()) {
                // Ids are numbered in pass order before truncation, so gaps can remain after
                // random removal, for example r2_0, r2_2.
                String offerId = "r" + refreshCount + "_" + offers.size();
                offers.add(new ShopOffer(offerId, spec.itemId(), spec.price(), spec.limit(), spec.rarity(), spec.amount(), false, spec.descriptionKey(), spec.getVisualTier(), spec.advancementId()));
            }
        }

        // 2) Truncate to max offers — remove random entries so no item is systematically dropped
        int maxOffers = TetuMarketConfig.MAX_OFFERS.get();
        while (offers.size() > maxOffers) {
            // With 8 passed and a maximum of 5, three random indexes are removed one at a time.
            offers.remove(random.nextInt(offers.size()));
        }

        // 3) Shuffle final result so display order is random
        Collections.shuffle(offers, random);

        return offers;
    }

    /**
     * Drops config lines that fail to parse, and drops specs whose item id is not registered.
     */
    private List<ShopOfferSpec> parseConfigOffers() {
        return TetuMarketConfig.SHOP_ITEMS.get().stream()
                .map(ShopOfferSpec::parse)
                .filter(Optional::isPresent)
                .map(Optional::get)
                .filter(s -> BuiltInRegistries.ITEM.containsKey(ResourceLocation.tryParse(s.itemId())))
                .toList();
    }

    /**
     * Linear search by id; it returns null for unknown ids, including ids from before the last
     * refresh.
     */
    public ShopOffer findOffer(String offerId) {
        for (ShopOffer o : currentOffers) {
            if (o.id().equals(offerId)) return o;
        }
        return null;
    }

    /**
     * Zero when nothing has been bought yet this round.
     */
    public int getPurchased(String offerId) {
        return globalPurchased.getOrDefault(offerId, 0);
    }

    public List<ShopOffer> getCurrentOffers() {
        return currentOffers;
    }

    public long getRefreshElapsedTicks() {
        return refreshTimerTicks;
    }

    /**
     * Read from the config on each call, 20 ticks per second, so it matches the threshold tick
     * uses.
     */
    public long getRefreshIntervalTicks() {
        return TetuMarketConfig.REFRESH_INTERVAL_SECONDS.get() * 20L;
    }

    public OrderResult tryOrder(ServerPlayer player, List<OrderPayload.OrderEntry> entries) {
        // An empty order and a non-positive quantity are both reported as OFFER_NOT_FOUND.
        if (entries.isEmpty()) return OrderResult.fail(OrderResult.FailReason.OFFER_NOT_FOUND);

        // 1) Pre-validate all entries — fail early before any state mutation
        List<Planned> planned = new ArrayList<>();
        for (OrderPayload.OrderEntry entry : entries) {
            if (entry.quantity() <= 0) return OrderResult.fail(OrderResult.FailReason.OFFER_NOT_FOUND);
            ShopOffer offer = findOffer(entry.offerId());
            if (offer == null) return OrderResult.fail(OrderResult.FailReason.OFFER_NOT_FOUND);
            if (!AdvancementHelper.isUnlocked(player, offer.lockedAdvancementId())) return OrderResult.fail(OrderResult.FailReason.LOCKED);
            // Earlier entries of the same offer in this order count against its limit too.
            int alreadyPlanned = planned.stream().filter(p -> p.offer() == offer).mapToInt(Planned::quantity).sum();
            // For example, a limit of 10, 6 already bought and 3 planned earlier in this order
            // leaves 1 available.
            int available = offer.limit() - globalPurchased.getOrDefault(offer.id(), 0) - alreadyPlanned;
            if (entry.quantity() > available) return OrderResult.fail(OrderResult.FailReason.SOLD_OUT);
            // Scam offers deliver bricks, and the template's max stack size drives both the slot
            // count and the stack split.
            ItemStack template = offer.isScam() ? new ItemStack(Items.BRICK) : createItemStack(offer);
            planned.add(new Planned(offer, entry.quantity(), template));
        }

        // 2) Compute total cost and exact slot requirement
        double totalCost = 0;
        int slotsNeeded = 0;
        for (Planned p : planned) {
            totalCost += p.offer().price() * p.quantity();
            int totalItems = p.quantity() * p.offer().amount();
            int maxStack = p.template().getMaxStackSize();
            // Each planned line rounds up on its own. For example, 3 units of amount 16 is 48
            // items; with a max stack of 16 that needs 3 slots, and with 64 it needs 1.
            slotsNeeded += (int) Math.ceil((double) totalItems / maxStack);
        }

        if (slotsNeeded > PACKAGE_SLOTS) {
            return OrderResult.fail(OrderResult.FailReason.NO_SPACE);
        }

        // 3) Deduct balance — safe now, slot capacity confirmed
        PlayerEconomyData econ = PlayerEconomyData.get(player);
        // Withdrawal happens only after every check has passed, so a rejected order changes no
        // balance or counts here.
        if (!econ.tryWithdraw(totalCost)) {
            return OrderResult.fail(OrderResult.FailReason.INSUFFICIENT_FUNDS);
        }

        // 4) Commit purchase counts
        for (Planned p : planned) {
            // Counts go both to the global tally that enforces the limit and to the player's own
            // record.
            globalPurchased.merge(p.offer().id(), p.quantity(), Integer::sum);
            econ.recordPurchase(p.offer().id(), p.quantity());
        }
        setDirty();

        // 5) Generate item stacks, respecting per-item max stack size in output too
        List<ItemStack> loot = new ArrayList<>();
        for (Planned p : planned) {
            ItemStack template = p.template();
            int totalItems = p.quantity() * p.offer().amount();
            int maxStack = template.getMaxStackSize();
            // The split matches the slot count computed earlier. For example, 70 items with a max
            // stack of 64 become stacks of 64 and 6.
            while (totalItems > 0) {
                int count = Math.min(totalItems, maxStack);
                ItemStack stack = template.copy();
                stack.setCount(count);
                loot.add(stack);
                totalItems -= count;
            }
        }
        return OrderResult.success(loot);
    }

    private ItemStack createItemStack(ShopOffer offer) {
        // Parses the id strictly and uses the registered item's default stack.
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(offer.itemId()));
        return item.getDefaultInstance();
    }

    /**
     * The tier is stored as its ordinal. The description key and advancement id are written only
     * when non-null, and purchase counts are stored under their offer ids.
     */
    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLong("RefreshTimer", refreshTimerTicks);
        tag.putInt("RefreshCount", refreshCount);
        tag.putBoolean("Initialized", initialized);

        ListTag offerList = new ListTag();
        for (ShopOffer o : currentOffers) {
            CompoundTag t = new CompoundTag();
            t.putString("Id", o.id());
            t.putString("ItemId", o.itemId());
            t.putDouble("Price", o.price());
            t.putInt("Limit", o.limit());
            t.putDouble("Rarity", o.rarity());
            t.putInt("Amount", o.amount());
            t.putBoolean("IsScam", o.isScam());
            if (o.descriptionKey() != null) t.putString("DescriptionKey", o.descriptionKey());
            if (o.lockedAdvancementId() != null) t.putString("LockedAdvancementId", o.lockedAdvancementId());
            t.putInt("Tier", o.tier().ordinal());
            offerList.add(t);
        }
        tag.put("Offers", offerList);

        CompoundTag purchased = new CompoundTag();
        for (Map.Entry<String, Integer> e : globalPurchased.entrySet()) {
            purchased.putInt(e.getKey(), e.getValue());
        }
        tag.put("Purchased", purchased);
        return tag;
    }

    public static ShopManager load(CompoundTag tag, HolderLookup.Provider registries) {
        ShopManager m = new ShopManager();
        // Missing keys read as 0, false, empty string or empty list, so a blank tag loads as an
        // uninitialized, empty shop.
        m.refreshTimerTicks = tag.getLong("RefreshTimer");
        m.refreshCount = tag.getInt("RefreshCount");
        m.initialized = tag.getBoolean("Initialized");

        ListTag offerList = tag.getList("Offers", Tag.TAG_COMPOUND);
        for (int i = 0; i < offerList.size(); i++) {
            CompoundTag t = offerList.getCompound(i);
            String descKey = t.contains("DescriptionKey") ? t.getString("DescriptionKey") : null;
            String lockedAdvId = t.contains("LockedAdvancementId") ? t.getString("LockedAdvancementId") : null;
            // The stored ordinal indexes values() directly, so it depends on the current
            // RarityTier constant order.
            RarityTier tier = RarityTier.values()[t.getInt("Tier")];
            // Amount defaults to 1 when the key is absent, while other numeric fields default to
            // 0.
            int amount = t.contains("Amount") ? t.getInt("Amount") : 1;
            m.currentOffers.add(new ShopOffer(
                    t.getString("Id"),
                    t.getString("ItemId"),
                    t.getDouble("Price"),
                    t.getInt("Limit"),
                    t.getDouble("Rarity"),
                    amount,
                    t.getBoolean("IsScam"),
                    descKey,
                    tier,
                    lockedAdvId
            ));
        }

        CompoundTag purchased = tag.getCompound("Purchased");
        for (String key : purchased.getAllKeys()) {
            m.globalPurchased.put(key, purchased.getInt(key));
        }
        return m;
    }

    /**
     * A failure carries an empty loot list and a reason; a success carries the stacks and a null
     * reason.
     */
    public record OrderResult(boolean success, List<ItemStack> loot, FailReason failReason) {
        public enum FailReason { OFFER_NOT_FOUND, SOLD_OUT, INSUFFICIENT_FUNDS, LOCKED, NO_SPACE }
        public static OrderResult fail(FailReason r) { return new OrderResult(false, List.of(), r); }
        public static OrderResult success(List<ItemStack> loot) { return new OrderResult(true, loot, null); }
    }
}
