package com.daltalin.quickpai.compareprice.scan.analyse;

import com.google.zxing.LuminanceSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The luminance (Y plane) of a camera preview frame in YUV (NV21/YUV420SP) format, cropped to a
 * rectangle of the frame. The Y plane is the first dataWidth * dataHeight bytes of the frame.
 *
 * It also records the rows the readers ask for: global_row holds the last row read (one byte
 * per pixel of the cropped width), global_y its row number and y_array every row number read, in
 * order. DecodeHandler takes them after a successful decode; ifsuccessed marks a source whose
 * global_row was seeded by DecodeHandler with a stored row.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	public boolean ifsuccessed;
	public byte[] global_row;
	public int global_y;
	public List<Integer> y_array;

	private final byte[] yuvData;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left,
			int top, int width, int height) {
		super(width, height);
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}
		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
		this.ifsuccessed = false;
		this.global_row = new byte[width];
		this.global_y = -1;
		this.y_array = new ArrayList<Integer>();
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		int offset = (y + top) * dataWidth + left;
		System.arraycopy(yuvData, offset, row, 0, width);
		System.arraycopy(row, 0, global_row, 0, width);
		global_y = y;
		y_array.add(y);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();
		// 不裁剪时直接返回 Y 平面
		if (width == dataWidth && height == dataHeight) {
			return yuvData;
		}
		byte[] matrix = new byte[width * height];
		int inputOffset = top * dataWidth + left;
		for (int y = 0; y < height; y++) {
			System.arraycopy(yuvData, inputOffset, matrix, y * width, width);
			inputOffset += dataWidth;
		}
		return matrix;
	}
}
