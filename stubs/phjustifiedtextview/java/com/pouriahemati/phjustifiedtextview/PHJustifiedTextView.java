// Small stand-in for the PHJustifiedTextView library (com.pouriahemati.phjustifiedtextview),
// written for this app, with only the members the app calls.
package com.pouriahemati.phjustifiedtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its text justified: the words of each line are spread to fill the width, except the last
 * line of each paragraph, which is placed according to the alignment (left, center or right).
 * Paragraphs are separated by '\n'.
 */
public class PHJustifiedTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Paint.Align alignment = Paint.Align.LEFT;

    public PHJustifiedTextView(Context context) {
        this(context, null);
    }

    public PHJustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f,
                context.getResources().getDisplayMetrics()));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public void setAlignment(Paint.Align alignment) {
        this.alignment = alignment == null ? Paint.Align.LEFT : alignment;
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** One laid-out line: its words and whether it ends a paragraph (and so is not stretched). */
    private static final class Line {
        final List<String> words = new ArrayList<>();
        boolean last;
    }

    private List<Line> breakLines(float width) {
        List<Line> lines = new ArrayList<>();
        float space = paint.measureText(" ");
        for (String paragraph : text.split("\n", -1)) {
            Line line = new Line();
            float lineWidth = 0;
            for (String word : paragraph.trim().split("\\s+")) {
                if (word.isEmpty()) {
                    continue;
                }
                float wordWidth = paint.measureText(word);
                if (!line.words.isEmpty() && lineWidth + space + wordWidth > width) {
                    lines.add(line);
                    line = new Line();
                    lineWidth = 0;
                }
                lineWidth += (line.words.isEmpty() ? 0 : space) + wordWidth;
                line.words.add(word);
            }
            line.last = true;
            lines.add(line);
        }
        return lines;
    }

    private float lineHeight() {
        return paint.getFontSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) Math.ceil(paint.measureText(text)) + getPaddingLeft() + getPaddingRight();
        }
        float contentWidth = width - getPaddingLeft() - getPaddingRight();
        int lineCount = text.isEmpty() ? 0 : breakLines(contentWidth).size();
        int height = (int) Math.ceil(lineCount * lineHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text.isEmpty()) {
            return;
        }
        paint.setTextAlign(Paint.Align.LEFT);
        float left = getPaddingLeft();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float space = paint.measureText(" ");
        float y = getPaddingTop() - paint.ascent();
        for (Line line : breakLines(contentWidth)) {
            float wordsWidth = 0;
            for (String word : line.words) {
                wordsWidth += paint.measureText(word);
            }
            int gaps = line.words.size() - 1;
            float gap;
            float x;
            if (!line.last && gaps > 0) {
                gap = (contentWidth - wordsWidth) / gaps;
                x = left;
            } else {
                gap = space;
                float used = wordsWidth + Math.max(gaps, 0) * space;
                if (alignment == Paint.Align.RIGHT) {
                    x = left + contentWidth - used;
                } else if (alignment == Paint.Align.CENTER) {
                    x = left + (contentWidth - used) / 2f;
                } else {
                    x = left;
                }
            }
            for (String word : line.words) {
                canvas.drawText(word, x, y, paint);
                x += paint.measureText(word) + gap;
            }
            y += lineHeight();
        }
    }
}
