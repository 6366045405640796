/*
 * Talks to the Deckhand install server over HTTP with JSON bodies and turns its answers into small
 * records. The start, prove and poll calls send a device code without a token, while challenge,
 * check and signOut carry a bearer token. Every JSON call goes through post, which stamps headers
 * in authorize, sends through send, and wraps the status and parsed body in a Reply via reply. The
 * download method streams a release file into a path, and verify checks that file's size, SHA-256
 * and Ed25519 signature against a key built by readKey. Static helpers validate server addresses
 * and read JSON fields leniently.
 */
package dev.tim.deckhand.kernel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Base64;
import java.util.HexFormat;

final class SeatServer {

    static final String DEFAULT_API = "https://api.deckhand.example";

    /**
     * The id may be null; readPlayer yields null rather than a Player when the name is absent.
     */
    record Player(String id, String name) {}

    /**
     * Filled by readStart, which requires every string to be non-empty and both numbers to be
     * present and numeric.
     */
    record Start(String deviceCode, String userCode, String verifyUrl, long expiresIn, long interval,
            String proof) {}

    /**
     * A size of 0 means the server gave none; download then caps at MAX_DOWNLOAD and verify skips
     * its length check.
     */
    record Release(String version, long builtAt, String sha256, long size, String signature,
            String minKernel, String url) {}

    /**
     * endsAt is null when the seat has no end or it is JSON null; release and computer are null
     * when the body lacks those objects.
     */
    record Check(String userId, String userName, Player player, String computer, boolean active,
            String seatId, Long endsAt, Release release) {}

    /**
     * The word is the body's "error" string, or its "status" string when error is missing; body is
     * an empty object when the text was not a JSON object.
     */
    record Reply(int status, String word, JsonObject body) {

        boolean ok() {
            return status == 200;
        }

        /**
         * The word argument must not be null; a Reply whose own word is null never matches.
         */
        boolean says(int status, String word) {
            return this.status == status && word.equals(this.word);
        }

        /**
         * For example, status 403 with word "expired" gives "the server answered 403 (expired)".
         */
        String describe() {
            return "the server answered " + status + (word == null ? "" : " (" + word + ")");
        }
    }

    /**
     * 512 shifted left by 20 is 512 MiB, the cap used when a release states no size.
     */
    private static final long MAX_DOWNLOAD = 512L << 20;

    private final HttpClient http;
    private final String api;
    private final String kernelVersion;
    private final String minecraftVersion;
    /**
     * The api with one trailing slash, so a relative release URL resolves beneath it, e.g. "x.zip"
     * becomes api + "/x.zip".
     */
    private final java.net.URI base;

    /**
     * The api is trimmed first so that api + path in post and the base URI never contain a doubled
     * slash.
     */
    SeatServer(String api, String kernelVersion, String minecraftVersion) {
        this.api = trim(api);
        this.base = java.net.URI.create(this.api + "/");
        this.kernelVersion = kernelVersion;
        this.minecraftVersion = minecraftVersion;
        // Only the connect timeout is set here; each request sets its own overall timeout, 20
        // seconds for JSON calls and 10 minutes for downloads.
        this.http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
    }

    String api() {
        return api;
    }

