/*
 * Runs GameBridge calls named in the calls system property against a started game and prints each
 * call, its return value and the Unity messages it causes. run splits the property on ';' and then
 * each call on '|'. It finds the static GameBridge method by name and argument count, converts the
 * arguments to int or boolean where the parameter needs it, and invokes the method. It then waits
 * in settle until Unity's message list stops growing, so one call's messages are printed before
 * the next call starts.
 */
package com.ixraro.cyisdk.example;

import com.ixraro.cyisdk.SdkTestBase;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.lang.reflect.Method;

/**
 * Unity's part, and no more: with the server stand-in running, it starts the game's UnityActivity
 * on Robolectric, calls the GameBridge methods it is given, in order, and prints every message
 * that Unity receives (the Unity stand-in prints them as they arrive).
 *
 * <pre>mvn -q test -Dtest=UnityExample -Dcalls='initSDK|cyisdk;getDeviceId;getHost'</pre>
 *
 * A call is a GameBridge method's name followed by its arguments, each after a '|'; calls are
 * separated by ';'. Without -Dcalls it only initialises the SDK. It is not one of the tests.
 */
public class UnityExample extends SdkTestBase {

    @Test
    public void run() throws Exception {
        startGame();
        for (String call : System.getProperty("calls", "initSDK|cyisdk").split(";")) {
            // A limit of -1 keeps trailing empty strings, so "getHost|" passes one empty argument
            // rather than none.
            String[] parts = call.trim().split("\\|", -1);
            // Overloads are told apart only by count, so two methods with the same name and count
            // cannot both be reached.
            Method method = find(parts[0], parts.length - 1);
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                // Only boolean and int parameters are converted; every other parameter gets the
                // raw string, and a non-numeric int argument throws NumberFormatException.
                args[i] = type == boolean.class ? Boolean.valueOf(parts[i + 1])
                        : type == int.class ? Integer.valueOf(parts[i + 1]) : parts[i + 1];
            }
            System.out.println("> GameBridge." + call.trim());
            // The null target means only static GameBridge methods can be called.
            Object returned = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("  returns " + returned);
            }
            settle();
        }
    }

    private static Method find(String name, int arguments) {
        for (Method method : GameBridge.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == arguments) {
                return method;
            }
        }
        throw new IllegalArgumentException("GameBridge has no " + name + " with " + arguments + " arguments");
    }

    /** Runs the game until Unity has received nothing new for two seconds, for thirty at most. */
    private static void settle() {
        long end = System.currentTimeMillis() + 30000;
        // Starting at -1 makes the first count always differ, which starts the quiet timer.
        int seen = -1;
        long quietSince = 0;
        while (System.currentTimeMillis() < end) {
            idleFor(200);
            int count = UnityPlayer.getMessages().size();
            if (count != seen) {
                seen = count;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= 2000) {
                return;
            }
        }
    }
}
