// Stand-in for Minecraft's FoodData: the player's food and saturation levels.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void setSaturation(float saturationLevel) {
        this.saturationLevel = saturationLevel;
    }

    /** Eating: adds food (up to 20) and saturation (up to the food level). */
    public void eat(int nutrition, float saturation) {
        foodLevel = Math.min(20, foodLevel + nutrition);
        saturationLevel = Math.min(foodLevel, saturationLevel + saturation);
    }

    public boolean needsFood() {
        return foodLevel < 20;
    }
}
