// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.trans.step;

import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;

/**
 * Kettle's interface declares many more methods.
 */
public interface StepMetaInterface {
	StepInterface getStep(StepMeta stepMeta, StepDataInterface stepDataInterface, int copyNr, TransMeta transMeta, Trans trans);

	StepDataInterface getStepData();
}
