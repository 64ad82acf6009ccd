/*
 * Unchecked, so encoding failures propagate without throws clauses; only a message is kept.
 */
package i6;

/** Thrown when a value cannot be encoded. */
public final class EncodingException extends RuntimeException {

    public EncodingException(String message) {
        super(message);
    }
}
