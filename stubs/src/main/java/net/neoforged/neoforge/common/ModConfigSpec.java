// Stand-in for NeoForge 21.1 (not available here): only what Tetu Market and the stand-in call.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.neoforged.fml.config.IConfigSpec;

/** Config values kept in memory: each starts at its default; ranges and element validators are kept with it. */
public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Stand-in: the values in definition order. */
    public List<ConfigValue<?>> getValues() {
        return values;
    }

    /** The stand-in keeps the values in memory only, so there is no file to write. */
    public void save() {
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        /**
         * The text is ignored here, while NeoForge writes it above the next value in the config
         * file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path, defaultValue, o -> o != null && defaultValue.getClass().isInstance(o)));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, defaultValue,
                    o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(String path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
            this.value = defaultValue;
        }

        /**
         * This gives the default from the start, while NeoForge throws IllegalStateException
         * before the config is loaded.
         */
        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Stand-in: the dotted path, e.g. "shop.maxOffers". */
        public String getPath() {
            return path;
        }

        /** Stand-in: whether a value passes the definition's range or element check. */
        public boolean test(Object candidate) {
            return validator.test(candidate);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
            this.min = min;
            this.max = max;
        }

        /** Stand-in: the range as shown to a person, e.g. "60 ~ 86400". */
        public String range() {
            return min + " ~ " + max;
        }
    }
}
