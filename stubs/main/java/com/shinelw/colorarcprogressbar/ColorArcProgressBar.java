// Stand-in for the arc progress bar library (com.shinelw.colorarcprogressbar, not served by the
// registry): only the members the app calls. It draws the points on an arc up to the last
// milestone, up to four milestone marks (those reached in the progress colour), the points in the
// middle and the tier text below, which reports taps.
package com.shinelw.colorarcprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class ColorArcProgressBar extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] milestones = new int[4];
    private int maxValues = 1;
    private int currentValues;
    private int textCase = 3;
    private boolean showCustomLoyaltyTierStatus;
    private String tireText;
    private Typeface milestoneFont, pointFont, unitFont, tireFont;
    private OnArcItemClickListener onArcItemClickListener;

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxValues(int maxValues) {
        this.maxValues = Math.max(1, maxValues);
        update();
    }

    public void setCurrentValues(int currentValues) {
        this.currentValues = Math.max(0, currentValues);
        update();
    }

    public void setMilestone1(int value) {
        milestones[0] = value;
        update();
    }

    public void setMilestone2(int value) {
        milestones[1] = value;
        update();
    }

    public void setMilestone3(int value) {
        milestones[2] = value;
        update();
    }

    public void setMilestone4(int value) {
        milestones[3] = value;
        update();
    }

    public void setMilestoneFont(String font) {
        milestoneFont = typeface(font);
    }

    public void setPointFont(String font) {
        pointFont = typeface(font);
    }

    public void setUnitFont(String font) {
        unitFont = typeface(font);
    }

    public void setTireFont(String font) {
        tireFont = typeface(font);
    }

    /** 1 upper case, 2 lower case, 4 each word capitalised, anything else as given. */
    public void setAllTextCases(int textCase) {
        this.textCase = textCase;
        update();
    }

    /** With the custom tier status on, no tier text is drawn. */
    public void setShowCustomLoyaltyTierStatus(boolean showCustomLoyaltyTierStatus) {
        this.showCustomLoyaltyTierStatus = showCustomLoyaltyTierStatus;
        update();
    }

    public void setTireText(String tireText) {
        this.tireText = tireText;
        update();
    }

    public void setOnArcItemClickListener(OnArcItemClickListener onArcItemClickListener) {
        this.onArcItemClickListener = onArcItemClickListener;
        setClickable(true);
    }

    /** A tap on the lower quarter, where the tier text is, reports it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && onArcItemClickListener != null
                && tierText() != null && event.getY() > getHeight() * 0.75f) {
            onArcItemClickListener.onClickTireText();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 20f;
        float size = Math.min(getWidth(), getHeight()) - stroke * 2;
        RectF arc = new RectF((getWidth() - size) / 2, stroke, (getWidth() + size) / 2, stroke + size);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        arcPaint.setColor(Color.DKGRAY);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE * Math.min(currentValues, maxValues) / maxValues, false, arcPaint);
        textPaint.setTextSize(stroke);
        textPaint.setTypeface(milestoneFont);
        for (int milestone : milestones) {
            if (milestone > 0) {
                double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * Math.min(milestone, maxValues) / maxValues);
                textPaint.setColor(currentValues >= milestone ? Color.DKGRAY : Color.GRAY);
                canvas.drawText(String.valueOf(milestone), (float) (arc.centerX() + (size / 2 - stroke * 2) * Math.cos(angle)),
                        (float) (arc.centerY() + (size / 2 - stroke * 2) * Math.sin(angle)), textPaint);
            }
        }
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(stroke * 3);
        textPaint.setTypeface(pointFont);
        canvas.drawText(String.valueOf(currentValues), arc.centerX(), arc.centerY(), textPaint);
        textPaint.setTextSize(stroke);
        textPaint.setTypeface(unitFont);
        canvas.drawText(applyCase("points"), arc.centerX(), arc.centerY() + stroke * 1.5f, textPaint);
        if (tierText() != null) {
            textPaint.setTypeface(tireFont);
            canvas.drawText(tierText(), arc.centerX(), getHeight() - stroke, textPaint);
        }
    }

    private String tierText() {
        return showCustomLoyaltyTierStatus || tireText == null ? null : applyCase(tireText);
    }

    private String applyCase(String text) {
        switch (textCase) {
            case 1:
                return text.toUpperCase(Locale.ROOT);
            case 2:
                return text.toLowerCase(Locale.ROOT);
            case 4:
                StringBuilder camel = new StringBuilder();
                for (String word : text.toLowerCase(Locale.ROOT).split(" ")) {
                    camel.append(camel.length() > 0 ? " " : "").append(word.isEmpty() ? word
                            : Character.toUpperCase(word.charAt(0)) + word.substring(1));
                }
                return camel.toString();
            default:
                return text;
        }
    }

    private Typeface typeface(String font) {
        try {
            return font == null || font.isEmpty() ? null : Typeface.createFromAsset(getContext().getAssets(), font);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Read out as, for example, "260 points, 2 milestones reached, next at 500, Gold". */
    private void update() {
        int reached = 0;
        int next = 0;
        for (int milestone : milestones) {
            if (milestone > 0 && currentValues >= milestone) {
                reached++;
            } else if (milestone > 0 && next == 0) {
                next = milestone;
            }
        }
        String tier = tierText();
        setContentDescription(currentValues + " " + applyCase("points") + ", " + reached + " milestones reached"
                + (next == 0 ? "" : ", next at " + next) + (tier == null ? "" : ", " + tier));
        invalidate();
    }
}
