// Stand-in for the old libVLC's IVideoPlayer: the view that libVLC tells about its video output.
package org.videolan.libvlc;

public interface IVideoPlayer {
	void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);

	void eventHardwareAccelerationError();
}
