// Stand-in for Play Core's update info (under the name the app uses): no update available.
package j2;

public class a_2 {
    public int d() {
        return 1; // update not available
    }

    public boolean b(int updateType) {
        return false;
    }

    public int a() {
        return 0; // install status unknown
    }
}
