/*
 * Recomputes the text size whenever the text or the view size changes, always starting from the
 * size the view had at construction, so the text grows back when lines get shorter or the view
 * gets wider. Each line is measured with a copy of the view's paint, and the size drops a pixel at
 * a time until every line fits the inner width or the floor is reached.
 */
package com.peldetra.fonts_letrasparawhatsapp.modules.textmodule;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that shrinks its text size, down to a quarter of the size it was given, until the
 * longest line fits the width.
 */
public class AutoFitEditText extends AppCompatEditText {
    private float maxTextSize;

    public AutoFitEditText(Context context) {
        this(context, null);
    }

    public AutoFitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoFitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captured once and never updated afterwards, including by fitText, so it stays the
        // ceiling every fit starts from.
        maxTextSize = getTextSize();
    }

    private void fitText() {
        int available = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // The width is 0 before the first layout, so nothing is fitted until onSizeChanged
        // supplies one. maxTextSize is 0 until the constructor body runs, so the same guard skips
        // any call made before then.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        // A copy, so trial sizes never touch the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // size carries over from line to line and only falls, so it ends at what the widest line
        // needs. Example: with a start of 40 px, a line that fits only at 32 px drops size to 32,
        // and a later line that fits at 32 leaves it there.
        for (String line : getText().toString().split("\n")) {
            // The floor can be undershot by less than a pixel: a start of 42 gives a floor of
            // 10.5, and the last step lands on 10.
            while (size > maxTextSize / 4 && paint.measureText(line) > available) {
                size -= 1;
                paint.setTextSize(size);
            }
        }
        // getTextSize is in pixels, the same unit COMPLEX_UNIT_PX sets, so the comparison is like
        // for like.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }
}
