// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** en_us translations read from assets/NAMESPACE/lang/en_us.json on the classpath; an unknown key reads as itself. */
public class Language {
    private static final Pattern ENTRY = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Language INSTANCE = new Language();
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Stand-in: reads one namespace's en_us.json (flat string-to-string JSON). */
    public static void loadNamespace(String namespace) {
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) text.append(buffer, 0, n);
            // Values are stored as read; the game's loader also rewrites %d and %f placeholders to
            // %s.
            Matcher m = ENTRY.matcher(text);
            while (m.find()) INSTANCE.entries.put(unescape(m.group(1)), unescape(m.group(2)));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the " + namespace + " language file", e);
        }
    }

    private static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 >= s.length()) {
                out.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'n' -> out.append('\n');
                case 't' -> out.append('\t');
                case 'u' -> {
                    out.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                }
                default -> out.append(e);
            }
        }
        return out.toString();
    }

    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
