/*
 * Serializable holder of a report's id, title, summary and image link.
 */
package app.gout.model;

import java.io.Serializable;

public class ReportItem implements Serializable {
    public String id;
    public String title;
    public String summary;
    public String imageUrl;
}
