/*
 * Thrown by MessageUtil.mergeFrom when the bytes do not parse as a JSON object; the parse error is
 * kept as the cause.
 */
package ads.reward;

/**
 * Bytes that are not a serialized message.
 */
public class MessageFormatException extends Exception {
    public MessageFormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
