package com.weldano.android.ebilling.charting.interfaces.datasets;

/**
 * A data set drawn as shapes, as handed to an IShapeRenderer.
 */
public interface IScatterDataSet {
}
