package app.gout.model;

/**
 * Has no fields; it serves only as a type marker.
 */
public class BarEntryData {
}
