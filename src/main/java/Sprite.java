/**
 * One object of the game world: the player, a fish, an item, a bubble or a score tag. `type`
 * says which, and the game's own code gives every field its meaning.
 */
public class Sprite {
	/**
	 * The tests treat type 0 as a free slot.
	 */
	public int type, group, x, y, width, height, timer, facing, mode, value, margin;
}
