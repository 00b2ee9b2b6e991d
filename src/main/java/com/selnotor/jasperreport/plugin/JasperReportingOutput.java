/*
 * Kettle step that buffers every incoming row, passes it on unchanged and, once input ends, fills
 * a JasperReports report from the buffered rows and writes it to a file. processRow drives the
 * flow: at end of input it hands the rows to processReport. processReport resolves the compiled
 * .jasper path, recompiles the design when stale, builds the parameter map and calls exportReport,
 * which fills and writes the report with the exporter from getExporter. init must run first
 * because it creates the row buffer, and getExporter reads the meta field that processRow sets.
 */
package com.selnotor.jasperreport.plugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.export.JRXmlExporter;

import org.apache.commons.vfs.FileObject;
import org.pentaho.di.core.Const;
import org.pentaho.di.core.ResultFile;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.vfs.KettleVFS;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.BaseStep;
import org.pentaho.di.trans.step.StepDataInterface;
import org.pentaho.di.trans.step.StepInterface;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.step.StepMetaInterface;
import org.pentaho.di.trans.steps.excelinput.Messages;

public class JasperReportingOutput extends BaseStep implements StepInterface {

	private JasperReportingOutputMeta meta;
	private JasperReportingOutputData data;

	public JasperReportingOutput(StepMeta stepMeta,
			StepDataInterface stepDataInterface, int copyNr, TransMeta transMeta, Trans trans) {
		super(stepMeta, stepDataInterface, copyNr, transMeta, trans);

	}

	@Override
	public boolean processRow(StepMetaInterface smi, StepDataInterface sdi) throws KettleException {
		// meta and data are set again on every call; getExporter later reads meta for the output
		// path.
		this.meta = (JasperReportingOutputMeta) smi;
        this.data = (JasperReportingOutputData) sdi;

    	Object[] r = getRow();
		// getRow returning null means input is finished, so the report is built only here, once,
		// from every row buffered so far.
		if (r == null) 
		{
			// With no buffered rows no report is produced, but the output filename is still added
			// to the result below when that option is set.
			if(data.rows.size()>0){
					CommonDataSource dataSource = new CommonDataSource(getInputRowMeta(),data.rows);
					try{
						processReport(meta,dataSource);
					}catch(Exception e){
						logError(Messages.getString("JasperReportingOutput.Error.UnexpectedErrorCreatingReport", e.toString())); //$NON-NLS-1$
						logError(Const.getStackTracker(e));
						// A failure while filling or exporting marks the step failed, stops the
						// transformation and returns false to end the run loop.
						setErrors(1);
						stopAll();
						return false;
					}
			}
			if(meta.isAddToResult())
			{
				// Add filename to result filenames ...
				FileObject fileObject;
				try
				{
					 fileObject = KettleVFS.getFileObject(environmentSubstitute(meta.getOutputFilename()));
				}
				catch (IOException e)
				{
					logError(Messages.getString("JasperReportingOutput.Error.UnexpectedErrorCreatingReport", e.toString())); //$NON-NLS-1$
					logError(Const.getStackTracker(e));
					setErrors(1);
					stopAll();
					return false;
				}
				ResultFile resultFile = new ResultFile(ResultFile.FILE_TYPE_GENERAL, fileObject, getTransMeta().getName(), toString());
				resultFile.setComment(Messages.getString("ExcelInput.Log.FileReadByStep"));
				addResultFile(resultFile);
			}

			setOutputDone(); // signal end to receiver(s)
			return false; // end of data or error.
		}
		
		// Rows are kept in memory for the whole run because the report is filled from all of them
		// at once.
		data.rows.add(r);

		// Each row is forwarded downstream unchanged, so later steps still receive the stream.
		putRow(getInputRowMeta(), r);
		return true;
	}

