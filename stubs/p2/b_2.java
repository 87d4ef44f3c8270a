// Stand-in for Play Core's review info (under the name the app uses).
package p2;

public class b_2 {
}
