package c.a.a;

/**
 * The audio output switch that the user made during the meeting: 0 when none was made, a
 * positive route type once one was, and a negative value when the choice was reset.
 */
public class AudioSwitchState {

    private static volatile int state;

    public static int get() {
        return state;
    }

    public static void set(int switchState) {
        state = switchState;
    }
}
