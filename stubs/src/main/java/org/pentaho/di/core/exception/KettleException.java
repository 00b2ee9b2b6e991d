// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.core.exception;

public class KettleException extends Exception {
	public KettleException(String message) {
		super(message);
	}
}
