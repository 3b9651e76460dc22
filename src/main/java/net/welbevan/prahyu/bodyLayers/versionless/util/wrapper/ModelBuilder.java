/*
 * A chainable builder for model geometry: each setter returns a ModelBuilder, so texture size, UV
 * origin and mirroring can be set in one chain before boxes are added.
 */
package net.welbevan.prahyu.bodyLayers.versionless.util.wrapper;

import net.welbevan.prahyu.bodyLayers.versionless.util.Direction;

public interface ModelBuilder {

    ModelBuilder textureSize(int width, int height);

    ModelBuilder uv(int u, int v);

    ModelBuilder mirror(boolean mirror);

    ModelBuilder addBox(float x, float y, float width, float height, Direction[] sides, Direction[][] cullSides);

    ModelBuilder addVanillaBox(float x, float y, float z, float width, float height, float depth);

    boolean isEmpty();
}
