/*
 * Holds a text message body on top of MsgBody; the full text and its split fields are set on their
 * own, and nothing here keeps them in step.
 */
package com.garmetro.tbay.message.bean;

public class TextMsgBody extends MsgBody {

    private String message; // the whole text
    private String[] messages; // its "||**||" fields, for structured texts

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }
}
