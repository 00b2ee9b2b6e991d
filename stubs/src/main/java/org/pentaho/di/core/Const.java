// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Const {
	public static String getStackTracker(Throwable e) {
		StringWriter w = new StringWriter();
		e.printStackTrace(new PrintWriter(w));
		return w.toString();
	}
}
