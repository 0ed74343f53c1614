/*
 * Stand-in for the Getui push SDK's pass-through message (no registry serves the SDK).
 */
package com.igexin.sdk.message;

/**
 * Keeps ids and a payload fixed at construction; getPayload hands back the stored array itself.
 */
public class GTTransmitMessage {

    private final String taskId;
    private final String messageId;
    private final String payloadId;
    private final String appid;
    private final byte[] payload;

    public GTTransmitMessage(String taskId, String messageId, String payloadId, String appid, byte[] payload) {
        this.taskId = taskId;
        this.messageId = messageId;
        this.payloadId = payloadId;
        this.appid = appid;
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPayloadId() {
        return payloadId;
    }

    public String getAppid() {
        return appid;
    }

    public byte[] getPayload() {
        return payload;
    }
}
