/*
 * Draws an itemCount by itemCount grid of LockButton cells, records which cells the finger passes
 * over, and judges the pattern when the finger lifts. Cells are built once in the first onMeasure
 * and given ids 1 to itemCount squared in row-major order. On each move, onTouchEvent adds ids to
 * chosenIds and extends path through the cell centers. On lift, the pattern is checked against
 * answers (mode 1) or run through the two-pass set-and-confirm flow. The result recolors the
 * chosen cells and the line, and a reset follows two seconds later unless the next touch-down
 * cancels it.
 */
package com.sollevia.jikelive.main.img_lock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sollevia.binding.R;

import java.util.ArrayList;

public class LockScreenViewGroup extends RelativeLayout {
    private LockButton[] cells;
    /**
     * The latest finger position, used as the free end of the live segment in dispatchDraw.
     */
    private int lastX;
    private int lastY;
    /**
     * 1 checks the input against answers, and any other value runs verifyPattern.
     */
    private int mode = 1;
    /**
     * Center of the last chosen cell, or -1 when no live segment is drawn.
     */
    private int startX = -1;
    private int startY = -1;

    /**
     * Expected ids in order. On a 3x3 grid this default is the top row followed by the right
     * column. setAnswers or the first pass of verifyPattern replaces it.
     */
    private int[] answers = {1, 2, 3, 6, 9};
    /**
     * Set by the first setting pass, after which each setting pass is compared with the stored
     * answers.
     */
    private boolean patternSet;

    /*初始化控件属性*/
    private int itemCount;
    private int smallRadius;
    private int bigRadius;
    private int normalColor;
    private int rightColor;
    private int wrongColor;
    /*记录选中的按钮 ID*/
    private ArrayList<Integer> chosenIds;
    private Path path;
    private Paint paint;
    private InputCorrectListener inputCorrectListener;
    private LockScreenViewGroup.PatternSetListener setSuccessListener;

