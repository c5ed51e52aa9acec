/*
 * Checked exception carrying a message, an underlying cause, or both, which callers must catch or
 * declare.
 */
package net.talveren.reward.sdk;

/**
 * 错误信息
 */
public class GreeRewardException extends Exception {
    private static final long serialVersionUID = 3224976101463135422L;

    public GreeRewardException(String msg) {
        super(msg);
    }

    public GreeRewardException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * Message becomes the cause's toString, or null when the cause is null.
     */
    public GreeRewardException(Throwable cause) {
        super(cause);
    }
}
