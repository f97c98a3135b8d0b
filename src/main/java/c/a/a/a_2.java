package c.a.a;

/**
 * The audio output switch that the user made during the meeting: 0 when none was made, a
 * positive route type once one was, and a negative value when the choice was reset.
 */
public class a_2 {

    private static volatile int state;

    public static int a() {
        return state;
    }

    public static void a(int switchState) {
        state = switchState;
    }
}
