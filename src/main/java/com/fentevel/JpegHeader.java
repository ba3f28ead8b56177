/*
 * Decides whether a file looks like a complete image by walking two-byte big-endian values read
 * through get_marker, get_length and get_short, each returning -1 at end of stream. A leading
 * 0x8950 followed by 0x4E47 accepts the file at once. For JPEG, check_step counts SOI, a frame
 * header with both sides from 1 to 2048, or EOI. Two such steps plus a file ending in 0xFFD9 make
 * check_file return true, and open or read errors yield false.
 */
package com.fentevel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class JpegHeader {	
	public static boolean check_file(String path) {
		JpegHeader jh = new JpegHeader();

		int marker = 0;
		int length = 0;
		int height = 0;
		int width = 0;
		int check_step = 0;
		boolean res = false;
		FileInputStream istream;
		try { 
			istream = new FileInputStream(path);
		} catch (Exception e) {
			return res;
		}			
		while ((marker = jh.get_marker(istream)) != -1) {
			if (marker == 0x8950) { // PNG files
				marker = jh.get_marker(istream);
				if (marker == 0x4E47) {
					res = true;
				}
				break;
			} else if (marker == 0xFFD8) { // Start of Image (SOI) marker
				check_step++;
				continue;
			} else if (marker == 0xFFC0) { // Start Of Frame
				length = jh.get_length(istream);
				if(length >= 0){
					jh.get_byte(istream);
					height = jh.get_short(istream);
					width = jh.get_short(istream);
					if (height < 1 || height > 2048 || width < 1 || width > 2048) {
						break;
					}
					try {
						// Seven bytes of the segment are already consumed: two for the length, one
						// for the precision byte, and two each for height and width.
						istream.skip(length-7);
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}
				}else{
					break;
				}				
				check_step++;
				break;
			} else if (marker == 0xFFD9) { // End of Image (EOI) marker
				check_step++;
				break;
			} else {
				length = jh.get_length(istream);		
				if(length >= 0){
					try {
						// A segment length counts its own two bytes, so only length-2 remain to
						// skip.
						istream.skip(length-2);
					} catch (IOException e) {
						e.printStackTrace();
						break;
					}	
				}else{
					break;
				}
			}
		}
		
		try {
			istream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (check_step >= 2) {
			int data1, data2, data3;
			RandomAccessFile rf = null;
			try {
				rf = new RandomAccessFile(path, "r");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (rf != null) {
				try {
					rf.seek(rf.length() - 2);
					data1 = rf.read();
					data2 = rf.read();
					data3 = (data1 * 256) + data2;
					if (data3 == 0xFFD9) {
						res = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					rf.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}
	
	
	int get_marker(FileInputStream istream) {
		return get_short(istream);
	}	    

	int get_length(FileInputStream istream) {
		return get_short(istream);
	}

	int get_short(FileInputStream istream) {
		int data1 = 0;
		int data2 = 0;
		
		try {
			data1 = istream.read();
			data2 = istream.read();
			if (data1 < 0 || data2 < 0) {
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		// Big-endian: bytes 0xFF and 0xD8 give 255*256 + 216 = 0xFFD8.
		return ((data1 * 256) + data2);
	}

	int get_byte(FileInputStream istream) {
		int data = 0;
		try {
			data = istream.read();
			if (data < 0) {
				return -1;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return data;
	}

}
