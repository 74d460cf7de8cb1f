package com.norteza.tetumarket.config;

import com.norteza.tetumarket.util.NumberFormatUtil;

import java.util.Optional;

/**
 * Parses/validates economy entry strings from config.
 * Format: itemId|value=N, e.g. minecraft:diamond|value=10
 */
public record EconomyEntry(String itemId, double value) {

    /** Парсит строку конфига формата {@code itemId|value=N}. */
    public static Optional<EconomyEntry> parse(String raw) {
        if (raw == null || raw.isBlank()) return Optional.empty();
        // The bar is escaped because split takes a regex. Trailing empty parts are dropped, so a
        // line of only bars, such as "||", gives no parts at all.
        String[] parts = raw.split("\\|");
        if (parts.length == 0) return Optional.empty();

        String itemId = parts[0].trim();
        if (itemId.isEmpty()) return Optional.empty();

        // Sentinel: a missing or unparsable value leaves -1, which rejects the entry below.
        double value = -1;
        // Unknown keys are ignored, and a later value= overrides an earlier one. So
        // "minecraft:diamond|value=10|value=x" is rejected.
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            if (kv.length == 2 && kv[0].trim().equals("value")) {
                try { value = Double.parseDouble(kv[1].trim()); }
                catch (NumberFormatException e) { value = -1; }
            }
        }

        // A value of zero passes, so an item can be listed as worth nothing.
        if (value < 0) return Optional.empty();
        return Optional.of(new EconomyEntry(itemId, value));
    }

    /** Проверяет, является ли строка валидной записью экономики (для predicate конфига). */
    public static boolean isValid(Object obj) {
        // Used as the config's element check, so entries that are not strings are rejected.
        return obj instanceof String raw && parse(raw).isPresent();
    }

    /** Форматирует DTO записи экономики обратно в строку конфига. */
    public static String format(EconomyDto dto) {
        return dto.itemId() + "|value=" + NumberFormatUtil.formatDouble(dto.value());
    }
}
