package com.daltalin.quickpai.business.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 执行系统命令: runs a command in the given working directory and returns what it printed.
 */
public class CMDExecute {

	/**
	 * Runs cmd (program and arguments) in workdirectory and returns its output, standard error
	 * included, as text. A command that cannot be started throws IOException.
	 */
	public synchronized String run(String[] cmd, String workdirectory) throws IOException {
		StringBuffer result = new StringBuffer();
		ProcessBuilder builder = new ProcessBuilder(cmd);
		if (workdirectory != null) {
			builder.directory(new File(workdirectory));
		}
		builder.redirectErrorStream(true);
		Process process = builder.start();
		InputStream in = process.getInputStream();
		try {
			byte[] buffer = new byte[1024];
			int count;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			result.append(bytes.toString());
		} finally {
			in.close();
		}
		return result.toString();
	}
}