    public LockScreenViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScreenViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When an attribute is absent the given default is used, such as a 3x3 grid. Dimensions
        // come back in pixels and are truncated to int.
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.LockScreenViewGroup);
        this.itemCount = a.getInt(R.styleable.LockScreenViewGroup_itemCount, 3);
        this.smallRadius = (int) a.getDimension(R.styleable.LockScreenViewGroup_smallRadius, 20.0F);
        this.bigRadius = (int) a.getDimension(R.styleable.LockScreenViewGroup_bigRadius, 2.0F);
        this.normalColor = a.getInt(R.styleable.LockScreenViewGroup_normalColor, 16777215);
        this.rightColor = a.getColor(R.styleable.LockScreenViewGroup_rightColor, '\uff00');
        this.wrongColor = a.getColor(R.styleable.LockScreenViewGroup_wrongColor, 255);
        a.recycle();
        this.chosenIds = new ArrayList();
        this.path = new Path();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, and the round caps and joins smooth the polyline at
        // each cell center.
        this.paint = new Paint(1);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(8.0F);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setColor(this.normalColor);
        this.paint.setAlpha(5);
    }

    /**
     * Returns the first cell whose enlarged box holds the point, or null. It needs cells to have
     * been built by onMeasure.
     */
    private LockButton findCellAt(int x, int y) {
        for (int i = 0; i < this.itemCount * this.itemCount; ++i) {
            if (this.isInCell(x, y, this.cells[i])) {
                return this.cells[i];
            }
        }

        return null;
    }

    /**
     * Touch-down passes false because onTouchEvent redraws afterwards anyway, while the delayed
     * reset passes true because nothing else redraws then.
     */
    private void reset(boolean clearPath) {
        if (this.chosenIds.size() > 0) {
            this.chosenIds.clear();
        }

        if (!this.path.isEmpty()) {
            this.path.reset();
            if (clearPath) {
                this.invalidate();
            }
        }

        for (int i = 0; i < this.itemCount * this.itemCount; ++i) {
            this.cells[i].setmCurrentState(LockButton.ButtonState.STATE_NORMAL);
        }

        this.startX = -1;
        this.startY = -1;
    }

    /**
     * Compares in order, so the same cells drawn in a different order fail. For example, answers
     * {1,2,3,6,9} against chosen {1,2,3,6} fails on length alone. When a listener is set, exactly
     * one of onWrong or onCorrect fires.
     */
    private boolean checkAnswers() {
        if (this.answers.length != this.chosenIds.size()) {
            if (this.inputCorrectListener != null) {
                this.inputCorrectListener.onWrong();
            }

            return false;
        } else {
            int i;
            for (i = 0; i < this.answers.length; ++i) {
                if (this.answers[i] != this.chosenIds.get(i)) {
                    if (this.inputCorrectListener != null) {
                        this.inputCorrectListener.onWrong();
                    }

                    return false;
                }
            }

            if (this.inputCorrectListener != null) {
                this.inputCorrectListener.onCorrect();
            }

            return true;
        }
    }

    // Touch area of a cell is enlarged by 5px on each side
    private boolean isInCell(int x, int y, LockButton lockButton) {
        return x > lockButton.getLeft() - 5 && x < lockButton.getRight() + 5 && y > lockButton.getTop() - 5 && y < lockButton.getBottom() + 5;
    }

    // First pass stores the drawn pattern, second pass must repeat it
    private boolean verifyPattern() {
        // Fewer than four cells is rejected with no callback and nothing stored, so the pass can
        // simply be redrawn.
        if (this.chosenIds.size() < 4) {
            return false;
        } else if (this.patternSet) {
            int i;
            if (this.answers.length != this.chosenIds.size()) {
                if (this.setSuccessListener != null) {
                    this.setSuccessListener.onPatternMismatch();
                }

                return false;
            } else {
                for (i = 0; i < this.answers.length; ++i) {
                    if (this.answers[i] != this.chosenIds.get(i)) {
                        if (this.setSuccessListener != null) {
                            this.setSuccessListener.onPatternMismatch();
                        }

                        return false;
                    }
                }

                if (this.setSuccessListener != null) {
                    this.setSuccessListener.onPatternConfirmed(this.answers);
                }

                return true;
            }
        } else {
            // On the first pass, chosenIds is copied into a fresh answers array and reported as
            // success, so the cells turn right-colored.
            this.answers = new int[this.chosenIds.size()];

            for (int i = 0; i < this.answers.length; ++i) {
                this.answers[i] = this.chosenIds.get(i);
            }

            this.patternSet = true;
            if (this.setSuccessListener != null) {
                this.setSuccessListener.onFirstPatternSet();
            }

            return true;
        }
    }

    /**
     * Recolors only the chosen cells, found by id, then schedules the full reset for two seconds
     * later.
     */
    private void setmCurrentViewsState(LockButton.ButtonState buttonState) {
        for (int i = 0; i < this.chosenIds.size(); ++i) {
            LockButton lockButton = this.findViewById(this.chosenIds.get(i));
            lockButton.setmCurrentState(buttonState);
        }

        this.postDelayed(this.delayedReset, 2000L);
    }

    private final Runnable delayedReset = new Runnable() {
        @Override
        public void run() {
            LockScreenViewGroup.this.reset(true);
        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the path and the live segment sit on top of the cells.
        super.dispatchDraw(canvas);
        if (!this.path.isEmpty()) {
            canvas.drawPath(this.path, this.paint);
        }

        if (this.startX != -1) {
            canvas.drawLine(this.startX, this.startY, this.lastX, this.lastY, this.paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Uses the width for both sides, which makes the view square.
        this.setMeasuredDimension(width, width);
        if (this.cells == null) {
            this.cells = new LockButton[this.itemCount * this.itemCount];

            for (int i = 0; i < this.itemCount * this.itemCount; ++i) {
                this.cells[i] = new LockButton(this.getContext(), this.normalColor, this.smallRadius, this.bigRadius, this.rightColor, this.wrongColor);
                this.cells[i].setId(i + 1);
                android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
                // The leftover width after all cell diameters is split into itemCount+1 gaps. For
                // example, width 900, bigRadius 100 and itemCount 3 give (900 − 600) / 4 = 75 px,
                // used as every cell's left and top margin.
                int verticalMargin = this.getMeasuredWidth() - 2 * this.bigRadius * this.itemCount;
                verticalMargin /= this.itemCount + 1;
                // Rule 3 is RelativeLayout.BELOW the cell one row up, and rule 1 is RIGHT_OF the
                // previous cell. Cell i therefore lands at row i / itemCount, column i %
                // itemCount.
                if (i >= this.itemCount) {
                    params.addRule(3, this.cells[i - this.itemCount].getId());
                }

                if (i % this.itemCount != 0) {
                    params.addRule(1, this.cells[i - 1].getId());
                }

                params.setMargins(verticalMargin, verticalMargin, 0, 0);
                this.cells[i].setmCurrentState(LockButton.ButtonState.STATE_NORMAL);
                this.addView(this.cells[i], params);
            }
            // The cells were added after this pass measured the children, so measure again to size
            // and place them now rather than wait for a later layout.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.setMeasuredDimension(width, width);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Actions 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE, and any other action only
        // triggers a redraw.
        switch (action) {
            case 0:
                // A new pattern starts now, so the last one's pending clear is dropped.
                this.removeCallbacks(this.delayedReset);
                this.reset(false);
                break;
            case 1:
                // In set mode, a mismatch and a pattern of fewer than four cells both paint the
                // wrong color.
                boolean successPattern = this.mode == 1 ? this.checkAnswers() : this.verifyPattern();
                if (!successPattern) {
                    this.setmCurrentViewsState(LockButton.ButtonState.STATE_RESULT_WRONG);
                    this.paint.setColor(this.wrongColor);
                } else {
                    this.setmCurrentViewsState(LockButton.ButtonState.STATE_RESULT_RIGHT);
                    this.paint.setColor(this.rightColor);
                }

                // Stops the live segment while the finished path stays until the reset.
                this.startX = -1;
                this.startY = -1;
                break;
            case 2: {
                this.paint.setColor(this.normalColor);
                this.paint.setStrokeCap(Paint.Cap.ROUND);
                LockButton lockButton = this.findCellAt(x, y);
                if (lockButton != null) {
                    int id = lockButton.getId();
                    // Each cell is taken at most once per pattern. The first center starts the
                    // path, and each later cell adds a straight segment to its center.
                    if (!this.chosenIds.contains(id)) {
                        this.chosenIds.add(id);
                        lockButton.setmCurrentState(LockButton.ButtonState.STATE_CHOOSED);
                        this.startX = (lockButton.getLeft() + lockButton.getRight()) / 2;
                        this.startY = (lockButton.getTop() + lockButton.getBottom()) / 2;
                        if (this.chosenIds.size() == 1) {
                            this.path.moveTo((float) this.startX, (float) this.startY);
                        } else {
                            this.path.lineTo((float) this.startX, (float) this.startY);
                        }
                    }
                }

                // Updated on every move, even between cells, so the live segment follows the
                // finger.
                this.lastX = x;
                this.lastY = y;
            }
        }

        this.invalidate();
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    public void setAnswers(int[] answers) {
        this.answers = answers;
    }

    /**
     * Read on the next ACTION_UP.
     */
    public void setState(int mode) {
        this.mode = mode;
    }

    public void setmOnInputCorrectListener(InputCorrectListener inputCorrectListener) {
        this.inputCorrectListener = inputCorrectListener;
    }

    public void setmOnSetSuccessListener(LockScreenViewGroup.PatternSetListener setSuccessListener) {
        this.setSuccessListener = setSuccessListener;
    }

    public interface PatternSetListener {
        void onFirstPatternSet();

        void onPatternConfirmed(int[] answers);

        void onPatternMismatch();
    }

    public interface InputCorrectListener {
        void onCorrect();

        void onWrong();
    }
}
