// Stand-in for the lock-pattern library's 3x3 pattern view (library not served here): touches pick
// cells and fire the listener; dots and path are drawn plainly.
package group.pals.android.lib.ui.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockPatternView extends View {

    public static class Cell implements Parcelable {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * 3 + column;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(row);
            dest.writeInt(column);
        }

        public static final Creator<Cell> CREATOR = new Creator<Cell>() {
            public Cell createFromParcel(Parcel in) {
                return new Cell(in.readInt(), in.readInt());
            }

            public Cell[] newArray(int size) {
                return new Cell[size];
            }
        };
    }

    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();
        void onPatternCleared();
        void onPatternCellAdded(List<Cell> pattern);
        void onPatternDetected(List<Cell> pattern);
    }

    private final ArrayList<Cell> pattern = new ArrayList<>();
    private DisplayMode displayMode = DisplayMode.Correct;
    private OnPatternListener listener;
    private boolean inStealthMode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
    }

    /**
     * Only sets the View flag in this stub; nothing here calls performHapticFeedback when a cell
     * is added, unlike the library view, which vibrates on each new cell when this is enabled.
     */
    public void setTactileFeedbackEnabled(boolean enabled) {
        setHapticFeedbackEnabled(enabled);
    }

    public void setPattern(DisplayMode mode, List<Cell> cells) {
        pattern.clear();
        if (cells != null) {
            pattern.addAll(cells);
        }
        setDisplayMode(mode);
    }

    public List<Cell> getPattern() {
        return new ArrayList<>(pattern);
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private Cell cellAt(float x, float y) {
        int column = (int) (x * 3 / Math.max(getWidth(), 1));
        int row = (int) (y * 3 / Math.max(getHeight(), 1));
        // Only a touch within a third of a cell of its dot picks the cell, so diagonal strokes skip neighbours.
        if (row < 0 || row > 2 || column < 0 || column > 2
                || Math.hypot(x * 3 / Math.max(getWidth(), 1) - column - 0.5, y * 3 / Math.max(getHeight(), 1) - row - 0.5) > 1 / 3.0) {
            return null;
        }
        return new Cell(row, column);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                addCell(event);
                return true;
            case MotionEvent.ACTION_UP:
                addCell(event);
                if (listener != null) {
                    if (pattern.isEmpty()) {
                        listener.onPatternCleared();
                    } else {
                        listener.onPatternDetected(getPattern());
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A stroke that passes over an unpicked dot between two cells does not add that dot in this
     * stub, unlike the library view, which fills in the middle cell; genCaptchaPattern builds
     * patterns that avoid such strokes.
     */
    private void addCell(MotionEvent event) {
        Cell cell = cellAt(event.getX(), event.getY());
        if (cell != null && !pattern.contains(cell)) {
            pattern.add(cell);
            if (listener != null) {
                listener.onPatternCellAdded(getPattern());
            }
            invalidate();
        }
    }

    /**
     * Animate mode is drawn the same as Correct in this stub, unlike the library view, which plays
     * the pattern back.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 3f, h = getHeight() / 3f;
        paint.setStrokeWidth(Math.min(w, h) / 10);
        boolean showPath = !inStealthMode || displayMode == DisplayMode.Wrong;
        for (int i = 0; i < 9; i++) {
            Cell cell = new Cell(i / 3, i % 3);
            boolean picked = showPath && pattern.contains(cell);
            paint.setColor(!picked ? Color.GRAY : displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0, 150, 0));
            canvas.drawCircle(w * (cell.column + 0.5f), h * (cell.row + 0.5f), Math.min(w, h) / 6, paint);
        }
        if (showPath) {
            paint.setColor(displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0, 150, 0));
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1), b = pattern.get(i);
                canvas.drawLine(w * (a.column + 0.5f), h * (a.row + 0.5f), w * (b.column + 0.5f), h * (b.row + 0.5f), paint);
            }
        }
    }
}
