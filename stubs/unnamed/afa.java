// Stand-in for Firebase Messaging's topic subscriptions (obfuscated name as the app calls it; not
// served): keeps the topics subscribed to, there is no push server.
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public class afa {
    private static final afa instance = new afa();
    final Set<String> topics = new LinkedHashSet<>();

    public static afa a() {
        return instance;
    }

    /** Subscribes to a topic. */
    public synchronized void a(String topic) {
        topics.add(topic);
    }
}
