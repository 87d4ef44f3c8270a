/*
 * Mutable holder with no checks: the constructor sets package and label, selected starts false,
 * and only equality and hashing read the package name.
 */
package model;

/**
 * An installed app as the app lists and saves it: package name, label and whether it is selected.
 * Two entries are the same app when their package names are equal.
 */
public class AppInfo {
    private String packageName;
    private String appName;
    private boolean selected;

    public AppInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Changing the package of an entry already held in a hash set or map changes its hash, so that
     * collection can no longer find it.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // Label and selected flag are ignored, so a set keeps one entry per package, and two
        // entries with null packages are equal too.
        return o instanceof AppInfo && java.util.Objects.equals(packageName, ((AppInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(packageName);
    }

    @Override
    public String toString() {
        return packageName;
    }
}