    static String trim(String address) {
        String trimmed = address == null ? "" : address.trim();
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    static String refuse(String address) {
        URI uri;
        try {
            uri = URI.create(trim(address));
        } catch (RuntimeException bad) {
            return "it is not an address";
        }
        if (uri.getHost() == null || uri.getScheme() == null) return "it is not an address";
        String scheme = uri.getScheme().toLowerCase(java.util.Locale.ROOT);
        // Because && binds tighter than ||, this reads as https, or else http together with a
        // local host.
        return scheme.equals("https") || scheme.equals("http") && local(uri)
                ? null
                : "it does not start with https";
    }

    /**
     * An address that cannot be parsed counts as not local.
     */
    static boolean local(String address) {
        try {
            return local(URI.create(trim(address)));
        } catch (RuntimeException bad) {
            return false;
        }
    }

    private static boolean local(URI uri) {
        String host = uri.getHost();
        return host != null && (host.equals("127.0.0.1") || host.equalsIgnoreCase("localhost"));
    }

    /**
     * Both URIs must have a scheme and a host, since getScheme and getHost are dereferenced
     * directly.
     */
    private static boolean sameOrigin(URI one, URI other) {
        return one.getScheme().equalsIgnoreCase(other.getScheme())
                && one.getHost().equalsIgnoreCase(other.getHost())
                && port(one) == port(other);
    }

    private static int port(URI uri) {
        return uri.getPort() >= 0
                ? uri.getPort()
                : uri.getScheme().equalsIgnoreCase("https") ? 443 : 80;
    }

    /**
     * Sends the kernel and Minecraft versions, the name only when non-blank, the player with its
     * id, and the machine, without a token.
     */
    Reply start(String name, Player player, String machine) throws IOException {
        JsonObject body = versions();
        if (name != null && !name.isBlank()) body.addProperty("name", name);
        body.add("player", player(player.id(), player.name()));
        body.addProperty("machine", machine);
        return post("/api/install/start", null, body);
    }

    Reply prove(String deviceCode) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("deviceCode", deviceCode);
        return post("/api/install/prove", null, body);
    }

