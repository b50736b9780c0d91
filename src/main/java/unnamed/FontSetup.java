package unnamed;

// FontRenderer keeps no state that has to be set up before the first font.
public class FontSetup {
}
