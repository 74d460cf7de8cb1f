// Stand-in for Minecraft 1.21.1 (the real game is not available here): only what Tetu Market and the stand-in call.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The integrated connection: what one side sends waits here until the other side runs its
 * queued work (the server at the start of a tick, the client at the start of its tick, and both
 * after each command of the text client), in the order it was sent.
 */
public class Connection {
    private static final Deque<Runnable> TO_SERVER = new ArrayDeque<>();
    private static final Deque<Runnable> TO_CLIENT = new ArrayDeque<>();

    public static void sendToServer(Runnable handling) {
        TO_SERVER.add(handling);
    }

    public static void sendToClient(Runnable handling) {
        TO_CLIENT.add(handling);
    }

    public static void runServerTasks() {
        while (!TO_SERVER.isEmpty()) TO_SERVER.poll().run();
    }

    public static void runClientTasks() {
        while (!TO_CLIENT.isEmpty()) TO_CLIENT.poll().run();
    }

    public static boolean isIdle() {
        return TO_SERVER.isEmpty() && TO_CLIENT.isEmpty();
    }
}
