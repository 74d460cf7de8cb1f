/*
 * Converts shop offer strings from the config into validated records and back again. parse splits
 * the string on pipes and takes the first segment as the item id. It reads the remaining key=value
 * segments over defaults, rejects a missing or negative price, and clamps the other numbers.
 * isValid wraps parse as a config predicate. format writes a DTO back, leaving out the default
 * amount and any empty optional keys, so parsing its output gives the same values.
 */
package com.norteza.tetumarket.config;

import com.norteza.tetumarket.shop.RarityTier;
import com.norteza.tetumarket.util.NumberFormatUtil;

import java.util.Optional;

/**
 * Parses/validates ShopOffer spec strings from config.
 * Format: itemId|price=N|limit=N|rarity=F|amount=N|desc=key|advancement=id
 * desc is optional — custom description translation key, e.g.
 *   minecraft:elytra|price=200|limit=1|rarity=0.05|desc=item.tetumarket.elytra.desc
 */
public record ShopOfferSpec(
        String itemId,
        double price,
        int limit,
        double rarity,
        int amount,
        String descriptionKey,
        String advancementId
) {
    /**
     * These defaults apply both when a key is absent and when its value cannot be parsed as a
     * number.
     */
    public static final int DEFAULT_LIMIT = 999;
    public static final double DEFAULT_RARITY = 1.0;
    public static final int DEFAULT_AMOUNT = 1;

    /** Парсит строку конфига формата {@code itemId|price=N|limit=N|...}. */
    public static Optional<ShopOfferSpec> parse(String raw) {
        if (raw == null || raw.isBlank()) return Optional.empty();
        String[] parts = raw.split("\\|");
        // Blank input is caught above, but "|||" splits to an empty array because Java drops
        // trailing empty strings, so this check is still needed.
        if (parts.length == 0) return Optional.empty();

        String itemId = parts[0].trim();
        if (itemId.isEmpty()) return Optional.empty();

        // A price of -1 marks "not given". Price is the only required key:
        // "minecraft:stone|limit=5" leaves price at -1 and parse returns empty.
        double price = -1;
        int limit = DEFAULT_LIMIT;
        double rarity = DEFAULT_RARITY;
        int amount = DEFAULT_AMOUNT;
        String descriptionKey = null;
        String advancementId = null;

        for (int i = 1; i < parts.length; i++) {
            // The limit of 2 keeps any later '=' inside the value. Segments with no '=' are
            // skipped, and unknown keys fall through the switch. A repeated key overwrites the
            // earlier one.
            String[] kv = parts[i].split("=", 2);
            if (kv.length != 2) continue;
            String key = kv[0].trim();
            String value = kv[1].trim();

            switch (key) {
                case "price" -> price = parseDouble(value, -1);
                case "limit" -> limit = parseInt(value, DEFAULT_LIMIT);
                case "rarity" -> rarity = parseDouble(value, DEFAULT_RARITY);
                case "amount" -> amount = parseInt(value, DEFAULT_AMOUNT);
                case "desc" -> descriptionKey = value;
                case "advancement" -> advancementId = value;
            }
        }

        // Bad optional numbers are clamped rather than rejected. For example,
        // "x|price=3|limit=-2|amount=0" yields limit 0 and amount 1.
        if (price < 0) return Optional.empty();
        if (limit < 0) limit = 0;
        if (rarity < 0) rarity = 0;
        if (amount < 1) amount = 1;

        return Optional.of(new ShopOfferSpec(itemId, price, limit, rarity, amount, descriptionKey, advancementId));
    }

    /** Проверяет, является ли строка валидной спецификацией предложения (для predicate конфига). */
    public static boolean isValid(Object obj) {
        // Used as the element predicate for the shop list; any non-String entry, or one that parse
        // rejects, fails.
        return obj instanceof String raw && parse(raw).isPresent();
    }

    /** Форматирует DTO предложения обратно в строку конфига. */
    public static String format(ShopOfferDto dto) {
        StringBuilder sb = new StringBuilder(dto.itemId());
        // Price, limit and rarity are always written. Amount is written only when it differs from
        // 1, since parse would restore 1 anyway.
        sb.append("|price=").append(NumberFormatUtil.formatDouble(dto.price()));
        sb.append("|limit=").append(dto.limit());
        sb.append("|rarity=").append(NumberFormatUtil.formatDouble(dto.rarity()));
        if (dto.amount() != DEFAULT_AMOUNT) {
            sb.append("|amount=").append(dto.amount());
        }
        // Null and empty keys are both left out, so an empty string from a DTO reads back as null
        // through parse.
        if (dto.descriptionKey() != null && !dto.descriptionKey().isEmpty()) {
            sb.append("|desc=").append(dto.descriptionKey());
        }
        if (dto.lockedAdvancementId() != null && !dto.lockedAdvancementId().isEmpty()) {
            sb.append("|advancement=").append(dto.lockedAdvancementId());
        }
        return sb.toString();
    }

    public RarityTier getVisualTier() {
        return RarityTier.fromWeight(rarity);
    }

    private static int parseInt(String value, int fallback) {
        try { return Integer.parseInt(value); }
        catch (NumberFormatException e) { return fallback; }
    }

    private static double parseDouble(String value, double fallback) {
        try { return Double.parseDouble(value); }
        catch (NumberFormatException e) { return fallback; }
    }
}
