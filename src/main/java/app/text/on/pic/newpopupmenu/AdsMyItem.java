/*
 * Immutable: all four fields are final and set once in the constructor, and only getters are
 * exposed. getItemId returns the id field.
 */
package app.text.on.pic.newpopupmenu;

/**
 * One promoted app: its id, title, icon drawable and description.
 */
public class AdsMyItem {
    private final int id;
    private final String title;
    private final int icon;
    private final String desc;

    public AdsMyItem(int id, String title, int icon, String desc) {
        this.id = id;
        this.title = title;
        this.icon = icon;
        this.desc = desc;
    }

    public int getItemId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }
}
