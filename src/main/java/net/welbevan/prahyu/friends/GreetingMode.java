package net.welbevan.prahyu.friends;

/**
 * Two-mode toast content selection: {@link #DEFAULT} uses the built-in
 * text, {@link #CUSTOM} the user-configured one.
 */
public enum GreetingMode {
    DEFAULT,
    CUSTOM
}
