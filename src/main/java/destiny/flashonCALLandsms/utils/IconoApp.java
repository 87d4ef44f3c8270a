/*
 * Holds one resolved app entry for a selectable list, along with its position and checked flag.
 */
package destiny.flashonCALLandsms.utils;

import android.content.pm.ResolveInfo;
import android.widget.ImageView;

public class IconoApp {

    private ResolveInfo app;
    private boolean isCheck;
    private int posicion;
    private ImageView imgCheck;

    /**
     * Entries built this way start unchecked, and posicion keeps its default of 0 until
     * setPosicion is called.
     */
    public IconoApp(ResolveInfo app) {
        this.app = app;
        this.isCheck = false;
    }

    /**
     * Sets all three values directly, for example when restoring a saved selection.
     */
    public IconoApp(ResolveInfo app, int posicion, boolean isCheck) {
        this.app = app;
        this.posicion = posicion;
        this.isCheck = isCheck;
    }

    public int getPosicion() {
        return posicion;
    }

    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }

    public ResolveInfo getApp() {
        return app;
    }

    public void setApp(ResolveInfo app) {
        this.app = app;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }
}
