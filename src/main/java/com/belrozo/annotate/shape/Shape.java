package com.belrozo.annotate.shape;

import android.content.Context;
import android.graphics.Canvas;

import com.belrozo.annotate.AnnotateToolType;

/**
 * 基本形状的基类
 *
 */
public class Shape {
    /**
     * This is the target for shapes that paint during extendTo or finish; draw gets its own canvas
     * argument.
     */
    public Canvas canvas;
    public Context context;

    /**
     * 开始绘制
     * @param x
     * @param y
     */
    public void startAt(float x, float y){
    	;
    }
    /**
     * 根据拖动的位置，实时拖拽
     * @param x
     * @param y
     */
    public void extendTo(float x, float y){
    	;
    }
    /**
     * 结束移动
     * @param x
     * @param y
     */
    public void finish(float x, float y){
    	;
    }
    /**
     * 渲染时候采用的
     * @param canvas
     */
   public void draw(Canvas canvas){
    	;
   }

    public void setToolType(AnnotateToolType toolType) {

    }

    public void setCanvas(Canvas cinImage) {
        this.canvas = cinImage;
    }

}
