// Stand-in for Minecraft 1.20.1, not the real game: en_us texts from the lang/en_us.json files of
// the loaded mods on the class path; a key with no text reads as itself.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.ModList;

public final class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>();

    /** getInstance */
    public static synchronized Language m_128107_() {
        if (instance == null) {
            instance = new Language();
            for (String namespace : ModList.get().ids()) {
                instance.load(namespace);
            }
        }
        return instance;
    }

    /** Drops the loaded texts, for a host started with other mods. */
    public static synchronized void reset() {
        instance = null;
    }

    private void load(String namespace) {
        try {
            for (URL url : Collections.list(Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> loaded = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() { }.getType());
                    texts.putAll(loaded);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read lang file for " + namespace, e);
        }
    }

    /** getOrDefault */
    public String m_6834_(String key) {
        return texts.getOrDefault(key, key);
    }
}
