package dev.tim.deckhand.kernel;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.net.http.HttpTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

/**
 * Seat mode: signs in per Minecraft account, checks the seat with the server,
 * and downloads, verifies and loads the core the seat allows.
 *
 * <p>A seat that was confirmed active keeps the core running for up to
 * {@link #GRACE_MS} when the server or Mojang cannot be asked.
 */
final class Seat {

    /**
     * How long after the last confirmed active seat the core may still start or keep running
     * without an answer: 24 hours, 86400000 ms.
     */
    static final long GRACE_MS = 24L * 60 * 60 * 1000;
    /** The periodic check: one every six hours. */
    static final long CHECK_EVERY_MS = 6L * 60 * 60 * 1000;
    /**
     * How old the last answer may be for identity() to hand out the seat: seven hours, one more
     * than the check period.
     */
    static final long FRESH_MS = 7L * 60 * 60 * 1000;
    /** How long a quiet check that was asked for waits after the last check started. */
    static final long ASK_AGAIN_MS = 30 * 1000;
    /**
     * Waits before the first, second and third retry; their count is the number of retries.
     */
    static final long[] TRY_AGAIN_AFTER_MS = {5 * 1000, 15 * 1000, 40 * 1000};
    /** How long after the start a first sign-in begins by itself. */
    static final long FIRST_SIGN_IN_AFTER_MS = 10 * 1000;
    /**
     * Added to the poll interval each time the server answers 429 slow_down.
     */
    static final long SLOW_DOWN_MS = 5 * 1000;
    /** How long after joining a world a hint is put in the game chat. */
    private static final long HINT_AFTER_JOIN_MS = 3 * 1000;
    /** How often an unfinished sign-in re-shows its code while the player is away from the chat. */
    static final long CODE_AGAIN_MS = 10 * 1000;

    static final String WRONG_ACCOUNT_NEXT =
            "Run /dh signin to sign in with this account, or ask staff to move the seat.";
    static final String NO_SEAT = "No active seat.";
    static final String NEEDS_ACCOUNT = "Deckhand needs the game to be signed in to a Minecraft account.";
    static final String NO_KEY = "This Deckhand mod file is incomplete: it has no release key. Download it again.";
    static final String OTHER_COMPUTER = "This sign-in belongs to another computer. Sign in on this one with /dh signin.";
    private static final String OTHER_ACCOUNT_NOW = "the game changed its Minecraft account";
    static final String TRYING_AGAIN = "Mojang did not answer. Deckhand is trying again.";

    static String notSignedIn(String playerName) {
        String who = playerName != null && !playerName.isBlank()
                ? "The Minecraft account " + playerName : "This Minecraft account";
        return who + " is not signed in to Deckhand. Run /dh signin.";
    }

    /** What seat mode needs from the game. */
    interface Game {
        long now();

        /** Put work on the client thread. */
        void execute(Runnable task);

        boolean inWorld();

        void say(String level, String message);

        void toast(String title, String message);

        void openUrl(String url);

        void log(String level, String message);

        /** The account the game is signed in to right now. */
        SeatServer.Player player();

        /** Prove the game's login to Mojang. */
        Joined join(String advertisedServerId);

        boolean coreLoaded();

        /** Load the installed core. */
        boolean loadCore(String reason);

        void stopCore();

        /** The seat or the account changed. */
        void seatChanged();
    }

    enum Joined { YES, NO_ACCOUNT, UNREACHABLE }

    record Setup(Path dataDir, String api, String kernelVersion, String minecraftVersion,
                 String releaseKey, String computerName, Supplier<String> machineId, boolean loads) {
    }

    /** A forced {@code "seat"} or no bundled kernel gives {@code "seat"}; otherwise {@code "linked"} or {@code "bundled"}. */
    static String mode(String seatOnly, boolean linked, boolean bundled) {
        // With no bundled kernel only seat mode is possible, whatever the other switches say.
        if ("seat".equals(seatOnly) || !bundled) {
            return "seat";
        }
        return linked ? "linked" : "bundled";
    }

