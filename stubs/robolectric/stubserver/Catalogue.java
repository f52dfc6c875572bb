// Part of the content server stand-in: answers a catalogue request from its data file with the
// items whose ids are not among the ids that the app posted, so the app is offered only what it
// does not hold yet. A category whose items are all held is left out.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Catalogue {

    private Catalogue() {
    }

    static String answer(Path file, String requestBody) throws IOException {
        Set<Integer> held = new HashSet<>();
        for (Map.Entry<String, JsonElement> key : JsonParser.parseString(requestBody).getAsJsonObject().entrySet()) {
            for (JsonElement id : key.getValue().getAsJsonArray()) {
                held.add(id.getAsInt());
            }
        }
        JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> list : catalogue.entrySet()) {
            list.setValue(notHeld(list.getValue().getAsJsonArray(), held));
        }
        return catalogue.toString();
    }

    private static JsonArray notHeld(JsonArray items, Set<Integer> held) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : items) {
            if (!element.isJsonObject()) {
                kept.add(element);
                continue;
            }
            JsonObject item = element.getAsJsonObject();
            JsonElement id = item.has("id") ? item.get("id") : item.get("Id");
            if (id != null) {
                if (!held.contains(id.getAsInt())) {
                    kept.add(item);
                }
            } else if (item.has("Images")) {
                JsonArray images = notHeld(item.getAsJsonArray("Images"), held);
                if (images.size() > 0) {
                    item.add("Images", images);
                    kept.add(item);
                }
            }
        }
        return kept;
    }
}
