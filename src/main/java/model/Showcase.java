/*
 * A showcase record keyed by id, with its title, image, start and end dates kept as plain strings,
 * and its group items held in a RealmList.
 */
package model;

import io.realm.RealmList;
import io.realm.annotations.PrimaryKey;

public class Showcase {
    @PrimaryKey
    private String id;
    private String title;
    private String imageUrl;
    private String startDate;
    private String endDate;
    private RealmList<ShowcaseGroupItem> groupItems;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public RealmList<ShowcaseGroupItem> getGroupItems() { return groupItems; }
}
