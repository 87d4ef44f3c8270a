/*
 * A plain mutable holder for one app row: label, icon, package name and a selected flag that the
 * list adapter reads.
 */
package destiny.flashoncallandsms.apps;

import android.graphics.drawable.Drawable;

/**
 * One launcher app in ManageAppActivity's list: label, icon, package name and whether it is picked.
 */
public class AppItem {

    private String label;
    /**
     * Each item keeps a loaded Drawable, so a long list holds every icon in memory.
     */
    private Drawable icon;
    private String packageName;
    private boolean selected;

    /**
     * The package name is not set here and stays null until setPackageName is called; selected
     * starts false.
     */
    public AppItem(String label, Drawable icon) {
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