    /** The release key: the key file, else the bundled one, else nothing. */
    static String releaseKey(String filePath, InputStream bundled) {
        try {
            if (filePath != null && !filePath.isBlank()) {
                // A key file that is named but cannot be read gives null; the bundled key is not
                // tried then.
                return Files.readString(Path.of(filePath));
            }
            return bundled == null ? null : new String(bundled.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException unreadable) {
            return null;
        }
    }

    /** Testing shortcut: only ever towards a local API - for a real server Mojang always gets asked. */
    static boolean skipsMojang(String skipSwitch, String api) {
        return "true".equalsIgnoreCase(skipSwitch) && SeatServer.local(api);
    }

    static boolean sameId(String one, String other) {
        // Null on either side is never the same id.
        return one != null && other != null
                && one.replace("-", "").equalsIgnoreCase(other.replace("-", ""));
    }

    /**
     * Whether {@code minKernel} is newer than the running {@code kernel} - so
     * the mod file has to be downloaded again. Dotted numbers are compared from
     * the left; a missing number counts as zero. No readable version in either
     * gives the benefit to the running one.
     */
    static boolean tooOld(String kernel, String minKernel) {
        // Example: kernel "1.20" against minKernel "1.20.1" compares 1 with 1, 20 with 20, then 0
        // with 1, so the kernel is too old. "2" against "1.99" is not.
        int[] have = numbers(kernel);
        int[] need = numbers(minKernel);
        // An unreadable version on either side never blocks a download.
        if (have.length == 0 || need.length == 0) {
            return false;
        }
        for (int i = 0; i < Math.max(have.length, need.length); i++) {
            int mine = i < have.length ? have[i] : 0;
            int wanted = i < need.length ? need[i] : 0;
            if (mine != wanted) {
                return mine < wanted;
            }
        }
        return false;
    }

    /** The leading dotted number of a version: "1.21.11-beta" gives 1, 21, 11; "rc1" gives nothing. */
    private static int[] numbers(String version) {
        if (version == null) {
            return new int[0];
        }
        int end = 0;
        while (end < version.length()
                && (Character.isDigit(version.charAt(end)) || version.charAt(end) == '.')) {
            end++;
        }
        List<Integer> parts = new ArrayList<>();
        // A trailing or doubled dot gives empty parts, and these are skipped: "1..2." gives 1, 2.
        for (String part : version.substring(0, end).split("\\.")) {
            if (!part.isEmpty()) {
                try {
                    parts.add(Integer.parseInt(part));
                } catch (NumberFormatException tooLong) {
                    return new int[0];
                }
            }
        }
        return parts.stream().mapToInt(Integer::intValue).toArray();
    }

    // ── state on disk: one install, the sign-in per Minecraft account ─────────

    /** Everything this computer keeps in {@code install.json}. */
    static final class Install {
        String api;
        /** The sign-in per Minecraft account, keyed by its id without dashes. */
        final Map<String, State> accounts = new LinkedHashMap<>();
        String releaseVersion;
        /** 0: none known yet. */
        long releaseBuiltAt;

        // a file in the older format, with one sign-in for the whole install
        boolean old;
        State only;

        /**
         * Null gives the empty key, the same key playingAs holds before begin(); ids are compared
         * without dashes and without case.
         */
        static String key(String playerId) {
            return playerId == null ? "" : playerId.replace("-", "").toLowerCase(Locale.ROOT);
        }

        State account(String playerId) {
            return accounts.get(key(playerId));
        }

        /**
         * Moves the sign-in of an older file into {@link #accounts}, under the
         * account it names. {@code true} when something was carried over; a
         * sign-in that names no account is dropped.
         */
        boolean carryOver() {
            // The old slot is cleared whatever happens, so a second call never carries anything
            // over.
            State carried = only;
            only = null;
            if (carried == null || !carried.signedIn()
                    || carried.playerId == null || carried.playerId.isBlank()) {
                return false;
            }
            accounts.put(key(carried.playerId), carried);
            return true;
        }

        /** Null when the file is missing or unreadable. */
        static Install read(Path file) {
            try {
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                Install install = new Install();
                install.api = SeatServer.text(json, "api");
                JsonObject release = SeatServer.object(json, "release");
                if (release != null) {
                    install.releaseVersion = SeatServer.text(release, "version");
                    install.releaseBuiltAt = State.number(release, "builtAt");
                }
                JsonObject accounts = SeatServer.object(json, "accounts");
                if (accounts == null) {
                    // No accounts object marks the older format, where the whole file is one
                    // sign-in.
                    install.old = true;
                    install.only = State.from(json);
                } else {
                    for (var entry : accounts.entrySet()) {
                        if (entry.getValue().isJsonObject()) {
                            install.accounts.put(key(entry.getKey()), State.from(entry.getValue().getAsJsonObject()));
                        }
                    }
                }
                return install;
            } catch (IOException | RuntimeException unreadable) {
                return null;
            }
        }

        void write(Path file) throws IOException {
            JsonObject json = new JsonObject();
            json.addProperty("api", api);
            JsonObject list = new JsonObject();
            for (var entry : accounts.entrySet()) {
                list.add(entry.getKey(), entry.getValue().json());
            }
            json.add("accounts", list);
            // releaseBuiltAt of 0 means no release is known, and then the release object is left
            // out of the file.
            if (releaseBuiltAt > 0) {
                JsonObject release = new JsonObject();
                release.addProperty("version", releaseVersion);
                release.addProperty("builtAt", releaseBuiltAt);
                json.add("release", release);
            }
            // This file holds sign-in tokens.
            SystemFiles.writeWhole(file, new GsonBuilder().setPrettyPrinting().create()
                    .toJson(json) + "\n", true);
        }
    }

    /** The sign-in of one Minecraft account. */
    static final class State {
        String installId;
        String token;
        String userId;
        String userName;
        /** The account this sign-in is for. */
        String playerId;
        String playerName;
        String computerName;
        long lastAnswerAt;
        long confirmedAt;
        long checkedAt;
        boolean seatActive;
        String seatId;
        Long seatEndsAt;

        boolean signedIn() {
            return token != null && !token.isEmpty();
        }

        void forgetSignIn() {
            installId = null;
            token = null;
            userId = null;
            userName = null;
            playerId = null;
            playerName = null;
            computerName = null;
            confirmedAt = 0;
            checkedAt = 0;
            seatActive = false;
            seatId = null;
            seatEndsAt = null;
        }

        /** A missing number is 0 - and 0 means: never. */
        private static long number(JsonObject json, String key) {
            // A field that is present but not a number makes getAsLong throw; Install.read then
            // treats the whole file as unreadable.
            return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsLong() : 0;
        }

        static State from(JsonObject json) {
            State state = new State();
            state.installId = SeatServer.text(json, "installId");
            state.token = SeatServer.text(json, "token");
            JsonObject user = SeatServer.object(json, "user");
            if (user != null) {
                state.userId = SeatServer.text(user, "id");
                state.userName = SeatServer.text(user, "name");
            }
            JsonObject player = SeatServer.object(json, "player");
            if (player != null) {
                state.playerId = SeatServer.text(player, "id");
                state.playerName = SeatServer.text(player, "name");
            }
            JsonObject computer = SeatServer.object(json, "computer");
            if (computer != null) {
                state.computerName = SeatServer.text(computer, "name");
            }
            state.lastAnswerAt = number(json, "lastAnswerAt");
            state.confirmedAt = number(json, "confirmedAt");
            state.checkedAt = number(json, "checkedAt");
            JsonObject seat = SeatServer.object(json, "seat");
            if (seat != null) {
                state.seatId = SeatServer.text(seat, "id");
                state.seatActive = seat.has("active") && seat.get("active").getAsBoolean();
                state.seatEndsAt = seat.has("endsAt") && !seat.get("endsAt").isJsonNull()
                        ? seat.get("endsAt").getAsLong() : null;
            }
            return state;
        }

        JsonObject json() {
            JsonObject json = new JsonObject();
            json.addProperty("installId", installId);
            json.addProperty("token", token);
            if (userId != null || userName != null) {
                JsonObject user = new JsonObject();
                user.addProperty("id", userId);
                user.addProperty("name", userName);
                json.add("user", user);
            }
            if (playerId != null || playerName != null) {
                JsonObject player = new JsonObject();
                player.addProperty("id", playerId);
                player.addProperty("name", playerName);
                json.add("player", player);
            }
            if (computerName != null) {
                JsonObject computer = new JsonObject();
                computer.addProperty("name", computerName);
                json.add("computer", computer);
            }
            json.addProperty("lastAnswerAt", lastAnswerAt);
            json.addProperty("confirmedAt", confirmedAt);
            json.addProperty("checkedAt", checkedAt);
            JsonObject seat = new JsonObject();
            seat.addProperty("id", seatId);
            seat.addProperty("active", seatActive);
            // A null seatEndsAt is written as JSON null and read back as null: an open-ended seat.
            seat.addProperty("endsAt", seatEndsAt);
            json.add("seat", seat);
            return json;
        }
    }

    // ── the mode ──────────────────────────────────────────────────────────────

    private enum Kind { ANSWERED, UNREACHABLE, NO_MOJANG, SIGNED_OUT, WRONG_ACCOUNT, WRONG_COMPUTER, NO_ACCOUNT }

    /**
     * The result of one seat check, worked out off the client thread and put
     * into effect by {@link #apply(int, Outcome, boolean)} on it. {@code fresh}
     * is a downloaded and verified core not yet in place; {@code trouble} says
     * why a download did not work.
     */
    private record Outcome(Kind kind, String text, boolean fromServer, SeatServer.Check check, Path fresh,
                           String trouble, boolean needsKernel) {

        static Outcome of(Kind kind, String text) {
            return new Outcome(kind, text, false, null, null, null, false);
        }

        static Outcome answered(SeatServer.Check check, Path fresh, String trouble, boolean needsKernel) {
            return new Outcome(Kind.ANSWERED, null, true, check, fresh, trouble, needsKernel);
        }
    }

    /** An open sign-in: the code the player enters, and the proof that goes with it. */
    private static final class SignIn {
        String deviceCode;
        String userCode;
        String verifyUrl;
        String proof;
        long expiresAt;
        /** The current poll interval - grows when the server asks to slow down. */
        long intervalMs;
        long nextAt;
        /** The code has been shown. */
        boolean shown;
        /** The next reminder while the player is not in a world. 0: no reminder armed. */
        long noticeAt;
        /** Proof tries spent. */
        int tries;
        /** A request is out - the next answer decides. */
        boolean waiting;
    }

    private final Game game;
    private final Executor worker;
    private final Setup setup;
    private final Path systemDir;
    private final Path incoming;
    private final Path stateFile;
    private final PublicKey key;
    private final SeatServer server;
    /** Why nothing at all will happen (address refused, or no release key). Null: seat mode runs. */
    private final String broken;

    private Install install = new Install();
    private State state = new State();
    /** Who {@link #state} was read for; when the game shows another account, everything starts over. */
    private String playingAs = "";

    /** {@link #begin()} got through to reading the state. */
    private boolean begun;

    /** Whether this account's core may run. */
    private boolean allowed;
    /** Why nothing runs. Null: nothing is wrong. */
    private String problem;
    private boolean busy;
    /** A check was started for /dh seat - say what it found. */
    private boolean report;
    /** Counted up when the account or sign-in changes: a request still running for the old one hands out nothing. */
    private int era;

    private SignIn signIn;
    /** Asking the server to open a sign-in. */
    private boolean starting;
    private long nextCheckAt = Long.MAX_VALUE;
    private int checkTries;
    /** Absolute; 0 counts as none. */
    private long checkAgainAt;
    /** The core runs without a confirmed seat. */
    private boolean unchecked;
    private boolean saidUnchecked;
    /** The sign-in starts when this passes, unless one is already underway. 0 counts as none. */
    private long firstSignInAt;
    private long checkStartedAt;
    /** A check was asked for while another was running; it runs once idle. */
    private boolean checkWanted;
    private boolean wantedQuiet;
    private boolean saidNotSignedIn;
    /** Whether this setup downloads and loads the core. */
    private final boolean loads;
    /** A state change that {@link #announce()} has not passed on yet. */
    private boolean changed;
    /** The last identity reported on - so a change is only reported when there is one. */
    private String lastIdentity;
    /** When to put a hint in the game chat after joining a world. 0: none pending. */
    private long hintAt;
    /** Why the last check could not ask the server; shown in the status. */
    private String lastTrouble;
    private boolean saidEnded;
    private boolean saidUnproved;
    /** That a newer release needs a newer mod file has been said. */
    private boolean saidKernel;
    private volatile String machine;

    Seat(Game game, Executor worker, Setup setup) {
        this.game = game;
        this.worker = worker;
        this.setup = setup;
        this.systemDir = setup.dataDir().resolve("system");
        this.incoming = setup.dataDir().resolve("system.incoming");
        this.stateFile = setup.dataDir().resolve("install.json");
        this.loads = setup.loads();
        this.key = SeatServer.readKey(setup.releaseKey());
        String refused = SeatServer.refuse(setup.api());
        this.server = refused == null
                ? new SeatServer(setup.api(), setup.kernelVersion(), setup.minecraftVersion()) : null;
        this.broken = loads && key == null ? NO_KEY
                : refused == null ? null
                        : "Deckhand will not use the address " + SeatServer.trim(setup.api()) + ": " + refused + ".";
    }

    // ── lifecycle ─────────────────────────────────────────────────────────────

    /** After the game loaded. */
    void start() {
        safely(this::begin);
    }

    /** Tidies the files on disk, reads {@code install.json} and binds to the account that plays. */
    private void begin() {
        if (loads) {
            // Finish or undo an interrupted swap, and drop an unfinished download.
            SystemFiles.recover(systemDir);
            SystemFiles.deleteTree(incoming);
        }
        if (broken != null) {
            problem = broken;
            if (loads) {
                tell("error", broken);
            }
            return;
        }
        Install read = Install.read(stateFile);
        // A file that exists but cannot be read is told apart from a missing one: the install
        // starts empty, but the automatic first sign-in is not started.
        boolean unreadable = read == null && Files.exists(stateFile);
        install = read != null ? read : new Install();
        boolean old = install.old;
        // A sign-in from the older format is carried over to the account it names.
        boolean nameless = install.only != null && install.only.signedIn();
        boolean carried = install.carryOver();
        install.old = false;
        if (nameless && !carried) {
            log("warn", "The sign-in in " + stateFile.getFileName()
                    + " names no Minecraft account, so it cannot be used. Run /dh signin.");
        }
        // Tokens belong to one server; with another API address every stored sign-in is cleared,
        // but the account entries stay.
        if (!server.api().equals(install.api)) {
            // Sign-ins made with another server do not count for this one.
            for (State account : install.accounts.values()) {
                account.forgetSignIn();
            }
            install.api = server.api();
        }
        begun = true;
        // Every file in the older format counts as the player already having been asked, unless
        // its sign-in was carried over.
        enter(unreadable || old && !carried);
        if (old) {
            // Write the file in the new format right away.
            write();
        }
        // The identity at start is taken as known, so seatChanged fires only for later changes and
        // not for the state just read.
        lastIdentity = identity();
        changed = false;
    }

    /** Bind to whoever is playing right now, then check the seat or ask for a sign-in. */
    private void enter(boolean askedBefore) {
        SeatServer.Player player = game.player();
        playingAs = Install.key(player.id());
        State known = install.account(player.id());
        state = known != null ? known : new State();
        // When the file was unreadable, or an old-format file could not be carried over, the
        // player was already asked. Storing an empty entry marks the account as known, so later
        // runs skip the automatic sign-in.
        if (known == null && askedBefore) {
            // Keep the account on disk, so the first sign-in is not started by itself again.
            install.accounts.put(playingAs, state);
        }
        if (state.signedIn()) {
            // check() ignores calls while busy, so the request is queued instead of being lost.
            if (busy) {
                // A check for the account before is still running: check again after it.
                checkWanted = true;
                wantedQuiet = false;
            } else {
                check(false);
            }
        } else if (!loads) {
            problem = notSignedIn();
        } else if (known == null && !askedBefore) {
            // An account seen for the first time: start the sign-in after a moment.
            firstSignInAt = game.now() + FIRST_SIGN_IN_AFTER_MS;
        } else {
            problem = notSignedIn();
            log("info", problem);
        }
    }

    /**
     * The game shows another account than the one the state was read for:
     * stop the core, drop everything pending, and start over for the new one.
     */
    private void followAccount() {
        // The account is compared by its dashless lowercase key, so the same id written with or
        // without dashes is the same player. Before begin() has read the state there is nothing to
        // follow.
        if (!begun || Install.key(game.player().id()).equals(playingAs)) {
            return;
        }
        // Bumping era first makes every request still running for the old account hand its answer
        // to nobody.
        era++;
        signIn = null;
        starting = false;
        firstSignInAt = 0;
        checkAgainAt = 0;
        checkTries = 0;
        checkWanted = false;
        nextCheckAt = Long.MAX_VALUE;
        unchecked = false;
        report = false;
        saidUnchecked = false;
        saidEnded = false;
        saidUnproved = false;
        saidNotSignedIn = false;
        lastTrouble = null;
        problem = null;
        if (loads && game.coreLoaded()) {
            game.stopCore();
        }
        allowed = false;
        changed = true;
        // enter(false) lets a newly seen account get its automatic first sign-in after
        // FIRST_SIGN_IN_AFTER_MS.
        enter(false);
        if (loads && game.inWorld()) {
            hintAt = game.now() + HINT_AFTER_JOIN_MS;
        }
    }

    /** One client tick: timers only - everything that waits on the network runs on the worker. */
    void tick() {
        safely(this::look);
    }

    private void look() {
        followAccount();
        long now = game.now();
        if (hintAt != 0 && now >= hintAt && game.inWorld()) {
            hintAt = 0;
            String hint = game.coreLoaded() ? null : hint();
            if (hint != null && hint.equals(notSignedIn())) {
                // "Not signed in" goes to the chat only once.
                hint = saidNotSignedIn ? null : hint;
                saidNotSignedIn = true;
            }
            if (hint != null) {
                game.say("warn", hint);
            }
        }
        // The toast reminder repeats every CODE_AGAIN_MS only outside a world, where the chat
        // cannot show the code.
        if (signIn != null && signIn.shown && now >= signIn.noticeAt && !game.inWorld()) {
            codeNotice();
        }
        if (firstSignInAt != 0 && now >= firstSignInAt) {
            firstSignInAt = 0;
            // The first sign-in only starts if nothing else began meanwhile; otherwise the timer
            // is just dropped.
            if (state.signedIn() || signIn != null || starting) {
                // signed in, or a sign-in is underway, in the meantime
            } else {
                beginSignIn();
            }
        }
        if (signIn != null && !signIn.waiting && now >= signIn.nextAt) {
            if (now >= signIn.expiresAt) {
                endSignIn("warn", "The sign-in code ran out. Run /dh signin for a new one.");
            } else if (signIn.shown) {
                poll();
            } else {
                prove();
            }
        }
        if (checkAgainAt != 0 && now >= checkAgainAt && !busy) {
            check(false, true); // a retry: keeps the try count
        }
        // The periodic check, every CHECK_EVERY_MS, also while the core runs.
        boolean idle = broken == null && signIn == null && !starting && !busy && checkAgainAt == 0;
        if (idle && state.signedIn() && now >= nextCheckAt) {
            check(true);
        }
        // A check asked for while busy runs once idle; a quiet one waits
        // ASK_AGAIN_MS after the last check started.
        if (checkWanted && idle && (!wantedQuiet || now - checkStartedAt >= ASK_AGAIN_MS)) {
            checkWanted = false;
            if (state.signedIn()) {
                check(wantedQuiet);
            }
        }
    }

    /** The player joined a world: a hint goes to the chat after a short while. */
    void joined() {
        if (loads) {
            hintAt = game.now() + HINT_AFTER_JOIN_MS;
        }
    }

    // ── player facing requests (client thread) ────────────────────────────────

    private String notSignedIn() {
        return notSignedIn(game.player().name());
    }

    /** The state was read for the account playing right now. */
    private boolean playing() {
        return begun && Install.key(game.player().id()).equals(playingAs);
    }

    /**
     * The seat as JSON, for the runtime: only while the last answer is less
     * than {@link #FRESH_MS} old and belongs to the account playing. Null
     * otherwise.
     */
    String identity() {
        // The runtime gets the token only for a sign-in checked less than FRESH_MS ago, seven
        // hours, which is one hour more than CHECK_EVERY_MS. One late periodic check therefore
        // does not cut it off.
        if (broken != null || !state.signedIn() || state.checkedAt <= 0
                || !playing()) {
            return null;
        }
        long since = game.now() - state.checkedAt;
        // A checkedAt in the future gives a negative since and is rejected the same as a stale
        // one.
        if (since < 0 || since >= FRESH_MS) {
            // Too old, or from a clock that went back.
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("api", server.api());
        json.addProperty("token", state.token);
        JsonObject player = new JsonObject();
        player.addProperty("id", state.playerId);
        player.addProperty("name", state.playerName);
        json.add("player", player);
        JsonObject seat = new JsonObject();
        seat.addProperty("id", state.seatId);
        seat.addProperty("active", state.seatActive);
        json.add("seat", seat);
        // confirmedAt here carries checkedAt, the time of the last answer, whether the seat was
        // active or not.
        json.addProperty("confirmedAt", state.checkedAt);
        return json.toString();
    }

    /** Check the seat now, instead of waiting for the periodic check. */
    void checkNow() {
        safely(() -> {
            followAccount();
            if (broken == null && state.signedIn() && signIn == null && !starting) {
                checkWanted = true;
                wantedQuiet = true;
                // look() runs here so an idle seat checks at once instead of on the next tick.
                look();             // idle → runs right now, busy → as soon as it is idle again
            }
        });
    }

    /** Tell the game when the identity changed - see {@link #changed}. */
    private void announce() {
        if (!changed) {
            return;
        }
        changed = false;
        String now = identity();
        if (!Objects.equals(now, lastIdentity)) {
            lastIdentity = now;
            game.seatChanged();
        }
    }

    /** Whether the installed core may be loaded. */
    boolean allowsCore() {
        return allowed;
    }

    /** What the player should know or do now. Null: nothing needs saying. */
    String hint() {
        if (signIn != null && signIn.shown) {
            return "Waiting for you to sign in: open " + signIn.verifyUrl
                    + " and enter the code " + signIn.userCode + ".";
        }
        if (signIn == null && !starting && firstSignInAt == 0) {
            if (checkAgainAt != 0 && !allowed) {
                return TRYING_AGAIN;
            }
            if (problem != null) {
                return problem;
            }
            if (busy) {
                return "Asking the server about your seat. Try again in a moment.";
            }
            return allowed ? null : notSignedIn();
        }
        return "The sign-in is starting.";
    }

    /** The {@code /dh} commands of seat mode. */
    String command(String name) {
        if (broken != null) {
            return broken;
        }
        try {
            followAccount();
            return switch (name) {
                case "signin" -> signInCommand();
                case "signout" -> signOutCommand();
                default -> seatCommand();
            };
        } finally {
            announce();
        }
    }

    private String signInCommand() {
        if (state.signedIn()) {
            return "Already signed in as " + person() + ". /dh seat shows your seat, /dh signout signs out.";
        }
        if (signIn != null && signIn.shown) {
            showCode();
            return null;
        }
        if (signIn == null && !starting) {
            beginSignIn();
        }
        return "Starting the sign-in.";
    }

    private String signOutCommand() {
        boolean pending = signIn != null || starting || firstSignInAt != 0;
        if (firstSignInAt != 0) {
            firstSignInAt = 0;
            save();
        }
        signIn = null;
        starting = false;
        checkAgainAt = 0;
        checkTries = 0;
        unchecked = false;
        // A sign-out also drops a check that is still running, so its answer cannot bring back the
        // sign-in that was just forgotten.
        era++; // answers still on their way are no longer wanted
        checkWanted = false;
        if (!state.signedIn()) {
            return pending ? "The sign-in was stopped." : "Not signed in.";
        }
        String token = state.token;
        // Forget the sign-in here first; the server is told in the background.
        state.forgetSignIn();
        save();
        if (loads && game.coreLoaded()) {
            game.stopCore();
        }
        allowed = false;
        problem = notSignedIn();
        submit(() -> {
            String trouble = null;
            try {
                SeatServer.Reply reply = server.signOut(token);
                trouble = reply.ok() ? null : reply.describe();
            } catch (IOException | RuntimeException failed) {
                trouble = describe(failed);
            }
            if (trouble != null) {
                String why = trouble;
                onClient(() -> log("warn", "The server was not told about the sign-out (" + why
                        + "). This computer has forgotten its sign-in all the same."));
            }
        });
        String others = others();
        return (loads ? "Signed out. Deckhand is stopped in this game.\n" : "Signed out.\n")
                + "The seat stays with this computer: signing in again here works, and another computer needs staff to move all your seats there."
                + (others == null ? "" : "\n" + others);
    }

    private String seatCommand() {
        if (!state.signedIn()) {
            String others = others();
            return others == null ? hint() : hint() + "\n" + others;
        }
        report = true;
        check(false);
        return null; // the outcome reports itself (see report)
    }

    // ── the sign-in ───────────────────────────────────────────────────────────

    private void beginSignIn() {
        firstSignInAt = 0;
        starting = true;
        problem = null;
        save();
        // Starting a sign-in bumps era, so a check still running for the old sign-in is ignored
        // when it answers.
        int era = ++this.era;
        SeatServer.Player player = game.player();
        submit(() -> {
            SeatServer.Start start = null;
            String trouble = null;
            try {
                String name = setup.computerName() != null ? setup.computerName() : SeatServer.computerName();
                SeatServer.Reply reply = server.start(name, player, machine());
                if (reply.ok()) {
                    start = SeatServer.readStart(reply.body());
                } else if (reply.says(429, "slow_down")) {
                    trouble = "The server asks you to wait a little. Run /dh signin again in a minute.";
                } else {
                    trouble = "The sign-in could not be started: " + reply.describe() + ".";
                }
            } catch (IOException | RuntimeException failed) {
                trouble = "The sign-in could not be started: " + describe(failed) + ". Run /dh signin to try again.";
            }
            SeatServer.Start started = start;
            String failure = trouble;
            onClient(() -> started(era, started, failure));
        });
    }

    private void started(int era, SeatServer.Start start, String trouble) {
        if (era != this.era) {
            // The account changed or a sign-out ran after this start.
            return;
        }
        starting = false;
        if (trouble != null) {
            problem = notSignedIn();
            tell("warn", trouble);
            return;
        }
        long now = game.now();
        signIn = new SignIn();
        signIn.deviceCode = start.deviceCode();
        signIn.userCode = start.userCode();
        signIn.verifyUrl = start.verifyUrl();
        signIn.proof = start.proof();
        // Values under one second are raised to one, so a zero or negative answer cannot expire
        // the code at once or poll in a tight loop.
        signIn.expiresAt = now + Math.max(1, start.expiresIn()) * 1000L;
        signIn.intervalMs = Math.max(1, start.interval()) * 1000L;
        // nextAt of now would let look() prove at once; prove() is also called directly, and
        // waiting then keeps look() from starting a second proof.
        signIn.nextAt = now;
        prove(); // prove right away, on the worker
    }

    /** Proves the game's Minecraft account to Mojang and then to the server for this sign-in. */
    private void prove() {
        SignIn mine = signIn;
        mine.waiting = true;
        String deviceCode = mine.deviceCode;
        String proof = mine.proof;
        submit(() -> {
            Joined joined = null;
            SeatServer.Reply reply = null;
            String trouble = null;
            try {
                joined = game.join(proof);
                if (joined == Joined.YES) {
                    reply = server.prove(deviceCode);
                }
            } catch (IOException | RuntimeException failed) {
                trouble = describe(failed);
            }
            Joined mojang = joined;
            SeatServer.Reply answer = reply;
            String failure = trouble;
            onClient(() -> proved(mine, mojang, answer, failure));
        });
    }

    private void proved(SignIn mine, Joined joined, SeatServer.Reply reply, String trouble) {
        // The SignIn object identifies the request: anything else in signIn means this answer is
        // for a sign-in that was stopped or replaced.
        if (mine != signIn) {
            return; // the sign-in was stopped or replaced meanwhile
        }
        mine.waiting = false;
        long now = game.now();
        if (reply != null && reply.ok()) {
            mine.shown = true;
            mine.nextAt = now + mine.intervalMs;
            showCode();
        } else if (joined == Joined.NO_ACCOUNT || reply != null && reply.says(403, "not_proved")) {
            signIn = null;
            problem = NEEDS_ACCOUNT;
            tell("warn", NEEDS_ACCOUNT);
        } else if (reply != null && reply.status() == 410) {
            endSignIn("warn", "The sign-in ran out. Run /dh signin again.");
        } else {
            boolean mojang = joined == Joined.UNREACHABLE
                    || reply != null && reply.says(503, "mojang_unreachable");
            // Up to three retries at 5, 15 and 40 s; only the first tells the player, the later
            // ones stay quiet.
            if (mine.tries < TRY_AGAIN_AFTER_MS.length) {
                mine.nextAt = now + TRY_AGAIN_AFTER_MS[mine.tries++];
                if (mine.tries == 1) {
                    tellTrying(mojang ? TRYING_AGAIN
                            : "The Deckhand server did not answer. Deckhand is trying again.");
                }
            } else if (mojang) {
                endSignIn("warn", "Mojang could not be reached to confirm your Minecraft account. Run /dh signin to try again.");
            } else {
                endSignIn("warn", "Your Minecraft account could not be confirmed ("
                        + (reply != null ? reply.describe() : trouble) + "). Run /dh signin to try again.");
            }
        }
    }

    /** The code in the log, in the game chat when in a world, and in a toast; the page opens when its address is allowed. */
    private void showCode() {
        String line = "To sign in, open " + signIn.verifyUrl + " and enter the code " + signIn.userCode + ".";
        log("info", line);
        if (game.inWorld()) {
            game.say("info", line);
        }
        codeNotice();
        // Only an address that passes the same check as the API gets opened.
        if (SeatServer.refuse(signIn.verifyUrl) == null) {
            game.openUrl(signIn.verifyUrl);
        }
    }

    /** The code in a toast, and the next reminder in {@link #CODE_AGAIN_MS}. */
    private void codeNotice() {
        signIn.noticeAt = game.now() + CODE_AGAIN_MS;
        game.toast("Sign in to Deckhand", "Enter the code " + signIn.userCode + " on the page that opens.");
    }

    /** One poll of an open sign-in. */
    private void poll() {
        SignIn mine = signIn;
        mine.waiting = true;
        String deviceCode = mine.deviceCode;
        submit(() -> {
            SeatServer.Reply reply = null;
            try {
                reply = server.poll(deviceCode);
            } catch (IOException | RuntimeException ignored) {
                // not answered: the next poll tries again
            }
            SeatServer.Reply answer = reply;
            onClient(() -> polled(mine, answer));
        });
    }

    private void polled(SignIn mine, SeatServer.Reply reply) {
        if (mine != signIn) {
            return; // a fresh sign-in, or a sign-out, ran after this poll
        }
        mine.waiting = false;
        // The slowdown adds to the interval for good, for the rest of this sign-in.
        if (reply != null && reply.says(429, "slow_down")) {
            mine.intervalMs += SLOW_DOWN_MS;
        }
        // The next poll is timed before the reply is looked at, so a pending answer or a failed
        // poll waits a full interval.
        mine.nextAt = game.now() + mine.intervalMs;
        if (reply == null) {
            // Not answered: the next poll tries again.
            return;
        }
        if (reply.status() == 410 || "expired".equals(reply.word())) {
            endSignIn("warn", "The sign-in code ran out. Run /dh signin for a new one.");
        } else if (reply.ok() && "denied".equals(reply.word())) {
            String message = SeatServer.text(reply.body(), "message");
            endSignIn("warn", message == null || message.isBlank() ? "The sign-in was refused." : message);
        } else if (reply.ok() && "approved".equals(reply.word())) {
            String token = SeatServer.text(reply.body(), "token");
            // Approved without a token cannot be used, so nothing is stored.
            if (token == null || token.isEmpty()) {
                endSignIn("error", "The sign-in could not be finished: the server's answer could not be read. Run /dh signin again.");
                return;
            }
            signIn = null;
            state.token = token;
            state.installId = SeatServer.text(reply.body(), "installId");
            JsonObject user = SeatServer.object(reply.body(), "user");
            if (user != null) {
                state.userId = SeatServer.text(user, "id");
                state.userName = SeatServer.text(user, "name");
            }
            SeatServer.Player player = SeatServer.readPlayer(reply.body());
            if (player != null) {
                state.playerId = player.id();
                state.playerName = player.name();
            }
            JsonObject seat = SeatServer.object(reply.body(), "seat");
            if (seat != null) {
                state.seatId = SeatServer.text(seat, "id");
            }
            save();
            problem = null;
            tell("info", "Signed in as " + person() + ".");
            // Check the seat right away.
            check(false);
        }
        // otherwise: still pending - keep polling
    }

    private void endSignIn(String level, String message) {
        signIn = null;
        problem = notSignedIn();
        tell(level, message);
    }

    // ── the seat check ────────────────────────────────────────────────────────

    private void check(boolean quiet) {
        check(quiet, false);
    }

    /**
     * again is true only for a timed retry from look(). It keeps checkTries and the periodic due
     * time, so three Mojang failures in a row are still counted together. A call while busy is
     * simply dropped; callers that must not lose it set checkWanted instead.
     */
    private void check(boolean quiet, boolean again) {
        if (busy) {
            return;
        }
        busy = true;
        checkAgainAt = 0;
        checkWanted = false;
        checkStartedAt = game.now();
        if (!again) {
            // A retry keeps its try count and the time of the periodic check.
            checkTries = 0;
            // A fresh check pushes the periodic check six hours out from now, so a manual /dh seat
            // also delays the next periodic one.
            nextCheckAt = game.now() + CHECK_EVERY_MS;
        }
        // The era and token are captured on the client thread; the worker must not read this
        // object's mutable fields.
        int era = this.era;
        String token = state.token;
        SeatServer.Player player = game.player();
        submit(() -> {
            Outcome outcome;
            try {
                outcome = ask(token, player);
            } catch (RuntimeException failed) {
                outcome = Outcome.of(Kind.UNREACHABLE, describe(failed));
            }
            Outcome result = outcome;
            onClient(() -> apply(era, result, quiet));
        });
    }

    /** One check on the worker: the proved check, then, when a newer release is out, its download. */
    private Outcome ask(String token, SeatServer.Player player) {
        try {
            // At most two rounds: the second runs only when the download answered 403 check_first
            // on the first round, so a server that keeps asking cannot loop this forever.
            for (int round = 0; ; round++) {
                Outcome proved = provedCheck(token, player);
                if (proved.kind() != Kind.ANSWERED || !loads) {
                    return proved;
                }
                SeatServer.Check check = proved.check();
                SeatServer.Release release = check.release();
                long onDisk = onDisk();
                // Nothing to download when the seat is inactive, no release is offered, or the
                // core on disk is at least as new. A builtAt of -1 for no core on disk means any
                // release is newer.
                if (!check.active() || release == null
                        || (onDisk >= 0 && release.builtAt() <= onDisk)) {
                    return proved;
                }
                // A release that needs a newer kernel is never downloaded; the outcome only
                // carries needsKernel so the player is told once to fetch the mod again.
                if (tooOld(setup.kernelVersion(), release.minKernel())) {
                    return Outcome.answered(check, null, null, true);
                }
                try {
                    Path zip = incoming.resolve("bundle.zip");
                    // The incoming directory is emptied first, so bytes left by an earlier failed
                    // download never mix into this one.
                    SystemFiles.deleteTree(incoming);
                    Files.createDirectories(incoming);
                    SeatServer.Reply reply = server.download(token, release, zip);
                    // The server wants a fresh check first: once, check again and retry.
                    if (reply.says(403, "check_first") && round == 0) {
                        continue;
                    }
                    // The sign-in ended while this check was running.
                    if (reply.says(401, "signed_out")) {
                        SystemFiles.deleteTree(incoming);
                        return Outcome.of(Kind.SIGNED_OUT, null);
                    }
                    if (!reply.ok()) {
                        throw new IOException(reply.describe());
                    }
                    // The zip is verified against the release key before anything is unpacked; a
                    // failed check throws an IOException and lands in the catch below, which drops
                    // the files.
                    SeatServer.verify(zip, release, key);
                    Path files = incoming.resolve("files");
                    try (InputStream in = Files.newInputStream(zip)) {
                        SystemFiles.unpack(in, files);
                    }
                    if (!Files.isRegularFile(files.resolve("core.jar"))) {
                        throw new IOException("the release holds no core");
                    }
                    SystemFiles.writeBuildInfo(files, release.builtAt(), release.version());
                    Files.deleteIfExists(zip);
                    return Outcome.answered(check, files, null, false);
                } catch (IOException failed) {
                    // A failed download does not undo the answered check.
                    SystemFiles.deleteTree(incoming);
                    return Outcome.answered(check, null, describe(failed), false);
                }
            }
        } catch (IOException failed) {
            return Outcome.of(Kind.UNREACHABLE, describe(failed));
        }
    }

    /**
     * One proved check: challenge from the server → join at Mojang → check at
     * the server. A rejected proof is asked for once more.
     */
    private Outcome provedCheck(String token, SeatServer.Player player) throws IOException {
        // Two rounds at most: only a 400 bad_proof on the first round loops for a fresh challenge;
        // everything else returns.
        for (int round = 0; ; round++) {
            // Checked before the challenge and again after the join, because the game thread can
            // switch accounts at any time while this runs on the worker.
            if (!stillPlays(player)) {
                return Outcome.of(Kind.UNREACHABLE, OTHER_ACCOUNT_NOW);
            }
            SeatServer.Reply challenge = server.challenge(token);
            if (challenge.says(401, "signed_out")) {
                return Outcome.of(Kind.SIGNED_OUT, null);
            }
            String proof = SeatServer.text(challenge.body(), "proof");
            if (!challenge.ok() || proof == null) {
                return Outcome.of(Kind.UNREACHABLE, challenge.describe());
            }
            Joined joined = game.join(proof);
            if (joined == Joined.NO_ACCOUNT) {
                // Built directly so that fromServer is false: the game itself had no account, and
                // apply must not record that as a server answer.
                return new Outcome(Kind.NO_ACCOUNT, null, false, null, null, null, false);
            }
            if (joined == Joined.UNREACHABLE) {
                return Outcome.of(Kind.NO_MOJANG, null);
            }
            // The game may have changed its account during the join: then this
            // check is for the wrong account and stops here.
            if (!stillPlays(player)) {
                return Outcome.of(Kind.UNREACHABLE, OTHER_ACCOUNT_NOW);
            }
            SeatServer.Reply reply = server.check(token, coreOnDisk(), player.name(), proof, machine());
            if (reply.ok()) {
                return Outcome.answered(SeatServer.readCheck(reply.body()), null, null, false);
            }
            if (reply.says(401, "signed_out")) {
                return Outcome.of(Kind.SIGNED_OUT, null);
            }
            if (reply.says(403, "wrong_account")) {
                JsonObject tied = SeatServer.object(reply.body(), "tied");
                return Outcome.of(Kind.WRONG_ACCOUNT, tied == null ? null : SeatServer.text(tied, "name"));
            }
            if (reply.says(403, "wrong_computer")) {
                return Outcome.of(Kind.WRONG_COMPUTER, null);
            }
            if (reply.says(403, "not_proved")) {
                // Same kind as the game finding no account, but fromServer is true, so apply
                // records the answer time and clears confirmedAt.
                return new Outcome(Kind.NO_ACCOUNT, null, true, null, null, null, false);
            }
            if (reply.says(503, "mojang_unreachable")) {
                return Outcome.of(Kind.NO_MOJANG, null);
            }
            // A second bad_proof, or any status not handled above, counts as the server being
            // unreachable rather than as a refusal.
            if (!reply.says(400, "bad_proof") || round > 0) {
                return Outcome.of(Kind.UNREACHABLE, reply.describe());
            }
        }
    }

    /** Whether the game still shows the account this check was started for. */
    private boolean stillPlays(SeatServer.Player player) {
        return Install.key(player.id()).equals(Install.key(game.player().id()));
    }

    /** Puts a check's outcome into effect, on the client thread. */
    private void apply(int era, Outcome outcome, boolean quiet) {
        busy = false;
        long now = game.now();
        // Every network answer is tagged with the era it started in; a sign-out or an account
        // switch bumps era, so a late answer for the old account only clears busy, drops any
        // half-downloaded files and changes nothing else. Busy is cleared before this test, or the
        // next check would never start.
        if (era != this.era) {
            // The account or sign-in this belonged to is gone.
            report = false;
            SystemFiles.deleteTree(incoming);
            return;
        }
        lastTrouble = null;
        // Only the Mojang retry path keeps counting tries; any other outcome, including a plain
        // server answer, starts the count over so the next Mojang failure gets all three retries
        // again.
        if (outcome.kind() != Kind.NO_MOJANG) {
            checkTries = 0;
        }
        switch (outcome.kind()) {
            case ANSWERED -> answered(outcome, now, quiet);
            case UNREACHABLE -> unreachable(outcome.text(), now, quiet);
            case NO_MOJANG -> noMojang(now, quiet);
            case SIGNED_OUT -> {
                // The server ended this sign-in.
                state.forgetSignIn();
                save();
                stopAndRefuse("You were signed out. Run /dh signin.", false);
            }
            case WRONG_ACCOUNT -> {
                state.forgetSignIn();
                // Only lastAnswerAt is kept after forgetSignIn, so the status shows when the
                // server last spoke.
                state.lastAnswerAt = now;
                save();
                stopAndRefuse("This seat is tied to the Minecraft account "
                        + (outcome.text() == null ? "of someone else" : outcome.text())
                        + ". You are playing as " + game.player().name()
                        + ". Run /dh signin to sign in with this account, or ask staff to move the seat.", false);
            }
            case WRONG_COMPUTER -> {
                state.forgetSignIn();
                save();
                stopAndRefuse(OTHER_COMPUTER, false);
            }
            case NO_ACCOUNT -> {
                // A running core keeps running until the game closes; only an
                // answer from the server counts as an answer.
                if (outcome.fromServer()) {
                    state.lastAnswerAt = now;
                    state.confirmedAt = 0;
                }
                // checkedAt of 0 makes identity() return null right away: an unproved account
                // hands no seat to the runtime.
                state.checkedAt = 0;
                save();
                if (loads && game.coreLoaded()) {
                    if (!saidUnproved || !quiet) {
                        saidUnproved = true;
                        tell("warn", "Your Minecraft account could not be confirmed. "
                                + "Deckhand keeps running until you close the game.");
                    }
                } else {
                    refuse(NEEDS_ACCOUNT, quiet);
                }
            }
        }
        // While a retry is pending the report waits, so /dh seat reports the final result rather
        // than the first failure.
        if (report && checkAgainAt == 0) {
            // Report for /dh seat once no retry is pending.
            report = false;
            for (String line : status()) {
                tell("info", line);
            }
        }
    }

    /** Mojang could not be reached: retry a check someone waits for a few times, then treat it as unreachable. */
    private void noMojang(long now, boolean quiet) {
        String reason = "Mojang could not be reached";
        // A check someone waits for is one that is not quiet, made while the core is not yet
        // allowed or runs unchecked. A periodic check of a confirmed, running core falls straight
        // through to unreachable(), which just logs.
        boolean waitedFor = !quiet && (!allowed || unchecked);
        if (waitedFor && checkTries < TRY_AGAIN_AFTER_MS.length) {
            lastTrouble = reason;
            // With TRY_AGAIN_AFTER_MS of 5, 15 and 40 seconds, retries come 5 s, 15 s and 40 s
            // after each failure, about a minute in all. The fourth failure gives up.
            checkAgainAt = now + TRY_AGAIN_AFTER_MS[checkTries++];
            if (checkTries == 1) {
                // Only on the first retry: the grace window may start the core at once, instead of
                // keeping the player waiting through all the retries.
                if (loads && !allowed && graceHolds(now)) {
                    // Within the grace window the core may run meanwhile.
                    allowed = true;
                    unchecked = true;
                    problem = null;
                    game.loadCore("seat not checked");
                }
                tellTrying(TRYING_AGAIN);
            }
            return;
        }
        checkTries = 0;
        unreachable(reason, now, quiet);
    }

    /** "Trying again" on the screen at most once in two minutes; otherwise only in the log. */
    private void tellTrying(String line) {
        long now = game.now();
        // The first line always shows; after that, at most one every 120000 ms, or two minutes.
        // Seat modes that do not load a core only ever log it.
        if (loads && (saidTryingAt == 0 || now - saidTryingAt > 2 * 60 * 1000)) {
            saidTryingAt = now;
            tell("info", line);
        } else {
            log("info", line);
        }
    }

    private long saidTryingAt;

    /** The server could not be asked: a running core keeps running, the grace window may start one, otherwise refuse. */
    private void unreachable(String reason, long now, boolean quiet) {
        lastTrouble = reason;
        String unasked = "The Deckhand server could not be asked (" + reason + ")";
        if (!loads) {
            log("info", "The seat was not checked (" + reason + ").");
            return;
        }
        // A core started on a confirmed seat keeps running through outages without any message to
        // the player.
        if (allowed && !unchecked) {
            log("info", "The seat was not checked (" + reason + "). Deckhand keeps running.");
            return;
        }
        // allowed here implies unchecked: the core already runs inside the grace window, and the
        // warning is shown once until a confirmed answer resets saidUnchecked.
        if (allowed || graceHolds(now)) {
            if (!allowed) {
                allowed = true;
                unchecked = true;
                problem = null;
                game.loadCore("seat not checked");
            }
            if (!saidUnchecked) {
                saidUnchecked = true;
                tell("warn", unasked + ". Running without having checked your seat.");
            }
        } else {
            boolean confirmed = state.seatActive && state.confirmedAt > 0;
            String why = unasked
                    + (onDisk() >= 0 && confirmed ? ", and your seat was not confirmed in the last 24 hours" : "")
                    + ". Run /dh seat to try again.";
            if (quiet && problem != null) {
                // A quiet check that already has a problem shown only logs.
                log("info", why);
            } else {
                refuse(why, quiet);
            }
        }
    }

    /** A core is on disk and the seat was confirmed active within {@link #GRACE_MS}. */
    private boolean graceHolds(long now) {
        long since = now - state.confirmedAt;
        // All four must hold: a core on disk, an active seat, a real confirmation time, and an age
        // within GRACE_MS. A clock set back makes since negative and voids the grace. Example:
        // confirmed at 10:00 yesterday, now 09:59 today, so since is 86340000 ms, under 86400000
        // ms, and the grace holds.
        return onDisk() >= 0 && state.seatActive && state.confirmedAt > 0 && since >= 0 && since < GRACE_MS;
    }

    private void answered(Outcome outcome, long now, boolean quiet) {
        SeatServer.Check check = outcome.check();
        state.lastAnswerAt = now;
        state.userId = check.userId();
        state.userName = check.userName();
        if (check.player() != null) {
            state.playerId = check.player().id();
            state.playerName = check.player().name();
        }
        if (check.computer() != null) {
            state.computerName = check.computer();
        }
        state.seatActive = check.active();
        state.seatId = check.seatId();
        state.seatEndsAt = check.endsAt();
        state.checkedAt = now;
        // An ended seat clears confirmedAt, so the grace window can no longer start a core later
        // on.
        if (!check.active()) {
            state.confirmedAt = 0;
            save();
            if (loads) {
                SystemFiles.deleteTree(incoming);
            }
            // An ended seat never stops a core that is running; it only stops a core from
            // starting.
            if (loads && game.coreLoaded()) {
                // A running core keeps running until the game closes.
                if (!saidEnded) {
                    saidEnded = true;
                    tell("warn", "Your seat has ended. Deckhand keeps running until you close the game.");
                }
            } else {
                refuse(NO_SEAT, quiet);
            }
            return;
        }
        state.confirmedAt = now;
        unchecked = false;
        saidUnchecked = false;
        saidEnded = false;
        saidUnproved = false;
        if (!loads) {
            problem = null;
            save();
            return;
        }
        String trouble = outcome.trouble();
        boolean installed = false;
        boolean wasRunning = game.coreLoaded();
        if (outcome.fresh() != null) {
            // The core is stopped first because swapIn replaces the files a loaded core is using.
            if (wasRunning) {
                // No swap under a running core.
                game.stopCore();
            }
            try {
                SystemFiles.swapIn(outcome.fresh(), systemDir);
                install.releaseVersion = check.release().version();
                install.releaseBuiltAt = check.release().builtAt();
                installed = true;
            } catch (IOException failed) {
                // A failed swap keeps the older core on disk, if there is one; the trouble is
                // reported like a failed download.
                trouble = "it could not be put in place (" + describe(failed) + ")";
            }
            SystemFiles.deleteTree(incoming);
        }
        save();
        // This is tested after the swap, so a first download that was just installed counts as a
        // core on disk.
        if (onDisk() < 0) {
            // No core on disk at all.
            refuse(trouble != null
                    ? "Deckhand could not be downloaded: " + trouble + ". Run /dh seat to try again."
                    : outcome.needsKernel()
                            ? "This Deckhand mod file is too old for the current release. Download the mod again."
                            : "The server has no release to download yet.", quiet);
            return;
        }
        allowed = true;
        problem = null;
        if (!game.coreLoaded()) {
            String version = SystemFiles.version(systemDir.resolve("build.json"));
            // The reason distinguishes loading an existing core, updating a running one, and
            // starting a freshly downloaded first release.
            boolean loaded = game.loadCore(!installed ? "seat confirmed"
                    : wasRunning ? "updated to " + version : "release " + version);
            if (installed && loaded && !wasRunning) {
                // Only a first download is told; an update switches over quietly.
                tell("info", "Deckhand " + (version == null ? "" : version + " ") + "was downloaded and is running.");
            }
        }
        if (trouble != null) {
            tell("warn", "The newest Deckhand could not be downloaded: " + trouble + ". Running the one before.");
        }
        if (outcome.needsKernel() && !saidKernel) {
            saidKernel = true;
            tell("warn", "A newer Deckhand is out, but it needs a newer mod file. Download the mod again to get it.");
        }
    }

    private void stopAndRefuse(String why, boolean quiet) {
        if (loads && game.coreLoaded()) {
            game.stopCore();
        }
        refuse(why, quiet);
    }

    private void refuse(String why, boolean quiet) {
        // A quiet check only tells when the reason is new.
        boolean news = !why.equals(problem);
        allowed = false;
        problem = why;
        if (news || !quiet) {
            tell("warn", why);
        }
    }

    // ── state on disk ─────────────────────────────────────────────────────────

    /** When the release on disk was built, in milliseconds since 1970 - or {@code -1} for none. */
    private long onDisk() {
        return Files.isRegularFile(systemDir.resolve("core.jar"))
                ? SystemFiles.builtAt(systemDir.resolve("build.json")) : -1;
    }

    private String coreOnDisk() {
        return loads && onDisk() >= 0 ? SystemFiles.version(systemDir.resolve("build.json")) : null;
    }

    private String machine() {
        String value = machine;
        // Worked out once, lazily. volatile lets the worker see a value set on another thread; two
        // threads racing compute the same value twice at worst.
        if (value == null) {
            value = Machine.value(setup.machineId().get());
            machine = value;
        }
        return value;
    }

    /** Whose sign-in this is. */
    private String person() {
        return state.userName != null ? state.userName : "your account";
    }

    // ── /dh status ────────────────────────────────────────────────────────────

    /** What this computer knows about the sign-in, the seat and the release, in words. */
    List<String> status() {
        List<String> lines = new ArrayList<>();
        String others = others();
        if (!state.signedIn()) {
            lines.add(notSignedIn());
            if (others != null) {
                lines.add(others);
            }
            return lines;
        }
        lines.add("Signed in as " + person() + ".");
        String account = (state.playerName == null ? "" : ", for the Minecraft account " + state.playerName)
                + (state.computerName == null ? "" : ", on the computer " + state.computerName);
        if (state.lastAnswerAt == 0) {
            lines.add("Seat: not known yet.");
        } else if (state.seatActive) {
            lines.add("Seat: active" + (state.seatEndsAt == null ? "" : " until "
                    + date(state.seatEndsAt)) + account + ".");
        } else {
            lines.add("Seat: not active" + account + ".");
        }
        if (loads) {
            String version = coreOnDisk();
            lines.add(onDisk() < 0 ? "Release: none on this computer."
                    : "Release: " + (version == null ? "one without a version" : version)
                            + (game.coreLoaded() ? ", loaded." : ", not loaded."));
        }
        String answered = state.lastAnswerAt == 0 ? "never" : ago(game.now() - state.lastAnswerAt);
        lines.add(lastTrouble == null ? "The server last answered " + answered + "."
                : "The server could not be asked just now (" + lastTrouble + "). It last answered " + answered + ".");
        if (others != null) {
            lines.add(others);
        }
        return lines;
    }

    /** The other Minecraft accounts signed in on this profile - null when there are none. */
    private String others() {
        List<String> names = new ArrayList<>();
        for (State other : install.accounts.values()) {
            if (other == state || !other.signedIn()) {
                continue;
            }
            names.add(other.playerName == null || other.playerName.isBlank()
                    ? "one without a name" : other.playerName);
        }
        if (names.isEmpty()) {
            return null;
        }
        return "Other Minecraft accounts signed in on this profile: " + String.join(", ", names) + ".";
    }

    private static String date(long epochMillis) {
        LocalDate day = Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()).toLocalDate();
        return day.toString();
    }

    /** "5 minutes ago", "3 hours ago", "2 days ago". */
    static String ago(long millis) {
        long minutes = millis / 60_000;
        if (minutes < 1) {
            return "just now";
        }
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        }
        long hours = minutes / 60;
        if (hours < 48) {
            return hours + (hours == 1 ? " hour ago" : " hours ago");
        }
        // Two days or more count in whole days: 50 hours gives "2 days ago". A negative span from
        // a clock set back gives "just now".
        return hours / 24 + " days ago";
    }

