// Stand-in for Pentaho Kettle 3.x.
package org.pentaho.di.trans.step;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pentaho.di.core.ResultFile;
import org.pentaho.di.core.row.RowMetaInterface;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;

public abstract class BaseStep extends Thread implements StepInterface {
	private final StepMeta stepMeta;
	private final TransMeta transMeta;
	private RowMetaInterface inputRowMeta;
	private Iterator<Object[]> input;
	private final List<Object[]> outputRows = new ArrayList<Object[]>();
	private final List<ResultFile> resultFiles = new ArrayList<ResultFile>();
	private long errors;
	private volatile boolean stopped;

	public BaseStep(StepMeta stepMeta, StepDataInterface stepDataInterface, int copyNr, TransMeta transMeta, Trans trans) {
		this.stepMeta = stepMeta;
		this.transMeta = transMeta;
	}

	public boolean init(StepMetaInterface smi, StepDataInterface sdi) {
		return true;
	}

	public void dispose(StepMetaInterface smi, StepDataInterface sdi) {
	}

	public void setInput(RowMetaInterface rowMeta, List<Object[]> rows) {
		inputRowMeta = rowMeta;
		input = rows.iterator();
	}

	public Object[] getRow() {
		return input.hasNext() ? input.next() : null;
	}

	/**
	 * Only collects rows; Kettle hands them to the next steps.
	 */
	public void putRow(RowMetaInterface rowMeta, Object[] row) {
		outputRows.add(row);
	}

	public List<Object[]> getOutputRows() {
		return outputRows;
	}

	public RowMetaInterface getInputRowMeta() {
		return inputRowMeta;
	}

	public String environmentSubstitute(String s) {
		return transMeta.environmentSubstitute(s);
	}

	public void logBasic(String message) {
		System.out.println(this + " - " + message);
	}

	public void logError(String message) {
		System.err.println(this + " - ERROR " + message);
	}

	public void logSummary() {
		logBasic("Finished: written " + outputRows.size() + ", errors " + errors);
	}

	public void setErrors(long errors) {
		this.errors = errors;
	}

	public long getErrors() {
		return errors;
	}

	/**
	 * Only sets a flag; Kettle's stopAll also stops the whole transformation.
	 */
	public void stopAll() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	/**
	 * Empty here; in Kettle this tells downstream steps no more rows come.
	 */
	public void setOutputDone() {
	}

	public void markStop() {
	}

	public void addResultFile(ResultFile resultFile) {
		resultFiles.add(resultFile);
	}

	public List<ResultFile> getResultFiles() {
		return resultFiles;
	}

	public TransMeta getTransMeta() {
		return transMeta;
	}

	@Override
	public String toString() {
		return stepMeta.getName();
	}
}
