package unnamed;

/**
 * Stage of LockPatternActivity
 */
public enum Stage {

    /**
     * Confirm pressed in CONTINUE moves creation to DONE and clears the view.
     */
    CONTINUE,

    FORGOT_PATTERN,

    DONE
}