    Reply poll(String deviceCode) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("deviceCode", deviceCode);
        return post("/api/install/poll", null, body);
    }

    /**
     * Sends an empty JSON object, authenticated only by the bearer token.
     */
    Reply challenge(String token) throws IOException {
        return post("/api/install/challenge", token, new JsonObject());
    }

    /**
     * The player goes by name only, with no id, and core is left out when null.
     */
    Reply check(String token, String core, String playerName, String proof, String machine)
            throws IOException {
        JsonObject body = versions();
        if (core != null) body.addProperty("core", core);
        body.add("player", player(null, playerName));
        body.addProperty("proof", proof);
        body.addProperty("machine", machine);
        return post("/api/install/check", token, body);
    }

    Reply signOut(String token) throws IOException {
        return post("/api/install/signout", token, new JsonObject());
    }

    /**
     * Resolves the release URL against base and then applies the same rule as refuse. A non-200
     * answer is returned as a Reply built from at most 64 KiB of its body, while a 200 body is
     * streamed into target.
     */
    Reply download(String token, Release release, Path target) throws IOException {
        URI uri;
        try {
            uri = base.resolve(release.url());
        } catch (RuntimeException bad) {
            throw new IOException("the server named a download address that cannot be used");
        }
        if (SeatServer.refuse(uri.toString()) != null) {
            throw new IOException("the server named a download address that cannot be used");
        }

        HttpRequest.Builder request = HttpRequest.newBuilder(uri)
                .timeout(Duration.ofMinutes(10))
                .GET();
        // The token is attached only when the download shares scheme, host and port with the API,
        // so a release hosted elsewhere is fetched without it.
        authorize(request, sameOrigin(uri, base) ? token : null);
        HttpResponse<InputStream> response = send(request.build(),
                HttpResponse.BodyHandlers.ofInputStream());

        try (InputStream in = response.body()) {
            if (response.statusCode() != 200) {
                String text = new String(in.readNBytes(64 * 1024), StandardCharsets.UTF_8);
                return reply(response.statusCode(), text);
            }
            // The count is checked before each write, so the chunk that crosses the limit is never
            // written; e.g. a size of 1000 with two 600-byte reads throws at 1200.
            long limit = release.size() > 0 ? release.size() : MAX_DOWNLOAD;
            long written = 0;
            try (OutputStream out = Files.newOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    written += read;
                    if (written > limit) {
                        throw new IOException(
                                "the download is larger than the release the server described");
                    }
                    out.write(buffer, 0, read);
                }
            }
            // Only the length is bounded here; the content itself is checked by verify.
            return new Reply(200, null, new JsonObject());
        } catch (IOException failed) {
            // A read, write or limit failure removes the partial file before the exception is
            // rethrown.
            Files.deleteIfExists(target);
            throw failed;
        }
    }

    /**
     * A fresh object is made on each call, so start and check can add their own fields without
     * affecting each other.
     */
    private JsonObject versions() {
        JsonObject body = new JsonObject();
        body.addProperty("kernel", kernelVersion);
        body.addProperty("minecraft", minecraftVersion);
        return body;
    }

    private static JsonObject player(String id, String name) {
        JsonObject player = new JsonObject();
        if (id != null) player.addProperty("id", id);
        player.addProperty("name", name);
        return player;
    }

    /**
     * The path is appended to api as text rather than resolved against base.
     */
    private Reply post(String path, String token, JsonObject body) throws IOException {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(api + path))
                .timeout(Duration.ofSeconds(20))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8));
        authorize(request, token);
        HttpResponse<String> response =
                send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        return reply(response.statusCode(), response.body());
    }

    /**
     * The User-Agent header is set on every request. A token containing characters the header
     * builder rejects is turned into an IOException.
     */
    private void authorize(HttpRequest.Builder request, String token) throws IOException {
        request.header("User-Agent", "Deckhand/" + kernelVersion);
        if (token == null) return;
        try {
            request.header("Authorization", "Bearer " + token);
        } catch (IllegalArgumentException unusable) {
            throw new IOException("the saved sign-in cannot be used");
        }
    }

    /**
     * An interruption becomes an IOException after the thread's interrupt flag is restored, so
     * callers only have to handle IOException.
     */
    private <T> HttpResponse<T> send(HttpRequest request, HttpResponse.BodyHandler<T> handler)
            throws IOException {
        try {
            return http.send(request, handler);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted");
        }
    }

    /**
     * A body that is not JSON, or not a JSON object, leaves body empty and word null.
     */
    private static Reply reply(int status, String text) {
        JsonObject body = new JsonObject();
        try {
            JsonElement parsed = JsonParser.parseString(text == null ? "" : text);
            if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
        } catch (RuntimeException notJson) {
            // An HTML error page, or someone else's server.
        }
        String word = text(body, "error");
        return new Reply(status, word != null ? word : text(body, "status"), body);
    }

    private static IOException unreadable() {
        return new IOException("the server's answer could not be read");
    }

    /**
     * Any missing or empty string, or a missing or non-numeric expiresIn or interval, throws the
     * unreadable IOException.
     */
    static Start readStart(JsonObject body) throws IOException {
        return new Start(need(body, "deviceCode"), need(body, "userCode"),
                need(body, "verifyUrl"), number(body, "expiresIn"), number(body, "interval"),
                need(body, "proof"));
    }

    /**
     * Returns null when "player" is missing, is not an object, or has no name; the id may still be
     * null.
     */
    static Player readPlayer(JsonObject body) {
        JsonObject player = object(body, "player");
        String name = player == null ? null : text(player, "name");
        return name == null ? null : new Player(text(player, "id"), name);
    }

    /**
     * The user and seat objects and seat.active are required. An active or endsAt value of the
     * wrong type also fails as unreadable.
     */
    static Check readCheck(JsonObject body) throws IOException {
        JsonObject user = object(body, "user");
        JsonObject seat = object(body, "seat");
        if (user == null || seat == null || !seat.has("active")) throw unreadable();

        boolean active;
        Long endsAt = null;
        try {
            active = seat.get("active").getAsBoolean();
            if (seat.has("endsAt") && !seat.get("endsAt").isJsonNull()) {
                endsAt = seat.get("endsAt").getAsLong();
            }
        } catch (RuntimeException bad) {
            throw unreadable();
        }

        JsonObject release = object(body, "release");
        JsonObject computer = object(body, "computer");
        return new Check(text(user, "id"), text(user, "name"), readPlayer(body),
                computer == null ? null : text(computer, "name"), active, text(seat, "id"),
                endsAt, release == null ? null : readRelease(release));
    }

    /**
     * The sha256, signature and url fields are required and builtAt must be numeric, while a
     * missing size becomes 0.
     */
    private static Release readRelease(JsonObject release) throws IOException {
        return new Release(text(release, "version"), number(release, "builtAt"),
                need(release, "sha256"), release.has("size") ? number(release, "size") : 0,
                need(release, "signature"), text(release, "minKernel"), need(release, "url"));
    }

    /**
     * A missing key, JSON null, or a value that getAsString cannot convert, such as an object or
     * array, gives null; numbers and booleans come back as text.
     */
    static String text(JsonObject object, String key) {
        try {
            JsonElement value = object.get(key);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        } catch (RuntimeException notText) {
            return null;
        }
    }

    static JsonObject object(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonObject() ? null : value.getAsJsonObject();
    }

    /**
     * An empty string counts as missing.
     */
    private static String need(JsonObject object, String key) throws IOException {
        String value = text(object, key);
        if (value == null || value.isEmpty()) throw unreadable();
        return value;
    }

    /**
     * A missing key yields a null element; its dereference is caught here together with
     * non-numeric values.
     */
    private static long number(JsonObject object, String key) throws IOException {
        try {
            return object.get(key).getAsLong();
        } catch (RuntimeException missing) {
            throw unreadable();
        }
    }

    /**
     * Accepts PEM-style text: dashed header and footer lines and all whitespace are stripped, and
     * the rest is read as Base64 of an X.509 Ed25519 public key. Any failure gives null.
     */
    static java.security.PublicKey readKey(String text) {
        if (text == null) return null;
        try {
            String base64 = text
                    .replaceAll("-----[^-]*-----", "")
                    .replaceAll("\\s", "");
            byte[] encoded = Base64.getDecoder().decode(base64);
            return java.security.KeyFactory.getInstance("Ed25519")
                    .generatePublic(new java.security.spec.X509EncodedKeySpec(encoded));
        } catch (GeneralSecurityException | RuntimeException notAKey) {
            return null;
        }
    }

    /**
     * When a size was given, the file length must match it exactly. The file is then read once,
     * feeding both the SHA-256 digest and the Ed25519 verifier. The hex digest is compared without
     * regard to case against the trimmed sha256 before the Base64 signature is checked, and every
     * failure surfaces as an IOException.
     */
    static void verify(Path zip, Release release, java.security.PublicKey key) throws IOException {
        if (release.size() > 0 && Files.size(zip) != release.size()) {
            throw new IOException("the download is not complete");
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            java.security.Signature signature = java.security.Signature.getInstance("Ed25519");
            signature.initVerify(key);
            try (InputStream in = Files.newInputStream(zip)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) >= 0) {
                    digest.update(buffer, 0, read);
                    signature.update(buffer, 0, read);
                }
            }
            if (!HexFormat.of().formatHex(digest.digest())
                    .equalsIgnoreCase(release.sha256().trim())) {
                throw new IOException(
                        "the download is not the file the server described");
            }
            byte[] signed;
            try {
                signed = Base64.getDecoder()
                        .decode(release.signature().replaceAll("\\s", ""));
            } catch (IllegalArgumentException notBase64) {
                throw new IOException(
                        "the release is not signed by Deckhand");
            }
            if (!signature.verify(signed)) {
                throw new IOException("the release is not signed by Deckhand");
            }
        } catch (GeneralSecurityException failed) {
            throw new IOException("the release is not signed by Deckhand");
        }
    }

    /**
     * Tries COMPUTERNAME, then HOSTNAME, then the local host lookup. The result is trimmed, null
     * when empty, and cut to 60 characters.
     */
    static String computerName() {
        String name = System.getenv("COMPUTERNAME");
        if (name == null || name.isBlank()) name = System.getenv("HOSTNAME");
        if (name == null || name.isBlank()) {
            try {
                name = java.net.InetAddress.getLocalHost().getHostName();
            } catch (IOException | RuntimeException unknown) {
                return null;
            }
        }
        name = name.trim();
        if (name.isEmpty()) return null;
        return name.length() > 60 ? name.substring(0, 60) : name;
    }
}
