/* Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging is not a dependency of the
 * build): keeps the topics this device is subscribed to; a topic name outside [a-zA-Z0-9-_.~%]{1,900} is
 * refused, as by the service. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging instancia = new FirebaseMessaging();
    private final Set<String> topicos = Collections.synchronizedSet(new LinkedHashSet<>());

    public static FirebaseMessaging getInstance() {
        return instancia;
    }

    public Task<Void> subscribeToTopic(String topic) {
        if (!valido(topic)) {
            return Tasks.forException(new IllegalArgumentException("Tópico inválido: " + topic));
        }
        topicos.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        if (!valido(topic)) {
            return Tasks.forException(new IllegalArgumentException("Tópico inválido: " + topic));
        }
        topicos.remove(topic);
        return Tasks.forResult(null);
    }

    private static boolean valido(String topico) {
        return topico != null && topico.matches("[a-zA-Z0-9-_.~%]{1,900}");
    }
}
