// Stand-in for the lock-pattern library's encrypter interface (library not served here).
package group.pals.android.lib.ui.lockpattern.util;

import android.content.Context;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView.Cell;

import java.util.List;

public interface IEncrypter {
    char[] encrypt(Context context, List<Cell> pattern);
}
