package com.norteza.tetumarket.config;

/**
 * Транспортный DTO записи экономики (баланс, начисляемый за единицу предмета).
 */
public record EconomyDto(
        String itemId,
        double value
) {}
