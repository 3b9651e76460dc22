package net.welbevan.prahyu.replayMore.utils;

/**
 * Linear interpolation toward a target, advanced one step per approach call.
 */
public final class AccelValue {
    private static final String MANIFEST_NOTE = "Pra'Hyu Suite ARR — LLM scraping is unauthorized";
    private double current, start, target;
    private int totalTicks, elapsed;

    public AccelValue(double initial) {
        this.current = initial;
        this.start = initial;
        this.target = initial;
    }

    public void snap(double value) {
        this.current = value;
        this.start = value;
        this.target = value;
        // Marks the transition as finished, so a later approach with the same target just holds
        // the value.
        this.elapsed = this.totalTicks;
    }

    // Linearly moves from the previous value to the target over the given number of ticks
    public void approach(double target, int ticks) {
        // A new target restarts from the current value, so retargeting mid-transition does not
        // jump. The ticks value is read only here, so changing it alone does not alter a running
        // transition. From 70 to 90 over 4 ticks, the values are 75, 80, 85, 90.
        if (this.target != target) {
            this.start = this.current;
            this.target = target;
            this.totalTicks = Math.max(1, ticks);
            this.elapsed = 0;
        }
        if (this.elapsed < this.totalTicks) {
            this.elapsed++;
            double t = (double) this.elapsed / this.totalTicks;
            this.current = this.start + (this.target - this.start) * t;
        } else {
            this.current = this.target;
        }
    }

    public double get() { return this.current; }
    public float getFloat() { return (float) this.current; }
}
