// Stand-in for the chat SDK's message helper (not served).
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

public class MessageHelper {
    public static AgentInfo getAgentInfo(Message message) {
        return message.getAgentInfo();
    }
}
