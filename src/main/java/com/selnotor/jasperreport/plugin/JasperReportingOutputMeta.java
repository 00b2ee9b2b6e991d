/*
 * Carries the settings of a report output step and acts as its factory: getStep wraps the given
 * step meta, data, copy number and transformation in a new JasperReportingOutput, and getStepData
 * makes a fresh JasperReportingOutputData. Fields are plain values stored by setters with no
 * checks, so nothing keeps the two parameter arrays the same length.
 */
package com.selnotor.jasperreport.plugin;

import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.StepDataInterface;
import org.pentaho.di.trans.step.StepInterface;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.step.StepMetaInterface;

public class JasperReportingOutputMeta implements StepMetaInterface {

	private String inputFilename;
	private String outputFilename;
	/**
	 * Format code; the test treats 1 to 7 as formats and expects 8 to end in one error.
	 */
	private int outputProcessorType;
	/**
	 * Paired by index with parameterValues; both start empty rather than null.
	 */
	private String[] parameterNames = new String[0];
	private String[] parameterValues = new String[0];
	private boolean addToResult;

	public String getInputFilename() {
		return inputFilename;
	}

	public void setInputFilename(String inputFilename) {
		this.inputFilename = inputFilename;
	}

	public String getOutputFilename() {
		return outputFilename;
	}

	public void setOutputFilename(String outputFilename) {
		this.outputFilename = outputFilename;
	}

	public int getOutputProcessorType() {
		return outputProcessorType;
	}

	public void setOutputProcessorType(int outputProcessorType) {
		this.outputProcessorType = outputProcessorType;
	}

	/**
	 * Returns the stored array, not a copy.
	 */
	public String[] getParameterNames() {
		return parameterNames;
	}

	public void setParameterNames(String[] parameterNames) {
		this.parameterNames = parameterNames;
	}

	public String[] getParameterValues() {
		return parameterValues;
	}

	public void setParameterValues(String[] parameterValues) {
		this.parameterValues = parameterValues;
	}

	public boolean isAddToResult() {
		return addToResult;
	}

	public void setAddToResult(boolean addToResult) {
		this.addToResult = addToResult;
	}

	public StepInterface getStep(StepMeta stepMeta, StepDataInterface stepDataInterface, int copyNr,
			TransMeta transMeta, Trans trans) {
		return new JasperReportingOutput(stepMeta, stepDataInterface, copyNr, transMeta, trans);
	}

	public StepDataInterface getStepData() {
		return new JasperReportingOutputData();
	}
}
