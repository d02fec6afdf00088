// Stand-in for the game's ItemStack: an id with components, e.g. stone[custom_name=a], and a count.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack("air", 0);
    private final String item;
    private int count;

    public ItemStack(String item, int count) { this.item = item; this.count = count; }

    /**
     * Checks only the count, while the game's also treats EMPTY itself and air as empty.
     */
    public boolean isEmpty() { return count <= 0; }
    public int getCount() { return count; }
    public void grow(int amount) { count += amount; }
    public void shrink(int amount) { count -= amount; }
    public ItemStack copyWithCount(int count) { return isEmpty() ? EMPTY : new ItemStack(item, count); }
    public String toString() { return count + " " + item; }

    public int getMaxStackSize() {
        // Derived from the id text here, not from the item's max stack size component.
        String id = item.replaceAll("\\[.*", "");
        return id.matches("ender_pearl|snowball|egg") ? 16 : id.matches(".*_sword|bow|shield") ? 1 : 64;
    }

    public ItemStack split(int amount) {
        ItemStack part = copyWithCount(Math.min(amount, count));
        shrink(part.count);
        return part;
    }

    public static boolean isSameItemSameComponents(ItemStack stack, ItemStack other) {
        return stack.isEmpty() ? other.isEmpty() : !other.isEmpty() && stack.item.equals(other.item);
    }
}
