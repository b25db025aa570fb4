/*
 * Draws outlined text by pairing this view with a second, hidden text view whose paint is set to
 * stroke style. The inner view is drawn first and the normal fill text is drawn on top of it.
 * Layout bounds, measure specs, layout params and text are copied onto the inner view so both sets
 * of glyphs line up. Stroke colour and width are read from styleable attributes when the view is
 * constructed.
 */
package com.example.jigsaw;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.beltetec.app.R;

public class StrokeTextView extends AppCompatTextView {
    /** 描边颜色 **/
    public int strokeColor = 0;
    /** 描边宽度 **/
    public float strokeWidth = 0.0f;
    /** 内部绘制描边的文字控件 **/
    public TextView innerTextView = null;
    
    public StrokeTextView(Context context,@Nullable AttributeSet attrs){
        super(context,attrs,0);
        innerTextView = new AppCompatTextView(context,attrs,0);
        applyAttributes(context,attrs);
        applyAttributes(context,attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        TextPaint tp = innerTextView.getPaint();
        if (attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            // Attribute index 0 is read as the colour (white if unset) and index 1 as the width (0
            // if unset); with null attrs the fields keep 0 and 0f, and a colour of 0 is fully
            // transparent.
            strokeColor = a.getColor(0,Color.WHITE);
            strokeWidth = a.getDimension(1,0f);
        }
        tp.setStrokeWidth(strokeWidth);
        // Only the inner view's paint is switched to stroke, so it draws outlines while this
        // view's own paint still fills.
        tp.setStyle(Paint.Style.STROKE);
        innerTextView.setTextColor(strokeColor);
        // Gravity is copied only here, so a later setGravity on this view is not passed on to the
        // inner view.
        innerTextView.setGravity(this.getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stroke is drawn before super so that the fill text covers its inner half and only
        // the outer edge stays visible.
        this.innerTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.innerTextView.layout(left,top,right,bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence text = this.innerTextView.getText();
        // Text is synced only during measure; when it differs, it is copied and a redraw is posted
        // so the outline matches the new text.
        if (text == null || !text.equals(this.getText())){
            this.innerTextView.setText(this.getText());
            postInvalidate();
        }
        this.innerTextView.measure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        this.innerTextView.setLayoutParams(params);
    }
    /**
     * 设置描边颜色
     * @param color
     */
    public void setStrokeColor(int color){
        // Only the inner view's colour changes here; the strokeColor field keeps its earlier
        // value.
        this.innerTextView.setTextColor(color);
        invalidate();
    }
    /**
     * 设置描边宽度
     * @param width
     */
    public void setStrokeWidth(float width){
        this.innerTextView.getPaint().setStrokeWidth(width);
        invalidate();
    }
}
