/*
 * SurfaceView that owns the camera and one MediaRecorder writing to a single output file. The
 * surface callbacks open the camera and start a fixed 1280x720 preview, then release the recorder
 * and the camera when the surface goes away. Callers run prepareVideoRecorder, then recordStart,
 * then recordStop. A failed prepare or start releases the recorder, leaving my_mrd null.
 */
package com.fentevel.ishootgroups02.upload;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback 
{
	/**
	 * This one size is used for the preview, the picture and the recorded video.
	 */
	int width = 1280;
	int height = 720;
	SurfaceHolder mHolder;
	Camera my_camera;
	MediaRecorder my_mrd;
	String mFilePath;
	int mOSVersion;

	CameraPreview(Context context, String filepath,int ver) 
	{
		super(context);
		
		mOSVersion = ver;
		mFilePath = filepath;
		
		// Install a SurfaceHolder.Callback so we get notified when the
	    // underlying surface is created and destroyed.
	    mHolder = getHolder();
	    mHolder.addCallback(this);
	    mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	/**
	 * Opens the camera as soon as the surface exists. If attaching the display fails, the camera
	 * is released and left null.
	 */
	public void surfaceCreated(SurfaceHolder holder) 
	{
		my_camera = getCameraInstance();

	    if (my_camera != null) 
	    {
	        try 
	        {
	            my_camera.setPreviewDisplay(holder);
	        } 
	        catch (IOException exception) 
	        {
	            my_camera.release();
	            my_camera = null;
	        }
	    }
	}

	/**
	 * The recorder goes first because releaseMediaRecorder re-locks my_camera, which must still be
	 * open at that point.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// make sure to release media recorder before surface is destroyed
	    if (my_mrd != null)
	    {
	    	releaseMediaRecorder();
	    }

		// take care of releasing the video camera
	    if (my_camera != null) 
	    {
	    	releaseCamera();
	    }
	}

	/**
	 * Any failure, such as a null camera or an unsupported size, is only printed, and the preview
	 * stays off.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) 
	{
	    // Apply the fixed preview and picture size, then start the preview.
	    try 
	    {
	        Camera.Parameters parameters = my_camera.getParameters();
	        parameters.setPreviewSize(width, height);
	        parameters.setPictureSize(width, height);
	        my_camera.setParameters(parameters);
	        my_camera.startPreview();
	    } 
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	}
	
	public void recordStart()
	{
		try
		{
			my_mrd.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Releasing here means a later recordStop finds my_mrd null and does nothing.
			releaseMediaRecorder();
		}
		
	}
	
	public void recordStop()
	{
		if(my_mrd != null)
		{
			my_mrd.stop();
			releaseMediaRecorder();
		}
	}

	public static Camera getCameraInstance()
	{
	    // Returns null when the camera cannot be opened, for example when another client holds it.
	    Camera c = null;
	    try 
	    {
	        c = Camera.open();
	    } 
	    catch (Exception e)
	    {
	    }
	    return c;
	}
	
	/**
	 * The camera must be unlocked before the recorder takes it, and the sources must be set before
	 * the profile or output format. The output file and preview surface come before prepare. The
	 * method returns true only when prepare succeeds.
	 */
	public boolean prepareVideoRecorder()
	{
		boolean result = false;
		
		if(my_camera == null)
		{
			my_camera = getCameraInstance();
		}
		
		if(my_camera != null)
		{
			my_mrd = new MediaRecorder();	
			my_camera.unlock();
			my_mrd.setCamera(my_camera);
			my_mrd.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
			my_mrd.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			
			try
			{			
				// SDK levels 12 to 15 use the 480p profile and then override the video size to
				// 1280x720. Any other level sets up MPEG-4 with H.264 at 30 fps, 128 kbps audio
				// and 17 Mbps video.
				switch(mOSVersion)
				{
					case 12:
					case 13:
					case 14:
					case 15:
						my_mrd.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
						my_mrd.setVideoSize(width,height);
						break;
						
					default:
							my_mrd.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
						    my_mrd.setVideoSize(width,height);
						    my_mrd.setVideoFrameRate(30);
						    my_mrd.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
						    my_mrd.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
						    my_mrd.setAudioEncodingBitRate(128000);
						    my_mrd.setVideoEncodingBitRate(17000000);
						    my_mrd.setVideoSize(width,height);
						break;
				}
			}
			catch(Exception e)
			{
				// A configuration error is only printed; the output file is still set and prepare
				// still runs.
				e.printStackTrace();	
			}
			
			my_mrd.setOutputFile(mFilePath);
			my_mrd.setPreviewDisplay(getHolder().getSurface());

			try 
		    {
		        my_mrd.prepare();
		        result = true;
		    } 
			catch (IllegalStateException e)
		    {
		        releaseMediaRecorder();	        
		    } 
			catch (IOException e) 
		    {
		        releaseMediaRecorder();
		    }
		}

	    return result;
	}
	
	public void releaseMediaRecorder()
	{
	    if (my_mrd != null) 
	    {
	    	my_mrd.reset();   // clear recorder configuration
	    	my_mrd.release(); // release the recorder object
	    	my_mrd = null;
	    	// The recorder has given the camera back, so the camera is locked again for the
	    	// preview to use.
	    	my_camera.lock();           // lock camera for later use
	    }
	}

	public void releaseCamera()
	{
	    if (my_camera != null)
	    {
	        // The preview is stopped before the camera is released, and the field is set to null
	        // so prepareVideoRecorder reopens the camera.
	        my_camera.stopPreview();
	        my_camera.release();        // release the camera for other applications
	        my_camera= null;
	    }
	}
}
