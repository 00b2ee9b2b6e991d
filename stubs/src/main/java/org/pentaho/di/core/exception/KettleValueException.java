// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.core.exception;

public class KettleValueException extends KettleException {
	public KettleValueException(String message) {
		super(message);
	}
}
