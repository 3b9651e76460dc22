package net.welbevan.prahyu.bodyLayers;

/**
 * Implémentation concrète de {@link BodyLayersModBase}, instanciée depuis
 * {@link BodyLayersMod.Bootstrap#start}.
 */
public final class BodyLayersModImpl extends BodyLayersModBase {}
