// Stand-in for the chat SDK's service account of a message (not served): its image.
package com.hyphenate.chat;

public class OfficialAccount {
    private final String img;

    public OfficialAccount(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
