/*
 * Adapts a raw InputStream to DLInputStream by wrapping it in a BufferedInputStream of
 * Config.BUFFER_SIZE, so reads and close go through that buffer.
 */
package com.taobao.downloader.download.huc;

import com.taobao.downloader.download.protocol.Config;
import com.taobao.downloader.download.protocol.DLInputStream;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class HUCInputStream implements DLInputStream {

	private InputStream inputStream;

	public HUCInputStream(InputStream stream) {
		inputStream = new BufferedInputStream(stream, Config.BUFFER_SIZE);
	}

	@Override
	public int read(byte[] buffer) throws Exception {
		// Fills at most the whole array and returns -1 at end of stream.
		return inputStream.read(buffer, 0, buffer.length);
	}

	@Override
	public void close() throws Exception {
		inputStream.close();
	}
}
