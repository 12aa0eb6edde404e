// Stand-in for Unity's UnityPlayer (the Unity engine is not available here): UnitySendMessage keeps
// and prints every message, so the example and the tests can read what the game would receive.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no currentActivity field here, unlike Unity's UnityPlayer, whose static currentActivity
 * holds the running Activity.
 */
public class UnityPlayer {

    /** One message sent to a GameObject of the game. */
    public static class Message {
        public final String gameObject;
        public final String method;
        public final String text;

        Message(String gameObject, String method, String text) {
            this.gameObject = gameObject;
            this.method = method;
            this.text = text;
        }
    }

    private static final List<Message> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new Message(gameObject, method, message));
        }
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + "): " + message);
    }

    /** The messages received so far, oldest first. */
    public static List<Message> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    public static void clearMessages() {
        synchronized (messages) {
            messages.clear();
        }
    }
}
