package ir.cydaro.partakcustomerMabna.util.satlliteMenu;

/**
 * One item of a SatelliteMenu: the id handed to its listener and the string resource it shows.
 */
public class SatelliteMenuItem {
    final int id;
    final int textResource;

    public SatelliteMenuItem(int id, int textResource) {
        this.id = id;
        this.textResource = textResource;
    }
}
