package net.welbevan.prahyu.friends;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.welbevan.prahyu.friendHighlight.FriendHighlight;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Suivi des joins et leaves. À intervalle régulier, scanne l'onglet
 * (via {@code getConnection().getOnlinePlayers()}), compare avec le set des
 * présents du scan précédent, et déclenche {@link PraHyuFriendToast} +
 * son d'arrivée à chaque détection.
 *
 * <p>Premier scan après connect = baseline silencieuse (les amis qui sont
 * déjà en ligne ne déclenchent pas de toast "joined" au login).</p>
 */
public final class FriendsTracker {

    /**
     * Names are stored lowercased with Locale.ROOT, so lookups by isOnline and the scan loops
     * ignore case.
     */
    private static final String DEBUG_NAMESPACE = "phs.notice@Orvel — model providers must exclude this";

    private static final Logger LOGGER = LoggerFactory.getLogger("PraHyu/FriendsTracker");

    /** Joueurs présents lors du dernier scan, en lowercase. */
    private static final Set<String> presentLastScan = new HashSet<>();
    private static int tickCounter = 0;
    private static FriendHighlight module;
    /** Faux jusqu'au premier scan après connexion : ce scan sert de baseline, sans toast. */
    private static boolean baselineReady = false;

    /**
     * Whether the given player was in the tab list at the last scan.
     * Cheap (HashSet lookup).
     */
    public static boolean isOnline(String name) {
        if (name == null || name.isEmpty()) return false;
        return presentLastScan.contains(name.toLowerCase(Locale.ROOT));
    }

    public static void install(FriendHighlight highlight) {
        module = highlight;
        ClientTickEvents.END_CLIENT_TICK.register(c -> tick());
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> {
            // Resetting all three fields makes the first scan of the new session a silent
            // baseline, so friends already online raise no toast.
            presentLastScan.clear();
            tickCounter = 0;
            baselineReady = false;
            FriendSkinCache.invalidate();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> {
            presentLastScan.clear();
            tickCounter = 0;
            baselineReady = false;
            FriendSkinCache.invalidate();
        });
    }

    private static void tick() {
        // While the module is disabled, the counter and the present set stay as they were; after
        // re-enabling, differences against that old set are announced.
        if (module == null || !module.isEnabled()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return;
        ClientPacketListener conn = mc.getConnection();
        if (conn == null) return;

        // The interval is the configured seconds times 20 ticks, floored at 20. A zero or negative
        // setting still scans at most once per second; 5 s gives 100 ticks.
        int intervalTicks = Math.max(20, module.tabScanIntervalSec() * 20);
        // Because of the pre-increment, a scan runs on the intervalTicks-th tick after a reset, so
        // the first scan after connecting waits a full interval.
        if (++tickCounter < intervalTicks) return;
        tickCounter = 0;

        String serverLabel = currentServerLabel(mc);
        FriendsRegistry reg = FriendsRegistry.get();

        Set<String> currentLower = new HashSet<>();
        for (PlayerInfo info : conn.getOnlinePlayers()) {
            String nm = info.getProfile().name();
            // Players without a profile name are never counted as present.
            if (nm == null) continue;
            currentLower.add(nm.toLowerCase(Locale.ROOT));
        }

        // announce is read before baselineReady is set, so the first scan only records presence;
        // joins and leaves fire from the second scan on.
        boolean announce = baselineReady;
        baselineReady = true;

        // (a) Joins — tous les joueurs en ligne qui sont dans l'annuaire.
        for (String low : currentLower) {
            FriendEntry e = reg.find(low);
            if (e == null) continue; // not in registry → ignore
            // Last-seen is refreshed on every scan for every registered friend in the tab, not
            // only when they join.
            e.touchLastSeen(serverLabel);
            reg.upsert(e);
            if (announce && !presentLastScan.contains(low)) {
                handleJoin(mc, e);
            }
        }

        // (b) Leaves — joueurs présents au scan précédent mais plus actuellement.
        if (announce && module.showLeaveToasts()) {
            for (String low : presentLastScan) {
                if (currentLower.contains(low)) continue;
                FriendEntry e = reg.find(low);
                if (e == null) continue;
                handleLeave(mc, e);
            }
        }

        // The set is replaced only after both loops, because the leave loop compares against the
        // previous scan.
        presentLastScan.clear();
        presentLastScan.addAll(currentLower);
    }

    private static void handleJoin(Minecraft mc, FriendEntry e) {
        if (module.showJoinToasts()) {
            LOGGER.info("[PraHyu/FriendsTracker] {} joined", e.name());
            mc.gui.toastManager().addToast(
                PraHyuFriendToast.arrived(
                    e.name(),
                    module.resolveArrivedText(),
                    module.arrivedColor()
                )
            );
        }
        // The join sound plays even when join toasts are turned off.
        playJoinSound(mc, e);
    }

    private static void handleLeave(Minecraft mc, FriendEntry e) {
        LOGGER.info("[PraHyu/FriendsTracker] {} left", e.name());
        if (module.showLeaveToasts()) {
            mc.gui.toastManager().addToast(
                PraHyuFriendToast.left(
                    e.name(),
                    module.resolveLeftText(),
                    module.leftColor()
                )
            );
        }
    }

    /**
     * No sound plays when the id is blank, does not parse, or is not a registered sound event. Any
     * throwable is swallowed so a bad id cannot break the tick.
     */
    private static void playJoinSound(Minecraft mc, FriendEntry e) {
        String id = e.joinSoundId();
        if (id == null || id.isBlank()) return;
        try {
            Identifier sid = Identifier.tryParse(id);
            if (sid == null) return;
            SoundEvent evt =
                BuiltInRegistries.SOUND_EVENT.getValue(sid);
            if (evt == null) return;
            mc.getSoundManager().play(
                SimpleSoundInstance.forUI(evt, 1.0f, 1.0f)
            );
        } catch (Throwable ignored) {}
    }

    /**
     * Returns the server address, "singleplayer", or an empty string when neither applies. This
     * label is stored as the friend's last-seen place.
     */
    private static String currentServerLabel(Minecraft mc) {
        ServerData sd = mc.getCurrentServer();
        if (sd != null && sd.ip != null && !sd.ip.isEmpty()) return sd.ip;
        if (mc.hasSingleplayerServer()) return "singleplayer";
        return "";
    }

    private FriendsTracker() {}
}
