/*
 * Pairs an id and a label with a selected flag that starts false.
 */
package app.gout.model;

public class OptionItem {
    public String id;
    public String label;
    public boolean selected = false;
}
