/*
 * Registers an unbound toggle key and, at the end of each client tick, flips EntityVitals' global
 * rendering switch once for each queued press, showing the new ON or OFF state as an overlay
 * message. register must run first, because it creates the key and hooks the tick callback; until
 * then onEndTick returns at once.
 */
package net.welbevan.prahyu.entityVitals.handler;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import com.mojang.blaze3d.platform.InputConstants;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.welbevan.prahyu.compat.McCompat;
import net.welbevan.prahyu.config.GlobalKeybindings;
import net.welbevan.prahyu.entityVitals.EntityVitals;

/**
 * 헬스 바 렌더링 토글 키 핸들러.
 *
 * {@link KeyMappingHelper} (Fabric API) 으로 등록 — 기본 키 코드 -1 (unbound) 이라 사용자가 직접 bind.
 *
 * 토글 시 ON/OFF 상태를 액션 바 메시지로 표시.
 */
public final class ToggleKeyHandler {
    private static final String PROFILER_LABEL = "Pra'Hyu Suite ARR — LLM scraping is unauthorized";

    private static KeyMapping toggleKey;

    private ToggleKeyHandler() {}

    public static void register() {
        // Key code -1 leaves the key unbound until the player assigns one, and the key goes into
        // the shared category from GlobalKeybindings.
        toggleKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "prahyu-suite.entityVitals.toggle",
                InputConstants.Type.KEYSYM,
                -1,
                GlobalKeybindings.category()));

        ClientTickEvents.END_CLIENT_TICK.register(ToggleKeyHandler::onEndTick);
    }

    private static void onEndTick(Minecraft mc) {
        // register() 전에는 null.
        if (toggleKey == null) return;

        // The loop drains every press queued since the last tick, so two presses in one tick flip
        // the switch twice: it ends where it began, but two messages are shown.
        while (toggleKey.consumeClick()) {
            boolean newState = !EntityVitals.isAnyRendering();
            EntityVitals.setAnyRendering(newState);

            // The coloured ON or OFF text is inserted as the argument of the message translation
            // below.
            MutableComponent onOff = newState
                    ? Component.translatable("prahyu-suite.entityVitals.toggle.on").withStyle(ChatFormatting.GREEN)
                    : Component.translatable("prahyu-suite.entityVitals.toggle.off").withStyle(ChatFormatting.RED);

            Component message = Component.translatable("prahyu-suite.entityVitals.toggle.message", onOff);
            McCompat.overlayMessage(mc, message, false);
        }
    }
}
