/*
 * Custom TextView that paints its own text one character at a time, starting a new line whenever
 * the next glyph would overflow the width between the paddings. Text size, extra spacing, color
 * and paddings are read once in the constructor and reused by every draw.
 */
package com.taldatec.speaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlignTextView extends TextView {
	private String text;
	private float textSize;
	private int textColor;
	private float LineSpacing=0;
	private int paddingLeft;
	private int paddingRight;
	private float textShowWidth;
	private Paint paint;
	public AlignTextView(Context context,AttributeSet AttributeSet) {
		super(context,AttributeSet);
		textSize = this.getTextSize();
		LineSpacing = getLineSpacingExtra();
		textColor = getCurrentTextColor();
		paddingLeft= this.getPaddingLeft();
		paddingRight= this.getPaddingRight();
	}
	/**
	 * super.onDraw is not called, so only the glyphs drawn below appear.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
        if(paint==null){
        	paint = getPaint();
            paint.setAntiAlias(true);
    		paint.setColor(textColor);
        }
        // Usable width: for example, a 300 canvas with paddings of 10 and 10 gives 280.
        textShowWidth = canvas.getWidth() - paddingRight - paddingLeft;
		float x=0;
		int lines=1;
		text = getText().toString();
		char[] textCharArray = text.toCharArray();
		// nothing to draw
		if(textCharArray.length==0){
			return;
		}
        // Every character advances x by its own width.
        float wordsWidth;
        for(int index=0;index<textCharArray.length;index++){
        	if(textCharArray[index]=='\n'){
        		x=0;
        		lines++;
        		continue;
        	}
        	wordsWidth = paint.measureText(textCharArray, index, 1);
        	// Wraps before drawing when the space left on the line is narrower than this glyph.
        	if((textShowWidth-x)<wordsWidth){
        		x=0;
        		lines++;
        	}
			canvas.drawText(textCharArray, index, 1, x + paddingLeft, lines * textSize + LineSpacing * (lines-1), paint);
			x += wordsWidth;
        }
		
	}
}
