package model;

/**
 * An app the user picked for notification flashes: package name, label and whether it is selected.
 * Two AppInfo are equal when their package names are.
 */
public class AppInfo {

    private String packageName;
    private String label;
    private boolean selected;

    public AppInfo(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppInfo && java.util.Objects.equals(packageName, ((AppInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(packageName);
    }
}
