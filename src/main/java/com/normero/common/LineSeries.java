/*
 * An achartengine XYSeries marked Serializable, built from a title only.
 */
package com.normero.common;

import java.io.Serializable;

import org.achartengine.model.XYSeries;

public class LineSeries extends XYSeries implements Serializable {

	public LineSeries(String title) {
		super(title);
	}

}
