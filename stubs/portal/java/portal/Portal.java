/*
 * Part of the stand-in portal server: its in-memory state, loaded from the seed data in stubs/portal/data (one JSON
 * file a table: data/games.json is table "games"). Handlers read and change these tables.
 */
package portal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

final class Portal {
    /** Where the seed data lies: the system property portal.data, else stubs/portal/data under the working folder. */
    static final File DATA = new File(System.getProperty("portal.data", "stubs/portal/data"));

    private final Map<String, JSONArray> tables = new HashMap<>();

    static Portal load() throws Exception {
        Portal portal = new Portal();
        File[] files = DATA.listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                portal.tables.put(file.getName().replace(".json", ""), JSON.parseArray(text));
            }
        }
        return portal;
    }

    /** A table of the seed data (empty when there is no such file); changes stay in memory. */
    synchronized JSONArray table(String name) {
        return tables.computeIfAbsent(name, n -> new JSONArray());
    }
}
