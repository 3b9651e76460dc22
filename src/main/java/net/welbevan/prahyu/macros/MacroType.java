package net.welbevan.prahyu.macros;

/** How a macro's text gets dispatched when its key is pressed. */
public enum MacroType {
    /**
     * COMMAND drops one leading slash and sends a command; CHAT_MESSAGE sends chat.
     */
    COMMAND,
    CHAT_MESSAGE
}
