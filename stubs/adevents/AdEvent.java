// Stand-in for the ad framework's ad event.
package adevents;

public class AdEvent {
    private final String adUnitId;

    public AdEvent(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
