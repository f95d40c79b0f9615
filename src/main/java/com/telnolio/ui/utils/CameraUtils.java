/*
 * Wraps an Android Camera to read and change its exposure compensation. The constructor reads the
 * camera's parameters once; the getters answer from that object, and each setter changes it and
 * then writes the whole object back to the camera.
 */
package com.telnolio.ui.utils;

import android.hardware.Camera;

public class CameraUtils {
	  private static CameraUtils mCameraUtils = null;
	  private Camera mCamera;
	  Camera.Parameters parameters;

	  public CameraUtils(Camera camera) {
	    mCamera = camera;
	    parameters = mCamera.getParameters();
	  }

	  public static CameraUtils getInstance(Camera camera) {
	    return new CameraUtils(camera);
	  }

	  public int getMaxExposure() {
	    return parameters.getMaxExposureCompensation();
	  }

	  public int getMinExposure() {
	    return parameters.getMinExposureCompensation();
	  }

	  public int getCurrentExposure() {
	    return parameters.getExposureCompensation();
	  }

	  public void setExposureToMin() {
	    parameters.setExposureCompensation(getMinExposure());
	    mCamera.setParameters(parameters);
	  }

	  public void setExposureToMax() {
	    parameters.setExposureCompensation(getMaxExposure());
	    mCamera.setParameters(parameters);
	  }
	  
	  /**
	   * The value is passed on as given; getMinExposure and getMaxExposure give the range to keep
	   * it within.
	   */
	  public void setExposureToCurrent(int value){
		  parameters.setExposureCompensation(value);
		  mCamera.setParameters(parameters);
	  }
	}
