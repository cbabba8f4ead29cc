// Stand-in for the drinks recipe server, which can't be had here: a small HTTP server on 127.0.0.1
// that reads one data file (stubs/server/recipes.json) and computes every answer from it.
//   GET /categories        the category list: [{id, name, image}]
//   GET /category?id=ID    that category's recipes: [{id, name, image}]
//   GET /recipe?id=ID      one recipe's detail: {id, name, image_detail, ingredients, directions,
//                          description, time, nutrition, list_tp (an array of lines)}
//   GET /search?q=TEXT     the recipes whose name holds TEXT, in any case
//   GET /images/FILE       an image file from stubs/server/images
// An unknown id or path answers 404 with a short message.
// Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=recipeserver.RecipeServer
package recipeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

public final class RecipeServer {
    private final JsonArray categories;
    private final Path images;

    private RecipeServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            categories = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("categories");
        }
        images = dataFile.resolveSibling("images");
    }

    /** Serves dataFile on 127.0.0.1:port (0 takes a free port). */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        RecipeServer recipes = new RecipeServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", recipes::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, Paths.get("stubs/server/recipes.json"));
        System.out.println("Recipe server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String id = param(exchange, "id");
        JsonElement answer = null;
        String missing = "Not found: " + path;
        if (path.equals("/categories")) {
            answer = items(categories);
        } else if (path.equals("/category")) {
            JsonObject category = byId(categories, id);
            answer = category == null ? null : items(category.getAsJsonArray("recipes"));
            missing = "No category with id " + id;
        } else if (path.equals("/recipe")) {
            answer = detail(id);
            missing = "No recipe with id " + id;
        } else if (path.equals("/search")) {
            answer = search(param(exchange, "q").toLowerCase(Locale.ROOT));
        } else if (path.startsWith("/images/")) {
            Path file = images.resolve(Paths.get(path).getFileName().toString());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
                return;
            }
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", missing.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject detail(String id) {
        for (JsonElement category : categories) {
            JsonObject recipe = byId(category.getAsJsonObject().getAsJsonArray("recipes"), id);
            if (recipe != null) {
                JsonObject detail = new JsonObject();
                for (String key : new String[] {"id", "name", "ingredients", "directions", "description", "time", "nutrition", "list_tp"}) {
                    detail.add(key, recipe.get(key));
                }
                detail.add("image_detail", recipe.get("image"));
                return detail;
            }
        }
        return null;
    }

    private JsonArray search(String text) {
        JsonArray found = new JsonArray();
        for (JsonElement category : categories) {
            for (JsonElement recipe : items(category.getAsJsonObject().getAsJsonArray("recipes"))) {
                if (recipe.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                    found.add(recipe);
                }
            }
        }
        return found;
    }

    /** The list items {id, name, image} of entries. */
    private static JsonArray items(JsonArray entries) {
        JsonArray items = new JsonArray();
        for (JsonElement entry : entries) {
            JsonObject item = new JsonObject();
            for (String key : new String[] {"id", "name", "image"}) {
                item.add(key, entry.getAsJsonObject().get(key));
            }
            items.add(item);
        }
        return items;
    }

    private static JsonObject byId(JsonArray entries, String id) {
        for (JsonElement entry : entries) {
            if (entry.getAsJsonObject().get("id").getAsString().equals(id)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name)) {
                return URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
