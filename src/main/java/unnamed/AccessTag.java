package unnamed;

/**
 * Marks the caller of BitslicedCompressor's public constructor; it carries nothing.
 */
public final class AccessTag {
}
