/*
 * Shows a camera's live preview for recording. surfaceCreated points the camera at the new surface
 * and starts the preview. surfaceChanged stops the preview and restarts it on the holder after a
 * size or format change. The camera comes from CCRecorderManager, which also stops and releases
 * it; this view never does.
 */
package com.quasator.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraVideoPreivew extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder surfaceHolder;
	private Camera camera;
	
	/**
	 * 录像预览控件 专门用于录像
	 * @param camera Camera实例
	 */
	public CameraVideoPreivew(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		
		// Registering the view as its own callback ties the preview to the surface's lifetime;
		// push buffers is the type older platforms need for camera output.
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i("CameraVideoPreivew", "surfaceChanged");
		if (surfaceHolder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		// stop preview before making changes
		try {
			camera.stopPreview();
		} catch (Exception e) {
			// ignore: tried to stop a non-existent preview
		}

		try {
			// start preview with new settings
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			Log.d("CameraVideoPreivew", "Error starting camera preview: " + e.getMessage());
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.d("CameraVideoPreivew", "Error setting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
}
