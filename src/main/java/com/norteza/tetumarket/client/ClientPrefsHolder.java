package com.norteza.tetumarket.client;

/**
 * Единый доступ к клиентским предпочтениям внутри JVM клиента.
 *
 * Вместо конструирования {@link ClientPreferences} в каждом экране
 * ленивая загрузка здесь — первый вызов {@link #get()} читает файл,
 * все последующие работают с уже загруженным объектом.
 *
 * Использование:
 * <pre>
 *   ClientPrefsHolder.get().isDarkMode();
 *   ClientPrefsHolder.toggleDarkMode();
 * </pre>
 */
public final class ClientPrefsHolder {

    /**
     * Not synchronized; access is expected from the client thread only.
     */
    private static ClientPreferences instance;

    /** Возвращает загруженные предпочтения (лениво при первом вызове). */
    public static ClientPreferences get() {
        // A null check means that if load() ever returned null, every call would retry the file
        // read.
        if (instance == null) {
            instance = ClientPreferences.load();
        }
        return instance;
    }

    /** Возвращает, включена ли тёмная тема. */
    public static boolean isDarkMode() {
        return get().isDarkMode();
    }

    /** Переключает тёмную тему и сразу сохраняет на диск. */
    public static void toggleDarkMode() {
        // The cached object is mutated in place, so every screen sees the new value without
        // reloading.
        ClientPreferences prefs = get();
        prefs.setDarkMode(!prefs.isDarkMode());
        prefs.save();
    }

    private ClientPrefsHolder() {}
}
