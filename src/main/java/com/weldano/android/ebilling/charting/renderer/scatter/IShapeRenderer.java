/*
 * Interface for drawing one scatter point's shape onto a canvas at a given position, using the
 * data set, the view port handler and the paint supplied.
 */
package com.weldano.android.ebilling.charting.renderer.scatter;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.weldano.android.ebilling.charting.interfaces.datasets.IScatterDataSet;
import com.weldano.android.ebilling.charting.utils.ViewPortHandler;

public interface IShapeRenderer {

    public void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler,
                            float posX, float posY, Paint renderPaint);
}
