/*
 * A Button that draws an icon bitmap centred horizontally at its top edge and shifts its normal
 * text drawing downward beneath it. The constructor decodes the icon once from the "icon"
 * attribute. Both setIcon overloads swap the bitmap and invalidate so onDraw repaints with it.
 */
package com.torralor.myclock.common.wheel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.torralor.myclock.R;

/** 
 * 自定义按钮控件 ，让文本在图文的下方显示
 *
 */  
public class ImageTextButton extends Button  {  
      
    private int resourceId ;  
      
    private Bitmap  bitmap;  
  
    // 自定义属性 icon 的命名空间
    private final String namespace = "http://www.javaeye.com/custom" ;  
      
    public ImageTextButton(Context context, AttributeSet attrs) {  
        super(context,attrs);  
        setClickable(true);
          
        // The third argument is the fallback used when the layout gives no icon attribute, so a
        // bitmap is always decoded here.
        resourceId = attrs.getAttributeResourceValue(namespace,"icon",R.drawable.ic_launcher) ;  
        bitmap = BitmapFactory.decodeResource(this.getResources(),resourceId) ;  
          
        setTextSize(12);  
    }  
  
    @Override  
    protected void onDraw(Canvas canvas) {  
        //水平居中  
        int x = ( (this.getMeasuredWidth()-bitmap.getWidth()) )>>1 ;  
        // Halving the spare width centres the icon; e.g. a 120 px wide button with a 48 px icon
        // gives (120 - 48) >> 1 = 36.
        int y = 0 ;  
        canvas.drawBitmap(bitmap,x,y,null) ;  
  
        // Moving the canvas before super.onDraw pushes the Button's own text down by half the
        // height minus the text size in pixels; e.g. height 100 and text size 12 shifts it by 38.
        canvas.translate(0,(this.getMeasuredHeight()>>1)-(int)this.getTextSize());  
  
        super.onDraw(canvas);  
    }  
  
    public void setIcon(Bitmap bitmap) {  
        this.bitmap = bitmap ;  
        invalidate();  
    }  
  
    public void setIcon(int id) {  
        bitmap = BitmapFactory.decodeResource(this.getResources(),id) ;  
        invalidate();  
    }  
      
}
