// Stand-in for the lock-pattern library's exception (library not served here).
package group.pals.android.lib.ui.lockpattern.util;

public class InvalidEncrypterException extends RuntimeException {
}
