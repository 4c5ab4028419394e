/*
 * Owns one Camera and one MediaRecorder to preview and record video from the back or the front
 * camera. getCameraView or switchCamera opens the camera and returns a CameraVideoPreivew showing
 * it. startRecord then unlocks that camera, configures a MediaRecorder on it and starts writing an
 * MPEG-4 file, and stopRecord or release ends the recording. Platform calls that older versions
 * may lack are made through reflection, falling back or returning 0 or null.
 */
package com.quasator.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 视频录入工具<br>
 * Video Record Util
 *
 */
public class CCRecorderManager {
	private Camera camera;
	private MediaRecorder mediaRecorder;
	private CameraVideoPreivew cameraPreview;

	// 前置摄像头标记
	private boolean isFrontCamera;
	
	// 摄像头灯状态: on or off (torch：手电筒模式)
	private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
	
	// 录像标记
	private boolean isRecording = false;
	

	/**
	 * 设置录像图像的方向
	 */
	private static void setRecorderOrientation(MediaRecorder mediaRecorder, int direction) {
		// When the method is missing or the call fails, the exception is printed and the recording
		// keeps its default orientation.
		try {
			Method method = MediaRecorder.class.getMethod("setOrientationHint", int.class);
			if (method != null)
				method.invoke(mediaRecorder, direction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * prepareRecorder视频
	 *
	 */
	private boolean prepareRecorder(SurfaceView surfaceView, String path, int recordDuration) {
		// 初始化MediaRecorder
		mediaRecorder = new MediaRecorder();
		// 停止相机
		camera.stopPreview();
		// 解锁相机
		camera.unlock();
		// Requires a camera already opened by getCameraView or switchCamera. The camera was
		// unlocked above so MediaRecorder may use it. The calls below keep MediaRecorder's
		// required order: camera and sources, then output format, then encoders and their
		// settings, then prepare.
		mediaRecorder.reset();
		// Step 1: 关联Camera
		mediaRecorder.setCamera(camera);

		// Step 2: 设置录像和视音频源
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// Settings below fix the video at 640x480 and 30 fps, with a bit rate of 9 × 138240 =
		// 1,244,160 bits per second, about 1.24 Mbit/s.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		// Step 3: 录制完成后视频的封装格式
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

		// Step 4: 视频编码格式
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		// 音频编码格式
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		// 设置视频输出大小
		mediaRecorder.setVideoSize(640, 480);

		// Step 4.1: 设置帧率 相当于fps
		mediaRecorder.setVideoFrameRate(30);

		// Step 4.2: 设置画质
		mediaRecorder.setVideoEncodingBitRate(9 * 138240);

		// Step 5: Set the preview output
		mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());

		// 前置摄像头旋转成像处理
		if (isFrontCamera) {
			// Front cameras get a hint of 270 unless the maker matches one of the two names, in
			// which case 90 is used, as for the back camera.
			String manufacturer = Build.MANUFACTURER;

			// Meizu和HTC作特殊处理,其他设备仍然默认
			if ("Meizu".equalsIgnoreCase(manufacturer) || "HTC".equalsIgnoreCase(manufacturer))
				setRecorderOrientation(mediaRecorder, 90);
			else
				setRecorderOrientation(mediaRecorder, 270);
		} else {
			setRecorderOrientation(mediaRecorder, 90);
		}

		// Step 6: 设置录制最大时长
		mediaRecorder.setMaxDuration(recordDuration);

		// Step 7: Output file
		mediaRecorder.setOutputFile(path);

		// Step 8: Prepare configured MediaRecorder
		try {
			// recordDuration is passed to setMaxDuration, which takes milliseconds. On a failed
			// prepare the recorder is released, and false tells startRecord not to start.
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			Log.d("CCRecorderManager", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
			releaseRecorder();
			return false;
		} catch (IOException e) {
			Log.d("CCRecorderManager", "IOException preparing MediaRecorder: " + e.getMessage());
			releaseRecorder();
			return false;
		}
		return true;
	}

	/**
	 * 获取摄像头数量
	 */
	public static int getNumberOfCameras() {
		// Through reflection so the class still loads where Camera.getNumberOfCameras is missing;
		// any failure gives 0.
		try {
			Method method = Camera.class.getMethod("getNumberOfCameras");
			if (method != null) {
				Object object = method.invoke(null);
				if (object != null)
					return (Integer) object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 打开当前摄像头
	 */
	private Camera openCurrentCamera() {
		// Index 1 when isFrontCamera is set, otherwise 0; switchCamera uses the same mapping.
		return open(isFrontCamera ? 1 : 0);
	}

	/**
	 * 释放recorder
	 */
	private void releaseRecorder() {
		// Does nothing without a recorder, so the second call startRecord makes after a failed
		// prepare has no effect.
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	private static Camera open(int cameraIndex) {
		// Tries Camera.open(int) first and falls back to the no-argument Camera.open() only when
		// that method does not exist. Any other failure, such as a camera already in use, is
		// logged and null is returned.
		try {
			Method method = Camera.class.getMethod("open", int.class);
			if (method != null) {
				Object object = method.invoke(null, cameraIndex);
				if (object != null)
					return (Camera) object;
			}
		} catch (Exception e) {
			if (e instanceof NoSuchMethodException) {
				try {
					Method method = Camera.class.getMethod("open");
					if (method != null) {
						Object object = method.invoke(null);
						if (object != null)
							return (Camera) object;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Log.e("Camera", "camera open error");
				}
			} else {
				e.printStackTrace();
				Log.e("Camera", "camera open error");
			}
		}
		return null;
	}

	/**
	 * 获取摄像头图像显示界面
	 */
	public CameraVideoPreivew getCameraView(Context context) {
		// Opens the current camera on first use, rotates its preview by 90 degrees and wraps it in
		// a new CameraVideoPreivew, which starts the preview once its surface exists.
		if (camera == null)
			camera = openCurrentCamera();

		Log.i("onstart", "getCameraInstance()");
		camera.setDisplayOrientation(90);
		cameraPreview = new CameraVideoPreivew(context, camera);
		return cameraPreview;
	}

	/**
	 * 获取闪光灯模式
	 */
	public String getFlashMode() {
		return flashMode;
	}
	
	/**
	 * 当前摄像头是否是前置摄像头
	 */
	public boolean isFrontCamera() {
		return isFrontCamera;
	}

	/**
	 * 是否支持手电筒
	 */
	public boolean isSupportedFlashMode() {
		// True only when the camera lists auto, torch and off together; a null or empty list gives
		// false. Opens the camera if none is open yet.
		if (camera == null)
			camera = openCurrentCamera();

		boolean supportedFlashMode = false;
		Camera.Parameters parameters = camera.getParameters();
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes != null && flashModes.size() != 0) {
			boolean isSupportedAuto = flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO);
			boolean isSupportedTorch = flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
			boolean isSupportedOFF = flashModes.contains(Camera.Parameters.FLASH_MODE_OFF);
			if (isSupportedAuto && isSupportedTorch && isSupportedOFF)
				supportedFlashMode = true;
		}

		return supportedFlashMode;
	}

	/**
	 * 释放camera和recorder
	 */
	public void release() {
		// An active recording is stopped before the recorder goes. The camera is then locked back
		// from MediaRecorder before it is released.
		if (mediaRecorder != null) {
			if (isRecording) {
				mediaRecorder.stop();
				isRecording = false;
			}
			releaseRecorder();
		}

		if (camera != null) {
			camera.stopPreview();
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 开始录像
	 * @param surfaceView Surface对象
	 * @param filePath 视频保存地址
	 * @param recordDuration 视频录制时长
	 */
	public void startRecord(SurfaceView surfaceView, String filePath, int recordDuration) {
		// MediaRecorder.start throws unless prepare succeeded, so it runs only on true.
		if (prepareRecorder(surfaceView, filePath, recordDuration)) {
			Log.i("CCRecorderManager", "before call mediaRecorder.start()");
			mediaRecorder.start();
			isRecording = true;
			Log.i("CCRecorderManager", "after call mediaRecorder.start()");
		} else {
			// 如果prepare失败,就释放MediaRecorder
			releaseRecorder();
		}
	}

	/**
	 * 停止录像
	 */
	public void stopRecord() {
		// stop is called only while isRecording is set, since MediaRecorder.stop throws when no
		// recording was started.
		if (mediaRecorder != null) {
			if (isRecording) {
				mediaRecorder.stop();
				isRecording = false;
			}
			releaseRecorder();
		}
	}
	
	/**
	 * 切换摄像头
	 */
	public CameraVideoPreivew switchCamera(Context context) {
		// The old camera is released first so that the other one can be opened.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}

		// Example: from the back camera (false) this opens index 1. If that returns null, the flag
		// goes back to false and index 0 is opened again.
		isFrontCamera = !isFrontCamera;
		Log.i("isFrontCamera", "" + isFrontCamera);
		int cameraIndex = 0;
		if (isFrontCamera)
			cameraIndex = 1;
		camera = open(cameraIndex);
		if (camera == null) {
			// no such camera, or it is busy: back to the one that was open
			isFrontCamera = !isFrontCamera;
			camera = openCurrentCamera();
		}
		// The new camera gets the same 90-degree preview rotation and a fresh preview view, which
		// is returned for the caller to show.
		camera.setDisplayOrientation(90);
		cameraPreview = new CameraVideoPreivew(context, camera);
		return cameraPreview;
	}

	/**
	 * 打开或关闭手电筒
	 */
	public void switchFlashMode() {
		// Toggles between off and torch, recording "on" or "off" in flashMode, which starts as
		// off. The preview is restarted after setParameters. Nothing happens while no camera is
		// open.
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			if (flashMode.equals("on")) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				flashMode = "off";
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				flashMode = "on";
			}
			camera.setParameters(parameters);
			camera.startPreview();
		}
	}
}
