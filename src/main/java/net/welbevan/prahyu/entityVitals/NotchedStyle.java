/*
 * Lists three choices that the HUD passes to the health-bar renderer as cfg.notchedStyle.
 */
package net.welbevan.prahyu.entityVitals;

public enum NotchedStyle {
    ALL,
    COLORED,
    NONE
}
