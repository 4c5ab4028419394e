/*
 * Drives CCRecorderManager against Robolectric's camera and media-recorder shadows in one
 * sequence: open the preview, record, stop, switch to the front camera, toggle the torch, then
 * release and reopen. The private fields mediaRecorder and camera are read by reflection to reach
 * their shadows.
 */
package com.belnelio.dujiaoshou;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceView;

import com.quasator.recorder.CCRecorderManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

public class RecorderTest extends AppTestBase {
	@Test
	public void recordsThenSwitchesCameraAndTorch() {
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Registered under ids 0 and 1, so the last-opened id tells which camera the manager
		// picked.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		CCRecorderManager recorder = new CCRecorderManager();
		SurfaceView preview = recorder.getCameraView(context);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		String out = new File(context.getCacheDir(), "rec.mp4").getPath();
		recorder.startRecord(preview, out, 60000);
		// The recorder field is set only between startRecord and stopRecord, so its shadow is
		// taken now and kept for the checks after stop.
		ShadowMediaRecorder media = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mediaRecorder"));
		assertEquals(out, media.getOutputPath());
		assertEquals(60000, media.getMaxDuration());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, media.getState());
		Camera backCamera = media.getCamera();
		recorder.stopRecord();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, media.getState());
		assertNull(ReflectionHelpers.getField(recorder, "mediaRecorder"));
		// A second stop with no recorder must pass without throwing.
		recorder.stopRecord();

		recorder.switchCamera(context);
		assertTrue(recorder.isFrontCamera());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		// The switch must release the back camera that the recording used.
		assertTrue(shadowOf(backCamera).isReleased());
		Camera frontCamera = ReflectionHelpers.getField(recorder, "camera");
		recorder.switchFlashMode();
		assertEquals("on", recorder.getFlashMode());
		// The manager's own "on"/"off" value is checked together with the camera parameters, where
		// "on" appears as torch.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, frontCamera.getParameters().getFlashMode());
		recorder.switchFlashMode();
		assertEquals("off", recorder.getFlashMode());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, frontCamera.getParameters().getFlashMode());

		// after release a new preview opens the camera again
		recorder.release();
		assertTrue(shadowOf(frontCamera).isReleased());
		recorder.getCameraView(context);
		assertFalse(shadowOf((Camera) ReflectionHelpers.getField(recorder, "camera")).isReleased());
	}
}
