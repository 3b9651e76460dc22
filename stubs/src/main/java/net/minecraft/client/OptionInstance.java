// Stand-in for Minecraft's OptionInstance: one option value.
package net.minecraft.client;

public class OptionInstance<T> {
    private T value;

    public OptionInstance(T initialValue) {
        this.value = initialValue;
    }

    public T get() {
        return value;
    }

    /**
     * Any value is stored as given here, with no check and no change callback, unlike Minecraft,
     * which checks it against the option's allowed values and runs its update callback.
     */
    public void set(T value) {
        this.value = value;
    }
}
