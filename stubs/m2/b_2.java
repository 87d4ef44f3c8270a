// Stand-in for Play Core's install-state listener (under the name the app uses).
package m2;

public interface b_2 {
    void a(Object state);
}
