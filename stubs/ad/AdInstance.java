// Stand-in for the ad framework's ad handle (no ad server: never loaded).
package ad;

public class AdInstance {
    private final String adUnitId;

    public AdInstance(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return false;
    }
}
