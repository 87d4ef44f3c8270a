// Stand-in for Play Core's task failure listener (under the name the app uses).
package i2;

public interface f_2 {
    void d(Exception exception);
}
