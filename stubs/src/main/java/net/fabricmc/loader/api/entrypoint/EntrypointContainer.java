// Stand-in for Fabric Loader's EntrypointContainer: one entrypoint object and the mod that declared it.
package net.fabricmc.loader.api.entrypoint;

public final class EntrypointContainer<T> {
    private final String modId;
    private final T entrypoint;

    public EntrypointContainer(String modId, T entrypoint) {
        this.modId = modId;
        this.entrypoint = entrypoint;
    }

    public String getProviderId() {
        return modId;
    }

    public T getEntrypoint() {
        return entrypoint;
    }
}
