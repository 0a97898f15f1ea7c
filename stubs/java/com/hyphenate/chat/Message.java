// Stand-in for the chat SDK's text message (not served).
package com.hyphenate.chat;

import com.hyphenate.helpdesk.model.AgentInfo;

public class Message {
    public enum Direct { SEND, RECEIVE }

    private final Direct direct;
    private String from;
    private final String to;
    private final String text;
    private OfficialAccount officialAccount;
    private AgentInfo agentInfo;

    public Message(Direct direct, String from, String to, String text) {
        this.direct = direct;
        this.from = from;
        this.to = to;
        this.text = text;
    }

    public static Message createTxtSendMessage(String text, String to) {
        return new Message(Direct.SEND, null, to, text);
    }

    public Direct direct() {
        return direct;
    }

    public String from() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String to() {
        return to;
    }

    public String getText() {
        return text;
    }

    public OfficialAccount getOfficialAccount() {
        return officialAccount;
    }

    public void setOfficialAccount(OfficialAccount officialAccount) {
        this.officialAccount = officialAccount;
    }

    public AgentInfo getAgentInfo() {
        return agentInfo;
    }

    public void setAgentInfo(AgentInfo agentInfo) {
        this.agentInfo = agentInfo;
    }
}
