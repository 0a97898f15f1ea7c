// Stand-in for the customer-service chat SDK's client (not served): signs a user in and out and
// keeps each conversation in memory. No chat server is reached.
package com.hyphenate.chat;

import android.content.Context;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    private final ChatManager chatManager = new ChatManager();
    private String currentUser;

    public interface Callback {
        void onSuccess();

        void onError(int code, String error);
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /**
     * Any non-empty name signs in and the password is ignored, whereas the SDK checks both with
     * its server.
     */
    public void login(String userName, String password, Callback callback) {
        if (userName == null || userName.isEmpty()) {
            if (callback != null) callback.onError(1, "empty user name");
            return;
        }
        currentUser = userName;
        if (callback != null) callback.onSuccess();
    }

    public void logout(boolean unbindToken, Callback callback) {
        currentUser = null;
        if (callback != null) callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    /** Conversations by the service IM number. */
    public static class ChatManager {
        private final Map<String, List<Message>> conversations = new HashMap<>();

        /** Stores a sent message, or (for a test) a received one, in its conversation. */
        public synchronized void sendMessage(Message message) {
            String id = message.direct() == Message.Direct.SEND ? message.to() : message.from();
            if (message.direct() == Message.Direct.SEND) message.setFrom(INSTANCE.currentUser);
            List<Message> list = conversations.get(id);
            if (list == null) conversations.put(id, list = new ArrayList<>());
            list.add(message);
        }

        public synchronized List<Message> getConversation(String id) {
            List<Message> list = conversations.get(id);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }
}
