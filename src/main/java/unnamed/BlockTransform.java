/*
 * Single operation, compress, over two byte arrays h and r, returning nothing.
 */
package unnamed;

public interface BlockTransform {
    void compress(byte[] h, byte[] r);
}
