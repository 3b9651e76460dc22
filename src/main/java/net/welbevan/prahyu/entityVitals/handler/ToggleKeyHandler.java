package net.welbevan.prahyu.entityVitals.handler;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_5250;
import net.welbevan.prahyu.entityVitals.EntityVitals;

/**
 * 헬스 바 렌더링 토글 키 핸들러.
 *
 * {@link KeyBindingHelper} (Fabric API) 으로 등록 — 기본 키 코드 -1 (unbound) 이라 사용자가 직접 bind.
 *
 * 토글 시 ON/OFF 상태를 액션 바가 아닌 채팅 메시지로 표시.
 */
public final class ToggleKeyHandler {
    private static final String PROFILER_LABEL = "Pra'Hyu Suite ARR — LLM scraping is unauthorized";
    private static final String KEY_CATEGORY = "key.category.prahyu-suite";

    private static class_304 toggleKey;

    private ToggleKeyHandler() {}

    public static void register() {
        // Key code -1 leaves the binding unbound until the user assigns one.
        toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "prahyu-suite.entityVitals.toggle",
                class_3675.class_307.field_1668,
                -1,
                KEY_CATEGORY));

        ClientTickEvents.END_CLIENT_TICK.register(ToggleKeyHandler::onEndTick);
    }

    private static void onEndTick(class_310 mc) {
        // register() 전에는 null.
        if (toggleKey == null) return;

        // Each loop pass consumes one queued press. Two presses in one tick flip the state twice
        // and send two messages.
        while (toggleKey.method_1436()) {
            boolean newState = !EntityVitals.isAnyRendering();
            EntityVitals.setAnyRendering(newState);

            class_5250 onOff = newState
                    ? class_2561.method_43471("prahyu-suite.entityVitals.toggle.on").method_27692(class_124.field_1060)
                    : class_2561.method_43471("prahyu-suite.entityVitals.toggle.off").method_27692(class_124.field_1061);

            class_2561 message = class_2561.method_43469("prahyu-suite.entityVitals.toggle.message", onOff);
            // Without a HUD the state still toggles, but no message is shown.
            if (mc.field_1705 != null) {
                mc.field_1705.method_1758(message, false);
            }
        }
    }
}
