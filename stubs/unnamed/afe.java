// Stand-in for Firebase Messaging's received message (obfuscated name as the app calls it; not
// served): sender, data payload and optional notification body.
package unnamed;

import java.util.Map;

public class afe {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public afe(String from, Map<String, String> data, String notificationBody) {
        this.from = from;
        this.data = data;
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
    }

    /** The sender. */
    public String a() {
        return from;
    }

    /** The data payload. */
    public Map<String, String> b() {
        return data;
    }

    /** The notification payload, or null. */
    public Notification c() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        /** The body text. */
        public String a() {
            return body;
        }
    }
}
