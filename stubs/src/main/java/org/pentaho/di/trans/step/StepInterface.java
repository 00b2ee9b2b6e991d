// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.trans.step;

import org.pentaho.di.core.exception.KettleException;

public interface StepInterface {
	boolean processRow(StepMetaInterface smi, StepDataInterface sdi) throws KettleException;
}
