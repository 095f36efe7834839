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

    /** A random pattern of size distinct cells in which no stroke passes over a dot not yet in it. */
    public static ArrayList<Cell> genCaptchaPattern(int size) {
        List<Cell> cells = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            cells.add(new Cell(i / 3, i % 3));
        }
        ArrayList<Cell> pattern = new ArrayList<>();
        while (pattern.size() < Math.min(size, 9)) {
            Collections.shuffle(cells);
            for (Cell cell : cells) {
                Cell last = pattern.isEmpty() ? null : pattern.get(pattern.size() - 1);
                boolean overFreeDot = last != null && (last.row + cell.row) % 2 == 0 && (last.column + cell.column) % 2 == 0
                        && !pattern.contains(new Cell((last.row + cell.row) / 2, (last.column + cell.column) / 2));
                if (!pattern.contains(cell) && !overFreeDot) {
                    pattern.add(cell);
                    break;
                }
            }
        }
        return pattern;
    }
}