	private void processReport(JasperReportingOutputMeta jrMeta,JRDataSource dataSource)
			throws FileNotFoundException, KettleException, MalformedURLException {

		String reportDescriptorFileName = environmentSubstitute(jrMeta
				.getInputFilename());
		String outputFileName = environmentSubstitute(jrMeta.getOutputFilename());
		int outputType = jrMeta.getOutputProcessorType();

		String reportPath = getCompiledReportPath(reportDescriptorFileName);

		// Compiles the design into reportPath when needed; a failed compile aborts before the
		// output file is opened.
		if(!didReportCompile(reportDescriptorFileName,
				reportPath)) throw new KettleException(Messages.getString("JasperReportingOutput.Error.ReportCompileFailed", reportDescriptorFileName));

		Map<String, Object> parameterMap = new HashMap<String, Object>();

		// Parameter names and values are parallel arrays read at the same index, with the loop
		// bounded by the names array.
		for (int i = 0; i < jrMeta.getParameterNames().length; i++) {

			String value = getTransMeta().environmentSubstitute(
					jrMeta.getParameterValues()[i]);

			// "42" becomes Long 42; "4.2" or "abc" make the Long constructor throw, so they are
			// stored as the substituted String.
			try {
				// try to convert parameter to Long, is pure Long object type
				parameterMap.put(jrMeta.getParameterNames()[i], new Long(value));

			} catch (Exception e) {

				// put it as string if Long convert fail
				parameterMap.put(jrMeta.getParameterNames()[i], value);
			}
		}


		// Locate the appropriate Jaspersoft output handler
		if(!exportReport(reportPath, parameterMap, outputType, new FileOutputStream(new File(outputFileName)), dataSource)) throw new KettleException(Messages.getString("JasperReportingOutput.Error.UnexpectedErrorCreatingReport", outputFileName));

	}

	/**
	 * Maps a report file name to its compiled path. A name ending in jasper is used as is, and an
	 * existing design such as /rep/sales.jrxml maps to /rep/sales.jasper in the same directory. A
	 * missing design throws KettleException.
	 */
	private String getCompiledReportPath(String reportName)
			throws KettleException {

		File descriptorFile = new File(reportName);
		String descriptorName = descriptorFile.getName();

		int pos = descriptorName.lastIndexOf(".");

		// pos > 0 keeps a name that only starts with a dot, such as .hidden, whole.
		if (pos > 0) {
			descriptorName = descriptorName.substring(0, pos);
		}

		String reportPath = "";

		if (reportName.endsWith("jasper")) {
			reportPath = reportName;
		} else if (descriptorFile.exists()) {
			reportPath = descriptorFile.getAbsoluteFile().getParent();
			
			if(!reportPath.endsWith(File.separator)){
				reportPath = reportPath + File.separator;
			}
			
			reportPath = reportPath + descriptorName + ".jasper";
		}else{
			throw new KettleException(Messages.getString(
					"JasperReportingOutput.Error.ReportDefinitionMissing",
					reportName));
		}

		return reportPath;

	}

