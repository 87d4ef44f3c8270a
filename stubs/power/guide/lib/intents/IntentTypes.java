// Stand-in for the power-guide library's intent types.
package power.guide.lib.intents;

public class IntentTypes {
    public enum Action { ACTION_POWERSAVING }
}
