/*
 * Mutable x, y pen point handed to the font draw calls.
 */
package unnamed;

public class Position {

    public int x;
    public int y;
}