	/**
	 * Fills the compiled report from the data source and writes it to os with the exporter for
	 * outputType. It returns false instead of throwing on any failure, so processReport can raise
	 * its own KettleException.
	 */
	private boolean exportReport(String compiledReportPath,
			Map<String, Object> params, int outputType,
			OutputStream os, JRDataSource jrDataSource) {

		try {
			List<JasperPrint> jasperPrintList = new ArrayList<JasperPrint>();

			// Fill the compiled report with the data source and obtain a JasperPrint object.
			JasperPrint jasperPrint = JasperFillManager.fillReport(compiledReportPath, params, jrDataSource);
			jasperPrintList.add(jasperPrint);
			
			// Strip the extension from the report file name.
			String descriptorName = new File(compiledReportPath).getName();

			// The bare report name, for example sales from sales.jasper, names the HTML image
			// directory.
			int pos = descriptorName.lastIndexOf(".");
			if(pos > 0){
				descriptorName = descriptorName.substring(0,pos);
			}
			
			// Obtain the appropriate JasperReports Exporter
			JRExporter exporter = getExporter(outputType, descriptorName);
			
			// Reverse the list of prints
			List<JasperPrint> reversedPrintList = new ArrayList<JasperPrint>();
			// With the single print filled above, reversing leaves the order unchanged.
			for(int printIdx=jasperPrintList.size()-1;printIdx>=0;printIdx--) {
				reversedPrintList.add(jasperPrintList.get(printIdx));
			}
			// Set the JasperPrint object and the output stream.
			exporter.setParameter(JRExporterParameter.JASPER_PRINT_LIST, reversedPrintList);
			exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, os);
			
			exporter.exportReport();
			os.flush();
			// os is closed here after a successful export, so processReport does not close it
			// itself.
			os.close();

		} catch (JRException jrex) {
			jrex.printStackTrace();
			return false;
		} catch (Exception ex) {
			// Any other exception is also reported as false, including the NullPointerException
			// raised when getExporter returns null for an unknown type.
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The numeric type from the step settings selects the exporter. Any value outside 1 to 7
	 * leaves exporter null, which exportReport turns into a false result.
	 */
	private JRExporter getExporter(int jrExportOutputType,
			String descriptorName) {

		JRExporter exporter = null;

		// Get the appropriate JasperReports exporter.
		// Pass the image directory, image URI where appropriate.
		switch (jrExportOutputType) {

		case 1: // PDF file
			exporter = new JRPdfExporter();
			break;

		case 2: // HTML file
			exporter = new JRHtmlExporter();
			exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, new Boolean(false));
			exporter.setParameter(JRHtmlExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, new Boolean(true));

			// HTML images go into a subdirectory named after the report, beside the output file.
			// For example, output /out/r.html with report sales gives /out/sales/ and image URI
			// sales/, so the page refers to images relative to its own location.
			String imageDir = new File(environmentSubstitute(meta.getOutputFilename())).getAbsoluteFile().getParent();

			if (!imageDir.endsWith(File.separator)) {
				imageDir = imageDir + File.separator;
			}

			imageDir = imageDir + descriptorName + File.separator;
			String imageUri = descriptorName + "/";
			
			File tmp = new File(imageDir);
			// mkdirs creates the image directory and any missing parents before export, and has no
			// effect when it already exists.
			tmp.mkdirs();
			
			exporter.setParameter(JRHtmlExporterParameter.IMAGES_DIR, tmp);
			exporter.setParameter(JRHtmlExporterParameter.IMAGES_URI, imageUri);
			exporter.setParameter(JRHtmlExporterParameter.IS_OUTPUT_IMAGES_TO_DIR, new Boolean(true));
			break;

		case 3: // XLS file
			exporter = new JRXlsExporter();
			exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, new Boolean(true));
			exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, new Boolean(true));
			exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, new Boolean(true));
			exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
			break;

		case 4: // XML file
			exporter = new JRXmlExporter();
			break;

		case 5: // CSV file
			exporter = new JRCsvExporter();
			break;

		case 6: // Text File
			exporter = new JRTextExporter();
			// Text output is laid out on a fixed 120 by 120 page.
			exporter.setParameter(JRTextExporterParameter.PAGE_HEIGHT, new Integer("120"));
			exporter.setParameter(JRTextExporterParameter.PAGE_WIDTH, new Integer("120"));
			break;

		case 7:	// RTF
			exporter = new JRRtfExporter();
			break;
		}

		return exporter;
	}

	/**
	 * Returns true when the compiled file is current or compiles successfully; compilation runs
	 * only when reportPath is missing or older than the design file. When the input is already a
	 * .jasper file, both paths name the same file, so an existing one is never recompiled.
	 */
	private boolean didReportCompile(String reportName, String reportPath) {
		boolean result = true;
		File reportLocation = new File(reportPath);
		File jrxmlFile = new File(reportName);

		if (!reportLocation.exists()
				|| jrxmlFile.lastModified() > reportLocation.lastModified()) {
			// This system property is JVM-wide, so the JDT compiler choice also applies to later
			// compiles in the same process.
			System.setProperty("jasper.reports.compiler.class",
					"net.sf.jasperreports.engine.design.JRJdtCompiler");

			try {
				JasperCompileManager.compileReportToFile(reportName,
						reportPath);
			} catch (JRException e) {
				result = false;
				e.printStackTrace();
			}

		}
		return result;
	}

	  public boolean init(StepMetaInterface smi, StepDataInterface sdi)
    {
        meta = (JasperReportingOutputMeta) smi;
        data = (JasperReportingOutputData) sdi;

        if (super.init(smi, sdi))
        {
            // The row buffer is created only after a successful base init; processRow adds to it
            // and would fail without it.
            data.rows = new ArrayList<Object[]>();
            return true;
        }
        return false;
    }

	@Override
	public void run() {
		// processRow returns true while rows keep coming and false at end of input or on error;
		// the loop also exits once the step is stopped.
		try {
			logBasic(Messages.getString("JasperReportingOutput.Log.StartingToRun"));
			while (processRow(meta, data) && !isStopped());
		}
		catch(Exception e)
		{
			logError(Messages.getString("JasperReportingOutput.Log.UnexpectedError")+" : "+e.toString());
			logError(Const.getStackTracker(e));
			setErrors(1);
			stopAll();
		}
		finally
		{
			// dispose, markStop and logSummary run on every exit path, including after an
			// exception.
			dispose(meta, data);			
            markStop();
            logSummary();
		}
	}
}
