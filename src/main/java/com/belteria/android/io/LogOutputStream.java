/*
 * Collects bytes written to it and sends each completed line to the Android log at verbose level,
 * tagged with the name passed to the constructor. Text after the last newline stays in the buffer,
 * since neither flush nor close is overridden here.
 */
package com.belteria.android.io;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LogOutputStream extends OutputStream {
	public static final int LOG_LEVEL = Log.VERBOSE;

    private ByteArrayOutputStream bos;
    private String name;

    public LogOutputStream(String name) {
        this.bos = new ByteArrayOutputStream();
        this.name = name;
    }

    public void write(int b) throws IOException {
        // flush the collected line to the log on newline
        if (b == '\n') {
        	byte[] buffer = this.bos.toByteArray();
    		// Decodes with the platform default charset. The whole line is buffered first, so a
    		// multi-byte character split across writes still decodes whole.
    		String str = new String(buffer);
    		Log.v(name, str);
            // A fresh buffer per line keeps the next log entry from repeating this one.
            bos = new ByteArrayOutputStream();
        } else {
            this.bos.write(b);
        }
    }
}
