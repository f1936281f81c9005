/*
 * Groups a list of Drug objects under one id and name.
 */
package app.gout.model;

import java.util.List;

public class DrugType {
    public String id;
    public String name;
    public List<Drug> drugs;
}
