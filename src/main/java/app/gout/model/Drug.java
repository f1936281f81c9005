/*
 * Holds one drug's data in public fields; the same class serves list rows, detail pages and price
 * entries, so a given instance fills only some of them.
 */
package app.gout.model;

import java.io.Serializable;
import java.util.List;

/**
 * Drug as list row, detail page or price entry; Serializable so it can travel in Intent extras.
 */
public class Drug implements Serializable {
    public String id;
    public String name;
    public String cnName;
    public String commonName;
    public String indication;
    public String imgUrl;
    public String drugType;
    public String typeId;
    public String form;
    public String companyName;
    public String component;
    public String dosage;
    public String adverseReactions;
    public String contraindications;
    public String precautions;
    public String drugInteractions;
    public String storage;
    public String period;
    public String approveCode;
    public String otc;
    public String cateName;
    public String description;
    public String commentCount;
    public List<Comment> comments;
    /**
     * Price entries reuse this class and carry their data in the item-prefixed fields below.
     */
    public List<Drug> priceList;
    /**
     * These item fields describe one purchase entry rather than the drug itself.
     */
    public String itemName;
    public String itemPrice;
    public String itemSubtitlePrefix;
    public String itemSubtitle;
    public String itemUrl;
    public String itemBadgeUrl;
}