    // ── plumbing ──────────────────────────────────────────────────────────────

    private void save() {
        changed = true;
        // The account playing gets its entry, even before a sign-in.
        install.accounts.putIfAbsent(playingAs, state);
        write();
    }

    private void write() {
        try {
            install.write(stateFile);
        } catch (IOException failed) {
            log("warn", "Could not write " + stateFile.getFileName() + ": " + describe(failed));
        }
    }

    private void onClient(Runnable step) {
        game.execute(() -> safely(step));
    }

    private void safely(Runnable step) {
        try {
            step.run();
            // announce runs after every step, on this thread, so the game learns of identity
            // changes in the same tick.
            announce();
        } catch (RuntimeException failed) {
            // Logged, so an error here does not break the game loop.
            try {
                log("error", "Seat mode ran into an error: " + failed);
            } catch (RuntimeException ignored) {
                // Even the log line may fail while the game shuts down.
            }
        }
    }

    private void submit(Runnable job) {
        try {
            worker.execute(job);
        } catch (RuntimeException closing) {
            // The worker is shut down - no check is running.
            busy = false;
        }
    }

    /** Into the log, and into the game chat in a world or a toast otherwise. */
    private void tell(String level, String message) {
        String text = clean(message);
        game.log(level, text);
        if (game.inWorld()) {
            game.say(level, text);
        } else {
            game.toast("Deckhand", text);
        }
    }

    /** Into the log only. */
    private void log(String level, String message) {
        game.log(level, clean(message));
    }

    /** Hides every known sign-in token in a message before it is shown or logged. */
    private String clean(String message) {
        // The current token and every stored token are hidden, since a message may quote an answer
        // that holds a token.
        String text = hide(message, state.token);
        for (State other : install.accounts.values()) {
            text = hide(text, other.token);
        }
        return text;
    }

    private static String hide(String message, String token) {
        return token != null && !token.isEmpty() && message.contains(token)
                ? message.replace(token, "(hidden)") : message;
    }

    /** An error in words: a failed connection is "no connection", not the exception's class name. */
    static String describe(Throwable error) {
        // A failed connection or an unknown host reads as "no connection" instead of the
        // exception's host detail.
        if (error instanceof ConnectException || error instanceof UnknownHostException) {
            return "no connection";
        }
        if (error instanceof HttpTimeoutException) {
            return "no answer in time";
        }
        String message = error.getMessage();
        return message != null && !message.isBlank() ? message : error.getClass().getSimpleName();
    }
}
