package jp.co.obranix.framework;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * UIEvents from the Java side to the engine, which takes them oldest first from its own thread.
 */
public final class EventQueue {
    private static final Queue<UIEvent> events_ = new ConcurrentLinkedQueue<UIEvent>();

    public static void postUIEvent(UIEvent e) {
        events_.add(e);
    }

    /**
     * Returns null when no event is waiting.
     */
    public static UIEvent pollUIEvent() {
        return events_.poll();
    }
}
