/*
 * Per-step state holding the rows buffered until input ends, then read back to fill the report.
 */
package com.selnotor.jasperreport.plugin;

import java.util.List;

import org.pentaho.di.trans.step.BaseStepData;
import org.pentaho.di.trans.step.StepDataInterface;

public class JasperReportingOutputData extends BaseStepData implements
		StepDataInterface {

	List<Object[]> rows;
}
