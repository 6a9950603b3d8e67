// Stand-in for the Unity engine's UnityPlayer (com.unity3d.player): there is no game engine here.
// UnitySendMessage records each message in a list a test can read and clear, and prints it.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final String TAG = "UnityPlayer";

    private static final List<SentMessage> SENT_MESSAGES = new ArrayList<SentMessage>();

    private UnityPlayer() {
    }

    /** Would call method on the game object in the running scene; here it is recorded and printed. */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        SentMessage sent = new SentMessage(gameObject, methodName, message);
        synchronized (SENT_MESSAGES) {
            SENT_MESSAGES.add(sent);
        }
        System.out.println("UnitySendMessage " + sent);
        Log.i(TAG, "UnitySendMessage " + sent);
    }

    /** The messages sent so far, oldest first (a copy). */
    public static List<SentMessage> getSentMessages() {
        synchronized (SENT_MESSAGES) {
            return new ArrayList<SentMessage>(SENT_MESSAGES);
        }
    }

    public static void clearSentMessages() {
        synchronized (SENT_MESSAGES) {
            SENT_MESSAGES.clear();
        }
    }

    /** One UnitySendMessage call. */
    public static final class SentMessage {
        public final String gameObject;
        public final String methodName;
        public final String message;

        SentMessage(String gameObject, String methodName, String message) {
            this.gameObject = gameObject;
            this.methodName = methodName;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + methodName + "(" + message + ")";
        }
    }
}
