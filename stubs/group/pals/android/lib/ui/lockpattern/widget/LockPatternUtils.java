// Stand-in for the lock-pattern library's utilities (library not served here).
package group.pals.android.lib.ui.lockpattern.widget;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockPatternUtils {
    /** The stored form of a pattern: SHA-1 hex of its cell indexes in order. */
    public static char[] patternToSha1(List<Cell> pattern) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            for (Cell cell : pattern) {
                digest.update((byte) (cell.row * 3 + cell.column));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().toCharArray();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A random pattern of size distinct cells. */
    public static ArrayList<Cell> genCaptchaPattern(int size) {
        List<Cell> cells = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            cells.add(new Cell(i / 3, i % 3));
        }
        Collections.shuffle(cells);
        return new ArrayList<>(cells.subList(0, Math.min(size, 9)));
    }
}
